/*
 * Spring Data JPA repository factory that gives each repository it creates CustomJpaRepositoryImpl
 * as its base implementation.
 */
package live.jialing.data.jpa;

import javax.persistence.EntityManager;

import org.springframework.data.jpa.repository.support.JpaRepositoryFactory;
import org.springframework.data.repository.core.RepositoryMetadata;

/**
 * JpaRepositoryFactory定制。
 * <p>
 * JpaRepository默认实现设置为 {@link CustomJpaRepositoryImpl}.
 */
public class RepositoryFactory extends JpaRepositoryFactory {

    public RepositoryFactory(EntityManager entityManager) {
        super(entityManager);
    }

    @Override
    protected Class<?> getRepositoryBaseClass(RepositoryMetadata metadata) {
        // The metadata is ignored, so every entity and ID type gets the same base class.
        return CustomJpaRepositoryImpl.class;
    }
}
