/*
 * Builds Specifications from raw search parameter maps. SearchFilter.parse turns the map into
 * filters, and only the resulting values are passed to DynamicSpecifications. The shorter
 * overloads default the link to and and the extra conditions to null.
 */
package live.jialing.data.util;

import java.util.List;
import java.util.Map;

import javax.persistence.criteria.Predicate;

import live.jialing.core.data.LinkType;
import live.jialing.core.data.SearchFilter;
import live.jialing.core.domain.DomainEntity;
import live.jialing.data.persistence.DynamicSpecifications;

import org.springframework.data.jpa.domain.Specification;

public class SpecificationUtil {
    public static <T extends DomainEntity> Specification<T> buildSpecification(Class<T> entityClazz,Map<String, Object> searchParams) {
        // With and, every parsed filter must match.
        return buildSpecification(entityClazz, searchParams, LinkType.and);
    }

    public static <T extends DomainEntity> Specification<T> buildSpecification(Class<T> entityClazz,Map<String, Object> searchParams, LinkType type) {
        return buildSpecification(entityClazz, searchParams, type, null);
    }

    public static <T extends DomainEntity> Specification<T> buildSpecification(Class<T> entityClazz,Map<String, Object> searchParams, LinkType type, List<Predicate> conditions) {
        // Only the parsed filters' values are used; their map keys do not affect the query.
        Map<String, SearchFilter> filters = SearchFilter.parse(searchParams);
        return DynamicSpecifications.bySearchFilter(filters.values(), entityClazz, type, conditions);
    }
}
