/*
 * Runs one configured client command per host from a host list, shows the output in a message
 * pane, and writes per-run log and data collection files from a tabbed Swing window. The
 * constructor builds the tabs in jbInit, then registers each persistent field with SettingsManager
 * in config groups that decide what goes into a job file and what goes into the per-user ini file.
 * A run goes from doRunAction to doHosts (validation, dataset, jump mode) to the RunHost thread,
 * which calls runHost per host; runHost builds the command line, drives a RunPlink process and
 * polls until the session ends. Messages pass through addLog and addLogChar, which route them to
 * the pane and, by logType, to the log file. Static fields such as stopp, currentHost and
 * hostParam carry state between the UI, the host thread and RunPlink.
 */
package RunAll;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Listens to its own component events, registered in the constructor, so componentResized can hold
 * the window at its minimum size and re-stretch the tab panels.
 */
public class Frame extends JFrame implements ComponentListener {

  // main tab parameter
  int T_JOB = 0;
  /**
   * Tab indices for tabbedPane.setSelectedIndex; jbInit assigns every one again in the order it
   * adds the tabs, which puts Settings (3) before Dataset (4), so these values must follow that
   * order if tabs are moved.
   */
  int T_ACC = 1;
  int T_LOG = 2;
  int T_DAT = 4;
  int T_SET = 3;
  int T_SCH = 5;
  int T_ABT = 6;

  // conf group
  private static final int CONF_PW = 1;
  /**
   * Config groups passed to SettingsManager: saveSettings(true) writes group 0 and CONF_JUMP to
   * the job file (CONF_PW only with the password-on-file box), while saveSettings(false) writes
   * CONF_USER and CONF_JUMP (CONF_PW with the save-password box) to the ini file in the home
   * directory.
   */
  private static final int CONF_USER = 2;
  private static final int CONF_JUMP = 3;

  static String startFile = "";
  /**
   * Log directory and file name after placeholder substitution; runHost sets them on the host
   * thread for each host before the log file is opened.
   */
  static volatile String logDir = "";
  static volatile String logName = "";
  static final String TITLE = "ForEachBox";
  static int PanelWidth = RunAll.ISWIN ? 700 : 693;

  /**
   * Minimum window size; componentResized enlarges the frame back to these whenever the user makes
   * it smaller.
   */
  static final int WIDTH = 730;
  static final int HEIGHT = 560;

  static final boolean FILE_PRIVATE = false;
  static final boolean FILE_PROJECT = true;

  /**
   * Row indices into devtypes, e.g. DEVTYPE_ASA (4) selects the row whose paging command is
   * terminal pager 0.
   */
  static final int DEVTYPE_AUTO = 0;
  static final int DEVTYPE_IOS = 1;
  static final int DEVTYPE_NXOS = 2;
  static final int DEVTYPE_ACSW = 3;
  static final int DEVTYPE_ASA = 4;
  static final int DEVTYPE_WLC = 5;
  static final int DEVTYPE_FLEX = 6;

  /**
   * Separator printed around session status lines; the constructor repeats it six times, giving a
   * 78-dash rule.
   */
  static String hash = "-------------";
  /**
   * Shared stop flag: set by stopProcessing and at the start of a test run, read by the host loop
   * to break after the current host; while it is true, log and data file errors also open a
   * dialog.
   */
  static boolean stopp = false;
  /**
   * Host currently being processed; replaceParam substitutes it for %hostname%.
   */
  static String currentHost = "";
  /**
   * Per-host parameters filled by runHost: slots 0 to 4 hold the first five semicolon-separated
   * values from the host line, slot 5 the whole trimmed parameter text.
   */
  static volatile String[] hostParam = new String[6];
  /**
   * Each row holds display name, stored value and actual separator; doHosts copies column 2 of the
   * row chosen in comboDSep into dataSep, so the Tabulator row yields a real tab character.
   */
  static String[][] dataSeps = {{"Semicolon",";",";"},{"Comma",",",","},
                                       {"Tabulator","tab","\t"}};
  static String dataSep = dataSeps[0][2];

  /**
   * Colour codes passed as col to addLog and addLineToPane; getColor maps them, and any code
   * without a case there, such as BLACK or LOGIN, renders black.
   */
  static final int BLACK = 0;
  static final int RED = 1;
  static final int GREEN = 2;
  static final int BLUE = 3;
  static final int GREY = 4;
  static final int WARN = 5;
  static final int LOGIN = 9;
  /**
   * Message classes share values with the colours: CHK_DATA equals BLACK and CHK_LOG equals RED,
   * so device output drawn through getStyle is black and program messages are red.
   */
  static final int CHK_DATA = 0;
  static final int CHK_LOG = 1;
  /**
   * Values of the log and data file policy combos: checkFileUnique numbers a file name only under
   * LOG_UNIQUE, and files are opened in append mode only under LOG_APPEND.
   */
  static final int LOG_UNIQUE = 0;
  static final int LOG_APPEND = 1;
  static final int LOG_REPLACE = 2;
  static final Color BOXCOLOR = Color.decode("#FAFAFE");
  /**
   * Platform line and path separators; addLogFile turns each newline into ls, and paths are joined
   * with fs.
   */
  static String ls = System.getProperty("line.separator");
  static String fs = System.getProperty("file.separator");


  /**
   * Each row holds protocol name, command-line switches and default port; getCommandLine picks the
   * row by the selected combo index, tests column 0 for SSH and appends column 1 as it is, which
   * is why the switches carry their own surrounding spaces.
   */
  static String[][] protdef  = {
     {"Telnet"," -telnet ","23"},
     {"SSH"," -ssh ","22"},
     {"SSH v1"," -ssh -1 ","22"},
     {"SSH v2"," -ssh -2 ","22"}
  };
  /**
   * Each row holds a display label, two short type names, then up to two terminal setup commands
   * (paging off and line width); an empty string means no command for that slot.
   */
  static String[][] devtypes = {
     {"Auto-Detect","Auto","Undef","",""},
     {"IOS","IOS","IOS","terminal length 0","terminal width 132"},
     {"NX-OS","NX-OS","NXOS","terminal length 0","terminal width 250"},
     {"ACE","ACSW","ACE","terminal length 0","terminal width 250"},
     {"ASA","ASA-OS","ASA","terminal pager 0",""},
     {"WLC","WLC","WLC","config paging disable",""},
     {"Other/Linux","Flexible","Other","",""}
  };

  JPanel contentPane;
  BorderLayout borderLayout2 = new BorderLayout();
  BorderLayout borderLayout3 = new BorderLayout();
  BorderLayout borderLayout8 = new BorderLayout();
  BorderLayout borderLayout9 = new BorderLayout();
  TitledBorder cmdBorder, hostBorder, logBorder, butBorder;
  GridLayout gridLayout3 = new GridLayout();
  GridLayout gridLayout4 = new GridLayout();
  GridLayout gridLayout5 = new GridLayout();
  GridLayout gridLayout6 = new GridLayout();
  JButton openBut = new JButton();
  JButton runBut = new JButton();
  JButton saveBut = new JButton();
  JButton saveasBut = new JButton();
  JButton stopBut = new JButton();
  JButton testBut = new JButton();
  JButton newBut = new JButton();
  JToggleButton butSched = new JToggleButton();
  JToggleButton butLog = new JToggleButton();
  JPanel panelTop = new JPanel();
  JTabbedPane tabbedPane = new JTabbedPane();
  JobTab job;
  LogTab log;
  AccessTab acc;
  Settings set;
  Schedule sch;
  DataTab dat;
  About tabAbout;
  JToolBar ToolBar = new JToolBar();
  File setFile = new File("");
  String homeDir = System.getProperty("user.home")+fs;
  String iniFile = homeDir+"foreachbox.ini";
  /**
   * Log file chosen by checkLogName for the current host; addLogFile writes only while it is an
   * existing file.
   */
  File logFile = new File("");
  File dataColFile;
  File alllogFile = new File("");
  /**
   * Streams shared between runHost and the host thread: logOut stays open across hosts for the
   * single shared log (logType 1) and is closed by the thread at the end, while dataOut stays open
   * for the whole run.
   */
  FileOutputStream logOut;
  FileOutputStream dataOut;
  /**
   * Copied from the settings by doHosts: logAll false means only device output from successful
   * logins goes to file, and logAppend selects append mode when log files are opened.
   */
  boolean logAll = true;
  boolean logAppend = false;
  // 0=no log file, 1=one file for all hosts, 2=file per host, 3=buffered until name is resolved
  private int logType = 0;
  /**
   * Holds log text while the file name still has unresolved placeholders (logType 3); runHost
   * writes it out after the session and then sets it to null, which is why addLogChar checks for
   * null.
   */
  StringBuffer logBuffer = new StringBuffer();
  /**
   * Collected data for the current host; runHost writes the host name, this text and a line
   * separator as one row of the data collection file, then empties it.
   */
  StringBuffer hostDataSet = new StringBuffer();
  private String dataName = "";

  /**
   * Identifiers returned by conf.add for settings that have no component; lastDirID holds the last
   * folder used by the file choosers.
   */
  String bufferedIn;
  String lastDirID;
  SettingsManager conf;
  RunPlink process;
  volatile boolean useDataSet = false;
  ActionListener keyselect;
  String[][] dataSet;

