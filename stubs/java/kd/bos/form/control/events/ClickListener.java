// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {
	default void click(EventObject evt) {
	}
}
