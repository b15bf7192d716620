// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.form.events;

public interface HyperLinkClickListener {
	void hyperLinkClick(HyperLinkClickEvent evt);
}
