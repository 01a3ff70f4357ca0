/*
 * Turns a collection of SearchFilter objects into a lazily evaluated JPA Specification. When
 * toPredicate runs, it walks each filter's dotted field name from the root. It left-joins segments
 * typed as List or as DomainEntity and reuses each join through a map keyed by the path prefix. It
 * then builds one comparison predicate per filter, appends any caller-supplied predicates, and
 * links them all with and or or. With no filters it returns an always-true conjunction, and the
 * extra conditions are then not added.
 */
package live.jialing.data.persistence;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.From;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.ListJoin;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import live.jialing.core.data.LinkType;
import live.jialing.core.data.SearchFilter;
import live.jialing.core.domain.DomainEntity;
import live.jialing.util.general.Collections3;
import live.jialing.util.general.JavaBeanUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.domain.Specification;

/**
 * 查询条件转换。将{@link SearchFilter}的集合转换为JPA的{@link Specification}.
 */
public class DynamicSpecifications {

    /**
     * 转换为Specification。 <br>
     * 支持Criteria系列: = > >= <![CDATA[ < ]]> <![CDATA[ <= ]]> like，值按字符串转换为字段对应的java类型.
     * 如果是like，则值的前后会自动加上%号.
     * 
     * @param <T>
     *            实体类型
     * @param filters
     *            {@link SearchFilter}的集合. {@link SearchFilter#parse} 将客户端送过来的参数转换为本方法要求的参数
     * @param entityClazz
     *            Predicate的泛型设定
     * @param link
     *            组装查询条件的方式：and/or
     * @return {@link Specification}
     * @see SearchFilter
     */
    public static <T> Specification<T> bySearchFilter(final Collection<SearchFilter> filters, final Class<T> entityClazz,final LinkType link) {
        // Delegates with null extra conditions, so only the filter predicates are linked.
        return bySearchFilter(filters, entityClazz,link,null);
    }
    
    /**
     * entityClazz only fixes the generic type and is never read. The conditions are appended after
     * the filter predicates before linking.
     */
    public static <T> Specification<T> bySearchFilter(final Collection<SearchFilter> filters, final Class<T> entityClazz,
            final LinkType link,final List<Predicate> conditions) {
        return new Specification<T>() {
            @Override
            public Predicate toPredicate(Root<T> root, CriteriaQuery<?> query, CriteriaBuilder builder) {
                // A null or empty filter collection skips everything and falls through to the
                // conjunction.
                if (Collections3.isNotEmpty(filters)) {
                    List<Predicate> predicates = Lists.newArrayList();
                    // 已建立的关联，以完整属性路径为键，避免重复join
                    Map<String, Path> leftJoinMap = Maps.newHashMap();
                    for (SearchFilter filter : filters) {
                        // For example, "dept.manager.name" gives ["dept","manager","name"]. Empty
                        // tokens are dropped, so "a..b" gives ["a","b"].
                        String[] names = StringUtils.split(filter.fieldName, ".");
                        Path expression = root;
                        String nested = "";
                        for (String name : names) {
                            // Builds the prefix step by step: "dept", then "dept.manager", then
                            // "dept.manager.name".
                            nested = (StringUtils.isBlank(nested)?"":nested+".") + name;
                            // Because of this lookup, filters on "dept.code" and "dept.name" share
                            // one LEFT JOIN on dept instead of adding two.
                            if (leftJoinMap.containsKey(nested)) {
                                expression = leftJoinMap.get(nested);
                                continue;
                            }
                            // This path is used first to inspect the attribute's Java type. It
                            // becomes the expression only for a plain attribute.
                            Path currPath = expression.get(name);
                            // The way a list is joined depends on the current node. A Root joins
                            // through its metamodel list attribute, an existing ListJoin uses
                            // joinList, and any other From uses a generic join.
                            if(List.class == currPath.getJavaType()){
                                if (expression instanceof Root) {
                                    Root root2 = (Root) expression;
                                    expression = root2.join(root2.getModel().getList(name),JoinType.LEFT);
                                } else if (expression instanceof ListJoin) {
                                    expression = ((ListJoin)expression).joinList(name,JoinType.LEFT);
                                } else {
                                    // A cast to From is only valid while every earlier segment was
                                    // a join. Only the last segment may therefore be a plain
                                    // attribute.
                                    expression = ((From)expression).join(name,JoinType.LEFT);
                                }
                                leftJoinMap.put(nested, expression);
                            }else if(DomainEntity.class.isAssignableFrom(currPath.getJavaType())){
                                expression = ((From)expression).join(name,JoinType.LEFT);
                                leftJoinMap.put(nested, expression);
                            } else {
                                // A basic attribute is not recorded in the join map, because only
                                // joins are reused.
                                expression = currPath;
                            }
                        }
                        switch (filter.operator) {
                        case EQ:
                            // The value must be non-null, since toString is called on it. The
                            // string is converted to the path's Java type, so "18" on an Integer
                            // field becomes 18.
                            predicates.add(builder.equal(expression, JavaBeanUtil.convertObjectFromString(filter.value.toString(), expression.getJavaType())));
                            break;
                        case LIKE:
                            // No type conversion is done here; a value of abc yields the pattern
                            // %abc%.
                            predicates.add(builder.like(expression, "%" + filter.value + "%"));
                            break;
                        case GT:
                            // The converted value must be Comparable, as numbers, strings and
                            // dates are.
                            predicates.add(builder.greaterThan(expression, (Comparable) JavaBeanUtil.convertObjectFromString(filter.value.toString(), expression.getJavaType())));
                            break;
                        case LT:
                            predicates.add(builder.lessThan(expression, (Comparable) JavaBeanUtil.convertObjectFromString(filter.value.toString(), expression.getJavaType())));
                            break;
                        case GTE:
                            predicates.add(builder.greaterThanOrEqualTo(expression, (Comparable) JavaBeanUtil.convertObjectFromString(filter.value.toString(), expression.getJavaType())));
                            break;
                        case LTE:
                            predicates.add(builder.lessThanOrEqualTo(expression, (Comparable) JavaBeanUtil.convertObjectFromString(filter.value.toString(), expression.getJavaType())));
                            break;
                        // Any other operator adds no predicate, so that filter has no effect.
                        default:
                            break;
                        }
                    }
                    if(Collections3.isNotEmpty(conditions)){
                        predicates.addAll(conditions);
                    }
                    // If predicates is empty, and() yields true and or() yields false, as JPA
                    // defines for zero predicates.
                    switch (link) {
                        case and:
                            return builder.and(predicates.toArray(new Predicate[predicates.size()]));
                        case or:
                            return builder.or(predicates.toArray(new Predicate[predicates.size()]));
                        default:
                            break;
                    }
                }
                // Conjunction is always true, so the query is not restricted.
                return builder.conjunction();
            }
        };

    }
}
