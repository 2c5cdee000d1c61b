/*
 * Builds a settings tab with three boxed groups: the Plink binary and its parameters, device file
 * logging, and the data collection output file. Every component is a package-visible field whose
 * values are kept only in the widgets themselves. Clicks reach the *_actionPerformed handlers
 * through small adapter classes that are registered in jbInit. The handlers work through the
 * static RunAll.frame: its conf restores fields, its butLog mirrors the logging checkbox, and it
 * parents the file dialogs.
 */
package RunAll;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * All components are created as field initialisers, so jbInit only sets text, fonts, bounds and
 * listeners and nests them into panels.
 */
public class Settings extends JPanel {
    JTextField textBin     = new JTextField();
    JTextField textPara    = new JTextField();
    JTextField textFile    = new JTextField();
    JTextField textLDir    = new JTextField();
    JTextField textData    = new JTextField();
    JCheckBox  boxLogRes   = new JCheckBox();
    JCheckBox  boxAppend   = new JCheckBox();
    JCheckBox  boxSendPw   = new JCheckBox();
    JCheckBox  boxDoLog    = new JCheckBox();
    JButton    butBin      = new JButton();
    JButton    butPara     = new JButton();
    JButton    butLdir     = new JButton();
    JButton    butReset    = new JButton();
    JButton    butFvar     = new JButton();
    JButton    butDreset   = new JButton();
    JButton    butDvar     = new JButton();
    JLabel     labelBin    = new JLabel();
    JLabel     labelPara   = new JLabel();
    JLabel     labelFile   = new JLabel();
    JLabel     labelLDir   = new JLabel();
    JLabel     labelPol    = new JLabel();
    JLabel     labelData   = new JLabel();
    JLabel     labelLogType= new JLabel();
    JLabel     labelDPol   = new JLabel();
    JLabel     labelDSep   = new JLabel();
    JPanel     panelBin    = new JPanel();
    JPanel     panelBut    = new JPanel();
    JPanel     panelLog    = new JPanel();
    JPanel     panelData   = new JPanel();
    JPanel     root        = new JPanel();

    ComboSelect comboPol   = new ComboSelect();
    /**
     * Background colour textBin had right after jbInit ran.
     */
    Color bg;

    ButtonGroup radioInter = new ButtonGroup();
    ButtonGroup radioStart = new ButtonGroup();
    TitledBorder titledBorder1;
    TitledBorder titledBorder3;
    TitledBorder titledBorder4;
    TitledBorder titledBorder5;
    ComboSelect comboDPol = new ComboSelect();
    ComboSelect comboDSep = new ComboSelect();
    
    public Settings() {
	try {
	    // If jbInit throws, the stack trace is printed and the constructor still finishes, so the
	    // panel may be only partly built; bg is read either way.
	    jbInit();
	} catch(Exception e) { e.printStackTrace(); }
	bg=textBin.getBackground();
    }

    void boxDoLog_actionPerformed(ActionEvent e) {
	// Copies the checkbox state onto the frame's butLog toggle first, so setButLog sees the new
	// state when it runs.
	RunAll.frame.butLog.setSelected(boxDoLog.isSelected());	
	RunAll.frame.setButLog();
    }
    
    //file dialog for plink binary
    void butBin_actionPerformed(ActionEvent e) {
	// Starts from the path already in textBin when there is one, and falls back to the fixed
	// default location when the field is empty.
	Dialogs fd=new Dialogs();
	JFileChooser fc;
	File binfile=new File("\\.");
	if(!Check.isEmpty(textBin.getText())) {binfile=new File(textBin.getText());}
	// If the chooser cannot be created for that start location, the click is dropped without any
	// message.
	try {fc=new JFileChooser(binfile);} catch(Exception er) {return;}
	// Preset so the dialog knows the current path. When openFileDialog returns false the method
	// returns before touching the field; otherwise fd.filename is read back as the chosen path.
	fd.filename=binfile.getAbsolutePath();    
	fd.addNameFilter(fc, "plink", "Plink Executeable");
	if(!fd.openFileDialog(RunAll.frame,fc)) {return;}
	binfile=new File(fd.filename);
	// The error dialog is only a warning: the chosen path is still written into textBin below.
	if(!binfile.exists() || !binfile.isFile()) {
	    Dialogs.ErrorDialog(RunAll.frame,"Cannot find file \n"+fd.filename);
	}
	textBin.setText(fd.filename);
	
    }


