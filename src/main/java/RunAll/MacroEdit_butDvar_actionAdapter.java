/*
 * Routes action events from butDvar to MacroEdit.butDvar_actionPerformed, passing the event on
 * unchanged to the editor instance given.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_butDvar_actionAdapter implements ActionListener {
	MacroEdit adaptee;

	MacroEdit_butDvar_actionAdapter(MacroEdit adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.butDvar_actionPerformed(e);
	}
}
