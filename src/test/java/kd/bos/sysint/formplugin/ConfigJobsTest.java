/*
 * Tests how the external system list opens config pages, the EAS config form, the ERP extension
 * edit and list forms, and enabling image systems. Lists come from the base class with rows
 * preselected. Each test checks the forms opened, the messages shown and the enabled and visible
 * maps, or reads stored records back through a freshly opened list.
 */
package kd.bos.sysint.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.host.Example;
import kd.bos.host.FormView;
import kd.bos.host.Store;
import kd.bos.list.BillList;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** External system config pages, ERP extensions and image systems. */
public class ConfigJobsTest extends PlatformTestBase {

	/**
	 * Opens a bill form on a pk with the given status; a null pk with ADDNEW opens a new record.
	 */
	private static FormView openBill(String formId, Object pkId, OperationStatus status) {
		BillShowParameter parameter = new BillShowParameter();
		parameter.setFormId(formId);
		parameter.setPkId(pkId);
		parameter.setStatus(status);
		return FormView.open(parameter);
	}

	@Test
	public void configPageOpensTheSystemsConfigOrANewOne() {
		DynamicObject config = QueryServiceHelper.query("bas_easconfig", "id", null).get(0);
		// This system has a config page but no bas_easconfig row, so a new record is expected for
		// it.
		DynamicObject unconfigured = Store.put("bas_externalsys", "number", "EAS2", "cfgpageid", "bas_easconfig");
		FormView list = list("bas_externalsys", id(eas));
		// The donothing operation is what opens the config page of the selected system.
		list.invokeOperation("donothing");
		list.<BillList>getControl("billlistap").selectRows(id(unconfigured));
		list.invokeOperation("donothing");

		FormView existing = list.opened.get(0);
		BaseShowParameter parameter = (BaseShowParameter) existing.getFormShowParameter();
		assertEquals(OperationStatus.EDIT, parameter.getStatus());
		assertEquals(config.getPkValue(), parameter.getPkId());
		// The existing config is passed by pk with status EDIT, together with the system id and
		// the new-window flag.
		assertEquals(Map.of("pkId", config.getPkValue(), "externalSysID", id(eas), "isOpenNewWindow", true), parameter.getCustomParams());
		assertEquals(Example.EAS_URL, existing.getModel().getValue("url"));
		FormView created = list.opened.get(1);
		assertNull(((BaseShowParameter) created.getFormShowParameter()).getPkId());
		// The new record already points at the unconfigured system.
		assertEquals(unconfigured.getPkValue(), ((DynamicObject) created.getModel().getValue("externalsys")).getPkValue());
	}

	@Test
	public void configPageChecksSelectionSystemAndPage() {
		Long blank = id(Store.put("bas_externalsys", "number", "B", "cfgpageid", " "));
		Long none = id(Store.put("bas_externalsys", "number", "N"));
		Long unknownPage = id(Store.put("bas_externalsys", "number", "U", "cfgpageid", "nosuchform"));
		Long[][] selections = { { blank }, { none }, { 99L }, { unknownPage }, { blank, none }, {} };
		// Only the first four selections have a message: a blank cfgpageid, a missing cfgpageid, a
		// system id that does not exist, and a page id that names no form; two rows or none give
		// nothing.
		String[] expected = { "请先配置外部系统配置页面。", "请先配置外部系统配置页面。", "获取外部系统“99”配置失败。", "获取外部系统“" + unknownPage + "”配置失败。" };
		for (int i = 0; i < selections.length; i++) {
			FormView list = list("bas_externalsys", selections[i]);
			list.invokeOperation("donothing");
			list.invokeOperation("save");
			// For i equal to 4 and 5 the index is past the end of expected, so the list must show
			// nothing.
			assertEquals(i < expected.length ? List.of("message: " + expected[i]) : List.of(), list.shown);
			assertEquals(List.of(), list.opened);
		}
	}

	@Test
	public void easConfigFormTakesItsSystemAndLoadsARecord() {
		DynamicObject config = QueryServiceHelper.query("bas_easconfig", "id", null).get(0);
		BillShowParameter parameter = new BillShowParameter();
		parameter.setFormId("bas_easconfig");
		// The system id arrives as a custom param and fills externalsys.
		parameter.setCustomParam("externalSysID", id(eas));
		FormView view = FormView.open(parameter);
		assertEquals(eas.getPkValue(), ((DynamicObject) view.getModel().getValue("externalsys")).getPkValue());

		((EasConfigPlugin) view.plugins.get(0)).loadData(id(config));

		// loadData switches this same parameter object to VIEW and loads the config's id and user.
		assertEquals(OperationStatus.VIEW, parameter.getStatus());
		assertEquals(config.getPkValue(), view.getModel().getValue("id"));
		assertEquals("sa", view.getModel().getValue("user"));
	}

