/*
 * Chooses whether several query conditions are combined with and or with or.
 */
package live.jialing.core.data;

/**
 * 查询条件的组装方式：and/or.
 */
public enum LinkType {
    and, or
}
