/*
 * Tests the search form bas_datamapping_search and the compare form bas_datamapping_compare
 * through the FormView host. Each test seeds Store records and EAS rows after the base class reset
 * and opens a form. It then drives the form with model values, clicks and searches. Finally it
 * checks model values, entry rows, shown messages, field tips and the forms the view opened.
 */
package kd.bos.sysint.formplugin;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Search;
import kd.bos.form.field.BasedataEdit;
import kd.bos.host.Example;
import kd.bos.host.FormView;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/** The mapping search and the compare form. */
public class CompareJobsTest extends PlatformTestBase {

	/**
	 * Custom params come as key, value pairs, so params needs an even length and a String at each
	 * even index.
	 */
	private static FormView open(String formId, Object... params) {
		FormShowParameter parameter = new FormShowParameter();
		parameter.setFormId(formId);
		for (int i = 0; i < params.length; i += 2) {
			parameter.setCustomParam((String) params[i], params[i + 1]);
		}
		return FormView.open(parameter);
	}

	private static void search(FormView view, String text) {
		// Sends one search filter that matches the text against both number and name.
		view.<Search>getControl("searchap").enter(List.of(Map.of("fieldName", List.of("number", "name"), "value", List.of(text))));
	}

	private static List<String> rows(FormView view) {
		IDataModel model = view.getModel();
		return IntStream.range(0, model.getEntryRowCount("entryentity"))
				.mapToObj(i -> model.getEntryRowEntity("entryentity", i).getString("number")).toList();
	}

	private static String values(FormView view, String... fields) {
		// Null fields become the text null and empty ones leave adjacent spaces: number u02 with
		// empty extdataid and extnumber and the switch off joins to u02, three spaces, false.
		return Stream.of(fields).map(f -> String.valueOf(view.getModel().getValue(f))).collect(Collectors.joining(" "));
	}

	@Test
	public void searchListsMatchesAndOpensCompare() {
		DynamicObject orgs = dataType("bos_org");
		DynamicObject org = Store.put("bos_org", "number", "01", "name", "总部");
		Store.put("bos_org", "number", "02", "name", "华南");
		Store.put("bos_org", "number", "11", "name", "北区");
		FormView view = open("bas_datamapping_search");
		view.getModel().setValue("datatype", orgs.getPkValue());

		// The second search replaces the first: 北 would match only 11, by name, while 0 matches 01
		// and 02 by number and no name contains 0.
		search(view, "北");
		search(view, "0");
		// The double-click on row 0 is expected to open the compare form with the type and the id
		// of 01, and the link on row 1 a form showing 02.
		view.<EntryGrid>getControl("entryentity").doubleClickRow(0);
		view.<EntryGrid>getControl("entryentity").clickHyperLink(1);

		assertEquals(List.of("01", "02"), rows(view));
		assertEquals(Map.of("datatype", orgs.getPkValue(), "id", org.getPkValue()), view.opened.get(0).getFormShowParameter().getCustomParams());
		assertEquals("02", view.opened.get(1).getModel().getValue("number"));
	}

	@Test
	public void searchChecksTypeTextAndEntity() {
		DynamicObject orgs = dataType("bos_org");
		Store.put("bos_org", "number", "01", "name", "总部");
		FormView view = open("bas_datamapping_search");
		// The search before a type is chosen and the double-click after it is cleared each give
		// the error; the search with a type shows nothing.
		search(view, "0");
		view.getModel().setValue("datatype", orgs.getPkValue());
		search(view, "0");
		view.getModel().setValue("datatype", null);
		view.<EntryGrid>getControl("entryentity").doubleClickRow(0);
		assertEquals(List.of("error: 请选择数据类型", "error: 请选择数据类型"), view.shown);

		view.getModel().setValue("datatype", orgs.getPkValue());
		// A blank text is expected to leave no rows, though the previous search had found 01.
		search(view, " ");
		assertEquals(List.of(), rows(view));
		search(view, "0");
		// A data type whose number names no entity also yields no rows.
		view.getModel().setValue("datatype", dataType("bos_nothing").getPkValue());
		search(view, "0");
		assertEquals(List.of(), rows(view));
		assertEquals(List.of(), view.opened);
	}

	@Test
	public void compareShowsLocalExternalMappingAndTips() throws Exception {
		Example.eas("insert into eas_org values ('O1', '01', '总部')");
		DynamicObject orgs = dataType("bos_org");
		dataType("bos_costcenter");
		dataType("bos_user");
		DynamicObject org = Store.put("bos_org", "number", "01", "name", "总部", "fyzjorgid", "y1");
		DynamicObject mapping = Store.put("bas_datamapping", "datatype", orgs, "dataid", org.getPkValue(), "extdataid", "O1", "extnumber", "001", "extname", "总部");

		FormView view = open("bas_datamapping_compare", "datatype", orgs.getPkValue(), "id", org.getPkValue());

		// Expected order: local number and name, yzjid taken from fyzjorgid, then the EAS row,
		// then the saved mapping's pk and values, and finally the switch, which is off.
		assertEquals("01 总部 y1 O1 01 总部 " + mapping.getPkValue() + " O1 001 总部 false",
				values(view, "number", "name", "yzjid", "extdataid", "extnumber", "extname", "datamappingid", "mappingid", "mappingnumber", "mappingname", "isbaseextdata"));
		// Only the number differs, 001 against EAS 01, so only mappingnumber gets the mismatch
		// tip.
		assertEquals(Map.of("mappingid", "", "mappingnumber", "数据不一致", "mappingname", ""), view.fieldTips);
		BasedataEdit picker = view.getControl("datatype");
		// From an org type the picker lists only bos_org and bos_costcenter, not bos_user.
		assertEquals(List.of("bos_org", "bos_costcenter"), QueryServiceHelper.query("bas_datatype", "number", new QFilter[] { picker.getQFilter() })
				.stream().map(r -> r.getString("number")).toList());
	}

