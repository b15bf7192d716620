/*
 * List-form plugin for data-type records that maps three toolbar keys to actions: open a modal
 * mapping-search form, create a data mapping for the selected type through DataMappingService, or
 * open that type's data-mapping list. The two row actions each read the billlistap grid's
 * selection and stop with a prompt to pick one data type unless exactly one row is selected. The
 * mapping list opens on the entity named by the type's datamapentityid field. The type's id goes
 * with it as the dataTypeID custom parameter.
 */
package kd.bos.sysint.formplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.exception.KDException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.sysint.api.DataMappingService;
import kd.bos.util.StringUtils;

public class DataTypeListPlugin extends AbstractListPlugin {
	private static Log logger=LogFactory.getLog(DataTypeListPlugin.class);
	public static final String ENTITYID_EXTERNALSYS = "bas_externalsys";
	public static final String ENTITYID_EASCONFIG = "bas_easconfig";
	public static final String ENTITYID_BAS_DATAMAPPING="bas_datamapping";
	public static final String ENTITYID_BAS_DATATYPE	= "bas_datatype";
	private final static String BOS_SYSINTEG_FORMPLUGIN="bos-sysinteg-formplugin";
	@Override
	public void initialize() {
		super.initialize();
	}
	@Override
	public void itemClick(ItemClickEvent evt) {
		// Item keys other than the three cases reach default and are ignored by this handler.
		switch (evt.getItemKey()) {
		case "createmapping":
			createMapping();
			break;
		case "datamappinglist":
			datamappinglist();
			break;
		case "datamappingsearch":
			showSearchForm();
			break;
		default:
			break;
		}
	}
	private void showSearchForm() {
		FormShowParameter formShowParameter=new FormShowParameter();
		formShowParameter.setFormId("bas_datamapping_search");
		formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
		this.getView().showForm(formShowParameter);
	}
	private void createMapping() {
		BillList grid = this.getView().getControl("billlistap");
		ListSelectedRowCollection selectedRows = grid.getSelectedRows();
		if(selectedRows==null||selectedRows.size()!=1) {
			this.getView().showMessage(ResManager.loadKDString("请选择一种数据类型！","DataTypeListPlugin_0",BOS_SYSINTEG_FORMPLUGIN));
			return;
		}
		
		// The row's primary key is cast to Long, so a list whose keys are of another type throws
		// ClassCastException here.
		Long dataTypeID=(Long)selectedRows.get(0).getPrimaryKeyValue();
		DataMappingService dataMappingService=new DataMappingService();
		try {
			dataMappingService.createMapping(dataTypeID);
		} catch(KDException e) {
			this.getView().showMessage(String.format(ResManager.loadKDString("创建数据映射失败，%s","DataTypeListPlugin_4",BOS_SYSINTEG_FORMPLUGIN),e.getMessage()));
		} catch(Exception e) {
			logger.error("创建数据映射失败",e);
			this.getView().showMessage(ResManager.loadKDString("创建数据映射失败，请联系管理员","DataTypeListPlugin_2",BOS_SYSINTEG_FORMPLUGIN));
		}
	}
	private void datamappinglist() {
		BillList grid = this.getView().getControl("billlistap");
		ListSelectedRowCollection selectedRows = grid.getSelectedRows();
		if(selectedRows==null||selectedRows.size()!=1) {
			this.getView().showMessage(ResManager.loadKDString("请选择一种数据类型！","DataTypeListPlugin_0",BOS_SYSINTEG_FORMPLUGIN));
			return;
		}
		
		Long dataTypeID=(Long)selectedRows.get(0).getPrimaryKeyValue();
		ORM orm=ORM.create();
		// The mapping entity id is read from the stored data-type record loaded by id, not from
		// the list row's columns.
		DynamicObject dataType=orm.getById(ENTITYID_BAS_DATATYPE, dataTypeID);
		String dataMapEntityId=dataType.getString("datamapentityid");
		// A null or empty datamapentityid ends the action with a message asking for the mapping
		// entity to be added.
		if(StringUtils.isEmpty(dataMapEntityId)) {
			this.getView().showMessage(ResManager.loadKDString("打开数据映射列表失败，数据映射实体不存在，请添加","DataTypeListPlugin_3",BOS_SYSINTEG_FORMPLUGIN));
			return;
		}
		ListShowParameter parameter=new ListShowParameter();
		parameter.setBillFormId(dataMapEntityId);
		// The opened list gets the data-type id as the custom parameter dataTypeID, so its plugins
		// can read which type it was opened for.
		parameter.setCustomParam("dataTypeID", dataTypeID);
		parameter.getOpenStyle().setTargetKey("_submaintab_");
		parameter.getOpenStyle().setShowType(ShowType.Modal);
		this.getView().showForm(parameter);
	}
}
