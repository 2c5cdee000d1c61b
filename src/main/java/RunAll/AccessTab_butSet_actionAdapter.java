/*
 * Forwards each action event to butSet_actionPerformed on the AccessTab passed in, which rebuilds
 * the command template.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccessTab_butSet_actionAdapter implements ActionListener
{
	AccessTab adaptee;

	AccessTab_butSet_actionAdapter( final AccessTab adaptee )
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed( final ActionEvent e )
	{
		this.adaptee.butSet_actionPerformed( e );
	}
}
