/*
 * Forwards each action event to butT_actionPerformed on the MacroEdit instance passed to its
 * constructor, so that editor handles it.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_butT_actionAdapter implements ActionListener {
  MacroEdit adaptee;
  MacroEdit_butT_actionAdapter(MacroEdit adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.butT_actionPerformed(e);
  }
}
