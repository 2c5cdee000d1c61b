/*
 * Routes action events from the radVcol radio button to MacroEdit.radVcol_actionPerformed, passing
 * the event unchanged to the editor.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_radVcol_actionAdapter implements ActionListener {
	MacroEdit adaptee;

	MacroEdit_radVcol_actionAdapter(MacroEdit adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.radVcol_actionPerformed(e);
	}
}
