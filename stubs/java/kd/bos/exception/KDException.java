// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.exception;

public class KDException extends RuntimeException {
	public KDException(String message) {
		super(message);
	}
}
