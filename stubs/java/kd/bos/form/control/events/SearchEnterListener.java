// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.form.control.events;

public interface SearchEnterListener {
	void search(SearchEnterEvent event);
}
