// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/** An entity's fields and the plug-ins its metadata names. */
public class DynamicObjectType {
	private final String name;
	private final Map<String, String> fields = new LinkedHashMap<>();
	private final boolean open;
	private final Properties metadata;

	/**
	 * fieldList: comma list of name or name:kind, kind being boolean, entry or the referenced entity;
	 * null gives an open type that takes any field, as entry rows do.
	 */
	public DynamicObjectType(String name, String fieldList, Properties metadata) {
		this.name = name;
		this.open = fieldList == null;
		this.metadata = metadata;
		for (String field : open ? new String[0] : fieldList.split(",")) {
			String[] parts = field.trim().split(":");
			if (!parts[0].isEmpty()) {
				fields.put(parts[0], parts.length > 1 ? parts[1] : "");
			}
		}
	}

	public String getName() {
		return name;
	}

	public Set<String> getFields() {
		return fields.keySet();
	}

	/** "" for a plain field, boolean, entry or the referenced entity; null for a field the type lacks. */
	public String getKind(String field) {
		return open ? "" : fields.get(field);
	}

	/** The comma list of class names under that metadata key (plugins, listplugins, opplugins). */
	public List<String> getList(String key) {
		String value = metadata == null ? "" : metadata.getProperty(key, "");
		return Arrays.stream(value.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList();
	}
}
