/*
 * Routes action events from butLe to MacroEdit.butLe_actionPerformed, passing the event on
 * unchanged to the editor instance given.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_butLe_actionAdapter implements ActionListener {
	MacroEdit adaptee;

	MacroEdit_butLe_actionAdapter(MacroEdit adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.butLe_actionPerformed(e);
	}
}
