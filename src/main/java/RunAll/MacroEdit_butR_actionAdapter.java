/*
 * Forwards each action event to butR_actionPerformed on the MacroEdit instance passed to its
 * constructor, so that editor handles it.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_butR_actionAdapter implements ActionListener {
  MacroEdit adaptee;
  MacroEdit_butR_actionAdapter(MacroEdit adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.butR_actionPerformed(e);
  }
}
