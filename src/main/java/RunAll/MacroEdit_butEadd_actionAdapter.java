/*
 * Forwards each action event to butEadd_actionPerformed on the MacroEdit instance passed to its
 * constructor, so that editor handles it.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_butEadd_actionAdapter implements ActionListener {
  MacroEdit adaptee;
  MacroEdit_butEadd_actionAdapter(MacroEdit adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.butEadd_actionPerformed(e);
  }
}
