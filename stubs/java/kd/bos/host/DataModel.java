// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.host;

import java.util.EventObject;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDException;
import kd.bos.orm.ORM;

/** A form's data; setValue fires propertyChanged when the value changes, outside beginInit and endInit. */
public class DataModel implements IBillModel {
	private final DynamicObjectType type;
	private final FormView view;
	private DynamicObject data;
	private boolean initializing;

	DataModel(DynamicObjectType type, FormView view) {
		this.type = type;
		this.view = view;
	}

	@Override
	public Object getValue(String name) {
		return data.get(name);
	}

	@Override
	public void setValue(String name, Object value) {
		change(data, name, value);
	}

	/** Sets the field on a row of the form's entry grid. */
	@Override
	public void setValue(String name, Object value, int rowIndex) {
		// Uses the type's first entry field, whichever entry the named field belongs to; the
		// platform takes the row from the field's own entry.
		String entryKey = type.getFields().stream().filter(f -> "entry".equals(type.getKind(f))).findFirst().orElseThrow();
		change(getEntryRowEntity(entryKey, rowIndex), name, value);
	}

	private void change(DynamicObject target, String name, Object value) {
		Object old = Store.pkOf(target.get(name));
		target.set(name, value);
		if (!initializing && !Objects.equals(old, Store.pkOf(target.get(name)))) {
			view.plugins.forEach(p -> p.propertyChanged(new PropertyChangedArgs(name)));
		}
	}

	@Override
	public DynamicObject getDataEntity(boolean includeEntry) {
		return data;
	}

	private DynamicObjectCollection rows(String entryKey) {
		return (DynamicObjectCollection) data.get(entryKey);
	}

	@Override
	public DynamicObject getEntryRowEntity(String entryKey, int rowIndex) {
		return rows(entryKey).get(rowIndex);
	}

	@Override
	public int getEntryRowCount(String entryKey) {
		return rows(entryKey).size();
	}

	@Override
	public int createNewEntryRow(String entryKey) {
		// New rows are open types taking any field name, whereas a platform row holds only its
		// entry's declared fields.
		rows(entryKey).add(new DynamicObject(new DynamicObjectType(entryKey, null, null)));
		return rows(entryKey).size() - 1;
	}

	@Override
	public void deleteEntryRow(String entryKey, int rowIndex) {
		rows(entryKey).remove(rowIndex);
	}

	@Override
	public void beginInit() {
		initializing = true;
	}

	@Override
	public void endInit() {
		initializing = false;
	}

	@Override
	public void createNewData() {
		data = new DynamicObject(type);
		view.plugins.forEach(p -> p.afterCreateNewData(new EventObject(this)));
	}

	@Override
	public void setPKValue(Object pk) {
		data.set("id", pk);
	}

	@Override
	public void load(Object pk) {
		data = ORM.create().getById(type.getName(), pk);
		if (data == null) {
			throw new KDException(type.getName() + " " + pk + " not found");
		}
	}
}
