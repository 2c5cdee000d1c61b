/*
 * Keeps the JobTab passed to the constructor and hands every event to it.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards findBut clicks to JobTab.findBut_actionPerformed.
 */
class JobTab_findBut_actionAdapter implements ActionListener {
	/**
	 * This must be non-null by the time a click arrives, or forwarding fails.
	 */
	JobTab adaptee;

	JobTab_findBut_actionAdapter(JobTab adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.findBut_actionPerformed(e);
	}
}
