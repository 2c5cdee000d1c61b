/*
 * Routes each action event, unchanged, to butPara_actionPerformed on the Settings instance given
 * at construction.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards butPara clicks to Settings.butPara_actionPerformed.
 */
class Settings_butPara_actionAdapter implements ActionListener {
  Settings adaptee;

  Settings_butPara_actionAdapter(Settings adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.butPara_actionPerformed(e);
  }
}
