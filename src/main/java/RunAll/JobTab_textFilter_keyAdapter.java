/*
 * Passes key-released events from the filter field to JobTab.textFilter_keyReleased; presses and
 * typed keys are ignored by default.
 */
package RunAll;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JobTab_textFilter_keyAdapter extends KeyAdapter {
	JobTab adaptee;

	JobTab_textFilter_keyAdapter(JobTab adaptee) {
		this.adaptee = adaptee;
	}
	public void keyReleased(KeyEvent e) {
		adaptee.textFilter_keyReleased(e);
	}
}
