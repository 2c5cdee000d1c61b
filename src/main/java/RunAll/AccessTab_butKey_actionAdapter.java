/*
 * Forwards each action event to butKey_actionPerformed on the AccessTab passed in, which runs the
 * key file chooser.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccessTab_butKey_actionAdapter implements ActionListener
{
	AccessTab adaptee;

	AccessTab_butKey_actionAdapter( final AccessTab adaptee )
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed( final ActionEvent e )
	{
		this.adaptee.butKey_actionPerformed( e );
	}
}
