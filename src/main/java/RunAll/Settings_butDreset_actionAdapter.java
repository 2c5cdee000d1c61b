/*
 * Forwards action events from the data file Reset button to Settings.butDreset_actionPerformed on
 * the panel it was created with.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Settings_butDreset_actionAdapter implements ActionListener {
    Settings adaptee;
    Settings_butDreset_actionAdapter(Settings adaptee) {
	this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
	adaptee.butDreset_actionPerformed(e);
    }
}
