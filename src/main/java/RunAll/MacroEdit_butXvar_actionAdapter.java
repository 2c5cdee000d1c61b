/*
 * Routes action events from butXvar to MacroEdit.butXvar_actionPerformed, passing the event on
 * unchanged to the editor instance given.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_butXvar_actionAdapter implements ActionListener {
	MacroEdit adaptee;

	MacroEdit_butXvar_actionAdapter(MacroEdit adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.butXvar_actionPerformed(e);
	}
}
