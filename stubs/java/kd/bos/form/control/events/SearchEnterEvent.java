// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.form.control.events;

import java.util.List;
import java.util.Map;

public class SearchEnterEvent {
	private final List<Map<String, Object>> searchFields;

	public SearchEnterEvent(List<Map<String, Object>> searchFields) {
		this.searchFields = searchFields;
	}

	public List<Map<String, Object>> getSearchFields() {
		return searchFields;
	}
}
