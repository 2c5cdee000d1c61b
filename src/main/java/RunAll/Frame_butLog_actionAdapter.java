/*
 * Forwards each action event it receives, unchanged, to the stored Frame's butLog_actionPerformed
 * method, which does the actual work.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Frame_butLog_actionAdapter implements ActionListener {
    Frame adaptee;
    Frame_butLog_actionAdapter(Frame adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.butLog_actionPerformed(e);
    }
}
