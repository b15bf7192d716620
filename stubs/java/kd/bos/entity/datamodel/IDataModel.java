// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {
	Object getValue(String name);

	void setValue(String name, Object value);

	void setValue(String name, Object value, int rowIndex);

	DynamicObject getDataEntity(boolean includeEntry);

	DynamicObject getEntryRowEntity(String entryKey, int rowIndex);

	int getEntryRowCount(String entryKey);

	int createNewEntryRow(String entryKey);

	void deleteEntryRow(String entryKey, int rowIndex);

	void beginInit();

	void endInit();

	void createNewData();
}
