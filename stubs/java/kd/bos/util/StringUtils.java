// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.util;

public class StringUtils {
	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
