/*
 * Forwards filter selector changes to LogTab.filter_actionPerformed, which stores the choice and
 * rebuilds the log.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogTab_filter_actionAdapter implements java.awt.event.ActionListener {
    LogTab adaptee;

    LogTab_filter_actionAdapter(LogTab adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.filter_actionPerformed(e);
    }
}
