// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.host;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FieldTip;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IConfirmCallBack;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Search;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;

/** A form or list the platform stand-in opened; it keeps what it shows. */
public class FormView implements IListView {
	/** Messages, tips and notifications in order, each as "kind: text". */
	public final List<String> shown = new ArrayList<>();
	public final Map<String, String> fieldTips = new HashMap<>();
	public final Map<String, Boolean> visible = new HashMap<>();
	public final Map<String, Boolean> enabled = new HashMap<>();
	public final List<FormView> opened = new ArrayList<>();
	public final List<AbstractFormPlugin> plugins = new ArrayList<>();
	private final FormShowParameter parameter;
	private final DynamicObjectType type;
	private final DataModel model;
	private final Map<String, Control> controls = new HashMap<>();

	private FormView(FormShowParameter parameter, DynamicObjectType type, boolean list) {
		this.parameter = parameter;
		this.type = type;
		this.model = list ? null : new DataModel(type, this);
	}

	/** Platform entry point: opens the form the parameter names, or with a ListShowParameter the list of its billFormId. */
	public static FormView open(FormShowParameter parameter) {
		boolean list = parameter instanceof ListShowParameter;
		String id = list ? ((ListShowParameter) parameter).getBillFormId() : parameter.getFormId();
		FormView view = new FormView(parameter, EntityMetadataCache.getDataEntityType(id), list);
		for (String plugin : view.type.getList(list ? "listplugins" : "plugins")) {
			AbstractFormPlugin formPlugin = TypesContainer.createInstance(plugin);
			formPlugin.setView(view);
			view.plugins.add(formPlugin);
		}
		view.plugins.forEach(AbstractFormPlugin::initialize);
		Object pkId = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
		if (!list) {
			if (pkId == null) {
				view.model.createNewData();
			} else {
				view.model.load(pkId);
			}
		}
		view.updateView();
		return view;
	}

	/** Platform entry point: a toolbar item is clicked. */
	public void itemClick(String itemKey) {
		plugins.forEach(p -> p.itemClick(new ItemClickEvent(itemKey)));
	}

	/** Platform entry point: the operation has run and succeeded. */
	public void invokeOperation(String operateKey) {
		plugins.forEach(p -> p.afterDoOperation(new AfterDoOperationEventArgs(operateKey, new OperationResult(true))));
	}

	/** Platform entry point: a message box is closed. */
	public void closeMessageBox(String callBackId, MessageBoxResult result) {
		for (AbstractFormPlugin plugin : plugins) {
			if (plugin instanceof IConfirmCallBack) {
				((IConfirmCallBack) plugin).confirmCallBack(new MessageBoxClosedEvent(callBackId, result));
			}
		}
	}

	@Override
	public FormShowParameter getFormShowParameter() {
		return parameter;
	}

	@Override
	public IDataModel getModel() {
		return model;
	}

	@Override
	public <T> T getService(Class<T> serviceType) {
		// Every service type gets the form's model cast to it, so a type the model does not
		// implement throws ClassCastException; the platform also serves other kinds of services.
		return serviceType.cast(model);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Control> T getControl(String key) {
		return (T) controls.computeIfAbsent(key, k -> {
			String kind = type.getKind(k);
			if ("billlistap".equals(k)) {
				return new BillList(k, type.getName());
			} else if ("searchap".equals(k)) {
				return new Search(k);
			} else if ("entry".equals(kind)) {
				return new EntryGrid(k);
			}
			return kind == null || kind.isEmpty() || "boolean".equals(kind) ? new Control(k) : new BasedataEdit(k);
		});
	}

	@Override
	public ListSelectedRowCollection getSelectedRows() {
		return ((BillList) getControl("billlistap")).getSelectedRows();
	}

	@Override
	public void showMessage(String message) {
		shown.add("message: " + message);
	}

	@Override
	public void showTipNotification(String message) {
		shown.add("tip: " + message);
	}

	@Override
	public void showSuccessNotification(String message) {
		shown.add("success: " + message);
	}

	@Override
	public void showErrorNotification(String message) {
		shown.add("error: " + message);
	}

	@Override
	public void showFieldTip(FieldTip fieldTip) {
		fieldTips.put(fieldTip.getFieldKey(), fieldTip.getTip());
	}

	@Override
	public void setEnable(Boolean enable, String... keys) {
		for (String key : keys) {
			enabled.put(key, enable);
		}
	}

	@Override
	public void setVisible(Boolean show, String... keys) {
		for (String key : keys) {
			visible.put(key, show);
		}
	}

	@Override
	public void showForm(FormShowParameter showParameter) {
		opened.add(open(showParameter));
	}

	@Override
	public void updateView() {
		plugins.forEach(p -> p.afterBindData(new EventObject(this)));
	}
}
