/*
 * Routes action events from the test button to Frame.testBut_actionPerformed, so the handler code
 * stays inside Frame itself.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Frame_testBut_actionAdapter implements ActionListener {
	Frame adaptee;

	Frame_testBut_actionAdapter(Frame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.testBut_actionPerformed(e);
	}
}
