/*
 * Repository for Dept with CRUD methods and findAll taking a Specification, as the tests use.
 */
package live.jialing.data.example;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface DeptRepository extends JpaRepository<Dept, Long>, JpaSpecificationExecutor<Dept> {
}
