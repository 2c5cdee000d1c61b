package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Despite the RunAllFrame name, this targets Settings and forwards butPara clicks to
 * Settings.butPara_actionPerformed.
 */
class RunAllFrame_butPara_actionAdapter implements ActionListener {
  Settings adaptee;

  RunAllFrame_butPara_actionAdapter(Settings adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.butPara_actionPerformed(e);
  }
}
