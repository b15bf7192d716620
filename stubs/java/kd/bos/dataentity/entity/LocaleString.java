// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.dataentity.entity;

public class LocaleString {
	private final String value;

	public LocaleString(String value) {
		this.value = value;
	}

	public String getLocaleValue() {
		return value;
	}
}
