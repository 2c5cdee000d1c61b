/*
 * Routes action events from the stop button to Frame.stopBut_actionPerformed, so the handler code
 * stays inside Frame itself.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Frame_stopBut_actionAdapter implements ActionListener {
	Frame adaptee;

	Frame_stopBut_actionAdapter(Frame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.stopBut_actionPerformed(e);
	}
}
