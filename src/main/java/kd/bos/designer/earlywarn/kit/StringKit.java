/*
 * Null-tolerant string helpers. Blank and equality checks delegate to the platform StringUtils,
 * and toSafeString maps null to an empty string so callers can test any model value as text.
 */
package kd.bos.designer.earlywarn.kit;

import kd.bos.dataentity.utils.StringUtils;

public class StringKit {
    public static boolean isBlank(String s) {
        return StringUtils.isBlank(s);
    }

    public static boolean isNotBlank(String s) {
        return StringUtils.isNotBlank(s);
    }

    public static boolean equals(String a, String b) {
        return StringUtils.equals(a, b);
    }

    /** Null becomes an empty string, anything else its string form. */
    public static String toSafeString(Object o) {
        return o == null ? "" : o.toString();
    }
}
