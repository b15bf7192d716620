// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.dataentity;

public class TypesContainer {
	@SuppressWarnings("unchecked")
	public static <T> T createInstance(String className) {
		try {
			return (T) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(className, e);
		}
	}
}
