/*
 * Collection helper; isNotEmpty treats null the same as an empty collection and returns false.
 */
package live.jialing.util.general;

import java.util.Collection;

/**
 * 集合工具类.
 */
public class Collections3 {

    /**
     * 集合不为null且不为空.
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
