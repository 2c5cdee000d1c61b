/*
 * Forwards focus-gained events to textEnab_focusGained on the given AccessTab; other focus events
 * keep FocusAdapter's empty defaults.
 */
package RunAll;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class AccessTab_textEnab_focusAdapter extends FocusAdapter
{
	AccessTab adaptee;

	AccessTab_textEnab_focusAdapter( final AccessTab adaptee )
	{
		this.adaptee = adaptee;
	}

	@Override
	public void focusGained( final FocusEvent e )
	{
		this.adaptee.textEnab_focusGained( e );
	}
}
