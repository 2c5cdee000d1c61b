/*
 * Routes action events from butCmdvar to MacroEdit.butCmdvar_actionPerformed, passing the event
 * unchanged to the editor instance given.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_butCmdvar_actionAdapter implements ActionListener {
	MacroEdit adaptee;

	MacroEdit_butCmdvar_actionAdapter(MacroEdit adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.butCmdvar_actionPerformed(e);
	}
}
