// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.entity.datamodel.events;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class PropertyChangedArgs {
	private final String name;

	public PropertyChangedArgs(String name) {
		this.name = name;
	}

	public IDataEntityProperty getProperty() {
		return () -> name;
	}
}
