/*
 * Routes action events from the comboS box to MacroEdit.comboS_actionPerformed, passing the event
 * unchanged to the editor given.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_comboS_actionAdapter implements ActionListener {
	MacroEdit adaptee;

	MacroEdit_comboS_actionAdapter(MacroEdit adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.comboS_actionPerformed(e);
	}
}
