/*
 * Operation plugin that adds an ImageConfigSaveValidator to the validators of the operation it is
 * bound to.
 */
package kd.bos.sysint.formplugin;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;

public class ImageConfigSavePlugin extends AbstractOperationServicePlugIn {
	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		e.getValidators().add(new ImageConfigSaveValidator());
	}

}
