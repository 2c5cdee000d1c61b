/*
 * Forwards Autoscroll box clicks to LogTab.boxScroll_actionPerformed, which copies the box state
 * into LogBox.logScroll.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogTab_boxScroll_actionAdapter implements java.awt.event.ActionListener {
    LogTab adaptee;

    LogTab_boxScroll_actionAdapter(LogTab adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.boxScroll_actionPerformed(e);
    }
}
