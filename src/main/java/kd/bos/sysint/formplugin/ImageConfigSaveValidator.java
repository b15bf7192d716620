/*
 * Validator for image-config saves whose validate method performs no checks.
 */
package kd.bos.sysint.formplugin;

import kd.bos.entity.validate.AbstractValidator;

@Deprecated
public class ImageConfigSaveValidator extends AbstractValidator {

	@Override
	public void validate() {
	}

}
