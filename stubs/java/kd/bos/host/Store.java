// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

/** The platform stand-in's one in-memory store behind ORM and the service helpers; loads return copies. */
public final class Store {
	private static final Map<String, TreeMap<Long, DynamicObject>> DATA = new HashMap<>();
	private static long lastId;

	public static void clear() {
		DATA.clear();
		lastId = 0;
	}

	/** Sample data: stores a new record of the entity with these field, value pairs and returns it. */
	public static DynamicObject put(String entityId, Object... fieldsAndValues) {
		DynamicObject record = new DynamicObject(EntityMetadataCache.getDataEntityType(entityId));
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			record.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
		}
		save(record);
		return record;
	}

	/** Stores a copy of the record; one with no id gets the next one. */
	public static void save(DynamicObject record) {
		Object pk = record.getPkValue();
		long id = StringUtils.isBlank(pk) ? 0 : Long.parseLong(pk.toString());
		if (id == 0) {
			id = lastId + 1;
		}
		record.set("id", id);
		lastId = Math.max(lastId, id);
		table(record.getDataEntityType().getName()).put(id, record.copy());
	}

	public static DynamicObject find(String entityId, Object pk) {
		DynamicObject record = table(entityId).get(Long.valueOf(pk.toString()));
		return record == null ? null : record.copy();
	}

	/** selectFields: "*" for whole records, else "path [alias]" items, a reference giving its id. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static DynamicObjectCollection query(String entityId, String selectFields, QFilter[] filters, String orderBys, int top) {
		List<DynamicObject> rows = new ArrayList<>();
		for (DynamicObject record : table(entityId).values()) {
			if (filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(record))) {
				rows.add(record);
			}
		}
		if (StringUtils.isNotBlank(orderBys)) {
			String[] order = orderBys.trim().split("\\s+");
			Comparator<DynamicObject> comparator = Comparator.comparing(r -> (Comparable) valueOf(r, order[0]),
					Comparator.nullsFirst(Comparator.naturalOrder()));
			rows.sort(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
		}
		DynamicObjectCollection result = new DynamicObjectCollection();
		for (DynamicObject record : rows.subList(0, top > 0 ? Math.min(top, rows.size()) : rows.size())) {
			result.add("*".equals(selectFields.trim()) ? record.copy() : select(record, selectFields));
		}
		return result;
	}

	/** A reference stands for its id. */
	public static Object pkOf(Object value) {
		return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
	}

	/** Follows a dotted path such as datatype.id. */
	public static Object valueOf(DynamicObject record, String path) {
		Object value = record;
		for (String name : path.split("\\.")) {
			value = value instanceof DynamicObject ? ((DynamicObject) value).get(name) : null;
		}
		return value;
	}

	private static DynamicObject select(DynamicObject record, String selectFields) {
		Map<String, Object> values = new LinkedHashMap<>();
		for (String item : selectFields.split(",")) {
			String[] parts = item.trim().split("\\s+");
			values.put(parts[parts.length - 1], pkOf(valueOf(record, parts[0])));
		}
		DynamicObject row = new DynamicObject(new DynamicObjectType(record.getDataEntityType().getName(), String.join(",", values.keySet()), null));
		values.forEach(row::set);
		return row;
	}

	private static TreeMap<Long, DynamicObject> table(String entityId) {
		EntityMetadataCache.getDataEntityType(entityId);
		return DATA.computeIfAbsent(entityId, k -> new TreeMap<>());
	}
}
