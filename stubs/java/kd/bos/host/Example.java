// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.host;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Search;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.schedule.executor.AbstractTask;

/** Plays the platform's part: stores sample data, opens the module's forms, drives them and prints what they showed. */
public class Example {
	/** The EAS database stand-in: H2 in memory with the tables of eas.sql. */
	public static final String EAS_URL = "jdbc:h2:mem:eas;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:eas.sql'";

	/** Runs SQL statements on the EAS database stand-in. */
	public static void eas(String... statements) throws SQLException {
		try (Connection connection = DriverManager.getConnection(EAS_URL, "sa", ""); Statement statement = connection.createStatement()) {
			for (String sql : statements) {
				statement.execute(sql);
			}
		}
	}

	public static void main(String[] args) throws SQLException {
		eas("insert into eas_org values ('EAS-ORG-01', '01', '总部'), ('EAS-ORG-02', '02', '华南分公司')",
				"insert into eas_costcenter values ('EAS-CC-01', '01', '总部')", "insert into eas_user values ('EAS-USR-01', 'U001', '张三', 'yzj-zs')",
				"insert into eas_person values ('EAS-PER-01', 'P001', '张三', 'yzj-zs')");
		DynamicObject eas = Store.put("bas_externalsys", "number", "EAS", "name", "EAS", "cfgpageid", "bas_easconfig");
		Store.put("bas_easconfig", "externalsys", eas, "url", EAS_URL, "user", "sa", "password", "");
		String[] typeNumbers = { "bos_org", "bos_costcenter", "bos_user", "bos_person" };
		for (int i = 0; i < typeNumbers.length; i++) {
			Store.put("bas_datatype", "id", i + 1L, "number", typeNumbers[i], "name", typeNumbers[i], "datamapentityid", "bas_datamapping", "externalsys", eas);
		}
		Long orgType = 1L;
		Store.put("bos_org", "number", "01", "name", "总部");
		Store.put("bos_org", "number", "02", "name", "华南");
		Store.put("bos_user", "number", "u01", "name", "张三", "useropenid", "yzj-zs");

		ListShowParameter typeList = new ListShowParameter();
		typeList.setBillFormId("bas_datatype");
		FormView types = FormView.open(typeList);
		types.<BillList>getControl("billlistap").selectRows(orgType);
		types.itemClick("createmapping");
		types.itemClick("datamappinglist");
		FormView mappings = types.opened.get(0);
		System.out.println("bas_datatype list, createmapping and datamappinglist: " + types.shown);
		mappings.<BillList>getControl("billlistap").getRows().forEach(r -> print("  mapping", r, "number", "name", "extdataid", "extnumber", "extname"));

		types.itemClick("datamappingsearch");
		FormView search = types.opened.get(1);
		search.getModel().setValue("datatype", orgType);
		search.<Search>getControl("searchap").enter(List.of(Map.of("fieldName", List.of("number", "name"), "value", List.of("0"))));
		System.out.println("bas_datamapping_search, search \"0\": " + search.shown);
		for (int i = 0; i < search.getModel().getEntryRowCount("entryentity"); i++) {
			print("  row", search.getModel().getEntryRowEntity("entryentity", i), "id", "number", "name");
		}
		for (int row = 0; row < 2; row++) {
			search.<EntryGrid>getControl("entryentity").doubleClickRow(row);
			FormView compare = search.opened.get(row);
			System.out.println("bas_datamapping_compare of row " + row + ": " + compare.shown + ", field tips " + compare.fieldTips);
			print("  form", compare.getModel().getDataEntity(true), "number", "name", "extdataid", "extnumber", "extname", "mappingid",
					"mappingnumber", "mappingname", "isbaseextdata");
		}

		AbstractTask task = TypesContainer.createInstance("kd.bos.sysint.formplugin.AutoCreateMappingTask");
		try {
			task.execute(new RequestContext(), new HashMap<>());
		} catch (KDException e) {
			System.out.println("AutoCreateMappingTask stopped: " + e.getMessage());
		}
		Store.query("bas_datamapping", "*", null, null, 0).forEach(r -> print("  mapping", r, "datatype.number", "number", "name", "extdataid"));
	}

	private static void print(String title, DynamicObject record, String... fields) {
		System.out.println(title + " " + Stream.of(fields).map(f -> f + "=" + Store.valueOf(record, f)).collect(Collectors.joining(", ")));
	}
}