    void butDreset_actionPerformed(ActionEvent e) {
        // Hands the Output File field to the frame's configuration so it can restore that field's
        // stored text.
        RunAll.frame.conf.restore(textData);
    }

    void butDvar_actionPerformed(ActionEvent e) {
        // The data field gets MacroEdit's static popup, while the logging file field gets the full
        // one; each popup is given the text field it edits and is shown at its button.
        ItemPopUpMenu m=MacroEdit.getStaticPopup(butDvar,textData);
        m.showMenu(butDvar);
    }

    void butFvar_actionPerformed(ActionEvent e) {
        ItemPopUpMenu m=MacroEdit.getFullPopup(butFvar,textFile);
        m.showMenu(butFvar);
    }

    void butLdir_actionPerformed(ActionEvent e) {
	Dialogs fd=new Dialogs();
	File dirfile;
	JFileChooser fc;
	// The current directory text is the chooser's start location and, through getAbsolutePath, the
	// dialog's preset name; an empty field resolves against the working directory.
	dirfile=new File(textLDir.getText());
	fc=new JFileChooser(textLDir.getText());
	fd.filename=dirfile.getAbsolutePath();    
	// The separator is always appended, so the directory field ends with a separator; a cancelled
	// folder dialog leaves the field as it was.
	if (fd.folderDialog(RunAll.frame,fc)) textLDir.setText(fd.filename+Frame.fs);
    }

    void butPara_actionPerformed(ActionEvent e) {
	// Restores the Parameters field reached through the frame's set reference, not through this
	// panel's own field.
	RunAll.frame.conf.restore(RunAll.frame.set.textPara);
    }

    void butReset_actionPerformed(ActionEvent e) {
	// Resets the logging file name by passing the frame's settings textFile to conf.restore.
	RunAll.frame.conf.restore(RunAll.frame.set.textFile);
    }

