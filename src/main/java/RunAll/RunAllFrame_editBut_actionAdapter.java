package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Despite the RunAllFrame name, this targets JobTab and forwards editBut clicks to it.
 */
class RunAllFrame_editBut_actionAdapter implements ActionListener {
	JobTab adaptee;

	RunAllFrame_editBut_actionAdapter(JobTab adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.editBut_actionPerformed(e);
	}
}
