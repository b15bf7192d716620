// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.form;

public enum MessageBoxResult {
	Yes(6), No(7);

	private final int value;

	MessageBoxResult(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
