// Stand-in for the platform's QFilter: a condition on a row's property, combined with and/or.
package kd.bos.orm.query;

import java.util.Collection;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final Predicate<DynamicObject> condition;

    public QFilter(String property, String cp, Object value) {
        this.condition = row -> matches(row.get(property), cp, value);
    }

    private QFilter(Predicate<DynamicObject> condition) {
        this.condition = condition;
    }

    public QFilter and(QFilter other) {
        return new QFilter(condition.and(other.condition));
    }

    public QFilter or(QFilter other) {
        return new QFilter(condition.or(other.condition));
    }

    public boolean test(DynamicObject row) {
        return condition.test(row);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static boolean matches(Object actual, String cp, Object value) {
        // Only =, in, <= and >= are handled, and others throw; the platform's QFilter takes more,
        // such as < and like.
        switch (cp) {
            case "=":
                return value.equals(actual);
            case "in":
                return ((Collection<?>) value).contains(actual);
            case "<=":
                return actual != null && ((Comparable) actual).compareTo(value) <= 0;
            case ">=":
                return actual != null && ((Comparable) actual).compareTo(value) >= 0;
            default:
                throw new UnsupportedOperationException(cp);
        }
    }
}
