// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.form;

import kd.bos.form.events.MessageBoxClosedEvent;

public interface IConfirmCallBack {
	void confirmCallBack(MessageBoxClosedEvent e);
}
