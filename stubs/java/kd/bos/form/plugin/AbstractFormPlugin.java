// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;

public abstract class AbstractFormPlugin implements ClickListener {
	private IFormView view;

	public void setView(IFormView view) {
		this.view = view;
	}

	public IFormView getView() {
		return view;
	}

	public IDataModel getModel() {
		return view.getModel();
	}

	public <T extends Control> T getControl(String key) {
		return view.getControl(key);
	}

	public void addClickListeners(String... keys) {
		for (String key : keys) {
			getControl(key).addClickListener(this);
		}
	}

	/** Toolbar clicks reach every plug-in of the form here, so there is nothing to register. */
	public void addItemClickListeners(String... keys) {
	}

	public void initialize() {
	}

	public void afterCreateNewData(EventObject e) {
	}

	public void afterBindData(EventObject e) {
	}

	public void propertyChanged(PropertyChangedArgs e) {
	}

	public void itemClick(ItemClickEvent evt) {
	}

	public void afterDoOperation(AfterDoOperationEventArgs args) {
	}
}
