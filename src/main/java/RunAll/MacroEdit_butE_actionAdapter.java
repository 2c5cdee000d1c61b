/*
 * Routes action events from butE to MacroEdit.butE_actionPerformed, passing the event on unchanged
 * to the editor instance given.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_butE_actionAdapter implements ActionListener {
	MacroEdit adaptee;

	MacroEdit_butE_actionAdapter(MacroEdit adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.butE_actionPerformed(e);
	}
}
