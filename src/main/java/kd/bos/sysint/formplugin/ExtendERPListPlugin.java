/*
 * List-form plugin that shows or hides the enable, disable and usedisable toolbar items according
 * to the enable field of the selected bas_extenderp rows. Initialisation and an empty selection
 * both give the default set: enable and disable visible, usedisable hidden. With rows selected,
 * their primary keys are collected and passed to isAllEnabled. That method queries their enable
 * values and decides between showing all three items and showing only enable.
 */
package kd.bos.sysint.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ExtendERPListPlugin extends AbstractListPlugin{
	private static final String ENABLE ="enable";
	private static final String DISABLE ="disable";
	private static final String USEDISABLE ="usedisable";

	public void initialize() {
		super.initialize();
		setButtonInit();

	}

	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		BillList list = this.getControl("billlistap");
		this.setEntryRowsListener(list);
	}

	private void setEntryRowsListener(BillList list) {
		ListSelectedRowCollection collection = ((IListView)this.getView()).getSelectedRows();
		IFormView view =  this.getView();
		if (collection.size()==0) {
			view.setVisible(Boolean.TRUE, ENABLE);
			view.setVisible(Boolean.TRUE, DISABLE);
			view.setVisible(Boolean.FALSE, USEDISABLE);
			return;
		}

		// Keys are gathered in selection order and used as one "id in" filter, so the query runs
		// once for the whole selection.
		List<Object> primaryKey = new ArrayList<Object>(collection.size());
		for(int i=0;i<collection.size();i++) {
			Object primaryKeyValue = collection.get(i).getPrimaryKeyValue();
			primaryKey.add(primaryKeyValue);
		}
		// True only when every returned row's enable value differs from "0". Then all three items
		// show; otherwise enable alone stays visible.
		boolean isDisable = isAllEnabled(primaryKey);
		if(isDisable) {
			view.setVisible(Boolean.TRUE, ENABLE);
			view.setVisible(Boolean.TRUE, DISABLE);
			view.setVisible(Boolean.TRUE, USEDISABLE);
		} else {
			view.setVisible(Boolean.TRUE, ENABLE);
			view.setVisible(Boolean.FALSE, DISABLE);
			view.setVisible(Boolean.FALSE, USEDISABLE);
		}
	}
	private boolean setButtonInit() {
		IFormView view = this.getView();
		view.setVisible(Boolean.TRUE, ENABLE);
		view.setVisible(Boolean.TRUE, DISABLE);
		view.setVisible(Boolean.FALSE, USEDISABLE);
		return true;
	}

	/**
	 * Returns false when the query finds no rows or any row has enable "0", and true otherwise.
	 */
	private boolean isAllEnabled(List primaryKeyValue) {
		boolean isDisable=false;
		QFilter filter= new QFilter("id","in",primaryKeyValue);
		DynamicObjectCollection rows = QueryServiceHelper.query("bas_extenderp", "enable",new QFilter[] {filter});
		if(rows.size()==0) {
			return false;
		}
		for(int i=0;i<rows.size();i++) {
			String enable = rows.get(i).getString("enable");
			// The first "0" ends the scan. For values "1","0","1" the method returns false at the
			// second row without reading the third.
			if("0".equals(enable)) {
				return false;
			} else {
				isDisable = true;
				continue;
			}
		}
		return isDisable;
	}
}
