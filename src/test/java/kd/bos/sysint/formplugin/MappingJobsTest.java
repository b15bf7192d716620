/*
 * Tests creating mappings from the data type list and from the scheduled task, opening the mapping
 * list for a selected type, and opening the search form. mappings renders each stored mapping of
 * one type as local id, number and name, an arrow, then the EAS id, number and name. Each
 * expectation therefore reads as one string per mapping.
 */
package kd.bos.sysint.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.form.ShowType;
import kd.bos.host.Example;
import kd.bos.host.FormView;
import kd.bos.host.Store;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/** Creating mappings, the mapping list and the search form opened from the data type list. */
public class MappingJobsTest extends PlatformTestBase {

	private static List<String> mappings(Object dataTypeID) {
		return QueryServiceHelper.query("bas_datamapping", "dataid,number,name,extdataid,extnumber,extname",
				new QFilter[] { new QFilter("datatype.id", "=", dataTypeID) }).stream()
				.map(r -> r.get("dataid") + " " + r.get("number") + " " + r.get("name") + " -> " + r.get("extdataid") + " " + r.get("extnumber") + " " + r.get("extname"))
				.toList();
	}

	@Test
	public void taskMapsTypesInOrderAndStopsAtMissingOne() throws Exception {
		Example.eas("insert into eas_org values ('O1', '01', '总部')", "insert into eas_costcenter values ('C1', '01', '总部')",
				"insert into eas_user values ('U1', 'u01', '张三', 'yzj1')");
		// One bos_org record serves both the org and the cost center types, matched by number 01
		// and name 总部 in each EAS table.
		Store.put("bos_org", "id", 100L, "number", "01", "name", "总部");
		Store.put("bos_user", "id", 200L, "number", "u01", "name", "张三", "useropenid", "yzj1");
		Store.put("bas_datatype", "id", 1L, "number", "bos_org", "externalsys", eas);
		Store.put("bas_datatype", "id", 2L, "number", "bos_costcenter", "externalsys", eas);
		// Ids 1, 2 and 4 exist, but 3 does not.
		Store.put("bas_datatype", "id", 4L, "number", "bos_user", "externalsys", eas);

		KDException e = assertThrows(KDException.class, () -> new AutoCreateMappingTask().execute(new RequestContext(), Map.of()));

		// createMapping formats the missing id into its message, giving 3 here.
		assertEquals("数据类型“3”不存在。", e.getMessage());
		assertEquals(List.of("100 01 总部 -> O1 01 总部"), mappings(1L));
		assertEquals(List.of("100 01 总部 -> C1 01 总部"), mappings(2L));
		// Types 1 and 2 were mapped before the failure; 4 was never reached.
		assertEquals(List.of(), mappings(4L));
	}

	@Test
	public void createMappingMapsFoundRecordsOnce() throws Exception {
		Example.eas("insert into eas_user values ('U1', 'u01', '张三', 'yzj1'), ('U2', 'u02', '李四', 'yzj2')",
				"insert into eas_person values ('P1', 'p01', '张三', 'yzj1')");
		DynamicObject user = Store.put("bos_user", "number", "u01", "name", "张三", "useropenid", "yzj1");
		// The useropenid other has no EAS user, since EAS holds yzj2, so only u01 is mapped.
		Store.put("bos_user", "number", "u02", "name", "李四", "useropenid", "other");
		DynamicObject users = dataType("bos_user");
		DynamicObject persons = dataType("bos_person");
		FormView list = list("bas_datatype", id(users));

		list.itemClick("createmapping");
		// The repeat click finds u01 already mapped for this type and adds nothing.
		list.itemClick("createmapping");
		list.<BillList>getControl("billlistap").selectRows(id(persons));
		list.itemClick("createmapping");

		assertEquals(List.of(), list.shown);
		assertEquals(List.of(user.getPkValue() + " u01 张三 -> U1 u01 张三"), mappings(users.getPkValue()));
		// The same local user is mapped again under the person type, because existing mappings are
		// checked per data type.
		assertEquals(List.of(user.getPkValue() + " u01 张三 -> P1 p01 张三"), mappings(persons.getPkValue()));
	}

	@Test
	public void createMappingReportsSelectionAndFailures() {
		DynamicObject noSystem = Store.put("bas_datatype", "number", "bos_org");
		Store.put("bos_org", "number", "01", "name", "总部");
		// The cases are no selection, two rows, a type id that does not exist, and a type with no
		// external system.
		String[][] cases = { {}, { "1", "2" }, { "99" }, { noSystem.getPkValue().toString() } };
		// The 99 message ends with createMapping's missing-type text; the type with no external
		// system gets the general failure message.
		String[] expected = { "请选择一种数据类型！", "请选择一种数据类型！", "创建数据映射失败，数据类型“99”不存在。", "创建数据映射失败，请联系管理员" };
		for (int i = 0; i < cases.length; i++) {
			FormView list = list("bas_datatype", Arrays.stream(cases[i]).map(Long::valueOf).toArray(Long[]::new));
			list.itemClick("createmapping");
			assertEquals(List.of("message: " + expected[i]), list.shown);
		}
	}

	@Test
	public void mappingListShowsOnlyTheSelectedType() {
		DynamicObject orgs = dataType("bos_org");
		DynamicObject users = dataType("bos_user");
		Store.put("bas_datamapping", "datatype", orgs, "number", "01");
		Store.put("bas_datamapping", "datatype", users, "number", "u01");
		FormView list = list("bas_datatype", id(orgs));

		list.itemClick("datamappinglist");

		FormView mappings = list.opened.get(0);
		// The list opens modally in _submaintab_ and shows only the mappings of the selected type.
		assertEquals(ShowType.Modal, mappings.getFormShowParameter().getOpenStyle().getShowType());
		assertEquals("_submaintab_", mappings.getFormShowParameter().getOpenStyle().getTargetKey());
		assertEquals(List.of("01"), mappings.<BillList>getControl("billlistap").getRows().stream().map(r -> r.getString("number")).toList());

		ListShowParameter all = new ListShowParameter();
		all.setBillFormId("bas_datamapping");
		// A dataTypeID of 0 applies no type filter, so both mappings show.
		all.setCustomParam("dataTypeID", 0L);
		assertEquals(2, FormView.open(all).<BillList>getControl("billlistap").getRows().size());
	}

	@Test
	public void mappingListNeedsAMappingEntity() {
		// An empty mapping entity id blocks the mapping list.
		DynamicObject type = Store.put("bas_datatype", "number", "bos_org", "datamapentityid", "");
		FormView list = list("bas_datatype", id(type));

		list.itemClick("datamappinglist");
		// A click on an unhandled item adds no message.
		list.itemClick("other");

		assertEquals(List.of("message: 打开数据映射列表失败，数据映射实体不存在，请添加"), list.shown);
		assertEquals(List.of(), list.opened);
	}

	@Test
	public void searchFormOpensModal() {
		// No row needs to be selected to open the search form.
		FormView list = list("bas_datatype");

		list.itemClick("datamappingsearch");

		assertEquals("bas_datamapping_search", list.opened.get(0).getFormShowParameter().getFormId());
		assertEquals(ShowType.Modal, list.opened.get(0).getFormShowParameter().getOpenStyle().getShowType());
	}
}
