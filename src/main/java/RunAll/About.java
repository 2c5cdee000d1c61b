/*
 * Builds the About tab: a titled panel with one label showing the program title and a 48-pixel
 * icon, placed by absolute bounds inside a null-layout root that fills the tab. The constructor
 * creates the components and jbInit lays them out, printing any failure instead of throwing. A
 * component listener then calls this_componentResized, so the panel follows the tab's width.
 */
package RunAll;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * About tab: shows the program title with the frame icon.
 */
public class About extends JPanel
{
	JLabel labelTitle;
	JPanel panelAbout;
	JPanel root;
	TitledBorder titledBorder1;

	public About()
	{
		this.labelTitle = new JLabel();
		this.panelAbout = new JPanel();
		this.root = new JPanel();
		try
		{
			jbInit();
		}
		catch ( final Exception e )
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		this.titledBorder1 = new TitledBorder( " About " );
		this.titledBorder1.setTitleFont( RunAll.fontsans12 );
		this.labelTitle.setText( Frame.TITLE );
		this.labelTitle.setIcon( new ImageIcon( Frame.class.getResource( "icon48.png" ) ) );
		this.labelTitle.setFont( RunAll.fontsansbig );
		this.labelTitle.setBounds( new Rectangle( 15, 25, 400, 52 ) );
		this.panelAbout.setBorder( this.titledBorder1 );
		// Frame.PanelWidth is only the starting width, since each resize replaces it; the height
		// stays 95.
		this.panelAbout.setBounds( new Rectangle( 8, 8, Frame.PanelWidth, 95 ) );
		this.panelAbout.setLayout( null );
		this.panelAbout.add( this.labelTitle, null );
		this.root.setLayout( null );
		this.root.add( this.panelAbout, null );
		this.setLayout( new BorderLayout() );
		this.add( this.root, BorderLayout.CENTER );
		this.addComponentListener( new About_this_componentAdapter( this ) );
	}

	void this_componentResized( final ComponentEvent e )
	{
		// keep the panel as wide as the tab, with the margin the other tabs use
		final Rectangle r = this.panelAbout.getBounds();
		// Example: a 600-pixel tab gives a 584-pixel panel, which leaves 8 pixels on each side
		// because x is 8. A tab 16 pixels wide or narrower keeps the old bounds.
		final int w = this.getWidth() - 16;
		if ( w > 0 )
		{
			this.panelAbout.setBounds( new Rectangle( r.x, r.y, w, r.height ) );
		}
	}
}
