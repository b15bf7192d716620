// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.dataentity.resource;

public class ResManager {
	public static String loadKDString(String text, String resourceId, String project) {
		return text;
	}
}
