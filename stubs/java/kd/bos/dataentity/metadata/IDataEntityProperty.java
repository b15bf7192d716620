// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
	String getName();
}
