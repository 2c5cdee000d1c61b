/*
 * A button that makes itself the given root pane's default button as soon as it is created.
 */
package RunAll;

import javax.swing.JButton;
import javax.swing.JRootPane;

class DefaultButton extends JButton {

    public DefaultButton(String title, JRootPane rootpane) {
        super(title);
        rootpane.setDefaultButton(this);
    }
}
