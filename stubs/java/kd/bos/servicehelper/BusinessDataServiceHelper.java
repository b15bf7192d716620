// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

/**
 * Reads the in-memory Store directly, with no cache; load skips unknown keys, and the filter form
 * gives the lowest-id match.
 */
public class BusinessDataServiceHelper {
	public static DynamicObject newDynamicObject(String entityName) {
		return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
	}

	public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
		return Arrays.stream(pks).map(pk -> Store.find(type.getName(), pk)).filter(Objects::nonNull).toArray(DynamicObject[]::new);
	}

	public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
		return Store.find(entityName, pk);
	}

	public static DynamicObject loadSingleFromCache(String entityName, QFilter[] filters) {
		DynamicObjectCollection rows = Store.query(entityName, "*", filters, null, 1);
		return rows.isEmpty() ? null : rows.get(0);
	}
}
