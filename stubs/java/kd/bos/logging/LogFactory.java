// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.logging;

/** Its Log writes to standard error. */
public class LogFactory {
	public static Log getLog(Class<?> type) {
		return (message, t) -> {
			System.err.println(type.getName() + " ERROR " + message);
			t.printStackTrace();
		};
	}
}
