// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.host.Store;

/** Supports =, in (array or collection), like (% wildcards), or, dotted paths. */
public class QFilter {
	private final String property;
	private final String cp;
	private final Object value;
	private final List<QFilter> ors = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	public QFilter or(QFilter filter) {
		ors.add(filter);
		return this;
	}

	/** Whether the record meets this filter or one ORed to it. */
	public boolean test(DynamicObject record) {
		if (ors.stream().anyMatch(f -> f.test(record))) {
			return true;
		}
		Object left = Store.valueOf(record, property);
		switch (cp) {
		case "=":
			return same(left, value);
		case "in":
			Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
			return values.stream().anyMatch(v -> same(left, v));
		case "like":
			return left != null && left.toString().matches(("\\Q" + value + "\\E").replace("%", "\\E.*\\Q"));
		default:
			throw new KDException("unsupported operator " + cp);
		}
	}

	/** A reference compares by its id; numbers and strings by their text. */
	private static boolean same(Object a, Object b) {
		a = Store.pkOf(a);
		b = Store.pkOf(b);
		return a == null || b == null ? a == b : Objects.equals(a.toString(), b.toString());
	}
}
