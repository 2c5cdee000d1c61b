/*
 * Passes each componentShown event of a Schedule panel to its this_componentShown, which re-checks
 * the schedule fields.
 */
package RunAll;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class Schedule_this_componentAdapter extends ComponentAdapter 
{
   Schedule adaptee;

   Schedule_this_componentAdapter(Schedule adaptee) 
   {
     this.adaptee = adaptee;
   }
   public void componentShown(ComponentEvent e) 
   {
     adaptee.this_componentShown(e);
   }
}
