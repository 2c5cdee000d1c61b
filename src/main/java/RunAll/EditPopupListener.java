package RunAll;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

class EditPopupListener extends MouseAdapter {
  EditPopupMenu popupMenu;
  JTextComponent tc;
  
  public EditPopupListener(JTextComponent c) {
    tc=c;    
    popupMenu = new EditPopupMenu(tc,false);
  }
  
  public EditPopupListener(JTextComponent c,boolean placeholder) {
    tc=c;    
    popupMenu = new EditPopupMenu(tc,placeholder);
  }
  
  /**
   * Checked on press and on release, because platforms differ in which one reports the popup
   * trigger (X11 on press, Windows on release).
   */
  public void mousePressed(MouseEvent e) {
    mouseReleased(e);
  }

  public void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger() && tc.isEnabled()) {
      // Refreshes cut and paste, since editability may have changed since construction.
      popupMenu.updateState();
      popupMenu.show(e.getComponent(), e.getX(), e.getY());
    }
  }
}
