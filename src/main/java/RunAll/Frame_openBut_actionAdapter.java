/*
 * Routes action events from the open button to Frame.openBut_actionPerformed, so the handler code
 * stays inside Frame itself.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Frame_openBut_actionAdapter implements ActionListener {
	Frame adaptee;

	Frame_openBut_actionAdapter(Frame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.openBut_actionPerformed(e);
	}
}
