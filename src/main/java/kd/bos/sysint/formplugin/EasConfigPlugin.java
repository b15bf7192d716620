/*
 * Edit-form plugin for an external system's configuration record. When a new record is created and
 * the form was shown without a pkId custom parameter, the plugin fills the externalsys field with
 * the system loaded from the externalSysID custom parameter. ExternalSysListPlugin passes both of
 * these parameters. loadData reloads the model for a given key, switching an ADDNEW form to VIEW
 * when a key is supplied.
 */
package kd.bos.sysint.formplugin;

import java.util.EventObject;
import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class EasConfigPlugin extends AbstractFormPlugin {
	public static final String ENTITYID_EXTERNALSYS = "bas_externalsys";
	public static final String ENTITYID_EASCONFIG = "bas_easconfig";

	@Override
	public void initialize() {
		super.initialize();
	}

	@Override
	public void afterCreateNewData(EventObject eventobject) {
		super.afterCreateNewData(eventobject);
		Object pkId = this.getView().getFormShowParameter().getCustomParam("pkId");
		// On this path externalSysID must be present and numeric: a missing parameter makes
		// toString throw, and a non-numeric one makes parseLong throw NumberFormatException.
		if (pkId == null) {
			long externalSysID = Long.parseLong(this.getView().getFormShowParameter().getCustomParam("externalSysID").toString());
			ORM orm = ORM.create();
			DynamicObject externalsys = orm.getById(ENTITYID_EXTERNALSYS, externalSysID);
			this.getView().getModel().setValue("externalsys", externalsys);
		}
	}

	private DynamicObject getEasConfig(long externalSysID) {
		DynamicObject easConfig = null;
		ORM orm = ORM.create();
		String selectFields = "*";
		String orderBys = "";
		int top = 1;
		QFilter filter = new QFilter("externalsys.id", "=", externalSysID);

		QFilter[] filters = { filter };
		List<DynamicObject> list = orm.query(ENTITYID_EASCONFIG, selectFields, filters, orderBys, top);
		if (list != null && list.size() > 0) {
			easConfig = list.get(0);

		}
		return easConfig;
	}

	public void loadData(Long fid) {
		BillShowParameter billShowParameter = (BillShowParameter) this.getView().getFormShowParameter();
		IBillModel model = (IBillModel) this.getView().getService(IDataModel.class);
		// A non-null fid turns ADDNEW into VIEW, so the branch below loads that record instead of
		// creating a blank one.
		if (fid != null && billShowParameter.getStatus() == OperationStatus.ADDNEW) {
			billShowParameter.setStatus(OperationStatus.VIEW);
		}
		// Model changes are made between beginInit and endInit, and updateView then refreshes the
		// controls. A blank record is created while the status is still ADDNEW; otherwise fid is
		// set as the key and loaded.
		model.beginInit();
		if (billShowParameter.getStatus() == OperationStatus.ADDNEW) {
			model.createNewData();
		} else {
			model.setPKValue(fid);
			model.load(fid);
		}
		model.endInit();
		this.getView().updateView();
	}

}
