// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;

public class Search extends Control {
	private final List<SearchEnterListener> listeners = new ArrayList<>();

	public Search(String key) {
		super(key);
	}

	public void addEnterListener(SearchEnterListener listener) {
		listeners.add(listener);
	}

	/** Platform entry point: the user enters a search; each map holds fieldName and value lists. */
	public void enter(List<Map<String, Object>> searchFields) {
		listeners.forEach(l -> l.search(new SearchEnterEvent(searchFields)));
	}
}
