/*
 * A JButton that only passes its title to the superclass.
 */
package RunAll;

import javax.swing.JButton;

class CancelButton extends JButton {

    public CancelButton(String title) {
        super(title);
    }
}
