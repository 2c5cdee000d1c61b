/*
 * Forwards find button clicks to LogTab.findBut_actionPerformed, which searches the log for the
 * find field's text.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogTab_findBut_actionAdapter implements java.awt.event.ActionListener {
    LogTab adaptee;

    LogTab_findBut_actionAdapter(LogTab adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.findBut_actionPerformed(e);
    }
}
