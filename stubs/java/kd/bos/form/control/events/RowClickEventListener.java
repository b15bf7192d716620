// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.form.control.events;

public interface RowClickEventListener {
	default void entryRowDoubleClick(RowClickEvent evt) {
	}
}
