/*
 * Forwards focus-gained events to textJEnab_focusGained on the given AccessTab; other focus events
 * keep FocusAdapter's empty defaults.
 */
package RunAll;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class AccessTab_textJEnab_focusAdapter extends FocusAdapter
{
	AccessTab adaptee;

	AccessTab_textJEnab_focusAdapter( final AccessTab adaptee )
	{
		this.adaptee = adaptee;
	}

	@Override
	public void focusGained( final FocusEvent e )
	{
		this.adaptee.textJEnab_focusGained( e );
	}
}
