/*
 * Routes action events from the radCnt radio button to MacroEdit.radCnt_actionPerformed, passing
 * the event unchanged to the editor.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_radCnt_actionAdapter implements ActionListener {
	MacroEdit adaptee;

	MacroEdit_radCnt_actionAdapter(MacroEdit adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.radCnt_actionPerformed(e);
	}
}
