// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.form.events;

public class HyperLinkClickEvent {
	private final int rowIndex;

	public HyperLinkClickEvent(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}
}
