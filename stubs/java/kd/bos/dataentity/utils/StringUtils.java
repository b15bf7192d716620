// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.dataentity.utils;

public class StringUtils {
	public static boolean isBlank(Object value) {
		return value == null || value.toString().trim().isEmpty();
	}

	public static boolean isNotBlank(Object value) {
		return !isBlank(value);
	}
}
