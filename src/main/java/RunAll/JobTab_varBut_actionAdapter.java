/*
 * Forwards presses of the variable button to JobTab, which opens the macro popup aimed at the
 * placeholder field.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JobTab_varBut_actionAdapter implements java.awt.event.ActionListener {
  JobTab adaptee;

  JobTab_varBut_actionAdapter(JobTab adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.varBut_actionPerformed(e);
  }
}
