/*
 * Forwards action events from the browse button to butBrow_actionPerformed on the DataTab passed
 * to the constructor.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataTab_butBrow_actionAdapter implements ActionListener {
  DataTab adaptee;

  DataTab_butBrow_actionAdapter(DataTab adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.butBrow_actionPerformed(e);
  }
}
