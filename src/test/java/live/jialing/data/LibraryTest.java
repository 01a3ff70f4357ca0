/*
 * Integration tests that run queries built from search parameters against the example data and
 * compare the sorted names that come back. One EntityManager is opened and seeded by Example.open
 * before all tests, serves both repositories, and is closed after all tests. Most tests go from
 * request-style parameters through SpecificationUtil.buildSpecification to findAll. Others call
 * DynamicSpecifications directly, check the repository's implementation class, or test
 * SearchFilter.parse alone.
 */
package live.jialing.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import live.jialing.core.data.LinkType;
import live.jialing.core.data.SearchFilter;
import live.jialing.data.example.Dept;
import live.jialing.data.example.DeptRepository;
import live.jialing.data.example.Employee;
import live.jialing.data.example.EmployeeRepository;
import live.jialing.data.example.Example;
import live.jialing.data.jpa.CustomJpaRepositoryImpl;
import live.jialing.data.jpa.RepositoryFactory;
import live.jialing.data.persistence.DynamicSpecifications;
import live.jialing.data.util.SpecificationUtil;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.aop.framework.Advised;
import org.springframework.data.jpa.domain.Specification;

/**
 * 示例数据：Sales(Mary 25, Bob 35)，Dev(Carol 41, Dave 30).
 */
class LibraryTest {

    /**
     * Shared by all tests and never reset, so rows saved by one test, such as the QA department,
     * stay visible to later ones.
     */
    static EntityManager em;
    static DeptRepository depts;
    static EmployeeRepository employees;

    @BeforeAll
    static void open() {
        em = Example.open();
        RepositoryFactory factory = new RepositoryFactory(em);
        depts = factory.getRepository(DeptRepository.class);
        employees = factory.getRepository(EmployeeRepository.class);
    }

    @AfterAll
    static void close() {
        em.getEntityManagerFactory().close();
    }

    /**
     * Expects an even number of arguments, each key followed by its value.
     */
    static Map<String, Object> params(String... pairs) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /**
     * Sorting makes assertions independent of the order in which the query returns rows.
     */
    static List<String> names(Specification<Employee> spec) {
        return employees.findAll(spec).stream().map(e -> e.name).sorted().collect(Collectors.toList());
    }

    static List<String> deptNames(Specification<Dept> spec) {
        return depts.findAll(spec).stream().map(d -> d.name).sorted().collect(Collectors.toList());
    }

    @Test
    void queriesBySearchParams() {
        // Age above 26 leaves Bob, Carol and Dave; department Sales then leaves only Bob, so
        // without a LinkType the filters are joined with and.
        assertEquals(Arrays.asList("Bob"), names(SpecificationUtil.buildSpecification(Employee.class, params("GT_age", "26", "EQ_dept.name", "Sales"))));
    }

    @Test
    void queriesByFilterOnListPath() {
        SearchFilter filter = new SearchFilter("employees.name", SearchFilter.Operator.EQ, "Carol");
        // A path through the to-many employees list matches a department when one of its employees
        // matches, here Carol in Dev.
        assertEquals(Arrays.asList("Dev"), deptNames(DynamicSpecifications.bySearchFilter(Collections.singletonList(filter), Dept.class, LinkType.and)));
    }

    @Test
    void repositoryRunsOnCustomImplAndStores() throws Exception {
        // The repository is a Spring AOP proxy, and its target object must be a
        // CustomJpaRepositoryImpl.
        assertEquals(CustomJpaRepositoryImpl.class, ((Advised) depts).getTargetSource().getTarget().getClass());
        em.getTransaction().begin();
        Long id = depts.save(new Dept("QA")).id;
        em.getTransaction().commit();
        // Clearing the persistence context makes findById load a fresh Dept from the database
        // instead of returning the instance just saved.
        em.clear();
        assertEquals("QA", depts.findById(id).get().name);
    }

    @Test
    void operatorsConvertValueToFieldType() {
        // String values are compared as ages, not as text: EQ_age 30 gives only Dave, GT_age 35
        // only Carol (41), LTE_age 30 Mary (25) and Dave (30).
        assertEquals(Arrays.asList("Dave"), names(SpecificationUtil.buildSpecification(Employee.class, params("EQ_age", "30"))));
        // LIKE matches the value anywhere in the name: ar hits Carol and Mary, not Bob or Dave.
        assertEquals(Arrays.asList("Carol", "Mary"), names(SpecificationUtil.buildSpecification(Employee.class, params("LIKE_name", "ar"))));
        assertEquals(Arrays.asList("Carol"), names(SpecificationUtil.buildSpecification(Employee.class, params("GT_age", "35"))));
        assertEquals(Arrays.asList("Mary"), names(SpecificationUtil.buildSpecification(Employee.class, params("LT_age", "30"))));
        assertEquals(Arrays.asList("Bob", "Carol"), names(SpecificationUtil.buildSpecification(Employee.class, params("GTE_age", "35"))));
        assertEquals(Arrays.asList("Dave", "Mary"), names(SpecificationUtil.buildSpecification(Employee.class, params("LTE_age", "30"))));
    }

    @Test
    void orLinksFilters() {
        // With or either filter is enough: Mary matches by name, Carol by age 41.
        assertEquals(Arrays.asList("Carol", "Mary"), names(SpecificationUtil.buildSpecification(Employee.class, params("EQ_name", "Mary", "EQ_age", "41"), LinkType.or)));
    }

    @Test
    void extraConditionsNarrowResult() {
        // The extra predicate needs the query's root and builder, so the specification is built
        // inside a lambda; LIKE_name a keeps Mary, Carol and Dave, and age below 30 then keeps
        // only Mary.
        Specification<Employee> spec = (root, query, builder) -> SpecificationUtil.buildSpecification(Employee.class, params("LIKE_name", "a"), LinkType.and,
                Collections.singletonList(builder.lt(root.<Integer>get("age"), 30))).toPredicate(root, query, builder);
        assertEquals(Arrays.asList("Mary"), names(spec));
    }

    /**
     * If each filter had its own join, different employees could satisfy each one and Sales would
     * be returned too.
     */
    @Test
    void filtersOnSameListPathShareOneJoin() {
        // Sales: Mary matches the name, Bob the age; only Carol in Dev matches both.
        assertEquals(Arrays.asList("Dev"), deptNames(SpecificationUtil.buildSpecification(Dept.class, params("LIKE_employees.name", "ar", "GTE_employees.age", "35"))));
    }

    @Test
    void parseSkipsBlankAndRejectsUnknownOperator() {
        // A single space counts as blank, so the parameter is dropped rather than parsed.
        assertTrue(SearchFilter.parse(params("LIKE_name", " ")).isEmpty());
        // NE is not an Operator constant, so parse throws instead of ignoring the key.
        assertThrows(IllegalArgumentException.class, () -> SearchFilter.parse(params("NE_name", "Bob")));
    }
}