  /**
   * Builds the window and then registers every persistent field with SettingsManager; the
   * registration must come after jbInit because each conf.add below reads a tab component that
   * jbInit creates.
   */
  public Frame() {
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    Toolkit.getDefaultToolkit().setDynamicLayout(false);
    UIManager.put("FileChooser.readOnly",Boolean.TRUE);

    this.setSize(WIDTH,HEIGHT);
    addComponentListener(this);
    Frame.hash = hash+hash+hash+hash+hash+hash;

    try  {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }

    // create SettingsManager
    conf = new SettingsManager();
    conf.setConfigSectionName(0,"settings");
    conf.add(dat.dataBox,"dataset",1);
    conf.setEnableGroup(dat.dataBox,99);
    conf.add(job.hostbox,"hosts",2);
    conf.setEnableGroup(job.hostbox,99);
    conf.add(job.cmdbox, "commands",3);
    conf.setEnableGroup(job.cmdbox,99);
    conf.add(job.textGlob,"globalconst1");
    conf.add(job.textGlob2,"globalconst2");
    conf.add(job.textGlob3,"globalconst3");
    conf.add(job.textGlob4,"globalconst4");
    conf.add(job.labelGlob,"labelconst1");
    conf.add(job.labelGlob2,"labelconst2");
    conf.add(job.labelGlob3,"labelconst3");
    conf.add(job.labelGlob4,"labelconst4");
    conf.setRestore(job.labelGlob,"Global Parameter 1");
    conf.setRestore(job.labelGlob2,"Global Parameter 2");
    conf.setRestore(job.labelGlob3,"Global Parameter 3");
    conf.setRestore(job.labelGlob4,"Global Parameter 4");
    conf.setEnableGroup(job.labelGlob,99);
    conf.setEnableGroup(job.labelGlob2,99);
    conf.setEnableGroup(job.labelGlob3,99);
    conf.setEnableGroup(job.labelGlob4,99);
    conf.add(job.comboType,"devicetype");
    conf.add(job.textFilter,"hostfilter");
    conf.add(dat.textFile,"dataqueryfile");
    conf.add(dat.boxExtData,"dataexternal");
    conf.setVerifier(dat.textFile,false,13,true);
    conf.addFileVerifier(dat.textFile,SettingsManager.FC_EXIST,"");

    // Login credentials form the CONF_PW group with empty restore values: New calls
    // restoreGroup(CONF_PW) on them, and they are written into a job file only when the
    // password-on-file box is set.
    conf.add(acc.textUser,"username");
    conf.setConfigGroup(acc.textUser,CONF_PW);
    conf.setVerifier(acc.textUser,false,5,true);
    conf.setRestore(acc.textUser,"",CONF_PW);
    conf.add(acc.textPass,"password1");
    conf.setConfigGroup(acc.textPass,CONF_PW);
    conf.setRestore(acc.textPass,"",CONF_PW);
    conf.add(acc.textEnab,"enable1");
    conf.setConfigGroup(acc.textEnab,CONF_PW);
    conf.setRestore(acc.textEnab,"",CONF_PW);
    conf.add(acc.comboProt,"protocol");
    conf.setRestore(acc.comboProt,"SSH");
    conf.add(acc.textPort,"port");
    conf.add(acc.textKey,"keyfile");
    conf.setConfigGroup(acc.textKey,CONF_PW);
    conf.setVerifier(acc.textKey,true,14,true);
    conf.addFileVerifier(acc.textKey,SettingsManager.FC_EXIST,"");
    conf.setRestore(acc.textKey,"",CONF_PW);

    // fields for jump host
    conf.add(acc.boxDoJump,"jumpboxenable");
    conf.setConfigGroup(acc.boxDoJump,CONF_JUMP);
    conf.add(acc.boxReuse,"jumpboxreuse");
    conf.setConfigGroup(acc.boxReuse,CONF_JUMP);
    conf.add(acc.textHost,"jumphost");
    conf.setVerifier(acc.textHost,false,6,true);
    conf.setConfigGroup(acc.textHost,CONF_JUMP);
    conf.add(acc.textJUser,"jumpusername");
    conf.setRestore(acc.textJUser,"",CONF_PW);
    conf.setConfigGroup(acc.textJUser,CONF_PW);
    conf.setVerifier(acc.textJUser,false,6,true);
    conf.add(acc.textJPass,"jumppassword");
    conf.setRestore(acc.textJPass,"",CONF_PW);
    conf.setConfigGroup(acc.textJPass,CONF_PW);
    conf.setVerifier(acc.textJPass,false,6,true);
    conf.add(acc.textJEnab,"jumpenable");
    conf.setRestore(acc.textJEnab,"",CONF_PW);
    conf.setConfigGroup(acc.textJEnab,CONF_PW);
    conf.setVerifier(acc.textJEnab,false,6,true);
    conf.add(acc.textJPort,"jumpport");
    conf.setConfigGroup(acc.textJPort,CONF_JUMP);
    conf.add(acc.comboJProt,"jumpprotocol");
    conf.setConfigGroup(acc.comboJProt,CONF_JUMP);
    conf.setRestore(acc.comboJProt,"SSH");
    conf.add(acc.comboJType,"jumpdevicetype");
    conf.setConfigGroup(acc.comboJType,CONF_JUMP);
    conf.add(acc.textCmd,"jumpcommand");
    conf.setConfigGroup(acc.textCmd,CONF_JUMP);

    // Save-password sits in CONF_USER, which only the ini file written on exit includes; its state
    // decides in saveSettings(false) whether CONF_PW is stored there too.
    conf.add(acc.boxSavePw,"savepassword");
    conf.setConfigGroup(acc.boxSavePw,CONF_USER);
    conf.setRestore(acc.boxSavePw,"",3);
    conf.add(acc.boxPwOnFile,"savepwtofile");
    conf.setRestore(acc.boxPwOnFile,"",1);
    conf.add(set.boxSendPw,"passwordoncmd");
    conf.setConfigGroup(set.boxSendPw,CONF_USER);
    conf.setRestore(set.boxSendPw,"",3);
    conf.add(set.comboPol,"logfilepol");
    conf.add(set.boxLogRes,"logresult");
    conf.add(set.textPara,"parameter");
    conf.setRestore(set.textPara,"%hostname%");
    conf.add(set.textFile,"logfile");
    conf.setRestore(set.textFile,"logfile_%hostname%_%date%.txt");
    conf.setVerifier(set.textFile,false,1,true);
    conf.addFileVerifier(set.textFile,SettingsManager.FC_NEW,"");

    conf.add(set.textLDir,"logdir");
    conf.setVerifier(set.textLDir,true,1,true);
    conf.addFileVerifier(set.textLDir,SettingsManager.FC_DIR,fs);
    conf.add(set.textData,"datacollect");
    conf.setRestore(set.textData,"datacollection_%date%.csv");
    conf.setVerifier(set.textData,false,1,true);
    conf.addFileVerifier(set.textData,SettingsManager.FC_NEW,"");
    conf.add(set.comboDPol,"datafilepol");
    conf.add(set.comboDSep,"datafileseparator");
    conf.setRestore(set.comboDSep,";");
    conf.add(set.textBin,"exefile");
    conf.setRestore(set.textBin,"plink"+(RunAll.ISWIN ? ".exe" : ""),3);
    conf.setConfigGroup(set.textBin,CONF_USER);
    conf.setVerifier(set.textBin,false,11,true);
    conf.addFileVerifier(set.textBin,SettingsManager.FC_EXIST,"");

    // The toolbar toggle and the Settings checkbox share the logenabled key;
    // butLog_actionPerformed copies the toggle to the checkbox to keep both equal.
    conf.add(butLog,"logenabled");
    conf.add(set.boxDoLog,"logenabled");
    conf.setConfigGroup(set.boxDoLog,99);
    // Key without a component; readSettings turns a stored yes into the append choice of comboPol.
    conf.add("logappend");
    conf.setRestoreGroup("logappend",99);
    conf.setConfigGroup("logappend",99);
    conf.add(log.filter,"msgfilter");
    conf.setEnableGroup(log.filter,99);

    // fields for scheduling
    conf.add(sch.textIn,"timeIn");
    conf.setVerifier(sch.textIn,false,2,true);
    conf.addNumberVerifier(sch.textIn,1,9999,true);
    conf.add(sch.textAtH,"timeAtH");
    conf.setVerifier(sch.textAtH,false,2,true);
    conf.addNumberVerifier(sch.textAtH,0,23,true);
    conf.add(sch.textAtM,"timeAtM");
    conf.setVerifier(sch.textAtM,false,2,true);
    conf.addNumberVerifier(sch.textAtM,0,59,true);
    conf.add(sch.textEvery,"every");
    conf.setVerifier(sch.textEvery,false,2,true);
    conf.addNumberVerifier(sch.textEvery,1,9999,true);
    conf.add(sch.textRep,"repeats");
    conf.setVerifier(sch.textRep,true,2,true);
    conf.addNumberVerifier(sch.textRep,1,99999,true);
    conf.add(sch.radioStart,"time");
    conf.setRestore(sch.radioStart,"1");
    conf.add(sch.radioInter,"interval");
    conf.setRestore(sch.radioInter,"1");

    // The key text lastirectory is used as written; its restore value is the working directory,
    // and restore applies it right away so the file choosers have a start folder.
    lastDirID = conf.add("lastirectory");
    conf.setConfigGroup(lastDirID,CONF_USER);
    conf.setRestore(lastDirID,System.getProperty("user.dir"),3);
    conf.restore(lastDirID);
    bufferedIn = conf.add("bufferedIn");
    conf.setConfigGroup(bufferedIn,CONF_USER);
    conf.setRestore(bufferedIn,"true",93);
    conf.restore(bufferedIn);

    // Maps shortcut command strings to actions: lower and upper case both select the tab through
    // equalsIgnoreCase, and only the exact upper-case form, sent with Shift, also moves focus into
    // the tab. For example Alt+Shift+A sends ACC, selecting the Access tab and focusing the user
    // name.
    keyselect = new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equalsIgnoreCase("job")) tabbedPane.setSelectedIndex(T_JOB);
        if (cmd.equals("JOB")) job.textGlob.requestFocus();
        if (cmd.equalsIgnoreCase("acc")) tabbedPane.setSelectedIndex(T_ACC);
        if (cmd.equals("ACC")) acc.textUser.requestFocus();
        if (cmd.equalsIgnoreCase("set")) tabbedPane.setSelectedIndex(T_SET);
        if (cmd.equals("SET")) set.textBin.requestFocus();
        if (cmd.equals("log")) tabbedPane.setSelectedIndex(T_LOG);
        if (cmd.equals("dat")) tabbedPane.setSelectedIndex(T_DAT);
        if (cmd.equals("run")) doRunAction(false);
        if (cmd.equals("stop")) stopProcessing();
        if (cmd.equals("save")) doSaveAction();
        if (cmd.equals("savas")) saveNewFile();
      }
    };
    // Alt+S selects Settings while Ctrl+S saves, so only the modifier tells them apart; F12
    // without a modifier is Save As.
    int altkey = InputEvent.ALT_DOWN_MASK;
    registerKey("job", KeyEvent.VK_J, altkey);
    registerKey("acc", KeyEvent.VK_A, altkey);
    registerKey("log", KeyEvent.VK_M, altkey);
    registerKey("dat", KeyEvent.VK_D, altkey);
    registerKey("set", KeyEvent.VK_S, altkey);
    registerKey("SET", KeyEvent.VK_S, altkey+InputEvent.SHIFT_DOWN_MASK);
    registerKey("ACC", KeyEvent.VK_A, altkey+InputEvent.SHIFT_DOWN_MASK);
    registerKey("JOB", KeyEvent.VK_J, altkey+InputEvent.SHIFT_DOWN_MASK);
    registerKey("run", KeyEvent.VK_R, altkey);
    registerKey("stop", KeyEvent.VK_X, altkey);
    registerKey("save", KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
    registerKey("savas", KeyEvent.VK_F12, 0);

    // actions depending on frame size
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        job.splitPane.setDividerLocation(350);
        setPanelWidth();
    }});
  }

  /**
   * Writes a styled line into a text pane on the event thread. With pos -1 the text is appended;
   * otherwise len characters from pos are replaced, or everything from pos to the end when len is
   * -1. For example pos 10 and len 5 on a 30-character document remove characters 10 to 14 and
   * insert at 10. The caret is then put at the insertion point so the pane scrolls there. Because
   * of invokeLater the method returns before the text is in the pane.
   */
  void addLineToPane(final JTextPane dest, final String h,
                                final int col, final int pos, final int len, final boolean cr) {
    final SimpleAttributeSet style = getStyle(col);
    final Document doc = dest.getDocument();
    try {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
        int scroll = pos;
        try {
          // line in specified position, replace line
          if (pos>-1) {
            // remove existing text
            if (len>-1)
                doc.remove(pos,len);
            else
                doc.remove(pos,doc.getLength()-pos);
            // cr adds a newline so the next call starts a new line; without it successive calls
            // join on one line.
            doc.insertString(pos,cr?h+"\n":h,style);
          // no position, add at end
          } else {
            // The old end is kept before inserting so the caret lands at the start of the new
            // text.
            scroll=doc.getLength();
            doc.insertString(doc.getLength(),cr?h+"\n":h,style);
          }

          // auto scroll
          dest.setSelectionStart(scroll);
          dest.setSelectionEnd(scroll);
        } catch (Exception exp) {
          exp.printStackTrace();
        }
      }});
    } catch (Exception exp) {
      exp.printStackTrace();
    }
  }
  /**
   * The overloads default len to -1, which replaces to the end of the document when pos is given,
   * and cr to true.
   */
  public void addLineToPane(final JTextPane dest, final String h,
                                final int col, final int pos, final boolean cr) {
    addLineToPane(dest,h,col,pos,-1,cr);
  }
  public void addLineToPane(final JTextPane dest, final String h,
                                final int col, final int pos) {
    addLineToPane(dest,h,col,pos,-1,true);
  }
  public void addLineToPane(final JTextPane dest, final String h, final int col) {
    addLineToPane(dest,h,col,-1,-1,true);
  }

  /**
   * Adds a line break and goes through addLogChar, so the message reaches window and file by the
   * same rules as device output.
   */
  public void addLog(final String msg, final int col) {
    addLogChar(msg+"\n",col);
  }
  /**
   * Routes one chunk of output to the message pane and the log file, with carriage returns dropped
   * first. While a process exists and login has not succeeded, device output is reclassed as
   * LOGIN, which keeps it out of results-only log files.
   */
  public void addLogChar(String msg, int col) {
    msg = msg.replaceAll("\r","");
    // log to window
    if (process!=null && col==CHK_DATA && !RunPlink.isSuccess)
      col = LOGIN;
    // Program messages always reach the window; device output only while the message filter index
    // is below 2.
    if ((col!=CHK_DATA) || log.selectedFilter<2)
      log.logbox.append(msg, col);

    // log to file
    if ((logAll) || 
     (!logAll && col==CHK_DATA && RunPlink.doLog)) {
      // Reached when logAll is set, or for results-only logging when output is still CHK_DATA
      // after login and RunPlink.doLog is on; logType 3 collects into the buffer until runHost
      // knows the file name, 1 and 2 write at once, and 0 writes nothing.
      if (logType == 3) {
        if (logBuffer!=null) logBuffer.append(msg);
      } else if (logType == 1 || logType == 2) {
        addLogFile(msg);
      }
    }
  }
  public void addLogErr(final String msg) {
    addLogChar(msg+"\n", CHK_LOG);
  }
  /**
   * Writes to the open log stream with each newline turned into the platform separator; it does
   * nothing when no stream is open or the log file no longer exists, and a write failure becomes a
   * message-pane error.
   */
  private void addLogFile(String msg){
    if (logOut==null || !logFile.isFile()) return;
    try {
      msg = msg.replaceAll("\n",ls);
      logOut.write(msg.getBytes());
    } catch (Exception e) {
      addLog("Error writing log file "+logFile.getName(),CHK_LOG);
    }
  }
  /**
   * Prints a three-line banner whose middle line, e.g. Session started for host r1, gets host,
   * date and time from replaceParam.
   */
  private void addPlinkStatus(String mode) {
    addLog(hash,GREY);
    addLog(replaceParam(" Session "+mode+" for host %hostname% at %date% %time%"),GREY);
    addLog(hash,GREY);
  }
  /**
   * Asks whether to save unsaved changes and returns false only when the user cancels. Yes saves
   * in place for an existing job file or opens Save As otherwise; No goes on without saving. When
   * conf.wasChanged reports no change it returns true at once.
   */
  private boolean askFileSave() {
    if (!conf.wasChanged()) return true;
    if (setFile.isFile()) {
      String r = Dialogs.YesNoCancelDialog(this,
         "Current file has been modified, save settings?");
      if (cmpstr(r, "cancel")) return false;
      if (cmpstr(r, "yes")) saveSettings(true);
    } else {
      String r = Dialogs.YesNoCancelDialog(this,
         "Settings have been modified, save settings?");
      if (cmpstr(r, "cancel")) return false;
      if (cmpstr(r, "yes")) saveNewFile();
    }
    return true;
  }
  void butLog_actionPerformed(ActionEvent e) {
    setButLog();
    set.boxDoLog.setSelected(butLog.isSelected());
  }
  void butSched_actionPerformed(ActionEvent e) {
    sch.startSchedule();
  }
  /**
   * Returns the file to write, numbered when the policy is LOG_UNIQUE and the name is taken; mode
   * 1 reads the log policy, any other mode the data file policy. A three-digit suffix goes before
   * the last dot, or at the end if there is none: log.txt becomes log-001.txt, then log-002.txt
   * and so on. If all 999 candidates exist, log-999.txt is returned anyway.
   */
  private File checkFileUnique(String fn, int mode) {
    File f = new File(fn);
    int pol = (mode==1) ? set.comboPol.getValue() : set.comboDPol.getValue();
    // create unique file name
    if (pol==LOG_UNIQUE && f.exists()) {
      DecimalFormat df = new DecimalFormat("000");
      int pos = fn.lastIndexOf(".");
      if (pos==-1) pos=fn.length();
      StringBuffer nfn = new StringBuffer(fn);
      for (int i=1; i<1000; i++) {
        nfn = new StringBuffer(fn);
        f = new File(nfn.insert(pos,"-"+df.format(i)).toString());
        if (!f.exists())
          return f;
      }
    }
    return f;
  }
  /**
   * Checks settings in a fixed order and stops at the first failure, showing its message,
   * selecting the tab that holds the field and returning false: executable, key file, data table
   * file (passed the external-data flag), the verifier group 1 fields (log file, log directory and
   * data file names), user name, jump host and jump user.
   */
  boolean checkInput() {
    if (!conf.verify(set.textBin)) {
         Dialogs.ErrorDialog(this, "Cannot find executeable \n"+
                             set.textBin.getText());
         tabbedPane.setSelectedIndex(T_SET);
      return false;
    }
    if (!conf.verify(acc.textKey)) {
         Dialogs.ErrorDialog(this, "Cannot find identity file \n"+
                             acc.textKey.getText());
         tabbedPane.setSelectedIndex(T_ACC);
      return false;
    }
    if (!conf.verify(dat.textFile, dat.boxExtData.isSelected())) {
         Dialogs.ErrorDialog(this, "Cannot find data table file \n"+
                             dat.textFile.getText());
         tabbedPane.setSelectedIndex(T_DAT);
      return false;
    }
    if (!conf.verifyGroup(1,true)) {
         Dialogs.ErrorDialog(this, "Check file names of red marked fields for invalid characters.\n");
         tabbedPane.setSelectedIndex(T_SET);
      return false;
    }
    // np, passed with the user name, is true only for SSH with no key file and no jump host; with
    // a key file or a jump host it is false.
    boolean np = instr(acc.comboProt.getText(), "SSH") && (isempty(acc.textKey.getText()) && !acc.boxDoJump.isSelected());
    if (!conf.verify(acc.textUser, np)) {
         Dialogs.ErrorDialog(this, "Please provide Username.");
         tabbedPane.setSelectedIndex(T_ACC);
      return false;
    }
    if (!conf.verify(acc.textHost, acc.boxDoJump.isSelected())) {
         Dialogs.ErrorDialog(this, "Please provide Jump Box Hostname.");
         tabbedPane.setSelectedIndex(T_ACC);
      return false;
    }
    // For the jump user, np is true only when jumping with an SSH jump protocol and no key file.
    np = instr(acc.comboJProt.getText(), "SSH") && (isempty(acc.textKey.getText()) && acc.boxDoJump.isSelected());
    if (!conf.verify(acc.textJUser, np)) {
         Dialogs.ErrorDialog(this, "Please provide Jump Box Username.");
         tabbedPane.setSelectedIndex(T_ACC);
      return false;
    }
    return true;
  }
  /**
   * Makes sure the folder part of a path exists, creating it if needed. The folder is everything
   * before the last separator, so /data/logs/x.txt checks /data/logs, and a directory with a
   * trailing separator checks itself. A path with no separator, or one only at index 0, passes
   * unchecked. On failure the error is logged and false returned, with a dialog too while stopp is
   * set.
   */
  private boolean checkLogDir(String dir) {
    int pos = dir.lastIndexOf(Frame.fs);
    if (pos < 1) return true;
    dir = dir.substring(0,(pos>-1) ? pos : 0);
    String err = "";
    try {
         File testDir = new File(dir);
         if (!testDir.exists()) {
           // mkdirs' own result is not read, so success is judged by checking exists again.
           testDir.mkdirs();
           if (!testDir.exists())
             err = "Cannot create directory "+dir;
         } else if (testDir.isFile())
           err = "Logdir is a file "+dir;
    } catch (Exception E4) {
         err = "Error opening log directory "+dir;
    }
    if (err.length() > 0) {
         addLog(err,CHK_LOG);
         if (stopp) Dialogs.ErrorDialog(this, err);
         return false;
    }
    return true;
  }
  /**
   * Cleans the name and appends it to dir unchanged, so dir must already end with a separator,
   * then ensures the folder exists and stores the possibly numbered result in logFile. It returns
   * false, leaving logFile as it was, only when the folder is unusable.
   */
  private boolean checkLogName(String dir, String name) {
    name = cleanFilename(name);
    name = dir+name;
    if (!checkLogDir(name)) return false;
    logFile = checkFileUnique(name, 1);
    return true;
  }
  /**
   * Replaces characters not allowed in file names with underscores, e.g. a:b?.txt becomes
   * a_b_.txt; path separators stay, so a name can still point into a subfolder.
   */
  private String cleanFilename(String v) {
    return v.replaceAll("[<>:\\*\\?\\|\\n\\r\\t]","_");
  }
  static boolean cmpstr(String s1, String s2) {
    return Check.equal(s1, s2, true);
  }
  public void componentHidden(ComponentEvent e) {}
  public void componentMoved(ComponentEvent e) {}
  /**
   * Clamps the window to WIDTH by HEIGHT; setSize fires another resize event, which then finds
   * nothing to change, and setPanelWidth runs on every resize to widen the panels.
   */
  public void componentResized(ComponentEvent e) {
    Dimension d = RunAll.frame.getSize();
    boolean resize = (d.width<WIDTH || d.height<HEIGHT);
    // check minimum size
    if (d.width<WIDTH) d.width = WIDTH;
    if (d.height<HEIGHT) d.height = HEIGHT;
    // apply new size if changed
    if (resize) setSize(d);
    setPanelWidth();
  }
  public void componentShown(ComponentEvent e) {}
  /**
   * Reverses encodePW. Each letter is looked up in the sorted alphabets from generateKey, giving a
   * two-bit value from 0 to 3; a letter in k[0] or in none counts as 0. Eight letters build one
   * 16-bit value, lowest bits first, with v growing 1, 4, 16 up to 16384. The value is XORed with
   * the same rolling mask as in encoding, m cycling 1 to 12 then 0. Input is trimmed, the result
   * has length/8 characters, and any exception gives an empty array.
   */
  static char[] decodePW(String pw) {
    int pos = 0;
    int v = 1;
    int ch = 0;
    int m = 0;
    int mask = 0;
    pw = pw.trim();
    char[] dec = new char[pw.length()/8];
    char[][] k = generateKey();
    try {
      for (int i=0; i < pw.length(); i++) {
        // A letter from k[2] in the fourth position, where v is 64, adds 2 x 64 = 128 to ch.
        if (Arrays.binarySearch(k[1],pw.charAt(i))>-1)
          ch |= v;
        else if (Arrays.binarySearch(k[2],pw.charAt(i))>-1)
          ch |= (v*2);
        else if (Arrays.binarySearch(k[3],pw.charAt(i))>-1)
          ch |= (v*3);
        v *= 4;
        pos++;
        // After eight letters, i is 8n+7, so i/8 is the index n of the finished character.
        if (pos==8) {
         m++;
         if (m==13) m=0;
         mask = k[0][m] + (k[3][m] << 8);
         ch ^= mask;
         dec[i/8] = (char)ch;
         pos=0;
         v=1;
         ch=0;
        }
      }
    } catch (Exception e) {
      return new char[0];
    }

    for (int p=0; p<4; p++) Arrays.fill(k[p],'1');
    return dec;
  }
  /**
   * Starts a run: copies logging, dataset and separator choices into fields, validates with
   * checkInput, disables the controls, loads the dataset if used, sets RunPlink's jump and reuse
   * mode and starts the host thread. A validation failure returns before anything is disabled; a
   * dataset read failure re-enables controls unless the scheduler is running.
   */
  public void doHosts() {
    logAll = !set.boxLogRes.isSelected();
    logAppend = (set.comboPol.getValue()==LOG_APPEND);
    useDataSet = dat.checkUsage();
    dataSep = dataSeps[set.comboDSep.getValue()][2];
    if (!checkInput()) return;

    setEnabledItem(false);
    butSched.setEnabled(false);
    if (useDataSet) {
      if (!dat.readDataSet()) {
        if (!sch.isRunning) setEnabledItem(true);
        return;
      }
    }

    // Session reuse is set only together with a jump host; the host loop sets the mode back to
    // REUSE_FIRST after a lost session.
    RunPlink.isJumpMode = acc.boxDoJump.isSelected();
    if (RunPlink.isJumpMode && acc.boxReuse.isSelected())
      RunPlink.reuseMode = RunPlink.REUSE_FIRST;
    else
      RunPlink.reuseMode = RunPlink.REUSE_NOT;

    Thread h = getHostThread();
    h.start();
  }
  /**
   * stopmode true is the Test run: stopp starts set, so the host loop ends after the first active
   * host and a single Stop press kills the process.
   */
  private void doRunAction(boolean stopmode) {
    Frame.stopp = stopmode;
    stopBut.setIcon(stopmode?RunAll.imgHalt:RunAll.imgStop);
    doHosts();
  }
  private void doSaveAction(){
    if (!setFile.isFile())
      saveNewFile();
    else
      saveSettings(true);
  }
  /**
   * Encodes characters as letters. The rolling index m advances before use, so the first character
   * is XORed with k[0][1] + (k[3][1] << 8). The 16-bit result is written as eight letters, two
   * bits each from the lowest up; the two-bit value picks the alphabet and a random letter from it
   * is appended, so the same input encodes differently each time. The output has eight letters per
   * character, the caller's array is overwritten with '1', and any exception gives an empty
   * string.
   */
  static String encodePW(char[] pass) {
    char[][] k = generateKey();
    StringBuffer enc = new StringBuffer();
    int ch=0,c=0,mask=0,m=0;
    Random ran = new Random(System.currentTimeMillis());
    RunPlink.sleep(20);

    try {
      for (int i=0; i<pass.length; i++) {
        int mult=3;
        int div=1;
        m++;
        if (m==13) m=0;
        mask = k[0][m] + (k[3][m] << 8);
        ch = pass[i] ^ mask;
        // two bits per output letter, eight letters per character
        for (int j=0; j<8; j++) {
          // mult and div step by 4, so j=0 reads bits 0-1 and j=1 bits 2-3; e.g. ch = 6 (binary
          // 0110) gives group values 2, 1, then six 0s.
          c = (ch&mult)/div;
          if (c==0) enc.append(k[0][ran.nextInt(13)]);
          if (c==1) enc.append(k[1][ran.nextInt(13)]);
          if (c==2) enc.append(k[2][ran.nextInt(13)]);
          if (c==3) enc.append(k[3][ran.nextInt(13)]);
          mult*=4;
          div*=4;
        }
      }
      for (int p=0; p<4; p++) Arrays.fill(k[p],'1');
      Arrays.fill(pass,'1');
    } catch (Exception e) {
      return "";
    }
    return enc.toString();
  }
  /**
   * Works on a char copy of the string and wipes that copy; the String itself is unchanged.
   */
  static String encodePW(String field) {
    char[] pass = field.toCharArray();
    field = encodePW(pass);
    Arrays.fill(pass,'1');
    return field;
  }
  /**
   * getPassword gives a fresh array, which is wiped after encoding; the field keeps its text.
   */
  static String encodePW(JPasswordField field) {
    char[] pass = field.getPassword();
    String enc = encodePW(pass);
    Arrays.fill(pass,'1');
    return enc;
  }
  /**
   * Builds four alphabets of exactly 13 letters each by sorting the 52 letters a-z and A-Z on
   * their two lowest code bits, with different assignments for lower and upper case: 'a' (97, low
   * bits 01) goes to k[2], while 'A' (65, also 01) goes to k[3]. The tables are sorted so decodePW
   * can use binary search. encodePW and decodePW depend on identical tables, so any change here
   * makes strings encoded earlier unreadable.
   */
  private static char[][] generateKey() {
    char[][] k = {new char[13],new char[13],new char[13],new char[13]};
    String let = "aA";
    int e0=0,e1=0,e2=0,e3=0;
    int ch=0;
    for (int i=0; i<26; i++) {
      ch = (let.charAt(0)+i);
      if ((ch&3)==0) k[1][e1++] = (char)(ch);
      else if ((ch&2)==0) k[2][e2++] = (char)ch;
      else if ((ch&1)==0) k[0][e0++] = (char)ch;
      else k[3][e3++] = (char)ch;
      ch = (let.charAt(1)+i);
      if ((ch&3)==0) k[0][e0++] = (char)ch;
      else if ((ch&2)==0) k[3][e3++] = (char)ch;
      else if ((ch&1)==0) k[1][e1++] = (char)ch;
      else k[2][e2++] = (char)ch;
    }
    for (int i=0; i<4; i++) Arrays.sort(k[i]);
    return k;
  }
  /**
   * Maps a colour code to its text colour; codes without a case, including BLACK and LOGIN, fall
   * through to black.
   */
  public static Color getColor(int col) {
    switch(col) {
       case RED   : return Color.decode("0xaa0000");
       case GREEN : return Color.decode("0x009922");
       case BLUE  : return Color.decode("0x0000cc");
       case GREY  : return Color.decode("0x777777");
       case WARN  : return Color.decode("0x998800");
    }
    return Color.BLACK;
  }
  /**
   * Builds the client command line for one host. If pipe.exe exists in the working directory it
   * goes in front and RunPlink.usingPipe is set; a binary path with a space is quoted. With a jump
   * host, protocol, port, user and password come from the jump fields and the jump host takes the
   * target's place, so the target does not appear on the line. Example: binary client, SSH, port
   * 22, user admin, no password sent, no key, parameter %hostname%, host r1 gives client -ssh -P
   * 22 -l admin r1.
   */
  private String getCommandLine(String host) {
    StringBuffer cmdline = new StringBuffer();
    // check for pipe.exe
    File testfile = new File("pipe.exe");
    if (testfile.exists() && testfile.isFile()) {
      cmdline.append("pipe.exe ");
      addLog(" Using pipe.exe for IO ",GREY);
      RunPlink.usingPipe = true;
    } else RunPlink.usingPipe = false;
    // setup connection
    String binfile = set.textBin.getText().trim();
    String conHost = host;
    String conUser = acc.textUser.getText();
    String conProt = protdef[acc.comboProt.getIndex()][0];
    String conPort = acc.textPort.getText();
    char[] pw = acc.textPass.getPassword();
    if (instr(binfile," ")) binfile = "\""+binfile+"\"";
    cmdline.append(binfile);
    // if jump, set settings
    if (acc.boxDoJump.isSelected()) {
      conHost = acc.textHost.getText();
      conUser = acc.textJUser.getText();
      conProt = protdef[acc.comboJProt.getIndex()][0];
      conPort = acc.textJPort.getText();
      pw = acc.textJPass.getPassword();
      cmdline.append(protdef[acc.comboJProt.getIndex()][1]);
    } else cmdline.append(protdef[acc.comboProt.getIndex()][1]);
    if (conPort.length() > 0)
      cmdline.append("-P "+conPort);
    // User, password and key switches are added only for SSH variants; Telnet gets none of them.
    if (instr(conProt, "SSH")) {
      if (!isempty(conUser))
        cmdline.append(" -l "+conUser);
      if (set.boxSendPw.isSelected()) {
        cmdline.append(" -pw ");
        // An empty password is sent as a pair of quotes so -pw still has an argument; the char
        // array is then zeroed.
        cmdline.append((pw.length==0)?"\"\"":String.valueOf(pw));
        Arrays.fill(pw,'0');
      }
      // The key file path is always quoted, and the same key field is used with or without jump
      // host.
      if (!isempty(acc.textKey.getText()))
        cmdline.append(" -i \""+acc.textKey.getText()+"\"");
    }
    // The parameter template replaces the plain host: its %hostname% becomes the connection host,
    // so the default template yields just the host name.
    if (!isempty(set.textPara.getText())) {
      cmdline.append(" ");
      cmdline.append(replace(set.textPara.getText(),"%hostname%",conHost));
    } else {
      cmdline.append(" "+conHost);
    }
    return cmdline.toString();
  }
  private Thread getHostThread() {
    return new Thread(new Runnable() {
      String[] host;
      int pos = 0;
      int cnt = 0;
      int err = 0;
      int warn = 0;
      // Shows progress as processed/total/errors, e.g. 3/10/1.
      private void counter(int count) {
        job.textCount.setText(Integer.toString(count)+"/"+
                              Integer.toString(job.hostcount)+"/"+
                              Integer.toString(err));
      }
      public void run() {

       host = getPaneText(job.hostbox).split("\n");
       job.applyHostFilter(BLACK);
       String p = "", h = "";
       String ps[];
       for (int i=0; i<host.length; i++) {
         ps = host[i].trim().split("[;\\s]+",2);
         h = ps[0];
         p = (ps.length>1) ? ps[1] : "";
         if (job.checkHostFilter(host[i])) {
           job.replaceHost(host[i],BLUE,pos);
           counter(cnt);
           int ret = runHost(h,p);
           if (ret==0){
             err++;
             job.replaceHost(host[i],RED,pos);
           } else if (ret==2) {
             job.replaceHost(host[i],GREEN,pos);
           } else {
             warn++;
             job.replaceHost(host[i],WARN,pos);
           }
           counter(++cnt);
           pos += host[i].length()+1;
           // Checked after the host finishes, so a first Stop press lets the current host
           // complete; a Test run, which starts with stopp set, ends here after the first active
           // host.
           if (stopp) break;
           // for plink in reuse mode, check process running
           if (RunPlink.reuseMode>RunPlink.REUSE_NOT && 
                 (process==null || !process.isRunning)) {
             // A reuse session that died ends the run if it was lost on the first host; otherwise
             // the reuse mode is set back to REUSE_FIRST and the loop goes on.
             addLogErr("Plink process ended unexpectly.");
             if (cnt<=1) break;
             RunPlink.reuseMode = RunPlink.REUSE_FIRST;
          }
         } else {
           counter(cnt);
           pos += host[i].length()+1;
         }
       }

       // close files
       if (!sch.isRunning) setEnabledItem(true);
       // Controls return only when the scheduler is not running. The data file stays open across
       // hosts and is closed only here, as is the shared log of logType 1; per-host logs are
       // closed by runHost.
       if (dataOut!=null) {
           try {
             dataOut.close();
             dataOut = null;
           } catch (Exception e) {}
       }
       if (logType==1) {
           try {
             logOut.close();
             logOut = null;
           } catch (Exception e) {}
       }
       // close plink for reuse mode
       if (RunPlink.reuseMode>RunPlink.REUSE_NOT && 
                  process!=null && process.isRunning) {
         // A reused session is stopped here, and the wait covers both the process ending and the
         // message pane finishing its appends, so the summary below prints after the last output.
         process.stopProcess("dohost");
         do {
           RunPlink.sleep(100);
         } while (process.isRunning || log.logbox.isbusy);
         process=null;
       }

       addLog(hash+"\n Processed "+cnt+" of "+
              job.hostcount+" devices, "+err+
              " with errors, "+warn+" with warnings\n"+
              hash,GREY);
       if (!stopp) stopBut.setIcon(RunAll.imgHalt);
     }
    }, "RunHost");
  }
  /**
   * Returns the whole document text of a pane, or an empty string if it cannot be read.
   */
  public static String getPaneText(JTextPane pane) {
    try {
      return pane.getDocument().getText(0,pane.getDocument().getLength());
    } catch (Exception e) {
      return "";
    }
  }
  /**
   * Builds a text style in the family and size of RunAll.fontuni12 with the colour from getColor.
   */
  public static SimpleAttributeSet getStyle(int col) {
    SimpleAttributeSet style = new SimpleAttributeSet();
    StyleConstants.setFontFamily(style, RunAll.fontuni12.getFamily());
    StyleConstants.setFontSize(style, RunAll.fontuni12.getSize());
    StyleConstants.setForeground(style,getColor(col));
    return style;
  }
  /**
   * Shows the PIN and token dialog centred on the screen and returns the PIN followed by the token
   * text, e.g. PIN 1234 and token 567890 give 1234567890. Cancelling stops a running process and
   * sets stopp, yet the field contents are still returned. The temporary arrays are zeroed; the
   * returned array is the caller's to wipe.
   */
  public char[] getToken() {
    Passcode tokendlg = new Passcode(this);
    Dimension dlgSize = tokendlg.getPreferredSize();
    Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frm = tokendlg.root.getPreferredSize();
    tokendlg.setLocation((scr.width - frm.width) / 2, (scr.height - frm.height) / 2);
    tokendlg.setResizable(false);
    tokendlg.setSize(dlgSize);
    tokendlg.pack();
    tokendlg.setVisible(true);
    if (tokendlg.wasCancelt) {
      if (process!=null && process.isRunning)
        process.stopProcess("token");
      stopp = true;
    }

    char[] pin = tokendlg.tPin.getPassword();
    char[] token = tokendlg.tToken.getText().toCharArray();
    char[] ret = new char[pin.length+token.length];
    System.arraycopy(pin,0,ret,0,pin.length);
    System.arraycopy(token,0,ret,pin.length,token.length);
    Arrays.fill(pin,'0');
    Arrays.fill(token,'0');
    return ret;
  }
  /**
   * Both helpers expect non-null strings; instr is a plain substring test.
   */
  static boolean instr(String s1, String s2) {
    return s1.indexOf(s2)>-1;
  }
  static boolean isempty(String s1) {
    return (s1.length()==0);
  }
  /**
   * Builds the toolbar buttons and the tabs; the order of tabbedPane.add fixes the T_ values
   * assigned beside each call, and toolbar labels get a trailing space on Windows.
   */
  private void jbInit() throws Exception  {
    testBut.addActionListener(new Frame_testBut_actionAdapter(this));
    testBut.setFont(RunAll.fontsans13);
    testBut.setText(" Test "+(RunAll.ISWIN?" ":""));
    testBut.setToolTipText("Run only for first active host in list");
    testBut.setIcon(new ImageIcon(Frame.class.getResource("test.png")));
    runBut.addActionListener(new Frame_runBut_actionAdapter(this));
    runBut.setFont(RunAll.fontsans13);
    runBut.setText(" Run  "+(RunAll.ISWIN?" ":""));
    runBut.setIcon(new ImageIcon(Frame.class.getResource("start.png")));
    runBut.setToolTipText("Run job for all devices");
    butSched.setText("Timer"+(RunAll.ISWIN?" ":""));
    butSched.setFont(RunAll.fontsans13);
    butSched.addActionListener(new Frame_butSched_actionAdapter(this));
    butSched.setIcon(new ImageIcon(Frame.class.getResource("schedule.png")));
    butSched.setToolTipText("Run job at scheduled intervals and times");
    stopBut.addActionListener(new Frame_stopBut_actionAdapter(this));
    stopBut.setFont(RunAll.fontsans13);
    stopBut.setText(" Stop "+(RunAll.ISWIN?" ":""));
    stopBut.setIcon(new ImageIcon(Frame.class.getResource("stop.png")));
    stopBut.setEnabled(false);
    stopBut.setToolTipText("Stops after current device, press twice to stop immediately");
    openBut.addActionListener(new Frame_openBut_actionAdapter(this));
    openBut.setFont(RunAll.fontsans13);
    openBut.setText(" Open "+(RunAll.ISWIN?" ":""));
    openBut.setIcon(new ImageIcon(Frame.class.getResource("open.png")));
    openBut.setToolTipText("Open previously saved settings file");
    saveBut.addActionListener(new Frame_saveBut_actionAdapter(this));
    saveBut.setFont(RunAll.fontsans13);
    saveBut.setText(" Save "+(RunAll.ISWIN?" ":""));
    saveBut.setIcon(new ImageIcon(Frame.class.getResource("save.png")));
    saveBut.setToolTipText("Save all settings");
    saveasBut.addActionListener(new Frame_saveasBut_actionAdapter(this));
    saveasBut.setFont(RunAll.fontsans13);
    saveasBut.setIcon(new ImageIcon(Frame.class.getResource("saveas.png")));
    saveasBut.setToolTipText("Save all settings to a new file");
    saveasBut.setText("Save...");
    newBut.setFont(RunAll.fontsans13);
    newBut.setText(" New  "+(RunAll.ISWIN?" ":""));
    newBut.setToolTipText("Reset all settings to defaults");
    newBut.setIcon(new ImageIcon(Frame.class.getResource("new.png")));
    newBut.addActionListener(new Frame_newBut_actionAdapter(this));
    butLog.setText("Logging");
    butLog.setFont(RunAll.fontsans13);
    butLog.addActionListener(new Frame_butLog_actionAdapter(this));
    butLog.setIcon(new ImageIcon(Frame.class.getResource("log_en.png")));
    butLog.setToolTipText("Enable/disable file logging");
    ToolBar.setFloatable(false);
    if (RunAll.ISWIN) {
      ToolBar.addSeparator();
      ToolBar.addSeparator();
    }
    ToolBar.add(testBut,null);
    ToolBar.add(runBut,null);
    ToolBar.add(butSched, null);
    ToolBar.add(stopBut, null);
    ToolBar.addSeparator();
    ToolBar.add(newBut,null);
    ToolBar.add(openBut, null);
    ToolBar.add(saveBut,null);
    ToolBar.add(saveasBut,null);
    ToolBar.addSeparator();
    ToolBar.add(butLog, null);
    ToolBar.setPreferredSize(new Dimension(590, 36));
    panelTop.setLayout(new BorderLayout());
    panelTop.setPreferredSize(new Dimension(590, 44));
    panelTop.add(ToolBar,BorderLayout.NORTH);
    // The tab panels are created only here, so every later use of job, acc, set and the others
    // needs this method to have run first.
    job = new JobTab();
    log = new LogTab();
    acc = new AccessTab();
    set = new Settings();
    sch = new Schedule();
    dat = new DataTab();
    tabAbout = new About();
    tabbedPane.add(job, "    Job     ");
    T_JOB = 0;
    tabbedPane.add(acc,   "   Access   ");
    T_ACC = 1;
    tabbedPane.add(log,   "  Messages  ");
    T_LOG = 2;
    tabbedPane.add(set,   "  Settings  ");
    T_SET = 3;
    tabbedPane.add(dat,   "  Dataset  ");
    T_DAT = 4;
    tabbedPane.add(sch, "  Schedule  ");
    T_SCH = 5;
    tabbedPane.add(tabAbout, "  About  ");
    T_ABT = 6;
    tabbedPane.setFont(RunAll.ISWIN?RunAll.fontsans14:RunAll.fontsans13);
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout3);
    contentPane.add(panelTop, BorderLayout.NORTH);
    contentPane.add(tabbedPane, BorderLayout.CENTER);
    //Set the frame icon
    ImageIcon frameImg;
    frameImg = new ImageIcon(Frame.class.getResource("icon48.png"));
    setIconImage(frameImg.getImage());
    // Closing is left to processWindowEvent, which keeps the window open when a running job or a
    // save question is declined.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    this.setSize(WIDTH, HEIGHT);
    this.setTitle(Frame.TITLE);
    tabbedPane.setSelectedIndex(0);
  }
  /**
   * Starts a new job after the save question: credentials are cleared through CONF_PW, job
   * settings reset to defaults and the current file forgotten, so the next Save asks for a name.
   */
  void newBut_actionPerformed(ActionEvent e) {
    if (!askFileSave()) return;
    conf.restoreGroup(CONF_PW);
    resetSettings();
    setFile = new File("");
    this.setTitle(Frame.TITLE);
  }
  /**
   * Lets the user pick a .feb job file and loads it. The chooser starts in the current file's
   * folder, or the last folder when no file exists; a path ending in separator plus dot opens the
   * chooser inside that folder. Settings are reset first so fields absent from the file take
   * defaults, and the title shows the file name only if reading succeeds.
   */
  void openBut_actionPerformed(ActionEvent e) {
    if (!askFileSave()) return;
    JFileChooser fc;
    Dialogs fd = new Dialogs();
    if (!setFile.exists())
      setFile=new File(conf.getValue(lastDirID)+Frame.fs+".");
    if (!setFile.isFile() && !(setFile.getAbsolutePath()).endsWith(fs+"."))
      setFile=new File((setFile.getAbsolutePath())+fs+".");
    try {
      fc = new JFileChooser(setFile);
    } catch (Exception e1) {
      return;
    }
    fd.filename = setFile.getAbsolutePath();
    fd.addFilter(fc, "feb", "ForEachBox Jobs (*.feb)", true);
    if (!fd.openFileDialog(this, fc))
      return;
    String fn = fd.filename;
    setFile = new File(fn);
    resetSettings();
    conf.setValue(lastDirID, setFile.getParent());
    if (readSettings(true))
      this.setTitle(Frame.TITLE+" - "+setFile.getName());
  }
  /**
   * On closing: confirms when a job is running, asks to save the job, writes the per-user ini
   * file, stops a running process and gives it one second, then exits the JVM. Returning early on
   * No or Cancel keeps the window open.
   */
  protected void processWindowEvent(WindowEvent e)
  {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      if (process != null && process.isRunning) {
        String res = Dialogs.YesNoDialog(this,
          "A job is currently running. Exit anyway?");
        if (cmpstr(res, "no")) return;
      }
      if (!askFileSave()) return;
      saveSettings(false);
      this.dispose();
      if (process!=null && process.isRunning) {
        process.stopProcess("onclose");
        RunPlink.sleep(1000);
      }
      System.exit(0);
    }
  }
  /**
   * Loads setFile into conf. mode true means an interactive job file: errors show dialogs and the
   * save-password box is disabled. mode false reads silently and stores the loaded user names,
   * encoded passwords and key file as CONF_PW restore values, so a later restoreGroup(CONF_PW)
   * yields these instead of blanks. Files over 200000 bytes are refused, matching the warning in
   * saveSettings.
   */
  boolean readSettings(boolean mode){
    String lines = "";

    try {
      if (setFile.length() > 200000) {
        if (mode)
          Dialogs.ErrorDialog(this,
                    "The selected file has a size of more than 200 kB, please select a smaller file");
        return false;
      }
      FileInputStream in = new FileInputStream(setFile);
      // A buffer as large as the size limit lets a file within the limit be read in one pass;
      // bytes are decoded with the platform charset.
      byte[] buf = new byte[200000];
      int read;
      while ((read = in.read(buf)) > 0)
        lines += new String(buf, 0, read);
      in.close();
    } catch (Exception e2) {
      if (mode)
       Dialogs.ErrorDialog(this,"Error reading flow settings from file \n"+
                setFile.toString()+"\nError "+e2.getMessage());
      return false;
    }
    conf.setConfigFile(lines);
    String la = conf.getValue("logappend");
    if (cmpstr(la,"yes")) set.comboPol.setText("append");
    if (acc.boxPwOnFile.isSelected()) {
      // Takes the change baseline that conf.wasChanged in askFileSave compares against, over the
      // groups this file can hold.
      conf.calculateHash(new int[]{0,CONF_JUMP,CONF_PW});
    } else {
      conf.calculateHash(new int[]{0});
    }
    if (!mode) {
        conf.setRestore(acc.textUser,acc.textUser.getText(),CONF_PW);
        conf.setRestore(acc.textPass,encodePW(acc.textPass),CONF_PW);
        conf.setRestore(acc.textEnab,encodePW(acc.textEnab),CONF_PW);
        conf.setRestore(acc.textJUser,acc.textJUser.getText(),CONF_PW);
        conf.setRestore(acc.textJPass,encodePW(acc.textJPass),CONF_PW);
        conf.setRestore(acc.textJEnab,encodePW(acc.textJEnab),CONF_PW);
        conf.setRestore(acc.textKey,acc.textKey.getText(),CONF_PW);
    } else acc.boxSavePw.setEnabled(false);

    job.hostcount = 0;
    setButLog();
    return true;
  }
  /**
   * WHEN_IN_FOCUSED_WINDOW lets the shortcut fire whatever component in the window has focus;
   * keyselect receives mnemonic as its action command.
   */
  private void registerKey(String mnemonic, int key, int keymod) {
    (getRootPane()).registerKeyboardAction(keyselect, mnemonic,
               KeyStroke.getKeyStroke(key, keymod), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }
  /**
   * Replaces every literal occurrence of find, without regular expressions, scanning left to right
   * and never rescanning inserted text: replace("a%x%b%x%", "%x%", "1") gives a1b1. Empty text or
   * an empty find returns text unchanged, which also avoids an endless loop on an empty pattern.
   */
  public static String replace(String text, String find, String replace) {
    if (text.length() == 0 || find.length() == 0) return text;
    StringBuffer sb = new StringBuffer();

    int pos1 = 0;
    int pos2 = 0;
    try {
      while ((pos2 = text.indexOf(find, pos1)) > -1) {
          sb.append(text.substring(pos1, pos2));
          sb.append(replace);
          pos1 = pos2 + find.length();
      }
      sb.append(text.substring(pos1, text.length()));
    } catch (Exception e) {
      return text;
    }
    return sb.toString();
  }
  /**
   * Substitutes each placeholder in turn. One Date feeds every time and date part, so all parts in
   * one string come from the same instant. %const% and %const1% both mean the first global
   * constant; only the first three split parameters have their own placeholders, and %parameter%
   * gives the whole parameter text. Times use dashes, e.g. 09-05-07, so results stay usable in
   * file names.
   */
  public String replaceParam(String v) {
    v = replace(v,"%hostname%",currentHost);
    v = replace(v,"%const%",job.textGlob.getText().trim());
    v = replace(v,"%const1%",job.textGlob.getText().trim());
    v = replace(v,"%const2%",job.textGlob2.getText().trim());
    v = replace(v,"%const3%",job.textGlob3.getText().trim());
    v = replace(v,"%const4%",job.textGlob4.getText().trim());
    v = replace(v,"%parameter%",hostParam[5]);
    v = replace(v,"%param1%",hostParam[0]);
    v = replace(v,"%param2%",hostParam[1]);
    v = replace(v,"%param3%",hostParam[2]);

    Date date = new Date();
    DateFormat dateFormat = new SimpleDateFormat("HH-mm-ss");
    v = replace(v, "%time%", dateFormat.format(date));
    dateFormat = new SimpleDateFormat("HH");
    v = replace(v, "%time-h%", dateFormat.format(date));
    dateFormat = new SimpleDateFormat("mm");
    v = replace(v, "%time-m%", dateFormat.format(date));
    dateFormat = new SimpleDateFormat("ss");
    v = replace(v, "%time-s%", dateFormat.format(date));
    dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    v = replace(v, "%date%", dateFormat.format(date));
    dateFormat = new SimpleDateFormat("yyyy");
    v = replace(v, "%date-y%", dateFormat.format(date));
    dateFormat = new SimpleDateFormat("yy");
    v = replace(v, "%date-yy%", dateFormat.format(date));
    dateFormat = new SimpleDateFormat("MM");
    v = replace(v, "%date-m%", dateFormat.format(date));
    dateFormat = new SimpleDateFormat("dd");
    v = replace(v, "%date-d%", dateFormat.format(date));

    return v;
  }
  /**
   * Restores job settings (group 0) to defaults, rebuilds the jump command text, re-enables
   * save-password and resets the change baseline so the fresh state does not count as modified.
   */
  void resetSettings() {
    conf.restoreGroup(0);
    job.applyHostFilter(BLACK);
    acc.textCmd.setText(acc.getCommandline());
    setButLog();
    acc.boxSavePw.setEnabled(true);
    if (acc.boxPwOnFile.isSelected()) {
      conf.calculateHash(new int[]{0,CONF_JUMP});
    } else {
      conf.calculateHash(new int[]{0});
    }
  }
  void runBut_actionPerformed(ActionEvent e) {
    doRunAction(false);
  }
  /**
   * Runs one host on the calling thread and returns 0 for failure, 2 for success or 1 for success
   * with warnings. It fills currentHost and hostParam, resolves log names, opens or buffers the
   * log, starts or reuses the client process, polls until the session ends and the message pane is
   * idle, then finishes logging and the data collection row. An empty host returns 0 at once.
   */
  public int runHost(String host, String param) {
    if (isempty(host)) return 0;
    currentHost = host;
    // Splits on a semicolon plus any following spaces into at most five parts, e.g. a; b;c gives
    // a, b, c and two empty slots.
    String h[] = param.split(";\\s*",5);
    for (int i=0; i<5; i++) {
      hostParam[i] = (h.length>i) ? h[i].trim() : "";
    }
    hostParam[5] = param.trim();
    logDir = replaceParam(set.textLDir.getText().trim());
    logName = replaceParam(set.textFile.getText().trim());
    // set log mode
    if ((logName.length()>0) && butLog.isSelected()) {
      // logType 1 is one shared file; %hostname% in the raw name field means one file per host
      // (2); a % still left after substitution marks a placeholder only the session can resolve,
      // so output is buffered (3). Logging off or an empty name gives 0.
      logType = 1;
      if (instr(set.textFile.getText(), "%hostname%")) {
        logType = 2;
      }
      if (instr(logDir, "%") || instr(logName, "%")) {
        logType = 3;
      }
    } else logType = 0;
    try {
      // The folder is checked every time for per-host logs and for the shared log only until its
      // stream is open; an unusable folder turns logging off for this host.
      if (((logType==2) ||
           ((logType==1) && logOut==null)) &&
           !checkLogDir(logDir)) {
         logType=0;
      }
      if (logType==2) {
        if (checkLogName(logDir, logName))
          logOut = new FileOutputStream(logFile,logAppend);
      } else if (logType==3) {
        // Buffered mode starts a fresh buffer per host; the file is opened after the session once
        // replaceDynVars fills in the name.
        logBuffer = new StringBuffer();
      } else if ((logType==1) && logOut==null) {
        if (checkLogName(logDir, logName))
          logOut = new FileOutputStream(logFile,logAppend);
      }
    } catch (Exception e) {
      String err = "Error opening log file "+logFile.getAbsoluteFile();
      addLog(err,CHK_LOG);
      if (stopp) Dialogs.ErrorDialog(this, err);
    }

    // A new RunPlink is made unless the reuse mode is REUSE_SESSION or above, in which case the
    // process from the earlier host is used again.
    if (RunPlink.reuseMode<RunPlink.REUSE_SESSION) {
      process = new RunPlink(this);
    }
    addPlinkStatus("started");

    String cmdline = getCommandLine(host);
    process.startProcess(cmdline);

    // Polls every 100 ms. The session counts as over when the process ended or
    // RunPlink.reuseHostDone is set; the closing steps then wait until the message pane has no
    // pending appends, so all output is in the log before the file is closed.
    while (true) {
      RunPlink.sleep(100);
      if (process.isRunning && !RunPlink.reuseHostDone) continue;
      if (!log.logbox.isbusy) {
         addLog("",GREY);
         addPlinkStatus("ended");
         try {
           if (logType==3) {
              // The buffered text is written in one go once the name is known; if the name cannot
              // be used the buffer stays and nothing is written.
              logName = process.replaceDynVars(logName);
              if (checkLogName(logDir, logName)) {
                logOut = new FileOutputStream(logFile,logAppend);
                logOut.write(logBuffer.toString().getBytes());
                logBuffer = null;
              }
           }
           // close log file
           if (logType==2 || logType==3) {
              // Per-host files are closed after every session; the shared file of logType 1 stays
              // open for the next host.
              if (logOut != null) logOut.close();
              logOut = null;
           }
         } catch (Exception e) {
           String err = "Error opening log file "+logFile.getAbsoluteFile();
           addLog(err,CHK_LOG);
           if (stopp) Dialogs.ErrorDialog(this, err);
         }
         // Only hosts that produced data add a row.
         if (hostDataSet.length() > 0) {
           try {
             // open new file
             if (dataOut==null) {
               // An empty data file field falls back to its restore value. %hostname% is first
               // swapped for a marker so the one file shared by all hosts is not named after
               // whichever host opens it; the name is then cleaned, placed in the log folder and
               // numbered by the data file policy.
               if (Check.isEmpty(set.textData)) 
                 dataName = conf.getRestoreValue(set.textData);
               else
                 dataName = set.textData.getText();
               dataName = dataName.replaceAll("%hostname%","#datacollection#");
               dataName = replaceParam(dataName.trim());
               dataName = cleanFilename(dataName);
               dataName = MacroEdit.removePlaceholder(dataName);
               dataColFile = checkFileUnique(logDir+dataName,CHK_DATA);
               boolean dataLogApp = set.comboDPol.getValue()==LOG_APPEND;
               dataOut = new FileOutputStream(dataColFile,dataLogApp);
             }
             // Row layout: host name directly followed by the collected text, then a line
             // separator.
             dataOut.write(currentHost.getBytes());
             dataOut.write(hostDataSet.toString().getBytes());
             dataOut.write(ls.getBytes());
             hostDataSet.setLength(0);
             addLog(" Data collection file saved to "+dataName,GREY);
           } catch (Exception e) {
             String err = "Error opening log file "+dataColFile.getAbsoluteFile();
             addLog(err,CHK_LOG);
             if (stopp) Dialogs.ErrorDialog(this, err);
           }
         }
         // Success gives 2, success with a warning 1, otherwise 0; isSuccess is cleared so the
         // next host starts from failure.
         int ret = 0;
         if (RunPlink.isSuccess) ret = 2;
         if (process.iswarning && RunPlink.isSuccess) ret = 1;
         // Without reuse the process is dropped; in reuse modes it stays for the next host.
         if (RunPlink.reuseMode == RunPlink.REUSE_NOT) process = null;
         RunPlink.isSuccess = false;
         return ret;
      }
    }
  }
  void saveBut_actionPerformed(ActionEvent e) {
    doSaveAction();
  }
  /**
   * Asks for a job file name, adding .feb when missing, and asks again while the user declines to
   * overwrite an existing file; Cancel leaves without saving. The choice becomes setFile and the
   * last folder, the title shows it and the settings are written; save-password is then disabled
   * as after opening a file.
   */
  void saveNewFile() {
    Dialogs fd = new Dialogs();
    boolean loop = false;
    JFileChooser fc;
    try {
      fc = new JFileChooser(setFile);
    } catch (Exception e1) {
    e1.printStackTrace();
      return;
    }
    String fn;
    do {
      if (!setFile.exists())
        setFile=new File(conf.getValue(lastDirID)+Frame.fs+".");
      fd.filename = setFile.getAbsolutePath();
      fd.addFilter(fc, "feb", "ForEachBox Jobs (*.feb)", true);
      if (!fd.saveFileDialog(this, fc)) return;
      fn = fd.filename;
      if (!fn.toLowerCase().endsWith(".feb")) fn += ".feb";
      File setFileTemp = new File(fn);
      if (setFileTemp.exists()) {
        Dialogs.YesNoCancelDialog(this, fn+" already exists. Overwrite?");
        if (Dialogs.result == "cancel") return;
        loop = cmpstr(Dialogs.result, "no");
      }
    } while (loop);
    setFile = new File(fn);
    conf.setValue(lastDirID, setFile.getParent());
    this.setTitle(Frame.TITLE+" - " + setFile.getName());
    saveSettings(true);
    acc.boxSavePw.setEnabled(false);
  }
  /**
   * save true writes the job file setFile: group 0 and CONF_JUMP, plus CONF_PW with the
   * password-on-file box. save false writes the per-user ini: CONF_USER and CONF_JUMP, plus
   * CONF_PW with save-password, and points setFile at the ini path, so it belongs at program end.
   * Write errors show a dialog only for the job file, and the change baseline is reset after a
   * successful write.
   */
  void saveSettings(boolean save) {
    int[] groups = {0};
    if (!save) {
      if (acc.boxSavePw.isSelected()) {
        // When a job file is loaded, the credential fields first go back to their restore values,
        // which readSettings(false) sets from the ini, so the job file's credentials do not
        // replace the user's own in the ini.
        if (setFile.isFile()) conf.restoreGroup(CONF_PW);
        groups = new int[]{CONF_USER,CONF_PW,CONF_JUMP};
      } else {
        groups = new int[]{CONF_USER,CONF_JUMP};
      }
      setFile = new File(iniFile);
    } else {
      if (acc.boxPwOnFile.isSelected()) {
        groups = new int[]{0,CONF_PW,CONF_JUMP};
      } else {
        groups = new int[]{0,CONF_JUMP};
      }
    }
    // The 200000 limit matches readSettings, which refuses bigger files; here it only warns and
    // still writes.
    String l = conf.getConfigFile(groups);
    //check size
    if (l.length() > 200000)
      Dialogs.WarnDialog(this, "The resulting file will have a size of more than 200 kB. "+
                "Please reduce information entered to ensure, this file can be reopened again.");
    // save file
    try {
      FileOutputStream out = new FileOutputStream(setFile);
      out.write(l.getBytes());
      out.close();
    } catch (Exception e) {
      if (save)
        Dialogs.ErrorDialog(this,
                            "Error writing flow settings to file \n"+
                setFile.toString()+"\nError "+e.getMessage());
      return;
    }
    if (acc.boxPwOnFile.isSelected()) {
      conf.calculateHash(new int[]{0,CONF_JUMP});
    } else {
      conf.calculateHash(new int[]{0});
    }
  }
  void saveasBut_actionPerformed(ActionEvent e) {
    saveNewFile();
  }
  /**
   * Keeps the toolbar icon in step with the toggle and sets the log file field's verifier flag to
   * the opposite of the toggle, so verifyGroup(1) in checkInput treats that field differently
   * while logging is off.
   */
  void setButLog() {
    butLog.setIcon(butLog.isSelected()?
              RunAll.imgLogen : RunAll.imgLogdis);
    conf.setVerifier(set.textFile, !butLog.isSelected(),1);
  }
  void setEnabledItem(final boolean state) {
    // the host and scheduler threads call this too; the host and command panes must only be
    // touched on the event thread, or their layout can hang
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          setEnabledItem(state);
        }});
      return;
    }
    // stopBut is always the inverse of the other controls; butSched is only re-enabled here, as
    // doHosts disables it directly.
    conf.enableGroup(0,state);
    job.editBut.setEnabled(state);
    job.varBut.setEnabled(state);
    job.hostbox.setEditable(state);
    job.cmdbox.setEditable(state);
    dat.dataBox.setEditable(state);
    dat.butBrow.setEnabled(state);
    runBut.setEnabled(state);
    testBut.setEnabled(state);
    stopBut.setEnabled(!state);
    newBut.setEnabled(state);
    openBut.setEnabled(state);
    if (state) stopBut.setIcon(RunAll.imgStop);
    if (state) butSched.setEnabled(true);
    butLog.setEnabled(state);
    acc.butKey.setEnabled(state);
    acc.butSet.setEnabled(state);
    acc.butCmdvar.setEnabled(state);
    set.butLdir.setEnabled(state);
    set.butReset.setEnabled(state);
    set.butBin.setEnabled(state);
    set.butPara.setEnabled(state);
    set.butFvar.setEnabled(state);
    set.butDvar.setEnabled(state);
    set.butDreset.setEnabled(state);
  }
  /**
   * Stretches panels to the tab width minus 22 and splits the job pane in half; e.g. a 708-pixel
   * tab pane gives w = 686 and a divider at 343. Before the first layout the width is 0, w is
   * negative and nothing changes.
   */
  void setPanelWidth() {
    Rectangle r = acc.panelJump.getBounds();
    int w = tabbedPane.getWidth()-22;
    if (w<0) return;
      job.splitPane.setDividerLocation(w/2);
      acc.panelJump.setBounds(new Rectangle(r.x,r.y,w,r.height));
      r = acc.panelUser.getBounds();
      acc.panelUser.setBounds(new Rectangle(r.x,r.y,w,r.height));
      r = acc.panelKey.getBounds();
      acc.panelKey.setBounds(new Rectangle(r.x,r.y,w,r.height));
      r = set.panelBin.getBounds();
      set.panelBin.setBounds(new Rectangle(r.x,r.y,w,r.height));
      r = set.panelLog.getBounds();
      set.panelLog.setBounds(new Rectangle(r.x,r.y,w,r.height));
      r = set.panelData.getBounds();
      set.panelData.setBounds(new Rectangle(r.x,r.y,w,r.height));
      r = acc.panelSec.getBounds();
      acc.panelSec.setBounds(new Rectangle(r.x,r.y,w,r.height));
      r = sch.panelRep.getBounds();
      sch.panelRep.setBounds(new Rectangle(r.x,r.y,w,r.height));
      r = sch.panelSch.getBounds();
      sch.panelSch.setBounds(new Rectangle(r.x,r.y,w,r.height));
      r = sch.panelSch1.getBounds();
      sch.panelSch1.setBounds(new Rectangle(r.x,r.y,w,r.height));
  }
  void stopBut_actionPerformed(ActionEvent e) {
    stopProcessing();
  }
  /**
   * A first press sets stopp, so the host loop ends after the current host; a second press, with
   * stopp already set, kills the running process and re-enables the controls. A Test run starts
   * with stopp set, so one press kills at once. The scheduler is stopped too, with controls
   * re-enabled right away when no process exists.
   */
  void stopProcessing() {
    stopBut.setIcon(RunAll.imgHalt);
    if (process!=null && process.isRunning && stopp) {
      process.stopProcess("button");
      setEnabledItem(true);
    }
    if (sch.isRunning) {
      sch.isRunning = false;
      if (process == null) setEnabledItem(true);
    }
    stopp = true;
  }
  void testBut_actionPerformed(ActionEvent e)  {
    doRunAction(true);
  }
}
