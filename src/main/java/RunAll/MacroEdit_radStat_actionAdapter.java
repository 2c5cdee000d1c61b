/*
 * Routes action events from the radStat radio button to MacroEdit.radStat_actionPerformed, passing
 * the event unchanged to the editor.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_radStat_actionAdapter implements ActionListener {
	MacroEdit adaptee;

	MacroEdit_radStat_actionAdapter(MacroEdit adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.radStat_actionPerformed(e);
	}
}
