/*
 * Edit-form plugin that disables the number field when the form opens in EDIT status. A click on
 * the saveandnewadd button shows a tip notification instead of saving.
 */
package kd.bos.sysint.formplugin;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;

public class ExtendERPEditPlugin extends AbstractFormPlugin implements ClickListener{

	@Override
	public void initialize() {
		this.addClickListeners("saveandnewadd");
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		OperationStatus opStatus = this.getView().getFormShowParameter().getStatus();
		// Only EDIT status disables number; in other statuses the field is left as the form
		// defines it.
		if (opStatus.equals(OperationStatus.EDIT)) {
			this.getView().setEnable(Boolean.FALSE, "number");
		}
	}

	@Override
	public void click(EventObject evt) {
		Control c=(Control)evt.getSource();
		String key=c.getKey();
		// The key comparison ignores case.
		if(key.equalsIgnoreCase("saveandnewadd")) {
			this.getView().showTipNotification(ResManager.loadKDString("暂时不处理待框架提供","ExtendERPEditPlugin_0",BOS_SYSINTEG_FORMPLUGIN));
		}
	}
	private static final String BOS_SYSINTEG_FORMPLUGIN = "bos-sysinteg-formplugin";

}
