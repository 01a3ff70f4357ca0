/*
 * Repository base class that adds no behaviour of its own and only passes the entity metadata and
 * EntityManager to SimpleJpaRepository; LibraryTest checks that RepositoryFactory proxies wrap it.
 */
package live.jialing.data.jpa;

import javax.persistence.EntityManager;

import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;

/**
 * JpaRepository的默认实现.
 */
public class CustomJpaRepositoryImpl<T, ID> extends SimpleJpaRepository<T, ID> {

    public CustomJpaRepositoryImpl(JpaEntityInformation<T, ?> entityInformation, EntityManager entityManager) {
        super(entityInformation, entityManager);
    }
}
