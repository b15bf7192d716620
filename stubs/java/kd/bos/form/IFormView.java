// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
	FormShowParameter getFormShowParameter();

	IDataModel getModel();

	<T> T getService(Class<T> type);

	<T extends Control> T getControl(String key);

	void showMessage(String message);

	void showTipNotification(String message);

	void showSuccessNotification(String message);

	void showErrorNotification(String message);

	void showFieldTip(FieldTip fieldTip);

	void setEnable(Boolean enable, String... keys);

	void setVisible(Boolean visible, String... keys);

	void showForm(FormShowParameter parameter);

	void updateView();
}
