/*
 * Forwards action events from the data file placeholder button to Settings.butDvar_actionPerformed
 * on its owning panel.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Settings_butDvar_actionAdapter implements ActionListener {
    Settings adaptee;
    Settings_butDvar_actionAdapter(Settings adaptee) {
	this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
	adaptee.butDvar_actionPerformed(e);
    }
}