	@Test
	public void compareWithoutLocalOrExternalRecord() throws Exception {
		Example.eas("insert into eas_person values ('P1', 'p01', '张三', 'yzj1')");
		DynamicObject persons = dataType("bos_person");
		// The person type shows bos_user records; yzj1 matches EAS P1, while yzj2 has no EAS row.
		DynamicObject user = Store.put("bos_user", "number", "u01", "name", "张三", "useropenid", "yzj1");
		DynamicObject stranger = Store.put("bos_user", "number", "u02", "name", "李四", "useropenid", "yzj2");

		FormView found = open("bas_datamapping_compare", "datatype", persons.getPkValue(), "id", user.getPkValue());
		FormView notExternal = open("bas_datamapping_compare", "datatype", persons.getPkValue(), "id", stranger.getPkValue());
		FormView notLocal = open("bas_datamapping_compare", "datatype", persons.getPkValue(), "id", 999L);

		assertEquals("yzj1 P1 p01", values(found, "yzjid", "extdataid", "extnumber"));
		// Without an EAS match the external fields are empty strings and the switch stays off.
		assertEquals("u02   false", values(notExternal, "number", "extdataid", "extnumber", "isbaseextdata"));
		assertEquals(List.of("tip: 查询当前系统数据失败"), notLocal.shown);
	}

	@Test
	public void switchAndTypeChangeFillTheMapping() throws Exception {
		Example.eas("insert into eas_user values ('U1', 'E-001', '张三', 'yzj1')", "insert into eas_person values ('P1', 'p01', '张三', 'yzj1')");
		DynamicObject users = dataType("bos_user");
		DynamicObject user = Store.put("bos_user", "number", "u01", "name", "张三", "useropenid", "yzj1");
		DynamicObject stranger = Store.put("bos_user", "number", "u02", "name", "李四", "useropenid", "yzj2");
		FormView view = open("bas_datamapping_compare", "datatype", users.getPkValue(), "id", user.getPkValue());
		IDataModel model = view.getModel();

		model.setValue("isbaseextdata", true);
		// Switching on copies the EAS user U1 into the mapping fields.
		assertEquals("U1 E-001 张三", values(view, "mappingid", "mappingnumber", "mappingname"));
		model.setValue("mappingnumber", "");
		model.setValue("isbaseextdata", false);
		// Switching off after mappingnumber was cleared keeps U1 and takes number and name from
		// the local record.
		assertEquals("U1 u01 张三", values(view, "mappingid", "mappingnumber", "mappingname"));

		model.setValue("datatype", dataType("bos_person").getPkValue());
		// Changing the type to persons refills the fields from EAS P1 and turns the switch on.
		assertEquals("P1 p01 张三 true", values(view, "mappingid", "mappingnumber", "mappingname", "isbaseextdata"));

		FormView noMatch = open("bas_datamapping_compare", "datatype", users.getPkValue(), "id", stranger.getPkValue());
		noMatch.getModel().setValue("isbaseextdata", true);
		assertEquals(List.of("tip: 获取外部系统映射关系失败，请手工录入映射关系。"), noMatch.shown);
		// With no EAS row for yzj2, switching on shows the tip and turns the switch back off.
		assertEquals(false, noMatch.getModel().getValue("isbaseextdata"));
	}

	@Test
	public void btnokSavesThenUpdatesTheMapping() throws Exception {
		Example.eas("insert into eas_org values ('O1', '01', '总部')");
		DynamicObject orgs = dataType("bos_org");
		DynamicObject org = Store.put("bos_org", "number", "01", "name", "总部");
		FormView view = open("bas_datamapping_compare", "datatype", orgs.getPkValue(), "id", org.getPkValue());
		view.getModel().setValue("isbaseextdata", true);
		view.getControl("btnok").click();
		// The second click must update the row the first click saved, since only one row remains
		// at the end.
		view.getControl("btnok").click();

		FormView again = open("bas_datamapping_compare", "datatype", orgs.getPkValue(), "id", org.getPkValue());
		again.getModel().setValue("mappingname", "总部2");
		again.getControl("btnok").click();

		assertEquals(List.of("success: 数据映射更新成功", "success: 数据映射更新成功"), view.shown);
		assertEquals(Map.of("mappingid", "", "mappingnumber", "", "mappingname", ""), view.fieldTips);
		// Changing mappingname away from the EAS name 总部 marks that field.
		assertEquals("数据不一致", again.fieldTips.get("mappingname"));
		List<DynamicObject> saved = QueryServiceHelper.query("bas_datamapping", "datatype.id datatype,dataid,number,name,extdataid,extnumber,extname", null);
		// The update keeps the local 01 总部 and the EAS id O1, and stores the edited name.
		assertEquals(List.of(orgs.getPkValue() + " " + org.getPkValue() + " 01 总部 O1 01 总部2"), saved.stream()
				.map(r -> Stream.of("datatype", "dataid", "number", "name", "extdataid", "extnumber", "extname").map(r::getString).collect(Collectors.joining(" "))).toList());

		again.getModel().setValue("isbaseextdata", true);
		// Org 01 has no useropenid, so with the user type no EAS row is found and no second row is
		// saved.
		again.getModel().setValue("datatype", dataType("bos_user").getPkValue());
		again.getControl("btnok").click();
		assertEquals("tip: 获取外部系统映射关系失败，请手工录入映射关系。", again.shown.get(again.shown.size() - 1));
		assertEquals(1, QueryServiceHelper.query("bas_datamapping", "id", null).size());
	}
}
