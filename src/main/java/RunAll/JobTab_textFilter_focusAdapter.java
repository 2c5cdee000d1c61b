/*
 * Passes focus-gained events from the filter text field to JobTab.textFilter_focusGained;
 * focus-lost events are ignored by the FocusAdapter default.
 */
package RunAll;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class JobTab_textFilter_focusAdapter extends FocusAdapter {
	JobTab adaptee;

	JobTab_textFilter_focusAdapter(JobTab adaptee) {
		this.adaptee = adaptee;
	}
	public void focusGained(FocusEvent e) {
		adaptee.textFilter_focusGained(e);
	}
}
