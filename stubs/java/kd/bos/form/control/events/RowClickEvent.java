// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.form.control.events;

public class RowClickEvent {
	private final int row;

	public RowClickEvent(int row) {
		this.row = row;
	}

	public int getRow() {
		return row;
	}
}
