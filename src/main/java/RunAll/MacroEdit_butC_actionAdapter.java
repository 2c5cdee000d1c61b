/*
 * Routes action events from butC to MacroEdit.butC_actionPerformed, passing the event on unchanged
 * to the editor instance given.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_butC_actionAdapter implements ActionListener {
	MacroEdit adaptee;

	MacroEdit_butC_actionAdapter(MacroEdit adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.butC_actionPerformed(e);
	}
}
