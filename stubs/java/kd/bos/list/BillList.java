// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.list;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class BillList extends Control {
	private final String entityId;
	private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
	private QFilter filter;
	private String orderBy;

	public BillList(String key, String entityId) {
		super(key);
		this.entityId = entityId;
	}

	public void setFilter(QFilter filter) {
		this.filter = filter;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public ListSelectedRowCollection getSelectedRows() {
		return selectedRows;
	}

	/** Platform entry point: the user selects these rows. */
	public void selectRows(Long... pks) {
		selectedRows.clear();
		for (Long pk : pks) {
			selectedRows.add(new ListSelectedRow(pk));
		}
	}

	/** The rows the list shows, from the store through its filter and order. */
	public DynamicObjectCollection getRows() {
		return ORM.create().query(entityId, "*", new QFilter[] { filter }, orderBy, 0);
	}
}
