/*
 * Routes action events from the run button to Frame.runBut_actionPerformed, so the handler code
 * stays inside Frame itself.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Frame_runBut_actionAdapter implements ActionListener {
	Frame adaptee;

	Frame_runBut_actionAdapter(Frame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.runBut_actionPerformed(e);
	}
}
