/*
 * Passes a LogFrame's window-closing event to its this_windowClosing, which puts the Messages
 * panel back into the tabs.
 */
package RunAll;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LogFrame_this_windowAdapter extends WindowAdapter {
    LogFrame adaptee;

    LogFrame_this_windowAdapter(LogFrame adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        adaptee.this_windowClosing(e);
    }
}
