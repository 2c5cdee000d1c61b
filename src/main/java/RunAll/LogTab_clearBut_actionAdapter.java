/*
 * Forwards Clear button clicks to LogTab.clearBut_actionPerformed, which flags the LogBox to empty
 * its buffer and pane.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogTab_clearBut_actionAdapter implements java.awt.event.ActionListener {
    LogTab adaptee;

    LogTab_clearBut_actionAdapter(LogTab adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.clearBut_actionPerformed(e);
    }
}
