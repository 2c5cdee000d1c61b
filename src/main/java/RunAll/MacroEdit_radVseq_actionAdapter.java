/*
 * Routes action events from the radVseq radio button to MacroEdit.radVseq_actionPerformed, passing
 * the event unchanged to the editor.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_radVseq_actionAdapter implements ActionListener {
	MacroEdit adaptee;

	MacroEdit_radVseq_actionAdapter(MacroEdit adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.radVseq_actionPerformed(e);
	}
}
