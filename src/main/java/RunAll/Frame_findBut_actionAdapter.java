package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Despite the Frame prefix, this forwards clicks to a JobTab, not to Frame.
 */
class Frame_findBut_actionAdapter implements ActionListener {
	JobTab adaptee;

	Frame_findBut_actionAdapter(JobTab adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.findBut_actionPerformed(e);
	}
}
