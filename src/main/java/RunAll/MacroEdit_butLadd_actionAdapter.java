/*
 * Routes action events from butLadd to MacroEdit.butLadd_actionPerformed, passing the event on
 * unchanged to the editor instance given.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_butLadd_actionAdapter implements ActionListener {
	MacroEdit adaptee;

	MacroEdit_butLadd_actionAdapter(MacroEdit adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.butLadd_actionPerformed(e);
	}
}
