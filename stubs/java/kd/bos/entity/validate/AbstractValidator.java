// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.entity.validate;

public abstract class AbstractValidator {
	public abstract void validate();
}