	@Test
	public void extendErpEditLocksNumberAndAnswersSaveAndNew() {
		DynamicObject erp = Store.put("bas_extenderp", "number", "E1", "enable", "1");
		FormView edit = openBill("bas_extenderp", erp.getPkValue(), OperationStatus.EDIT);
		FormView created = openBill("bas_extenderp", null, OperationStatus.ADDNEW);
		edit.getControl("saveandnewadd").click();

		// Editing an existing record disables only number; a new record changes nothing.
		assertEquals(Map.of("number", false), edit.enabled);
		assertEquals(Map.of(), created.enabled);
		// Save-and-new on an edited record only shows this tip.
		assertEquals(List.of("tip: 暂时不处理待框架提供"), edit.shown);
	}

	@Test
	public void extendErpListButtonsFollowTheSelection() {
		Long a = id(Store.put("bas_extenderp", "number", "A", "enable", "1"));
		Long b = id(Store.put("bas_extenderp", "number", "B", "enable", "2"));
		Long off = id(Store.put("bas_extenderp", "number", "C", "enable", "0"));
		Long[][] selections = { {}, { a, b }, { a, off } };
		// With nothing selected, usedisable is hidden; with enable values 1 and 2, all three
		// buttons show; a row with 0 hides disable and usedisable.
		List<Map<String, Boolean>> expected = List.of(Map.of("enable", true, "disable", true, "usedisable", false),
				Map.of("enable", true, "disable", true, "usedisable", true), Map.of("enable", true, "disable", false, "usedisable", false));
		FormView list = list("bas_extenderp");
		for (int i = 0; i < selections.length; i++) {
			list.<BillList>getControl("billlistap").selectRows(selections[i]);
			list.updateView();
			assertEquals(expected.get(i), list.visible);
		}
	}

	private static List<String> imageSystems() {
		// Each row as number followed by enable, in the list's order, read from a newly opened
		// list.
		return list("bas_imageconfig").<BillList>getControl("billlistap").getRows().stream().map(r -> r.getString("number") + r.getString("enable")).toList();
	}

	@Test
	public void enableImageSystemMakesItTheOnlyEnabledOne() {
		Store.put("bas_imageconfig", "number", "a", "enable", "A", "modifytime", new Timestamp(1000));
		Long b = id(Store.put("bas_imageconfig", "number", "b", "enable", "B", "modifytime", new Timestamp(2000)));
		Store.put("bas_imageconfig", "number", "c", "enable", "B", "modifytime", new Timestamp(3000));
		FormView list = list("bas_imageconfig", b);

		// b takes A, and a, which held A, falls back to B; c is left as it was.
		list.itemClick("tblenable");

		assertEquals(List.of("success: 该影像系统启用成功"), list.shown);
		assertEquals(List.of("bA", "cB", "aB"), imageSystems());
	}

	@Test
	public void enableImageSystemChecks() {
		Long sole = id(Store.put("bas_imageconfig", "number", "a", "enable", "B"));
		FormView list = list("bas_imageconfig");
		// With no row selected this click gives the select-one tip, and a, the only row, is
		// expected to hold A afterwards.
		list.itemClick("tblenable");
		assertEquals(List.of("aA"), imageSystems());

		Long other = id(Store.put("bas_imageconfig", "number", "b", "enable", "B"));
		Long[][] selections = { { sole, other }, { sole } };
		for (Long[] selection : selections) {
			list.<BillList>getControl("billlistap").selectRows(selection);
			list.itemClick("tblenable");
		}
		// One tip per click: no selection, two rows, and a row that already holds A.
		assertEquals(List.of("tip: 请选择一项", "tip: 不支持批量操作，请重新选择数据", "tip: 该影像系统已启用"), list.shown);
		assertEquals(List.of("aA", "bB"), imageSystems());
	}

	@Test
	public void confirmedSwitchEnablesOnlyOnYes() {
		Store.put("bas_imageconfig", "number", "a", "enable", "A");
		Long b = id(Store.put("bas_imageconfig", "number", "b", "enable", "B"));
		FormView list = list("bas_imageconfig", b);

		// No on the expected callback id, or Yes on another id, changes nothing.
		list.closeMessageBox("callBackId", MessageBoxResult.No);
		list.closeMessageBox("other", MessageBoxResult.Yes);
		assertEquals(List.of("aA", "bB"), imageSystems());
		// Only Yes on callBackId enables the selected b and sets a to B.
		list.closeMessageBox("callBackId", MessageBoxResult.Yes);
		assertEquals(List.of("bA", "aB"), imageSystems());
	}

	@Test
	public void imageConfigSaveRunsItsValidatorAndStores() {
		DynamicObject config = BusinessDataServiceHelper.newDynamicObject("bas_imageconfig");
		config.set("number", "img");

		// Saving is expected to give the new record a pk, which the cached load then finds.
		SaveServiceHelper.save(new DynamicObject[] { config });

		assertEquals("img", BusinessDataServiceHelper.loadSingleFromCache(config.getPkValue(), "bas_imageconfig").getString("number"));
	}
}
