package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards saveBut clicks to Frame.saveBut_actionPerformed.
 */
class RunAllFrame_saveBut_actionAdapter implements ActionListener {
	Frame adaptee;

	RunAllFrame_saveBut_actionAdapter(Frame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.saveBut_actionPerformed(e);
	}
}
