/*
 * Routes action events from the radVrow radio button to MacroEdit.radVrow_actionPerformed, passing
 * the event unchanged to the editor.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_radVrow_actionAdapter implements ActionListener {
	MacroEdit adaptee;

	MacroEdit_radVrow_actionAdapter(MacroEdit adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.radVrow_actionPerformed(e);
	}
}
