/*
 * Forwards focus-gained events to textJPass_focusGained on the given AccessTab; other focus events
 * keep FocusAdapter's empty defaults.
 */
package RunAll;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class AccessTab_textJPass_focusAdapter extends FocusAdapter
{
	AccessTab adaptee;

	AccessTab_textJPass_focusAdapter( final AccessTab adaptee )
	{
		this.adaptee = adaptee;
	}

	@Override
	public void focusGained( final FocusEvent e )
	{
		this.adaptee.textJPass_focusGained( e );
	}
}
