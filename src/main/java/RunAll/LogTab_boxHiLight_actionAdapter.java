/*
 * Forwards Highlight box clicks to LogTab.boxHiLight_actionPerformed, which rebuilds the log under
 * the new highlight setting.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogTab_boxHiLight_actionAdapter implements java.awt.event.ActionListener {
    LogTab adaptee;

    LogTab_boxHiLight_actionAdapter(LogTab adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.boxHiLight_actionPerformed(e);
    }
}
