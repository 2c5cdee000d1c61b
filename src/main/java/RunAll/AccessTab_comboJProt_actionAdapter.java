/*
 * Forwards each jump protocol combo action to comboJProt_actionPerformed on the given AccessTab,
 * where the jump port gets updated.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccessTab_comboJProt_actionAdapter implements ActionListener
{
	AccessTab adaptee;

	AccessTab_comboJProt_actionAdapter( final AccessTab adaptee )
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed( final ActionEvent e )
	{
		this.adaptee.comboJProt_actionPerformed( e );
	}
}
