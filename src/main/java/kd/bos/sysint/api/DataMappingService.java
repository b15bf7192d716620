/*
 * Creates bas_datamapping rows for the local records of one data type that are not mapped yet and
 * that the external system finds. The type number picks the table read (bos_org or bos_user), the
 * key passed (number or useropenid) and the IExtSysService lookup. The service must be initialised
 * with the type's external system before any lookup. New rows are saved together, and only then is
 * that type's cache entry cleared.
 */
package kd.bos.sysint.api;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.sysint.cache.SysIntegCacheMrg;

/**
 * 根据现有数据生成数据映射
 */
public class DataMappingService {
	private static final String BOS_SYSINTEG_FORMPLUGIN = "bos-sysinteg-formplugin";

	/**
	 * Every local record of the data type that has no mapping of that type yet and that the
	 * external system finds gets one. Organisations and cost centers are read from bos_org and
	 * matched by number and name, users and persons from bos_user by useropenid and name, as the
	 * compare form does; other types have no lookup and get nothing.
	 */
	public void createMapping(Long dataTypeID) {
		DynamicObject dataType = ORM.create().getById("bas_datatype", dataTypeID);
		if (dataType == null) {
			// The message gets the id, so id 3 gives 数据类型“3”不存在。, the text the task test expects.
			throw new KDException(String.format(ResManager.loadKDString("数据类型“%s”不存在。", "DataMappingService_0", BOS_SYSINTEG_FORMPLUGIN), dataTypeID));
		}
		String typeNumber = dataType.getString("number");
		boolean org = "bos_org".equals(typeNumber) || "bos_costcenter".equals(typeNumber);
		// Types outside these four return here without initialising the service, saving anything
		// or clearing the cache.
		if (!org && !"bos_user".equals(typeNumber) && !"bos_person".equals(typeNumber)) {
			return;
		}
		IExtSysService service = (IExtSysService) TypesContainer.createInstance("kd.bos.sysint.api.EASExtSysService");
		// A data type without externalsys fails here, before any record is read.
		service.init(((DynamicObject) dataType.get("externalsys")).getLong("id"));
		Set<String> mapped = new HashSet<>();
		QFilter typeFilter = new QFilter("datatype.id", "=", dataTypeID);
		// Ids of records already mapped for this type, kept as strings, so a second run skips them
		// instead of saving duplicates.
		for (DynamicObject mapping : QueryServiceHelper.query("bas_datamapping", "dataid", new QFilter[] { typeFilter })) {
			mapped.add(mapping.getString("dataid"));
		}
		List<DynamicObject> mappings = new ArrayList<>();
		String fields = org ? "id,number,name" : "id,number,name,useropenid";
		// Cost centers are read from bos_org and persons from bos_user; the null filter reads
		// every row.
		for (DynamicObject data : QueryServiceHelper.query(org ? "bos_org" : "bos_user", fields, null)) {
			if (mapped.contains(data.getString("id"))) {
				continue;
			}
			String number = data.getString("number");
			String name = data.getString("name");
			Map<String, String> extData = switch (typeNumber) {
			case "bos_org" -> service.getExternalOrg(number, name);
			case "bos_costcenter" -> service.getExternalCostCenter(number, name);
			case "bos_user" -> service.getExternalUser(data.getString("useropenid"), name);
			default -> service.getExternalPerson(data.getString("useropenid"), name);
			};
			// Null means EAS has no row with that key and name, so the record stays unmapped; a
			// user whose useropenid is other, checked against an EAS row holding yzj2, is skipped
			// this way.
			if (extData == null) {
				continue;
			}
			DynamicObject mapping = BusinessDataServiceHelper.newDynamicObject("bas_datamapping");
			mapping.set("datatype", dataType);
			mapping.set("dataid", data.get("id"));
			mapping.set("number", number);
			mapping.set("name", name);
			mapping.set("extdataid", extData.get("id"));
			mapping.set("extnumber", extData.get("number"));
			mapping.set("extname", extData.get("name"));
			mappings.add(mapping);
		}
		SaveServiceHelper.save(mappings.toArray(new DynamicObject[0]));
		// The cache is cleared by type number, not id, and only after the save.
		SysIntegCacheMrg.clearCache(typeNumber);
	}
}
