/*
 * Forwards each device protocol combo action to comboProt_actionPerformed on the given AccessTab,
 * updating port and command.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccessTab_comboProt_actionAdapter implements ActionListener
{
	AccessTab adaptee;

	AccessTab_comboProt_actionAdapter( final AccessTab adaptee )
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed( final ActionEvent e )
	{
		this.adaptee.comboProt_actionPerformed( e );
	}
}
