/*
 * Forwards every resize event of a LogFrame to its this_componentResized, which enforces the
 * minimum window size.
 */
package RunAll;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class LogFrame_this_componentAdapter extends ComponentAdapter {
    LogFrame adaptee;

    LogFrame_this_componentAdapter(LogFrame adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        adaptee.this_componentResized(e);
    }
}
