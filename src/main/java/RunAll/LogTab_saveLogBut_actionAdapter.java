/*
 * Forwards Save button clicks to LogTab.saveLogBut_actionPerformed, which asks for a file and
 * writes the log as text or HTML.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogTab_saveLogBut_actionAdapter implements java.awt.event.ActionListener {
    LogTab adaptee;

    LogTab_saveLogBut_actionAdapter(LogTab adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.saveLogBut_actionPerformed(e);
    }
}
