/*
 * Sample department entity; its employees list is the inverse side of Employee.dept, so membership
 * is set and stored through that field.
 */
package live.jialing.data.example;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;

import live.jialing.core.domain.DomainEntity;

/**
 * 示例实体：部门.
 */
@Entity
public class Dept implements DomainEntity {

    @Id
    @GeneratedValue
    public Long id;
    public String name;
    @OneToMany(mappedBy = "dept")
    public List<Employee> employees;

    /**
     * No-argument constructor that JPA uses when loading rows.
     */
    protected Dept() {
    }

    public Dept(String name) {
        this.name = name;
    }
}
