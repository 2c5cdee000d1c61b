/*
 * Routes action events from the save button to Frame.saveBut_actionPerformed, so the handler code
 * stays inside Frame itself.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Frame_saveBut_actionAdapter implements ActionListener {
	Frame adaptee;

	Frame_saveBut_actionAdapter(Frame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.saveBut_actionPerformed(e);
	}
}
