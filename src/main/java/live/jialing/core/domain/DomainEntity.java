package live.jialing.core.domain;

/**
 * 领域实体的标记接口.
 */
public interface DomainEntity {
}
