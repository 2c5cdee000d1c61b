/*
 * Forwards action events from the button it is registered on to butW_actionPerformed of the stored
 * MacroEdit.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_butW_actionAdapter implements ActionListener {
  MacroEdit adaptee;

  MacroEdit_butW_actionAdapter(MacroEdit adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.butW_actionPerformed(e);
  }
}
