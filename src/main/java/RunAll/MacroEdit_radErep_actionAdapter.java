/*
 * Routes action events from the radErep radio button to MacroEdit.radErep_actionPerformed, passing
 * the event unchanged to the editor.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_radErep_actionAdapter implements ActionListener {
	MacroEdit adaptee;

	MacroEdit_radErep_actionAdapter(MacroEdit adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.radErep_actionPerformed(e);
	}
}
