package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the action to Settings, despite the Schedule prefix in the name.
 */
class Schedule_butFvar_actionAdapter implements ActionListener 
{
   Settings adaptee;

   Schedule_butFvar_actionAdapter(Settings adaptee) 
   {
     this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) 
   {
     adaptee.butFvar_actionPerformed(e);
   }
}
