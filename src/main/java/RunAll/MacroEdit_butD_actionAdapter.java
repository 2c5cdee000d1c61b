/*
 * Routes action events from butD to MacroEdit.butD_actionPerformed, passing the event on unchanged
 * to the editor instance given.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_butD_actionAdapter implements ActionListener {
	MacroEdit adaptee;

	MacroEdit_butD_actionAdapter(MacroEdit adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.butD_actionPerformed(e);
	}
}
