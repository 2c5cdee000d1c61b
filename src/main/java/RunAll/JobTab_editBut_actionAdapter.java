/*
 * Listener object holding the JobTab it calls back; it does no work of its own and passes the
 * event on unchanged.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards editBut clicks to JobTab.editBut_actionPerformed.
 */
class JobTab_editBut_actionAdapter implements ActionListener {
	JobTab adaptee;

	JobTab_editBut_actionAdapter(JobTab adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.editBut_actionPerformed(e);
	}
}
