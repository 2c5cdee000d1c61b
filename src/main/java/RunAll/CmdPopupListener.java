package RunAll;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes clicks, presses and releases on the command box to JobTab for its popup menu.
 */
class CmdPopupListener extends MouseAdapter {//mouse listener for the command box popup
  JobTab adaptee;
  CmdPopupListener(JobTab adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseClicked(MouseEvent e) { adaptee.cmdbox_mouseClicked(e); }
  public void mousePressed(MouseEvent e) { adaptee.cmdbox_mouseReleased(e); }
  public void mouseReleased(MouseEvent e) { adaptee.cmdbox_mouseReleased(e); }
}
