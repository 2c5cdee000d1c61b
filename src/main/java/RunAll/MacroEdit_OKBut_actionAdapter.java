/*
 * Forwards each action event to OKBut_actionPerformed on the MacroEdit instance passed to its
 * constructor, so that editor handles it.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_OKBut_actionAdapter implements ActionListener {
  MacroEdit adaptee;
  MacroEdit_OKBut_actionAdapter(MacroEdit adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.OKBut_actionPerformed(e);
  }
}
