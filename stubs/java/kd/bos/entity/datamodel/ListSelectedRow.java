// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.entity.datamodel;

public class ListSelectedRow {
	private final Object primaryKeyValue;

	public ListSelectedRow(Object primaryKeyValue) {
		this.primaryKeyValue = primaryKeyValue;
	}

	public Object getPrimaryKeyValue() {
		return primaryKeyValue;
	}
}
