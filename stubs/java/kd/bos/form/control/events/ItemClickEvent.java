// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.form.control.events;

public class ItemClickEvent {
	private final String itemKey;

	public ItemClickEvent(String itemKey) {
		this.itemKey = itemKey;
	}

	public String getItemKey() {
		return itemKey;
	}
}
