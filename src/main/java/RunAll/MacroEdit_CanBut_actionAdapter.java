/*
 * Forwards each action event to CanBut_actionPerformed on the MacroEdit instance passed to its
 * constructor, so that editor handles it.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_CanBut_actionAdapter implements ActionListener {
  MacroEdit adaptee;
  MacroEdit_CanBut_actionAdapter(MacroEdit adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.CanBut_actionPerformed(e);
  }
}
