/*
 * Builds a Swing tab for device login details, jump box connection settings, an SSH identity key
 * file and two save options, all placed at fixed pixel bounds inside four titled sub-panels. Each
 * protocol combo refills its port field with the protocol's default port only while that field
 * still holds the previous default, which oldPort and oldJPort track. getCommandline builds an ssh
 * or telnet command template from the device protocol, the jump CLI type and which device fields
 * are filled. The Auto Set button writes that template into the command field. Clicks and focus
 * events reach the handler methods here through small adapter classes registered in jbInit.
 */
package RunAll;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class AccessTab extends JPanel
{
	JCheckBox boxDoJump;
	JCheckBox boxSavePw;
	JCheckBox boxPwOnFile;
	JCheckBox boxReuse;
	JButton butCmdvar;
	JButton butKey;
	JButton butSet;
	ComboSelect comboJProt;
	ComboSelect comboJType;
	ComboSelect comboProt;
	JLabel labelCmd;
	JLabel labelEnab;
	JLabel labelHost;
	JLabel labelJEnab;
	JLabel labelJPass;
	JLabel labelJPort;
	JLabel labelJProt;
	JLabel labelJType;
	JLabel labelJUser;
	JLabel labelKey;
	JLabel labelPass;
	JLabel labelPort;
	JLabel labelProt;
	JLabel labelUser;
	/**
	 * Default port of the last chosen protocol, one for the device combo and one for the jump box
	 * combo, so each compares its port field against its own last default.
	 */
	String oldPort = "", oldJPort = "";
	JPanel panelJump;
	JPanel panelKey;
	JPanel panelSec;
	JPanel panelUser;
	JPanel root;

	JTextField textCmd;
	JPasswordField textEnab;
	JTextField textHost;
	JPasswordField textJEnab;
	JPasswordField textJPass;
	JTextField textJPort;
	JTextField textJUser;
	JTextField textKey;
	JPasswordField textPass;
	JTextField textPort;
	JTextField textUser;
	TitledBorder titledBorder1, titledBorder2, titledBorder3, titledBorder4, titledBorder6;

	/**
	 * Every component is created here before jbInit runs, because jbInit configures and nests
	 * these fields and would fail on a null one; only the titled borders are created inside
	 * jbInit.
	 */
	public AccessTab()
	{
		this.butKey = new JButton();
		this.butSet = new JButton();
		this.butCmdvar = new JButton();
		this.boxDoJump = new JCheckBox();
		this.boxReuse = new JCheckBox();
		this.labelCmd = new JLabel();
		this.labelHost = new JLabel();
		this.labelJEnab = new JLabel();
		this.labelJPass = new JLabel();
		this.labelJPort = new JLabel();
		this.labelJProt = new JLabel();
		this.labelJType = new JLabel();
		this.labelJUser = new JLabel();
		this.labelKey = new JLabel();
		this.panelUser = new JPanel();
		this.panelJump = new JPanel();
		this.panelKey = new JPanel();
		this.root = new JPanel();
		this.panelSec = new JPanel();
		this.textJEnab = new JPasswordField();
		this.textJPass = new JPasswordField();
		this.textCmd = new JTextField();
		this.textHost = new JTextField();
		this.textJPort = new JTextField();
		this.textJUser = new JTextField();
		this.textKey = new JTextField();
		this.comboJProt = new ComboSelect();
		this.comboJType = new ComboSelect();
		this.labelEnab = new JLabel();
		this.labelPass = new JLabel();
		this.labelPort = new JLabel();
		this.labelProt = new JLabel();
		this.labelUser = new JLabel();
		this.textEnab = new JPasswordField();
		this.textPass = new JPasswordField();
		this.textPort = new JTextField();
		this.textUser = new JTextField();
		this.comboProt = new ComboSelect();
		this.boxSavePw = new JCheckBox();
		this.boxPwOnFile = new JCheckBox();
		// An exception from jbInit is printed and swallowed, so the tab is still returned,
		// possibly with only part of its layout done.
		try
		{
			jbInit();
		}
		catch ( final Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shows the popup built for textCmd, anchored at the button; what a chosen entry does is up to
	 * the popup that MacroEdit.getCmdPopup returns, not to this handler.
	 */
	void butCmdvar_actionPerformed( final ActionEvent e ) // <variable> popup handler
	{
		final ItemPopUpMenu m = MacroEdit.getCmdPopup( this.butCmdvar, this.textCmd ); // get variable list
		m.showMenu( this.butCmdvar );
	}

	/**
	 * Lets the user pick an SSH identity key file and stores its path in textKey. The chooser
	 * starts from the current textKey path when there is one. If the chooser cannot be built for
	 * that path, or the dialog reports no selection, textKey is left unchanged.
	 */
	void butKey_actionPerformed( final ActionEvent e )
	{
		final Dialogs fd = new Dialogs();
		// Fallback start location, used only when textKey is empty.
		File kfile = new File( "\\." );
		if ( !Check.isEmpty( this.textKey.getText() ) ) // get existing filename
		{
			kfile = new File( this.textKey.getText() );
		}
		JFileChooser fc;
		try
		{
			fc = new JFileChooser( kfile );
		}
		catch ( final Exception e1 )
		{
			return;
		}
		// fd.filename works both ways: it is set here as the default, and after openFileDialog
		// returns true it is read back as the chosen path.
		fd.filename = kfile.getAbsolutePath(); // default filename
		if ( !fd.openFileDialog( RunAll.frame, fc ) ) // no file selected
		{
			return;
		}
		kfile = new File( fd.filename );
		// A path that is missing or is not a regular file only raises an error dialog; it is still
		// written into textKey below.
		if ( !kfile.exists() || !kfile.isFile() )
		{
			Dialogs.ErrorDialog( RunAll.frame, "Cannot find file \n" + fd.filename );
		}
		this.textKey.setText( fd.filename );
	}

	/**
	 * Replaces the whole content of textCmd with a freshly built template, so any manual edits
	 * there are lost.
	 */
	void butSet_actionPerformed( final ActionEvent e )
	{
		this.textCmd.setText( getCommandline() );
	}

	/**
	 * Keeps the jump port on the protocol default unless the user typed a custom port. oldJPort
	 * starts empty, so an empty field gets the new default. A field still holding the previous
	 * default is replaced, while a value the user typed, such as 2222, is kept. oldJPort is
	 * updated either way, so the next switch compares against this protocol's default.
	 */
	void comboJProt_actionPerformed( final ActionEvent e )
	{
		// update port number accroding to selelction
		if ( Frame.cmpstr( this.textJPort.getText(), this.oldJPort ) )
		{
			this.textJPort.setText( Frame.protdef[this.comboJProt.getIndex()][2] );
		}
		this.oldJPort = Frame.protdef[this.comboJProt.getIndex()][2];
	}

	/**
	 * Applies the same port rule to the device port using oldPort, then swaps the tool name at the
	 * start of the command to match the new protocol.
	 */
	void comboProt_actionPerformed( final ActionEvent e )
	{
		// update port number accroding to selelction
		if ( Check.equal( this.textPort.getText(), this.oldPort ) )
		{
			this.textPort.setText( Frame.protdef[this.comboProt.getIndex()][2] );
		}
		this.oldPort = Frame.protdef[this.comboProt.getIndex()][2];
		// update command line accroding to selelction
		if ( Frame.instr( this.comboProt.getText(), "SSH" ) )
		{
			this.textCmd.setText( this.textCmd.getText().replaceAll( "telnet ", "ssh " ) );
		}
		else
		{
			this.textCmd.setText( this.textCmd.getText().replaceAll( "ssh ", "telnet " ) );
		}
	}

	/**
	 * The template uses the placeholders %hostname%, %username% and %port%. It tests textUser and
	 * textPort, the device account fields, not the jump box ones. Any comboProt index above 0
	 * gives an ssh line, and index 0 gives a telnet line.
	 */
	public String getCommandline()
	{
		final StringBuffer cmdline = new StringBuffer();
		// create ssh commandline
		if ( this.comboProt.getSelectedIndex() > 0 )
		{
			cmdline.append( "ssh " );
			// Positions 0 and 1 are the first two entries added to comboJType in jbInit. They
			// choose between the "-1"/"-2" and "-v 1"/"-v 2" version flags, then add -l and -p
			// when the fields are filled. Any later position uses the user@host form and drops the
			// port. Example: protocol text containing "2", position 1, user and port filled gives
			// "ssh -v 2 -l %username% -p %port% %hostname%".
			if ( this.comboJType.getSelectedIndex() <= 1 )
			{
				if ( this.comboJType.getSelectedIndex() == 0 )
				{
					// Protocol text containing both digits gets both flags, and text containing
					// neither gets none.
					if ( Check.contains( this.comboProt.getText(), "1" ) )
					{
						cmdline.append( "-1 " );
					}
					if ( Check.contains( this.comboProt.getText(), "2" ) )
					{
						cmdline.append( "-2 " );
					}
				}
				else
				{
					if ( Check.contains( this.comboProt.getText(), "1" ) )
					{
						cmdline.append( "-v 1 " );
					}
					if ( Check.contains( this.comboProt.getText(), "2" ) )
					{
						cmdline.append( "-v 2 " );
					}
				}
				if ( this.textUser.getText().length() > 0 )
				{
					cmdline.append( "-l %username% " );
				}
				if ( this.textPort.getText().length() > 0 )
				{
					cmdline.append( "-p %port% " );
				}
			}
			else if ( this.textUser.getText().length() > 0 )
			{
				cmdline.append( "%username%@" );
			}
			cmdline.append( "%hostname%" );
		}
		else
		{
			// Telnet lines end with a space: with a port, "telnet %hostname% %port% "; without
			// one, "telnet %hostname% ".
			cmdline.append( "telnet " );
			cmdline.append( "%hostname% " );
			if ( this.textPort.getText().length() > 0 )
			{
				cmdline.append( "%port% " );
			}
		}
		return cmdline.toString();
	}

	// ------------------------------------------------------------------------------
	// INITIALISING DIALOG
	// ------------------------------------------------------------------------------
	private void jbInit() throws Exception
	{
		// Every sub-panel uses a null layout, so each Rectangle gives x, y, width and height in
		// pixels inside its parent. Moving or resizing a control means editing its Rectangle, and
		// neighboring controls do not shift by themselves.
		this.titledBorder1 = new TitledBorder( " Device Access Account " );
		this.titledBorder2 = new TitledBorder( " Jump Box Access " );
		this.titledBorder3 = new TitledBorder( " SSH Identity Key file " );

		this.titledBorder1.setTitleFont( RunAll.fontsans12 );
		this.titledBorder2.setTitleFont( RunAll.fontsans12 );
		this.titledBorder3.setTitleFont( RunAll.fontsans12 );
		this.boxDoJump.setText( "Enable Jump Box" );
		this.boxDoJump.setBounds( new Rectangle( 97, 21, 211, 19 ) );
		this.boxDoJump.setFont( RunAll.fontsans13 );
		this.boxReuse.setText( "Reuse Jump Box connection" );
		this.boxReuse.setBounds( new Rectangle( 447, 21, 240, 19 ) );
		this.boxReuse.setFont( RunAll.fontsans13 );
		this.labelHost.setBounds( new Rectangle( 15, 48, 80, 26 ) );
		this.labelHost.setText( "Hostname" );
		this.labelHost.setFont( RunAll.fontsans12 );
		this.textHost.addMouseListener( new EditPopupListener( this.textHost ) );
		this.textHost.setBounds( new Rectangle( 100, 48, 201, 26 ) );
		this.textHost.setFont( RunAll.fontsans13 );
		this.labelJUser.setText( "Username " );
		this.labelJUser.setBounds( new Rectangle( 15, 80, 80, 26 ) );
		this.labelJUser.setFont( RunAll.fontsans12 );
		this.textJUser.setBounds( new Rectangle( 100, 80, 200, 26 ) );
		this.textJUser.addMouseListener( new EditPopupListener( this.textJUser ) );
		this.textJUser.setFont( RunAll.fontsans13 );
		this.labelJPass.setText( "Passwort " );
		this.labelJPass.setBounds( new Rectangle( 15, 112, 80, 26 ) );
		this.labelJPass.setFont( RunAll.fontsans12 );
		this.textJPass.setBounds( new Rectangle( 100, 112, 200, 26 ) );
		this.textJPass.addFocusListener( new AccessTab_textJPass_focusAdapter( this ) );
		this.textJPass.addMouseListener( new EditPopupListener( this.textJPass ) );
		this.textJPass.setFont( RunAll.fontsans13 );
		this.labelCmd.setBounds( new Rectangle( 15, 144, 80, 26 ) );
		this.labelCmd.setText( "Command" );
		this.labelCmd.setFont( RunAll.fontsans12 );
		this.textCmd.setBounds( new Rectangle( 100, 144, 445, 26 ) );
		this.textCmd.addMouseListener( new EditPopupListener( this.textCmd ) );
		this.textCmd.setFont( RunAll.fontsans13 );
		this.butCmdvar.setBounds( new Rectangle( 555, 144, 28, 26 ) );
		this.butCmdvar.setIcon( RunAll.imgVar );
		this.butCmdvar.addActionListener( new AccessTab_butCmdvar_actionAdapter( this ) );
		this.butCmdvar.setToolTipText( "Add variable placeholder" );
		this.labelJProt.setText( "Protocol " );
		this.labelJProt.setBounds( new Rectangle( 370, 48, 80, 26 ) );
		this.labelJProt.setFont( RunAll.fontsans12 );
		this.comboJProt.setBounds( new Rectangle( 450, 48, 90, 26 ) );
		this.comboJProt.addActionListener( new AccessTab_comboJProt_actionAdapter( this ) );
		this.comboJProt.setFont( RunAll.fontsans13 );
		// Both protocol combos list the names from protdef rows 0 to 3 in row order. Column 0
		// supplies the shown name, and the port handlers read the default port from column 2.
		this.comboJProt.add( Frame.protdef[0][0] );
		this.comboJProt.add( Frame.protdef[1][0] );
		this.comboJProt.add( Frame.protdef[2][0] );
		this.comboJProt.add( Frame.protdef[3][0] );
		this.textJEnab.addFocusListener( new AccessTab_textJEnab_focusAdapter( this ) );
		this.labelJPort.setText( "Port " );
		this.labelJPort.setBounds( new Rectangle( 555, 48, 30, 26 ) );
		this.labelJPort.setFont( RunAll.fontsans12 );
		this.textJPort.setToolTipText( "Leave emtpty for protocol default port" );
		this.textJPort.setBounds( new Rectangle( 590, 48, 60, 26 ) );
		this.textJPort.addMouseListener( new EditPopupListener( this.textJPort ) );
		this.textJPort.setFont( RunAll.fontsans13 );
		this.labelJType.setText( "CLI Type" );
		this.labelJType.setBounds( new Rectangle( 370, 80, 80, 26 ) );
		this.labelJType.setFont( RunAll.fontsans12 );
		this.comboJType.setBounds( new Rectangle( 450, 80, 135, 26 ) );
		// Entries are added in the order Other/Linux, IOS, NX-OS, so combo index 0 is the Other/Linux
		// row; getCommandline relies on this order.
		this.comboJType.add( Frame.devtypes[Frame.DEVTYPE_FLEX][1], Frame.devtypes[Frame.DEVTYPE_FLEX][0], Frame.DEVTYPE_FLEX );
		this.comboJType.add( Frame.devtypes[Frame.DEVTYPE_IOS][1], Frame.devtypes[Frame.DEVTYPE_IOS][0], Frame.DEVTYPE_IOS );
		this.comboJType.add( Frame.devtypes[Frame.DEVTYPE_NXOS][1], Frame.devtypes[Frame.DEVTYPE_NXOS][0], Frame.DEVTYPE_NXOS );
		this.comboJType.setFont( RunAll.fontsans13 );
		this.labelJEnab.setText( "Enable " );
		this.labelJEnab.setBounds( new Rectangle( 370, 112, 80, 26 ) );
		this.labelJEnab.setFont( RunAll.fontsans12 );
		this.textJEnab.setBounds( new Rectangle( 450, 112, 200, 26 ) );
		this.textJEnab.addMouseListener( new EditPopupListener( this.textJEnab ) );
		this.textJEnab.setFont( RunAll.fontsans13 );
		this.butSet.setBounds( new Rectangle( 589, 144, 96, 26 ) );
		this.butSet.setHorizontalAlignment( SwingConstants.CENTER );
		this.butSet.setText( "Auto Set" );
		this.butSet.addActionListener( new AccessTab_butSet_actionAdapter( this ) );
		this.butSet.setFont( RunAll.fontsans13 );
		this.labelProt.setBounds( new Rectangle( 370, 23, 80, 26 ) );
		this.labelProt.setFont( RunAll.fontsans12 );
		this.labelProt.setText( "Protocol " );
		this.comboProt.setBounds( new Rectangle( 450, 23, 90, 26 ) );
		this.comboProt.addActionListener( new AccessTab_comboProt_actionAdapter( this ) );
		this.comboProt.add( Frame.protdef[0][0] );
		this.comboProt.add( Frame.protdef[1][0] );
		this.comboProt.add( Frame.protdef[2][0] );
		this.comboProt.add( Frame.protdef[3][0] );
		this.comboProt.setFont( RunAll.fontsans13 );
		this.panelJump.setBorder( this.titledBorder2 );
		// The four sub-panels stack down the tab, all Frame.PanelWidth wide: panelUser spans y 8
		// to 103, panelJump 107 to 292, panelKey 297 to 362 and panelSec 367 to 443. Changing one
		// panel's height means shifting the y of every panel below it.
		this.panelJump.setBounds( new Rectangle( 8, 107, Frame.PanelWidth, 185 ) );
		this.panelJump.setLayout( null );
		this.panelJump.add( this.textJPort, null );
		this.panelJump.add( this.labelCmd, null );
		this.panelJump.add( this.labelJPass, null );
		this.panelJump.add( this.labelJUser, null );
		this.panelJump.add( this.labelHost, null );
		this.panelJump.add( this.boxDoJump, null );
		this.panelJump.add( this.boxReuse, null );
		this.panelJump.add( this.textHost, null );
		this.panelJump.add( this.textJUser, null );
		this.panelJump.add( this.textJPass, null );
		this.panelJump.add( this.textCmd, null );
		this.panelJump.add( this.butCmdvar, null );
		this.panelJump.add( this.labelJEnab, null );
		this.panelJump.add( this.labelJType, null );
		this.panelJump.add( this.labelJProt, null );
		this.panelJump.add( this.comboJProt, null );
		this.panelJump.add( this.comboJType, null );
		this.panelJump.add( this.textJEnab, null );
		this.panelJump.add( this.butSet, null );
		this.panelJump.add( this.labelJPort, null );
		this.labelKey.setText( "Key File " );
		this.labelKey.setBounds( new Rectangle( 15, 25, 80, 26 ) );
		this.labelKey.setFont( RunAll.fontsans12 );
		this.textKey.setBounds( new Rectangle( 100, 25, 445, 26 ) );
		this.textKey.addMouseListener( new EditPopupListener( this.textKey ) );
		this.textKey.setFont( RunAll.fontsans13 );
		this.butKey.setBounds( new Rectangle( 555, 25, 130, 26 ) );
		this.butKey.setIcon( RunAll.imgOpen );
		this.butKey.setText( "Browse..." );
		this.butKey.addActionListener( new AccessTab_butKey_actionAdapter( this ) );
		this.butKey.setFont( RunAll.fontsans13 );
		this.panelKey.setBorder( this.titledBorder3 );
		this.panelKey.setBounds( new Rectangle( 8, 297, Frame.PanelWidth, 65 ) );
		this.panelKey.setLayout( null );
		this.panelKey.add( this.labelKey, null );
		this.panelKey.add( this.textKey, null );
		this.panelKey.add( this.butKey, null );
		this.labelUser.setFont( RunAll.fontsans12 );
		this.labelUser.setText( "Username " );
		this.labelUser.setBounds( new Rectangle( 15, 23, 80, 26 ) );
		this.textUser.setFont( RunAll.fontsans13 );
		this.textUser.addMouseListener( new EditPopupListener( this.textUser ) );
		this.textUser.setBounds( new Rectangle( 100, 23, 200, 26 ) );
		this.labelPass.setFont( RunAll.fontsans12 );
		this.labelPass.setText( "Passwort " );
		this.labelPass.setBounds( new Rectangle( 15, 55, 80, 26 ) );
		this.textPass.setFont( RunAll.fontsans13 );
		this.textPass.addFocusListener( new AccessTab_textPass_focusAdapter( this ) );
		this.textPass.addMouseListener( new EditPopupListener( this.textPass ) );
		this.textPass.setBounds( new Rectangle( 100, 55, 200, 26 ) );
		this.labelEnab.setFont( RunAll.fontsans12 );
		this.labelEnab.setText( "Enable " );
		this.labelEnab.setBounds( new Rectangle( 370, 55, 80, 26 ) );
		this.textEnab.setFont( RunAll.fontsans13 );
		this.textEnab.addFocusListener( new AccessTab_textEnab_focusAdapter( this ) );
		this.textEnab.addMouseListener( new EditPopupListener( this.textEnab ) );
		this.textEnab.setBounds( new Rectangle( 450, 55, 200, 26 ) );
		this.labelPort.setFont( RunAll.fontsans12 );
		this.labelPort.setText( "Port " );
		this.labelPort.setBounds( new Rectangle( 555, 23, 30, 26 ) );
		this.textPort.setFont( RunAll.fontsans13 );
		this.textPort.setToolTipText( "Leave emtpty for protocol default port" );
		this.textPort.addMouseListener( new EditPopupListener( this.textPort ) );
		this.textPort.setBounds( new Rectangle( 590, 23, 60, 26 ) );
		this.panelUser.setBorder( this.titledBorder1 );
		this.panelUser.setBounds( new Rectangle( 8, 8, Frame.PanelWidth, 95 ) );
		this.panelUser.setLayout( null );
		this.panelUser.add( this.textUser, null );
		this.panelUser.add( this.textPass, null );
		this.panelUser.add( this.textEnab, null );
		this.panelUser.add( this.comboProt, null );
		this.panelUser.add( this.textPort, null );
		this.panelUser.add( this.labelUser, null );
		this.panelUser.add( this.labelPass, null );
		this.panelUser.add( this.labelEnab, null );
		this.panelUser.add( this.labelProt, null );
		this.panelUser.add( this.labelPort, null );
		// The two save checkboxes are only labeled and placed here; nothing in this class reads
		// their state.
		this.boxSavePw.setText( "Save login information to default preference file" );
		this.boxSavePw.setFont( RunAll.fontsans13 );
		this.boxSavePw.setBounds( new Rectangle( 126, 16, 390, 26 ) );
		this.boxPwOnFile.setText( "Save login information to this project settings file" );
		this.boxPwOnFile.setFont( RunAll.fontsans13 );
		this.boxPwOnFile.setBounds( new Rectangle( 126, 40, 390, 26 ) );
		this.titledBorder6 = new TitledBorder( " Security Options " );
		this.titledBorder6.setTitleFont( RunAll.fontsans12 );
		this.panelSec.add( this.boxSavePw, null );
		this.panelSec.setBorder( this.titledBorder6 );
		this.panelSec.setBounds( new Rectangle( 8, 367, Frame.PanelWidth, 76 ) );
		this.panelSec.add( this.boxPwOnFile, null );
		// Setting the null layout after the checkboxes are added still works, because each already
		// has its bounds and layout runs only when the panel is validated.
		this.panelSec.setLayout( null );

		this.root.setLayout( null );
		this.root.add( this.panelJump, null );
		this.root.add( this.panelKey, null );
		this.root.add( this.panelUser, null );
		this.root.add( this.panelSec, null );
		// This tab uses BorderLayout so that root stretches with the tab, while root's children
		// keep their fixed bounds.
		this.setLayout( new BorderLayout() );
		this.add( this.root, BorderLayout.CENTER );
	}

	/**
	 * Selecting everything on focus means the next keystroke replaces the stored secret instead of
	 * adding to it. The three handlers below do the same for their fields, each reached through
	 * its own focus adapter registered in jbInit.
	 */
	void textEnab_focusGained( final FocusEvent e )
	{
		this.textEnab.selectAll();
	}

	void textJEnab_focusGained( final FocusEvent e )
	{
		this.textJEnab.selectAll();
	}

	void textJPass_focusGained( final FocusEvent e )
	{
		this.textJPass.selectAll();
	}

	void textPass_focusGained( final FocusEvent e )
	{
		this.textPass.selectAll();
	}
}
