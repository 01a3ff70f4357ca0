/*
 * Seeds four employees in two departments through repositories from RepositoryFactory, then prints
 * the employees that match filters given on the command line. open commits the sample rows and
 * returns the EntityManager still open, and the caller must close it through its factory.
 */
package live.jialing.data.example;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

import live.jialing.data.jpa.RepositoryFactory;
import live.jialing.data.util.SpecificationUtil;

/**
 * 示例：保存部门和员工，再按参数 OPERATOR_field=value 查询员工.
 */
public class Example {

    /**
     * 打开持久化单元example的EntityManager，并保存示例数据.
     */
    public static EntityManager open() {
        EntityManager em = Persistence.createEntityManagerFactory("example").createEntityManager();
        RepositoryFactory factory = new RepositoryFactory(em);
        DeptRepository depts = factory.getRepository(DeptRepository.class);
        EmployeeRepository employees = factory.getRepository(EmployeeRepository.class);
        // Departments are saved before the employees that reference them, and all six rows are
        // committed together in one transaction.
        em.getTransaction().begin();
        Dept sales = depts.save(new Dept("Sales"));
        Dept dev = depts.save(new Dept("Dev"));
        employees.save(new Employee("Mary", 25, sales));
        employees.save(new Employee("Bob", 35, sales));
        employees.save(new Employee("Carol", 41, dev));
        employees.save(new Employee("Dave", 30, dev));
        em.getTransaction().commit();
        return em;
    }

    public static void main(String[] args) {
        EntityManager em = open();
        Map<String, Object> params = new HashMap<>();
        for (String arg : args) {
            // Each argument is split at its first =, so EQ_dept.name=Sales gives key EQ_dept.name
            // and value Sales; an argument without = gets an empty value, which parse then skips.
            String[] pair = arg.split("=", 2);
            params.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        EmployeeRepository employees = new RepositoryFactory(em).getRepository(EmployeeRepository.class);
        for (Employee e : employees.findAll(SpecificationUtil.buildSpecification(Employee.class, params))) {
            System.out.println(e.name + ", " + e.age + ", " + e.dept.name);
        }
        em.getEntityManagerFactory().close();
    }
}
