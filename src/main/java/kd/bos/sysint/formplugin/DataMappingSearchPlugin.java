/*
 * Search form plugin that lists records of a chosen data type matching the search box text, and
 * opens the comparison form for a picked row. A search empties the grid, ORs together like %value%
 * filters, queries the entity named by the data type's number, and writes id, number and name into
 * one row per result. A hyperlink click or a row double-click opens bas_datamapping_compare
 * modally.
 */
package kd.bos.sysint.formplugin;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Search;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 基础资料数据查询界面插件
 */
public class DataMappingSearchPlugin extends AbstractFormPlugin implements SearchEnterListener, RowClickEventListener, HyperLinkClickListener{
	private static final String SEARCH_FIELD_NAME = "fieldName";

	private static final String SEARCH_FILED_VALUE = "value";

	private static final String PERCENT_LABEL = "%";

	private static final String ENTRYENTITY = "entryentity";

	private static final String DATATYPE = "datatype";

	private static final String NUMBER = "number";

	@Override
	public void initialize() {
		super.initialize();
		Search search = getView().getControl("searchap");
		if (search != null) {
			search.addEnterListener(this);
		}
		EntryGrid entry = this.getControl(ENTRYENTITY);
		if (entry != null) {
			entry.addRowClickListener(this);
			entry.addHyperClickListener(this);
		}
	}

	@Override
	public void hyperLinkClick(HyperLinkClickEvent evt) {
		this.showCompareForm(evt.getRowIndex());
	}

	@Override
	public void entryRowDoubleClick(RowClickEvent evt) {
		this.showCompareForm(evt.getRow());
	}

	/**
	 * With no data type chosen, an error is shown and nothing is opened.
	 */
	private void showCompareForm(int rowIndex) {
		DynamicObject rowObj = this.getModel().getEntryRowEntity(ENTRYENTITY, rowIndex);
		Object dataType = this.getModel().getValue(DATATYPE);
		if (StringUtils.isBlank(dataType)) {
			this.getView().showErrorNotification(
					ResManager.loadKDString("请选择数据类型", "DataMappingSearchPlugin_0", "bos-sysinteg-formplugin"));
			return;
		}
		DynamicObject dataTypeObj = (DynamicObject) dataType;
		FormShowParameter formShowParameter = new FormShowParameter();
		formShowParameter.setFormId("bas_datamapping_compare");
		formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
		// The keys datatype and id match the ones DataMappingComparePlugin.afterCreateNewData
		// reads from its custom params.
		formShowParameter.setCustomParam(DATATYPE, dataTypeObj.getPkValue());
		formShowParameter.setCustomParam("id", rowObj.getLong("id"));
		this.getView().showForm(formShowParameter);
	}

	@Override
	public void search(SearchEnterEvent event) {
		this.getModel().getDataEntity(true);
		IDataModel model = this.getModel();
		// Old rows are removed before any check, so a search that fails validation or finds
		// nothing leaves an empty grid instead of stale results.
		this.clearSearchResult(model);
		Object dataType = model.getValue(DATATYPE);
		if (StringUtils.isBlank(dataType)) {
			this.getView().showErrorNotification(
					ResManager.loadKDString("请选择数据类型", "DataMappingSearchPlugin_0", "bos-sysinteg-formplugin"));
			return;
		}
		DynamicObject dataTypeObj = (DynamicObject) dataType;
		long dataTypeId = Long.parseLong(dataTypeObj.getPkValue().toString());
		// 根据搜索框输入构造数据搜索条件
		QFilter searchFilters = this.getSearchFilter(event);
		if (searchFilters == null) {
			return;
		}
		Object[] dataTypeArr = this.getDataType(dataTypeId);
		if (dataTypeArr == null) {
			return;
		}
		// The data type's number, the second element of getDataType's result, is used as the
		// entity id to query.
		String entityId = dataTypeArr[1].toString();
		// Looking up the entity metadata first turns a number that is not a known entity into a
		// silent return instead of a query.
		try {
			EntityMetadataCache.getDataEntityType(entityId);
		} catch (Exception e) {
			return;
		}
		String selectFields = "id,number,name";
		QFilter[] filters = { searchFilters };
		DynamicObjectCollection dataObjCol = QueryServiceHelper.query(entityId, selectFields, filters);
		if (dataObjCol == null || dataObjCol.isEmpty()) {
			return;
		}
		// The grid was just emptied, so the counter matches the index of each newly created row.
		int index = 0;
		for (DynamicObject dataObj : dataObjCol) {
			model.createNewEntryRow(ENTRYENTITY);
			model.setValue("id", dataObj.get("id"), index);
			model.setValue(NUMBER, dataObj.get(NUMBER), index);
			model.setValue("name", dataObj.get("name"), index);
			index++;
		}
	}

	private void clearSearchResult(IDataModel model) {
		int rowCount = model.getEntryRowCount(ENTRYENTITY);
		// Rows are deleted from last to first, so no deletion shifts the index of a row that is
		// still to be deleted.
		for (int i = rowCount - 1; i >= 0; i--) {
			model.deleteEntryRow(ENTRYENTITY, i);
		}
	}

	/**
	 * Returns null when there are no search fields or every value is blank. Otherwise every field
	 * and value is joined with OR; for example, fields number and name with value ab give number
	 * like %ab% OR name like %ab%.
	 */
	private QFilter getSearchFilter(SearchEnterEvent event) {

		List<Map<String, Object>> paramList = event.getSearchFields();

		if (paramList == null || paramList.isEmpty()) {
			return null;
		}

		QFilter searchFilters = null;
		for (Map<String, Object> param : paramList) {

			List<String> fields = (List<String>) param.get(SEARCH_FIELD_NAME);
			if (fields == null || fields.size() == 0) {
				continue;
			}
			for (String field : fields) {
				List<String> values = (List<String>) param.get(SEARCH_FILED_VALUE);
				if (values == null || values.size() == 0) {
					continue;
				}
				searchFilters = this.multiSearchRelation(searchFilters, field, values);
			}
		}
		return searchFilters;
	}

	private QFilter multiSearchRelation(QFilter filter, String field, List<String> values) {

		for (String value : values) {
			if (StringUtils.isBlank(value)) {
				continue;
			}
			if (null == filter) {
				filter = new QFilter(field, "like", PERCENT_LABEL + value + PERCENT_LABEL);
			} else {
				filter = filter.or(new QFilter(field, "like", PERCENT_LABEL + value + PERCENT_LABEL));
			}
		}

		return filter;
	}

	/**
	 * Returns null when the id has no bas_datatype row; otherwise it returns the external system
	 * id and the data type number, in that order.
	 */
	private Object[] getDataType(long dataTypeId) {
		String selectFields = "id,number,externalsys.id externalsys";
		QFilter idFilter = new QFilter("id", "=", dataTypeId);
		QFilter[] filters = { idFilter };
    	DynamicObjectCollection dataTypeCol = QueryServiceHelper.query("bas_datatype", selectFields, filters);
    	if (dataTypeCol == null || dataTypeCol.isEmpty()) {
    		return null;
    	}
		DynamicObject dataTypeObj = dataTypeCol.get(0);
    	return new Object[] { dataTypeObj.getLong("externalsys"), dataTypeObj.getString(NUMBER) };
    }

}
