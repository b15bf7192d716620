// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDException;
import kd.bos.orm.ORM;

/** A record: the fields of its type, a reference held as the referenced record. */
public class DynamicObject {
	private static final Set<String> NOT_REFERENCES = Set.of("", "boolean", "entry");
	private final DynamicObjectType type;
	private final Map<String, Object> values = new HashMap<>();

	public DynamicObject(DynamicObjectType type) {
		this.type = type;
		for (String field : type.getFields()) {
			String kind = type.getKind(field);
			if ("boolean".equals(kind)) {
				values.put(field, false);
			} else if ("entry".equals(kind)) {
				values.put(field, new DynamicObjectCollection());
			}
		}
	}

	public DynamicObjectType getDataEntityType() {
		return type;
	}

	public Object getPkValue() {
		return values.get("id");
	}

	public Object get(String name) {
		kind(name);
		return values.get(name);
	}

	/** A pk set on a reference field becomes the referenced record, a blank one null. */
	public void set(String name, Object value) {
		String kind = kind(name);
		if (!NOT_REFERENCES.contains(kind) && !(value instanceof DynamicObject)) {
			value = StringUtils.isBlank(value) ? null : ORM.create().getById(kind, value);
		}
		values.put(name, value);
	}

	public String getString(String name) {
		Object value = get(name);
		return value == null ? null : value.toString();
	}

	public long getLong(String name) {
		Object value = get(name);
		return value == null ? 0 : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
	}

	public DynamicObject copy() {
		DynamicObject copy = new DynamicObject(type);
		copy.values.putAll(values);
		return copy;
	}

	private String kind(String name) {
		String kind = type.getKind(name);
		if (kind == null) {
			throw new KDException(type.getName() + " has no field " + name);
		}
		return kind;
	}
}
