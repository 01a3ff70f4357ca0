/*
 * Sample employee entity with a name, an age and the department it belongs to.
 */
package live.jialing.data.example;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import live.jialing.core.domain.DomainEntity;

/**
 * 示例实体：员工.
 */
@Entity
public class Employee implements DomainEntity {

    @Id
    @GeneratedValue
    public Long id;
    public String name;
    public Integer age;
    /**
     * Owning side of the link: this field's foreign key decides which department's employees list
     * contains the employee.
     */
    @ManyToOne
    public Dept dept;

    protected Employee() {
    }

    public Employee(String name, Integer age, Dept dept) {
        this.name = name;
        this.age = age;
        this.dept = dept;
    }
}
