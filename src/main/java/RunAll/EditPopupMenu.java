/*
 * A context menu of Cut, Copy, Paste and Select all for one text component, where each item calls
 * the matching JTextComponent method. Cut and Paste are enabled only while the component is both
 * editable and enabled. EditPopupListener calls updateState before every show, so that state
 * follows the component after construction. The insert submenu is added only when placeholder is
 * true and insert has been assigned.
 */
package RunAll;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

class EditPopupMenu extends JPopupMenu{
  JTextComponent text;
  JMenuItem cut,paste;
  JMenu insert;  
  
  EditPopupMenu(JTextComponent component,boolean placeholder) {
    text = component;
    Action copyAction = new AbstractAction("copy-to-clipboard") {
      public void actionPerformed(ActionEvent e) {
        text.copy();
      }
    };
    JMenuItem copy=new JMenuItem("Copy");
    copy.addActionListener(copyAction);
    copy.setAccelerator(KeyStroke.getKeyStroke("ctrl C"));
    
    Action pasteAction = new AbstractAction("paste-from-clipboard") {
      public void actionPerformed(ActionEvent e) {
        text.paste();
      }
    };
    paste=new JMenuItem("Paste");
    paste.addActionListener(pasteAction);
    paste.setEnabled(text.isEditable() && text.isEnabled());    
    paste.setAccelerator(KeyStroke.getKeyStroke("ctrl V"));
    
    Action cutAction = new AbstractAction("cut-to-clipboard") {
      public void actionPerformed(ActionEvent e) {        
        text.cut();
      }
    };    
    cut=new JMenuItem("Cut");
    cut.addActionListener(cutAction);
    cut.setAccelerator(KeyStroke.getKeyStroke("ctrl X"));
    cut.setEnabled(text.isEditable() && text.isEnabled());
    
    
    Action selectAction = new AbstractAction("select-all") {
      public void actionPerformed(ActionEvent e) {
        // Focus is requested first so the selection highlight is visible and keyboard input goes
        // to the component.
        text.requestFocus();
        text.selectAll();
      }
    };
    JMenuItem select=new JMenuItem("Select all  ");
    select.addActionListener(selectAction);
    select.setAccelerator(KeyStroke.getKeyStroke("ctrl A"));
    
    // build the popup menu
    add(cut);
    add(copy);
    add(paste);            
    addSeparator();
    add(select);            
    // insert is never assigned, so a placeholder menu is added only once there is one.
    if(placeholder && insert!=null) add(insert);
  }
  
  /**
   * Gives the same listener as the one-argument EditPopupListener constructor, with no placeholder
   * submenu.
   */
  static EditPopupListener getPopupListener(JTextComponent component){
    return new EditPopupListener(component,false);
  }
  
  /**
   * Recomputed on every popup, because editability can change after the menu was built.
   */
  public void updateState(){
    cut.setEnabled(text.isEditable() && text.isEnabled());
    paste.setEnabled(text.isEditable() && text.isEnabled());
  }
  
}
