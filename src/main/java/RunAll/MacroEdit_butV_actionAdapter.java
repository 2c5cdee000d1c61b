/*
 * Forwards action events from the button it is registered on to butV_actionPerformed of the stored
 * MacroEdit.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroEdit_butV_actionAdapter implements ActionListener {
  MacroEdit adaptee;

  MacroEdit_butV_actionAdapter(MacroEdit adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.butV_actionPerformed(e);
  }
}
