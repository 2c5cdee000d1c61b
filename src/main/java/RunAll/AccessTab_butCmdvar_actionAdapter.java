/*
 * Forwards each action event to butCmdvar_actionPerformed on the AccessTab passed in, which opens
 * the command placeholder popup.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccessTab_butCmdvar_actionAdapter implements ActionListener
{
	AccessTab adaptee;

	AccessTab_butCmdvar_actionAdapter( final AccessTab adaptee )
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed( final ActionEvent e )
	{
		this.adaptee.butCmdvar_actionPerformed( e );
	}
}
