/*
 * Routes action events from butCadd to MacroEdit.butCadd_actionPerformed, passing the event on
 * unchanged to the editor instance given.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_butCadd_actionAdapter implements ActionListener {
	MacroEdit adaptee;

	MacroEdit_butCadd_actionAdapter(MacroEdit adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.butCadd_actionPerformed(e);
	}
}
