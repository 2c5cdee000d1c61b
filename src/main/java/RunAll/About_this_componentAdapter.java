/*
 * Forwards each component resize event to this_componentResized on the About instance passed to
 * the constructor, unchanged.
 */
package RunAll;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class About_this_componentAdapter extends ComponentAdapter
{
	About adaptee;

	About_this_componentAdapter( About adaptee )
	{
		this.adaptee = adaptee;
	}

	@Override
	public void componentResized( final ComponentEvent e )
	{
		this.adaptee.this_componentResized( e );
	}
}
