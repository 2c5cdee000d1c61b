/*
 * Routes action events from the save-as button to Frame.saveasBut_actionPerformed, so the handler
 * code stays inside Frame.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Frame_saveasBut_actionAdapter implements ActionListener {
	Frame adaptee;

	Frame_saveasBut_actionAdapter(Frame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.saveasBut_actionPerformed(e);
	}
}
