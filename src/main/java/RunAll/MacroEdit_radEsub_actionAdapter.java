/*
 * Routes action events from the radEsub radio button to MacroEdit.radEsub_actionPerformed, passing
 * the event unchanged to the editor.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_radEsub_actionAdapter implements ActionListener {
	MacroEdit adaptee;

	MacroEdit_radEsub_actionAdapter(MacroEdit adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.radEsub_actionPerformed(e);
	}
}
