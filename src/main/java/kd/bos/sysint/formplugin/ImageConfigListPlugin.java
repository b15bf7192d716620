/*
 * List-form plugin that enables one bas_imageconfig record at a time, treating an enable value of
 * "A" as enabled and "B" as disabled. The tblenable toolbar item runs enableImageSystem. It
 * requires exactly one selected row; unless that record already holds "A", every record is set to
 * "B" and then the selected one to "A" with a new modifytime. confirmCallBack applies the same
 * switch after a Yes answer to the confirmation whose callback id is callBackId.
 */
package kd.bos.sysint.formplugin;

import java.sql.Timestamp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IConfirmCallBack;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ImageConfigListPlugin extends AbstractListPlugin implements ClickListener, IConfirmCallBack {
	private static final String BAS_IMAGECONFIG = "bas_imageconfig";
	private static final String ENABLE = "enable";
	private static final String BOS_SYSINTEG_FORMPLUGIN= "bos-sysinteg-formplugin";

	@Override
	public void initialize() {
		BillList list = this.getControl("billlistap");
		// Sorting by modifytime descending puts the record enabled most recently at the top,
		// because setSelectedEnable stamps that field.
		list.setOrderBy("modifytime desc");
		addItemClickListeners("toolbarap");
	}

	@Override
	public void itemClick(ItemClickEvent e) {
		super.itemClick(e);
		String itemKey = e.getItemKey();
		if ("tblenable".equals(itemKey)) {
			enableImageSystem();
		}
	}

	private void enableImageSystem() {
		IListView listView = (IListView) this.getView();
		ListSelectedRowCollection selectedRows = listView.getSelectedRows();

		ORM orm = ORM.create();
		// A null filter loads every record. When the table holds exactly one, that record is set
		// to "A" and saved before the selection is checked, so it ends up enabled even if the
		// checks below reject the selection.
		DynamicObjectCollection imageSystems = orm.getByFilter(BAS_IMAGECONFIG, null);
		if (imageSystems.size() == 1) {
			for (DynamicObject imageSysInfo : imageSystems) {
				imageSysInfo.set(ENABLE, "A");
				orm.update(imageSysInfo);
			}
			this.getView().updateView();
		}

		// An empty selection and a multi-row selection each get their own tip and stop here.
		if (selectedRows.size() < 1) {
			this.getView().showTipNotification(ResManager.loadKDString("请选择一项", "ImageConfigListPlugin_0", BOS_SYSINTEG_FORMPLUGIN));
			return;
		} else if (selectedRows.size() > 1) {
			this.getView()
					.showTipNotification(ResManager.loadKDString("不支持批量操作，请重新选择数据", "ImageConfigListPlugin_1", BOS_SYSINTEG_FORMPLUGIN));
			return;
		} else if (selectedRows.size() == 1) {
			ListSelectedRow selectedRow = selectedRows.get(0);
			// The primary key is cast to Long and unboxed; a key of another type throws here.
			long id = (Long) selectedRow.getPrimaryKeyValue();
			DynamicObject imageSysInfo = getImageSysInfoById(id);

			if (imageSysInfo == null) {
				this.getView().showTipNotification(
						String.format(ResManager.loadKDString("获取影像系统信息失败！影像系统：%s", "ImageConfigListPlugin_5", BOS_SYSINTEG_FORMPLUGIN), id));
				return;
			}

			// getImageSysInfoById selects only number and enable, so this is the stored enable
			// code of the selected record.
			String enableValue = (String) imageSysInfo.get(ENABLE);
			if ("A".equals(enableValue)) {
				this.getView().showTipNotification(ResManager.loadKDString("该影像系统已启用", "ImageConfigListPlugin_3", BOS_SYSINTEG_FORMPLUGIN));
			} else {
				// The order matters: setAllDisable also rewrites the selected record to "B", and
				// setSelectedEnable must run after it. In the reverse order no record would be
				// left enabled.
				setAllDisable();
				setSelectedEnable(id);
				this.getView().showSuccessNotification(ResManager.loadKDString("该影像系统启用成功", "ImageConfigListPlugin_4", BOS_SYSINTEG_FORMPLUGIN));
				this.getView().updateView();
			}

		}

	}

	@Override
	public void confirmCallBack(MessageBoxClosedEvent e) {
		IListView listView = (IListView) this.getView();
		ListSelectedRowCollection selectedRows = listView.getSelectedRows();
		ListSelectedRow selectedRow = selectedRows.get(0);
		long selectRowId = (Long) selectedRow.getPrimaryKeyValue();
		// Only the confirmation with id callBackId is handled; its Yes result runs the same
		// disable-all-then-enable steps as enableImageSystem.
		if (e.getCallBackId().equals("callBackId")) {
			int result = e.getResult().getValue();

			if (result == MessageBoxResult.Yes.getValue()) {
				setAllDisable();
				setSelectedEnable(selectRowId);
				this.getView().updateView();
			}
		}
	}

	private DynamicObject getImageSysInfoByWork() {

		DynamicObject imageSysInfo = null;
		QFilter qFilter = new QFilter(ENABLE, "=", "A");
		QFilter[] qFilters = { qFilter };
		DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(BAS_IMAGECONFIG, "number,work", qFilters);
		if (dynamicObjects.size() > 0) {
			imageSysInfo = dynamicObjects.get(0);
		}

		return imageSysInfo;
	}

	/**
	 * Returns the first row matching the id with only the number and enable fields, or null when
	 * no row matches.
	 */
	private DynamicObject getImageSysInfoById(long id) {

		DynamicObject imageSysInfo = null;
		QFilter qFilter = new QFilter("id", "=", id);
		QFilter[] qFilters = { qFilter };
		DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(BAS_IMAGECONFIG, "number,enable", qFilters);
		if (dynamicObjects.size() > 0) {
			imageSysInfo = dynamicObjects.get(0);
		}

		return imageSysInfo;
	}

	/**
	 * Loads every bas_imageconfig record and saves each one separately with enable "B"; with N
	 * records this makes N update calls.
	 */
	private void setAllDisable() {
		ORM orm = ORM.create();
		DynamicObjectCollection imageSystems = orm.getByFilter(BAS_IMAGECONFIG, null);
		for (DynamicObject imageSysInfo : imageSystems) {
			imageSysInfo.set(ENABLE, "B");
			orm.update(imageSysInfo);
		}
	}

	private void setSelectedEnable(long id) {
		ORM orm = ORM.create();
		DynamicObject imageSysInfo = orm.getById(BAS_IMAGECONFIG, id);
		// The current time as modifytime makes the newly enabled record sort first under the
		// list's modifytime-descending order.
		Timestamp modifyTime = new Timestamp(System.currentTimeMillis());
		imageSysInfo.set(ENABLE, "A");
		imageSysInfo.set("modifytime", modifyTime);
		orm.update(imageSysInfo);
	}

}
