/*
 * Routes action events from butL to MacroEdit.butL_actionPerformed, passing the event on unchanged
 * to the editor instance given.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_butL_actionAdapter implements ActionListener {
	MacroEdit adaptee;

	MacroEdit_butL_actionAdapter(MacroEdit adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.butL_actionPerformed(e);
	}
}
