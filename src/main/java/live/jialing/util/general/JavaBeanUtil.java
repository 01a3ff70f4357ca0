/*
 * Converts a string to a target Java type through Spring's shared DefaultConversionService, for
 * example "30" to Integer 30.
 */
package live.jialing.util.general;

import org.springframework.core.convert.support.DefaultConversionService;

/**
 * JavaBean工具类.
 */
public class JavaBeanUtil {

    /**
     * 将字符串转换为字段对应的java类型.
     */
    public static Object convertObjectFromString(String value, Class<?> type) {
        return DefaultConversionService.getSharedInstance().convert(value, type);
    }
}
