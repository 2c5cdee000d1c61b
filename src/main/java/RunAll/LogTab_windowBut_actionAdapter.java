/*
 * Routes action events from the window button to LogTab.windowBut_actionPerformed, so the handler
 * logic stays inside LogTab itself.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogTab_windowBut_actionAdapter implements ActionListener {
	LogTab adaptee;

	LogTab_windowBut_actionAdapter(LogTab adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.windowBut_actionPerformed(e);
	}
}
