// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.orm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class ORM {
	public static ORM create() {
		return new ORM();
	}

	public DynamicObject getById(String entityName, Object pk) {
		return Store.find(entityName, pk);
	}

	/** orderBys: "field desc|asc" or blank; top 0 or less for all. */
	public DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBys, int top) {
		return Store.query(entityName, selectFields, filters, orderBys, top);
	}

	public DynamicObjectCollection getByFilter(String entityName, QFilter[] filters) {
		return Store.query(entityName, "*", filters, null, 0);
	}

	public void update(DynamicObject dataEntity) {
		Store.save(dataEntity);
	}
}
