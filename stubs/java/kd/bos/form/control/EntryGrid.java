// Stand-in of the platform (kd.bos), not the real API.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

public class EntryGrid extends Control {
	private final List<RowClickEventListener> rowClickListeners = new ArrayList<>();
	private final List<HyperLinkClickListener> hyperClickListeners = new ArrayList<>();

	public EntryGrid(String key) {
		super(key);
	}

	public void addRowClickListener(RowClickEventListener listener) {
		rowClickListeners.add(listener);
	}

	public void addHyperClickListener(HyperLinkClickListener listener) {
		hyperClickListeners.add(listener);
	}

	/** Platform entry point: the user double-clicks a row. */
	public void doubleClickRow(int row) {
		rowClickListeners.forEach(l -> l.entryRowDoubleClick(new RowClickEvent(row)));
	}

	/** Platform entry point: the user clicks a row's hyperlink. */
	public void clickHyperLink(int row) {
		hyperClickListeners.forEach(l -> l.hyperLinkClick(new HyperLinkClickEvent(row)));
	}
}
