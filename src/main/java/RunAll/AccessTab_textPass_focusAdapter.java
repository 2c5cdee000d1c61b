/*
 * Forwards focus-gained events to textPass_focusGained on the given AccessTab; other focus events
 * keep FocusAdapter's empty defaults.
 */
package RunAll;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class AccessTab_textPass_focusAdapter extends FocusAdapter
{
	AccessTab adaptee;

	AccessTab_textPass_focusAdapter( final AccessTab adaptee )
	{
		this.adaptee = adaptee;
	}

	@Override
	public void focusGained( final FocusEvent e )
	{
		this.adaptee.textPass_focusGained( e );
	}
}
