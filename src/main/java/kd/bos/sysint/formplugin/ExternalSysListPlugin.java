/*
 * List-form plugin for external systems that opens the selected system's configuration page after
 * the donothing operation succeeds. The page's form id comes from the system's cfgpageid field.
 * The form is shown modally with the system id as externalSysID, and in EDIT status on the
 * matching bas_easconfig record when one exists. A missing system record, an empty page id, or an
 * exception while showing the form each end with a message.
 */
package kd.bos.sysint.formplugin;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ExternalSysListPlugin extends AbstractListPlugin {
	public static final String ENTITYID_EXTERNALSYS = "bas_externalsys";
	public static final String ENTITYID_EASCONFIG = "bas_easconfig";
	private static final String BOS_SYSINTEG_FORMPLUGIN = "bos-sysinteg-formplugin";

	@Override
	public void initialize() {
		super.initialize();
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		// Both conditions are needed: other operation keys, and a failed donothing, open nothing.
		if ("donothing".equals(args.getOperateKey()) && args.getOperationResult().isSuccess()) {
			sysConfig();
		}
	}

	private void sysConfig() {
		BillList grid = this.getView().getControl("billlistap");
		ListSelectedRowCollection selectedRows = grid.getSelectedRows();
		// A selection other than exactly one row returns silently, with no message.
		if (selectedRows == null || selectedRows.size() != 1) {
			return;
		}

		Long externalSysID = (Long) selectedRows.get(0).getPrimaryKeyValue();
		DynamicObject externalSys = getExternalSys(externalSysID);
		if (externalSys == null) {
			this.getView().showMessage(
					String.format(ResManager.loadKDString("获取外部系统“%s”配置失败。", "ExternalSysListPlugin_3", BOS_SYSINTEG_FORMPLUGIN),
							externalSysID));
			return;
		}
		// A null or blank cfgpageid produces the same prompt to configure the system's page first.
		String cfgpage = externalSys.getString("cfgpageid");
		if (cfgpage == null) {
			this.getView().showMessage(ResManager.loadKDString("请先配置外部系统配置页面。", "ExternalSysListPlugin_2", BOS_SYSINTEG_FORMPLUGIN));
			return;
		}
		if (StringUtils.isBlank(cfgpage)) {
			this.getView().showMessage(ResManager.loadKDString("请先配置外部系统配置页面。", "ExternalSysListPlugin_2", BOS_SYSINTEG_FORMPLUGIN));
			return;
		}
		BaseShowParameter formShowParameter = new BaseShowParameter();
		formShowParameter.setCustomParam("isOpenNewWindow", true);
		formShowParameter.setFormId(cfgpage);
		// externalSysID is the parameter EasConfigPlugin reads to fill the externalsys field when
		// no pkId is passed.
		formShowParameter.setCustomParam("externalSysID", externalSysID);
		// The system's config is looked up in bas_easconfig by externalsys.id; when one exists, the
		// form opens in EDIT status with that record's pk as both pkId and custom param "pkId".
		DynamicObject easConfig = BusinessDataServiceHelper.loadSingleFromCache(ENTITYID_EASCONFIG, new QFilter[] { new QFilter("externalsys.id", "=", externalSysID) });
		if (easConfig != null) {
			formShowParameter.setPkId(easConfig.getPkValue());
			formShowParameter.setCustomParam("pkId", easConfig.getPkValue());
			formShowParameter.setStatus(OperationStatus.EDIT);
		}
		// Modal display is set on both paths, whether the form opens on an existing config or a
		// new one.
		formShowParameter.getOpenStyle().setShowType(ShowType.Modal);

		try {
			this.getView().showForm(formShowParameter);
		} catch (Exception e) {
			this.getView().showMessage(
					String.format(ResManager.loadKDString("获取外部系统“%s”配置失败。", "ExternalSysListPlugin_3", BOS_SYSINTEG_FORMPLUGIN),
							externalSysID));

		}
	}

	/**
	 * Loads the external system by primary key through the cache-backed loader; a null result is
	 * handled by the caller.
	 */
	private static DynamicObject getExternalSys(Long externalSysID) {
		// 外部系统
		return BusinessDataServiceHelper.loadSingleFromCache(externalSysID, ENTITYID_EXTERNALSYS);
	}

}