    private void jbInit() throws Exception {
	// Titles are padded with a space on each side so the text stands clear of the border line.
	titledBorder3 = new TitledBorder(" Plink Options ");
	titledBorder3.setTitleFont(RunAll.fontsans12);
	titledBorder4 = new TitledBorder(" Device File Logging ");
	titledBorder4.setTitleFont(RunAll.fontsans12);
	titledBorder5 = new TitledBorder(" Scheduled Run ");
	titledBorder5.setTitleFont(RunAll.fontsans12);
	titledBorder1 = new TitledBorder(" Data Collection File ");
	titledBorder1.setTitleFont(RunAll.fontsans12);
	this.setLayout(new BorderLayout());
	// Every child is placed with absolute bounds inside null-layout panels. Labels sit at x 15 and
	// text fields at x 130 with a width of 425, so the fields end at 555. Buttons start at 560 or
	// later, and Browse (560+125), butPara (585+100) and the Reset buttons (595+90) all end at
	// 685.
	labelBin.setBounds(new Rectangle(15, 23, 100, 26));
	labelBin.setText("Binary File  ");
	labelBin.setFont(RunAll.fontsans12);
	labelPara.setBounds(new Rectangle(15, 56, 100, 26));
	labelPara.setText("Parameters  ");
	labelPara.setFont(RunAll.fontsans12);
	textBin.setBounds(new Rectangle(130, 23, 425, 26));
	textBin.setFont(RunAll.fontsans13);
	textBin.setToolTipText("Path to Plink binary");
	textBin.addMouseListener(new EditPopupListener(textBin));
	textPara.setBounds(new Rectangle(130, 56, 425, 26));
	textPara.setFont(RunAll.fontsans13);
	textPara.setToolTipText("Placeholder %hostname% is supported, this is also default if empty");
	textPara.addMouseListener(new EditPopupListener(textPara));
	butBin.addActionListener(new Settings_butBin_actionAdapter(this));
	butBin.setBounds(new Rectangle(560, 23, 125, 26));
	butBin.setText("Browse...");
	butBin.setIcon(RunAll.imgOpen);
	butBin.setFont(RunAll.fontsans13);
	butPara.addActionListener(new Settings_butPara_actionAdapter(this));
	butPara.setBounds(new Rectangle(585, 56, 100, 26));
	butPara.setText("Reset");
	butPara.setFont(RunAll.fontsans13);
	boxSendPw.setText("Use password on Plink command line (SSH only)");
	boxSendPw.setFont(RunAll.fontsans13);
	boxSendPw.setBounds(new Rectangle(126, 84, 400, 26));
	panelBin.setBorder(titledBorder3);
	// The three group panels stack downward with a 4 pixel gap: panelBin covers 8 to 128, panelLog
	// starts at 132 and runs 172 high to 304, and panelData starts at 308.
	panelBin.setBounds(new Rectangle(8, 8, Frame.PanelWidth, 120));
	panelBin.setLayout(null);
	panelBin.add(butBin, null);
	panelBin.add(butPara, null);
	panelBin.add(labelBin, null);
	panelBin.add(labelPara, null);
	panelBin.add(textBin, null);
	panelBin.add(textPara, null);
	panelBin.add(boxSendPw, null);
	boxDoLog.setText("Enable File Logging");
	// File logging starts off, and the frame's butLog only follows this box once the user clicks
	// it.
	boxDoLog.setSelected(false);
	boxDoLog.setFont(RunAll.fontsans13);
	boxDoLog.setBounds(new Rectangle(126, 16, 200, 26));
	boxDoLog.addActionListener(new Settings_boxDoLog_actionAdapter(this));
	labelLogType.setFont(RunAll.fontsans12);
	labelLogType.setBounds(new Rectangle(400, 16, 250, 26));
	labelFile.setFont(RunAll.fontsans12);
	labelFile.setBounds(new Rectangle(15, 44, 100, 26));
	labelFile.setText("Logging File  ");
	textFile.setFont(RunAll.fontsans13);
	textFile.setBounds(new Rectangle(130, 44, 425, 26));
	textFile.addMouseListener(new EditPopupListener(textFile));
	labelLDir.setFont(RunAll.fontsans12);
	labelLDir.setBounds(new Rectangle(15, 77, 100, 26));
	labelLDir.setText("Directory  ");
	textLDir.setFont(RunAll.fontsans13);
	textLDir.setBounds(new Rectangle(130, 77, 425, 26));
	textLDir.addMouseListener(new EditPopupListener(textLDir));
	butReset.setFont(RunAll.fontsans13);
	butReset.setBounds(new Rectangle(595, 44, 90, 26));
	butReset.setText("Reset");
	butReset.addActionListener(new Settings_butReset_actionAdapter(this));
	butLdir.setFont(RunAll.fontsans13);
	butLdir.setBounds(new Rectangle(560, 77, 125, 26));
	butLdir.setText("Browse...");
	butLdir.setIcon(RunAll.imgOpen);
	butLdir.addActionListener(new Settings_butLdir_actionAdapter(this));
	// The placeholder button is 28 wide, so it fills 560 to 588 between the field and the Reset
	// button at 595.
	butFvar.setBounds(new Rectangle(560, 44, 28, 26));
	butFvar.setIcon(RunAll.imgVar);
	butFvar.setToolTipText("Add variable placeholder");
	butFvar.addActionListener(new Settings_butFvar_actionAdapter(this));
	labelPol.setFont(RunAll.fontsans12);
	labelPol.setBounds(new Rectangle(15, 110, 110, 26));
	labelPol.setText("File Policy");
	comboPol.setToolTipText("Action, if a destination file already exists");
	// The keys uniquify, append and overwrite are what the combo stores, and the values are the
	// file policies the frame reads. The same set is repeated for the data file policy.
	comboPol.add("uniquify","Uniquify Filename",Frame.LOG_UNIQUE);	
	comboPol.add("append","Append to Existing",Frame.LOG_APPEND);
	comboPol.add("overwrite","Overwrite File",Frame.LOG_REPLACE);
	comboPol.setBounds(new Rectangle(130, 110, 180, 26));
	comboPol.setFont(RunAll.fontsans13);
	boxLogRes.setText("Log only command results");
	boxLogRes.setToolTipText("If unticked, all messages are logged");
	boxLogRes.setFont(RunAll.fontsans13);
	boxLogRes.setBounds(new Rectangle(126, 138, 200, 26));
	panelLog.setBorder(titledBorder4);
	// This panel is taller than the others because it holds five rows, the last one being the
	// results-only checkbox at y 138.
	panelLog.setBounds(new Rectangle(8, 132, Frame.PanelWidth, 172));
	panelLog.add(labelFile, null);
	panelLog.setLayout(null);
	panelLog.add(butLdir, null);
	panelLog.add(butFvar, null);
	panelLog.add(textFile, null);
	panelLog.add(textLDir, null);
	panelLog.add(labelLDir, null);
	panelLog.add(butReset, null);
	panelLog.add(boxLogRes, null);
	panelLog.add(comboPol, null);
	panelLog.add(labelPol, null);
	panelLog.add(boxDoLog, null);
	labelData.setText("Output File ");
	labelData.setBounds(new Rectangle(15, 25, 110, 26));
	labelData.setFont(RunAll.fontsans12);
	textData.setBounds(new Rectangle(130, 25, 425, 26));
	textData.addMouseListener(new EditPopupListener(textData));
	textData.setFont(RunAll.fontsans13);
	butDreset.setBounds(new Rectangle(595, 25, 90, 26));
	butDreset.setText("Reset");
	butDreset.setFont(RunAll.fontsans13);
	butDreset.setToolTipText("");
	butDreset.addActionListener(new Settings_butDreset_actionAdapter(this));
	butDvar.setBounds(new Rectangle(560, 25, 28, 26));
	butDvar.setIcon(RunAll.imgVar);
	butDvar.setToolTipText("Add variable placeholder");
	butDvar.addActionListener(new Settings_butDvar_actionAdapter(this));
	labelDPol.setFont(RunAll.fontsans12);
	labelDPol.setBounds(new Rectangle(15, 58, 110, 26));
	labelDPol.setText("File Policy");
	comboDPol.setToolTipText("Action, if a destination file already exists");
	comboDPol.add("uniquify","Uniquify Filename",Frame.LOG_UNIQUE);
	comboDPol.add("append","Append to Existing",Frame.LOG_APPEND);
	comboDPol.add("overwrite","Overwrite File",Frame.LOG_REPLACE);
	comboDPol.setBounds(new Rectangle(130, 58, 180, 26));
	comboDPol.setFont(RunAll.fontsans13);
	labelDSep.setFont(RunAll.fontsans12);
	labelDSep.setBounds(new Rectangle(345, 58, 96, 26));
	labelDSep.setText("Field separator");
	// Each Frame.dataSeps row supplies column 1 as the key and column 0 as the shown text, with
	// the row index as the value; only rows 0 to 2 are added.
	comboDSep.add(Frame.dataSeps[0][1],Frame.dataSeps[0][0],0);
	comboDSep.add(Frame.dataSeps[1][1],Frame.dataSeps[1][0],1);
	comboDSep.add(Frame.dataSeps[2][1],Frame.dataSeps[2][0],2);
	comboDSep.setBounds(new Rectangle(445, 58, 110, 26));
	comboDSep.setFont(RunAll.fontsans13);
	panelData.add(labelData, null);
	panelData.add(textData, null);
	panelData.add(butDreset, null);
	panelData.add(butDvar, null);
	panelData.add(labelDPol, null);
	panelData.add(comboDPol, null);
	panelData.add(comboDSep, null);
	panelData.add(labelDSep, null);
	panelData.setBorder(titledBorder1);
	panelData.setBounds(new Rectangle(8, 308, Frame.PanelWidth, 100));
	panelData.setLayout(null);
	// The root panel also uses a null layout; BorderLayout.CENTER stretches it to fill this panel
	// while the groups keep their fixed bounds.
	root.setLayout(null);
	root.add(panelBin, null);
	root.add(panelLog, null);
	root.add(panelData, null);	
	this.add(root, BorderLayout.CENTER);
    }

}
