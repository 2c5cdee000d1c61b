/*
 * Each ActionEvent it receives goes unchanged to butLdir_actionPerformed of the Settings instance
 * stored by the constructor.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the action to Settings.
 */
class Settings_butLdir_actionAdapter implements ActionListener 
{
   Settings adaptee;

   Settings_butLdir_actionAdapter(Settings adaptee) 
   {
     this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) 
   {
     adaptee.butLdir_actionPerformed(e);
   }
}
