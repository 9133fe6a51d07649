// Stand-in for the host platform: a query condition on a row, with conditions ANDed onto it.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> nest = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nest.add(filter);
        return this;
    }

    /** Whether the row meets this condition and every condition ANDed onto it. */
    public boolean test(Map<String, Object> row) {
        Object v = row.get(property);
        boolean ok;
        // Only =, !=, > and < work here, tested in memory; any other compare type throws, unlike
        // the platform's QFilter, which also takes >=, in, like and more.
        switch (cp) {
            case "=":
                ok = Objects.equals(String.valueOf(v), String.valueOf(value));
                break;
            case "!=":
                ok = !Objects.equals(String.valueOf(v), String.valueOf(value));
                break;
            case ">":
                ok = v != null && Double.parseDouble(v.toString()) > Double.parseDouble(value.toString());
                break;
            case "<":
                ok = v != null && Double.parseDouble(v.toString()) < Double.parseDouble(value.toString());
                break;
            default:
                throw new IllegalArgumentException("unknown compare type " + cp);
        }
        return ok && nest.stream().allMatch(f -> f.test(row));
    }
}
