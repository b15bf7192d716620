// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
	ListSelectedRowCollection getSelectedRows();
}
