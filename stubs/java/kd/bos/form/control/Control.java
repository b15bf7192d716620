// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.ClickListener;

public class Control {
	private final String key;
	private final List<ClickListener> clickListeners = new ArrayList<>();

	public Control(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void addClickListener(ClickListener listener) {
		clickListeners.add(listener);
	}

	/** Platform entry point: the user clicks this button. */
	public void click() {
		clickListeners.forEach(l -> l.click(new EventObject(this)));
	}
}
