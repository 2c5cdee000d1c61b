package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Abort clicks to Passcode.butCan_actionPerformed, which closes as cancelled.
 */
class Passcode_butCan_actionAdapter implements ActionListener {
	Passcode adaptee;

	Passcode_butCan_actionAdapter(Passcode adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.butCan_actionPerformed(e);
	}
}
