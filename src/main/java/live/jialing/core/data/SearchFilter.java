/*
 * Holds one query condition as a property path, a comparison operator and a value, and turns
 * client parameters keyed OPERATOR_fieldName into such conditions. parse walks the parameter map,
 * skips blank values, splits each key once and keeps the filters in the order it meets them.
 */
package live.jialing.core.data;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 查询条件：属性路径、操作符和值.
 */
public class SearchFilter {

    public enum Operator {
        EQ, LIKE, GT, LT, GTE, LTE
    }

    public String fieldName;
    public Operator operator;
    public Object value;

    public SearchFilter(String fieldName, Operator operator, Object value) {
        this.fieldName = fieldName;
        this.operator = operator;
        this.value = value;
    }

    /**
     * 将客户端的查询参数转换为SearchFilter。键的格式为 OPERATOR_fieldName，如 GTE_age、LIKE_dept.name；值为空的参数忽略.
     */
    public static Map<String, SearchFilter> parse(Map<String, Object> searchParams) {
        Map<String, SearchFilter> filters = new LinkedHashMap<String, SearchFilter>();
        for (Map.Entry<String, Object> entry : searchParams.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null || StringUtils.isBlank(value.toString())) {
                continue;
            }
            // The limit of 2 keeps any later underscores in the field part, so GTE_first_name
            // gives GTE and first_name.
            String[] names = StringUtils.split(key, "_", 2);
            // A key with no underscore, or with a prefix that is not exactly an Operator name
            // (such as NE_name or lowercase gte_age), makes the whole parse fail.
            if (names.length != 2 || !EnumUtils.isValidEnum(Operator.class, names[0])) {
                throw new IllegalArgumentException(key + " is not a valid search filter name");
            }
            // Keyed by the raw parameter key; the value is stored as given, with no conversion
            // here.
            filters.put(key, new SearchFilter(names[1], Operator.valueOf(names[0]), value));
        }
        return filters;
    }
}
