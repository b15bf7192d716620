// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.logging;

public interface Log {
	void error(String message, Throwable t);
}
