/*
 * Routes change events from the tabbed pane, such as switching tabs, to
 * MacroEdit.tabbedPane_stateChanged on the given editor.
 */
package RunAll;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MacroEdit_tabbedPane_changeAdapter implements ChangeListener {
	MacroEdit adaptee;

	MacroEdit_tabbedPane_changeAdapter(MacroEdit adaptee) {
		this.adaptee = adaptee;
	}
	public void stateChanged(ChangeEvent e) {
		adaptee.tabbedPane_stateChanged(e);
	}
}
