/*
 * Forwards focus loss on the fourth option label to JobTab, which cuts it to 20 characters.
 */
package RunAll;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class JobTab_labelGlob4_focusAdapter extends FocusAdapter {
  JobTab adaptee;

  JobTab_labelGlob4_focusAdapter(JobTab adaptee) {
    this.adaptee = adaptee;
  }
  public void focusLost(FocusEvent e) {
    adaptee.labelGlob4_focusLost(e);
  }
}
