/*
 * Resets the Store and the four EAS tables before every test, then seeds one external system, eas,
 * with its bas_easconfig row. dataType creates data types bound to it, and list opens lists with
 * rows selected.
 */
package kd.bos.sysint.formplugin;

import java.sql.SQLException;

import org.junit.Before;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Example;
import kd.bos.host.FormView;
import kd.bos.host.Store;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;

/** Empty store and EAS database, and one external system with its EAS config. */
public abstract class PlatformTestBase {
	protected DynamicObject eas;

	@Before
	public void resetData() throws SQLException {
		Store.clear();
		// EAS rows left from earlier tests would otherwise still be found by lookups.
		Example.eas("delete from eas_org", "delete from eas_costcenter", "delete from eas_user", "delete from eas_person");
		eas = Store.put("bas_externalsys", "number", "EAS", "name", "EAS", "cfgpageid", "bas_easconfig");
		Store.put("bas_easconfig", "externalsys", eas, "url", Example.EAS_URL, "user", "sa", "password", "");
	}

	protected DynamicObject dataType(String number) {
		// Each type made here has the bas_datamapping entity and eas; tests that need neither use
		// Store.put.
		return Store.put("bas_datatype", "number", number, "name", number, "datamapentityid", "bas_datamapping", "externalsys", eas);
	}

	/** Opens the entity's list with these rows selected. */
	protected static FormView list(String entityId, Long... selected) {
		ListShowParameter parameter = new ListShowParameter();
		parameter.setBillFormId(entityId);
		FormView view = FormView.open(parameter);
		// Passing no ids selects no rows.
		view.<BillList>getControl("billlistap").selectRows(selected);
		return view;
	}

	protected static Long id(DynamicObject record) {
		return (Long) record.getPkValue();
	}
}
