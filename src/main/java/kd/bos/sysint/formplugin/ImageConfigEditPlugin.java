/*
 * Edit-form plugin that declares the IMAGESYSTEM constant and the click-listener interface but
 * defines no handlers of its own.
 */
package kd.bos.sysint.formplugin;

import kd.bos.form.control.events.ClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;

public class ImageConfigEditPlugin extends AbstractFormPlugin implements ClickListener {
	public static final String IMAGESYSTEM="IMAGESYSTEM";

}
