/*
 * Forwards each action event it receives, unchanged, to the stored Frame's newBut_actionPerformed
 * method, which does the actual work.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Frame_newBut_actionAdapter implements ActionListener {
    Frame adaptee;

    Frame_newBut_actionAdapter(Frame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.newBut_actionPerformed(e);
    }
}
