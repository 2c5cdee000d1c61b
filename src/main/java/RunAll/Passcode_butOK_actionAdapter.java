package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards OK clicks to Passcode.butOK_actionPerformed, which closes as confirmed.
 */
class Passcode_butOK_actionAdapter implements ActionListener {
	Passcode adaptee;

	Passcode_butOK_actionAdapter(Passcode adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.butOK_actionPerformed(e);
	}
}
