// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.entity.datamodel;

public interface IBillModel extends IDataModel {
	void setPKValue(Object pk);

	void load(Object pk);
}
