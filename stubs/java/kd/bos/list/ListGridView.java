// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.list;

import kd.bos.form.control.Control;

public class ListGridView extends Control {
	public ListGridView(String key) {
		super(key);
	}
}
