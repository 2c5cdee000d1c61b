/*
 * Forwards focus loss on the first option label to JobTab, which cuts it to 20 characters.
 */
package RunAll;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class JobTab_labelGlob_focusAdapter extends FocusAdapter {
  JobTab adaptee;

  JobTab_labelGlob_focusAdapter(JobTab adaptee) {
    this.adaptee = adaptee;
  }
  public void focusLost(FocusEvent e) {
    adaptee.labelGlob_focusLost(e);
  }
}
