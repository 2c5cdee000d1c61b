/*
 * Builds the job tab: a host list and a command list side by side in a split pane, above a
 * two-by-two grid of four label and value option fields. Typing in or focusing the filter field
 * rewrites the host list, colouring matching lines and greying the rest, and shows the hit count.
 * Command lines are edited one at a time in a macro dialog whose result replaces the line under
 * the caret, and variable picks arrive through a placeholder field whose listener copies them into
 * the command box. Several handlers reach the tab through RunAll.frame.job, so they rely on that
 * field pointing at this instance.
 */
package RunAll;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * This class implements the "Job" tab in the main
 * RunAll application window. It contains the host
 * list, the command list and the job option fields.
 *
 */
public class JobTab extends JPanel {

  JPanel Paneltop;
  JPanel cmdPanel;
  BorderLayout borderLayout7 = new BorderLayout();
  JSplitPane splitPane;
  JPanel hostPanel;
  JTextField textFilter = new JTextField();
  JLabel labelFilter = new JLabel();
  JPanel panelFilter = new JPanel();
  GridLayout gridLayout2 = new GridLayout();
  JScrollPane jScrollPane1;
  JTextPane hostbox = new JTextPane();
  JPanel panelAuth;
  SimpleAttributeSet style = new SimpleAttributeSet();
  JPanel panelGlob1 = new JPanel();
  JTextField textCmdPh = new JTextField();
  JButton findBut = new JButton();
  JTextField labelGlob = new JTextField();
  /**
   * The four option value fields are static, so a single set is shared by every JobTab instance.
   */
  static JTextField textGlob = new JTextField();
  JPanel panelGlob2 = new JPanel();
  JTextField labelGlob2 = new JTextField();
  static JTextField textGlob2 = new JTextField();
  JPanel panelGlob3 = new JPanel();
  JTextField labelGlob3 = new JTextField();
  static JTextField textGlob3 = new JTextField();
  JPanel panelGlob4 = new JPanel();
  JTextField labelGlob4 = new JTextField();
  static JTextField textGlob4 = new JTextField();
  FlowLayout flowLayout = new FlowLayout();
  JScrollPane jScrollPane2 = new JScrollPane();
  JTextPane cmdbox = new JTextPane();
  JLabel labelType = new JLabel();
  ComboSelect comboType = new ComboSelect();
  JButton editBut = new JButton();
  JButton varBut = new JButton();
  JPanel cmdShim;
  JPanel hostShim;

  FlowLayout flowLayout1 = new FlowLayout();
  JPanel panelDtext = new JPanel();
  FlowLayout flowLayout2 = new FlowLayout();
  FlowLayout flowLayout3 = new FlowLayout();
  JPanel panelEdit = new JPanel();
  JPanel panelBottom;
  JLabel textCount = new JLabel();
  /**
   * Hits from the most recent filter pass; each pass resets it to zero before counting.
   */
  int hostcount=0;
  // Text inserted into the placeholder field is moved into the command box at the caret.
  public DocumentListener docList = new DocumentListener() {
    public void insertUpdate(DocumentEvent e) {
      DocumentEvent.EventType type = e.getType();
      Document doc = e.getDocument();
      // An empty placeholder document has nothing to copy, so the handler returns at once.
      if (doc.getLength() == 0) { return; }
      if (type.equals(DocumentEvent.EventType.INSERT)) {
        try {
          // The text goes in at the selection start, before any selected text, so a selection is
          // kept rather than replaced.
          int s = cmdbox.getSelectionStart();
          RunAll.frame.job.cmdbox.getDocument().insertString(s, doc.getText(0,doc.getLength()), style);
          // Swing forbids changing a document while its listeners are being notified, so clearing
          // the field and moving focus are deferred to the event queue.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              try {
                RunAll.frame.job.textCmdPh.setText("");
                RunAll.frame.job.cmdbox.requestFocus();
              } catch (Exception ex) {}
            }
          });
        } catch (Exception ex) {}
      }
    }
    public void changedUpdate(DocumentEvent e) {}
    public void removeUpdate(DocumentEvent e) {}
  };

  // Constructor
  public JobTab() {
    // A failure while building is only printed, which leaves the tab partly built.
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Build the tab's components and layout.
  private void jbInit() throws Exception  {
    // Text copied in from the placeholder field is styled with RunAll.fontuni12 in black.
    StyleConstants.setFontFamily(style, RunAll.fontuni12.getFamily());
    StyleConstants.setFontSize(style, RunAll.fontuni12.getSize());
    StyleConstants.setForeground(style, Color.BLACK);
    jScrollPane1 = new JScrollPane();
    jScrollPane1.getVerticalScrollBar();
    flowLayout.setAlignment(FlowLayout.RIGHT);
    flowLayout.setHgap(2);
    flowLayout.setVgap(2);
    flowLayout2.setVgap(9);
    flowLayout3.setVgap(9);

    // Load up host list box.
    hostbox.setBorder(null);
    hostbox.setFont(RunAll.fontuni12);
    hostbox.setBackground(Frame.BOXCOLOR);
    hostbox.addMouseListener(EditPopupMenu.getPopupListener(hostbox));
    hostShim = new JPanel();
    hostShim.setLayout(new BorderLayout());
    varBut.addActionListener(new JobTab_varBut_actionAdapter(this));
    hostShim.add(hostbox);
    // Setting the viewport view replaces the plain add; putting the text pane in a plain panel
    // lets long host lines scroll sideways rather than wrap.
    jScrollPane1.add(hostShim);
    jScrollPane1.setViewportView(hostShim);
    jScrollPane1.setBorder(BorderFactory.createLoweredBevelBorder());

    // Filter label, text field, hit count and find button.
    labelFilter.setFont(RunAll.fontsans12);
    labelFilter.setText("Filter");
    textFilter.setFont(RunAll.fontsans13);
    textFilter.setPreferredSize(new Dimension(125, 26));
    // The host filter is re-run on every key release and whenever the field gains focus while
    // editable.
    textFilter.addKeyListener(new JobTab_textFilter_keyAdapter(this));
    textFilter.setToolTipText("Filter host list, RegEx are supported");
    textFilter.addMouseListener(new EditPopupListener(textFilter));
    textFilter.addFocusListener(new JobTab_textFilter_focusAdapter(this));
    textCount.setFont(RunAll.fontsans12);
    textCount.setPreferredSize(new Dimension(75, 26));
    textCount.setToolTipText("Host matches or current/total/errors");
    flowLayout1.setVgap(9);
    findBut.addActionListener(new JobTab_findBut_actionAdapter(this));
    findBut.setFont(RunAll.fontsans14);
    findBut.setPreferredSize(new Dimension(30, 28));
    findBut.setIcon(RunAll.imgFind);
    findBut.setToolTipText("Find host in messages");

    // Command label, text area and bottom panel.
    cmdbox.setBorder(null);
    cmdbox.setFont(RunAll.fontuni12);
    cmdbox.addMouseListener(new CmdPopupListener(this));
    cmdbox.setBackground(Frame.BOXCOLOR);
    cmdShim = new JPanel();
    cmdShim.setLayout(new BorderLayout());
    cmdShim.add(cmdbox);
    jScrollPane2.add(cmdShim);
    jScrollPane2.setViewportView(cmdShim);
    jScrollPane2.setBorder(BorderFactory.createLoweredBevelBorder());
    editBut.setFont(RunAll.fontsans13);
    editBut.setText(" Edit...");
    editBut.setPreferredSize(new Dimension(100, 28));
    editBut.addActionListener(new JobTab_editBut_actionAdapter(this));
    editBut.setIcon(RunAll.imgEdit);
    varBut.setPreferredSize(new Dimension(30, 28));
    varBut.setIcon(RunAll.imgVar);
    varBut.setFont(RunAll.fontsans13);
    // Anything written into the placeholder field is moved into the command box by docList.
    textCmdPh.getDocument().addDocumentListener(docList);

    // CLI Type label and dropdown.
    labelType.setFont(RunAll.fontsans12);
    labelType.setText("   CLI Type");
    // Each row of Frame.devtypes adds one entry, passing column 1 then column 0.
    for (int i=0; i<Frame.devtypes.length; i++) {
      comboType.add(Frame.devtypes[i][1], Frame.devtypes[i][0]);
    }
    comboType.setFont(RunAll.fontsans13);
    comboType.setPreferredSize(new Dimension(120, 26));

    // Panels for host list and command area.
    TitledBorder tb1 = new TitledBorder(" Hostname/IP Address List ");
    tb1.setTitleFont(RunAll.fontsans12);
    hostPanel = new JPanel();
    hostPanel.setBorder(tb1);
    hostPanel.setLayout(new BorderLayout());
    hostPanel.setPreferredSize(new Dimension(310, 300));
    hostPanel.add(jScrollPane1, BorderLayout.CENTER);
    hostPanel.add(panelFilter, BorderLayout.SOUTH);

    TitledBorder tb2 = new TitledBorder(" Command List ");
    tb2.setTitleFont(RunAll.fontsans12);
    cmdPanel = new JPanel();
    cmdPanel.setBorder(tb2);
    cmdPanel.setLayout(new BorderLayout());
    cmdPanel.setPreferredSize(new Dimension(310, 280));
    cmdPanel.add(jScrollPane2, BorderLayout.CENTER);
    cmdPanel.add(panelEdit, BorderLayout.SOUTH);
    // The split pane honours this minimum, so dragging the divider cannot shrink the command panel
    // below 345 pixels wide.
    cmdPanel.setMinimumSize(new Dimension(345, 280));

    panelEdit.setLayout(flowLayout2);
    panelEdit.add(editBut, null);
    panelEdit.add(varBut, null);
    panelEdit.add(labelType, null);
    panelEdit.add(comboType, null);
    panelEdit.setPreferredSize(new Dimension(133, 44));

    panelFilter.setLayout(flowLayout3);
    panelFilter.add(labelFilter, null);
    panelFilter.add(textFilter, null);
    panelFilter.add(textCount, null);
    panelFilter.add(findBut, null);
    panelFilter.setMinimumSize(new Dimension(290, 42));

    splitPane = new JSplitPane();
    splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
    // In a horizontal split, TOP puts the host panel on the left and BOTTOM puts the command panel
    // on the right.
    splitPane.add(hostPanel, JSplitPane.TOP);
    splitPane.add(cmdPanel, JSplitPane.BOTTOM);
    splitPane.setBorder(null);
    splitPane.setDividerSize(8);

    // Set everything up in the top tab panel.
    Paneltop = new JPanel();
    Paneltop.setBorder(null);
    Paneltop.setLayout(new BorderLayout());
    Paneltop.add(splitPane, BorderLayout.CENTER);

    // Job option label and value fields.
    labelGlob.setFont(RunAll.fontsans12);
    labelGlob.setBackground(SystemColor.control);
    labelGlob.setBorder(null);
    labelGlob.setPreferredSize(new Dimension(135, 26));
    // The option labels are editable text fields styled to look like labels; losing focus cuts
    // them to 20 characters.
    labelGlob.addFocusListener(new JobTab_labelGlob_focusAdapter(this));
    textGlob.setFont(RunAll.fontsans13);
    textGlob.setPreferredSize(new Dimension(200, 26));
    textGlob.addMouseListener(new EditPopupListener(textGlob));
    panelGlob1.add(labelGlob, null);
    panelGlob1.add(textGlob, null);
    // One right-aligned FlowLayout object serves all four option panels, since it holds only its
    // gap and alignment settings.
    panelGlob1.setLayout(flowLayout);
    textGlob2.addMouseListener(new EditPopupListener(textGlob2));
    textGlob2.setPreferredSize(new Dimension(200, 26));
    textGlob2.setFont(RunAll.fontsans13);
    labelGlob2.setFont(RunAll.fontsans12);
    labelGlob2.setBackground(SystemColor.control);
    labelGlob2.setBorder(null);
    labelGlob2.setPreferredSize(new Dimension(135, 26));
    labelGlob2.addFocusListener(new JobTab_labelGlob2_focusAdapter(this));
    panelGlob2.add(labelGlob2, null);
    panelGlob2.add(textGlob2, null);
    panelGlob2.setLayout(flowLayout);
    textGlob3.addMouseListener(new EditPopupListener(textGlob3));
    textGlob3.setPreferredSize(new Dimension(200, 26));
    textGlob3.setFont(RunAll.fontsans13);
    labelGlob3.setFont(RunAll.fontsans12);
    labelGlob3.setBackground(SystemColor.control);
    labelGlob3.setBorder(null);
    labelGlob3.setPreferredSize(new Dimension(135, 26));
    labelGlob3.addFocusListener(new JobTab_labelGlob3_focusAdapter(this));
    panelGlob3.add(labelGlob3, null);
    panelGlob3.add(textGlob3, null);
    panelGlob3.setLayout(flowLayout);
    textGlob4.addMouseListener(new EditPopupListener(textGlob4));
    textGlob4.setPreferredSize(new Dimension(200, 26));
    textGlob4.setFont(RunAll.fontsans13);
    labelGlob4.setFont(RunAll.fontsans12);
    labelGlob4.setBackground(SystemColor.control);
    labelGlob4.setBorder(null);
    labelGlob4.setPreferredSize(new Dimension(135, 26));
    labelGlob4.addFocusListener(new JobTab_labelGlob4_focusAdapter(this));
    panelGlob4.add(labelGlob4, null);
    panelGlob4.add(textGlob4, null);
    panelGlob4.setLayout(flowLayout);

    // Panel holding the job option fields.
    gridLayout2.setColumns(2);
    gridLayout2.setRows(2);
    TitledBorder tb4 = new TitledBorder(" Job Options and Parameters ");
    tb4.setTitleFont(RunAll.fontsans12);
    panelAuth = new JPanel();
    panelAuth.setBorder(tb4);
    panelAuth.setLayout(gridLayout2);
    panelAuth.setPreferredSize(new Dimension(590, 92));
    panelAuth.add(panelGlob1, null);
    panelAuth.add(panelGlob2, null);
    panelAuth.add(panelGlob3, null);
    panelAuth.add(panelGlob4, null);

    // Bottom tab panel.
    borderLayout7.setHgap(2);
    borderLayout7.setVgap(2);
    panelBottom = new JPanel();
    panelBottom.setLayout(borderLayout7);
    panelBottom.add(panelAuth, BorderLayout.CENTER);

    this.setBorder(null);
    this.setLayout(new BorderLayout());
    this.add(Paneltop, BorderLayout.CENTER);
    this.add(panelBottom, BorderLayout.SOUTH);
  }

  // Method to highlight the hosts in the host list
  // that match the filter and count them.
  void applyHostFilter(final int color) {
    // The rebuild is queued on the event thread, so the method can be called from any thread and
    // returns before the pane changes.
    Runnable sw = new Runnable() {
      public void run() {
        hostcount=0;
        // The caret is saved first so it can be handed back to the pane after every line has been
        // rewritten.
        int curPos = hostbox.getSelectionStart();
        // The -1 limit keeps trailing empty strings, so "a\nb\n" gives "a", "b" and "", and the
        // rewritten text keeps the same number of lines.
        String[] host = Frame.getPaneText(hostbox).split("\n",-1);
        if (color>-1) { RunAll.frame.addLineToPane(hostbox,"",Frame.BLUE,0, -1,false); }
        for (int i=0; i<host.length; i++) {
          // Every line except the last is written with a line break, so joining them rebuilds the
          // original layout.
          boolean docr = i<host.length-1 ? true : false;
          // With a colour of -1 no line counts as a hit, so every line turns grey and the count
          // shows 0 hits.
          if (checkHostFilter(host[i]) && color>-1) {
            RunAll.frame.addLineToPane(hostbox,host[i],color, -1,-1, docr);
            hostcount++;
          } else {
            RunAll.frame.addLineToPane(hostbox,host[i],Frame.GREY, -1,-1, docr);
          }
        }
        textCount.setText(Integer.toString(hostcount) + " hits");
        RunAll.frame.addLineToPane(hostbox,"",Frame.BLACK, curPos, 0, false);
      }
    };
    SwingUtilities.invokeLater(sw);
  }

  // Support method to check a single host entry against the filter.
  boolean checkHostFilter(String host) {
    try {
      // Lines are trimmed first, so a comment marker after leading spaces still excludes the line.
      host = host.trim();
      if (host.startsWith("!")) { return false; }
      if (host.startsWith("#")) { return false; };
      if (Check.isEmpty(host)) { return false; }
      // The filter is wrapped in ".*(...).*", so it matches anywhere in the line: "core" matches
      // "sw-core-1". An empty filter matches every remaining line. An invalid pattern throws, is
      // caught, and counts as no match.
      return (host.matches(".*("+textFilter.getText()+").*"));
    } catch (Exception e) { return false; }
  }
  void labelGlob_focusLost(FocusEvent e) {
    checkLabelLength(labelGlob);
  }

  void labelGlob2_focusLost(FocusEvent e) {
    checkLabelLength(labelGlob2);
  }

  void labelGlob3_focusLost(FocusEvent e) {
    checkLabelLength(labelGlob3);
  }

  void labelGlob4_focusLost(FocusEvent e) {
    checkLabelLength(labelGlob4);
  }

  // Truncate a job option label to at most 20 characters.
  void checkLabelLength(JTextField l) {
    // A 25-character label keeps only its first 20 characters; shorter labels are left as they
    // are.
    if (l.getText().length()>20) {
      l.setText(l.getText().substring(0,20));
    }
  }

  // Replace text within the command box after a macro expansion.
  private void replaceCommand(int pos1, int pos2, String text) {
    // The replaced length is pos2-pos1, which is the old line without its newline, so the line
    // break stays in place.
    RunAll.frame.addLineToPane(cmdbox, text, Frame.BLACK, pos1, (pos2-pos1), false);
  }

  // Replace text within the host box at given index.
  public void replaceHost(final String h, final int col, final int pos) {
    Runnable sw = new Runnable() {
      public void run() {
        // Exactly h.length() characters from pos are replaced with h in colour col, on the event
        // thread.
        RunAll.frame.addLineToPane(hostbox, h, col, pos, h.length(), false);
      }
    };
    SwingUtilities.invokeLater(sw);
  }

  // Double-click on a command line opens it in the editor.
  void cmdbox_mouseClicked(MouseEvent e) {
    // Consuming the event stops other listeners from handling the same double click. Because
    // editing also requires editBut to be enabled, disabling that button turns off double-click
    // editing too.
    if (e.getClickCount()==2 && !e.isConsumed()) {
      e.consume();
      if (editBut.isEnabled()) {
        editLine();
      }
    }
  }

  // Right mouse button shows the edit popup menu of the command box.
  void cmdbox_mouseReleased(MouseEvent e) {
    // BUTTON3 is the right mouse button; only its release opens the shared edit popup.
    if (e.getButton()==MouseEvent.BUTTON3) {
      EditPopupListener p = EditPopupMenu.getPopupListener(cmdbox);
      p.mouseReleased(e);
    }
  }

  void varBut_actionPerformed(ActionEvent e) {
    // The popup is given the placeholder field as its target, and docList moves whatever lands
    // there into the command box.
    ItemPopUpMenu m = MacroEdit.getFullPopup(varBut,textCmdPh);
    m.showMenu();
  }

  void editBut_actionPerformed(ActionEvent e) {
    editLine();
  }

  // Method to edit the command line.
  void editLine() {
    String line = "";
    int p1=0,p2=0,s;
    // p1 and p2 track each line's start and end offsets, skipping one character for the newline.
    // For "ab\ncde" with the caret at 4, the first line spans 0 to 2 and the second spans 3 to 6,
    // so "cde" is chosen. A caret sitting at a line's end belongs to that line.
    String[] l = Frame.getPaneText(cmdbox).split("\n");
    s = cmdbox.getSelectionStart();
    for (int i=0; i<l.length; i++) {
      p2=p1+l[i].length();
      if (s>=p1 && s<=p2) {
        line = l[i];
        break;
      }
      p1=p2+1;
    }
    MacroEdit macrodlg = new MacroEdit(RunAll.frame, line);
    Dimension dlgSize = macrodlg.getPreferredSize();
    Dimension sz = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension f = macrodlg.root.getPreferredSize();
    // Centred on the dialog width and on the root panel height plus 20.
    macrodlg.setLocation((sz.width-MacroEdit.width)/2, (sz.height-f.height-20)/2);
    macrodlg.setResizable(false);
    macrodlg.setSize(dlgSize);
    macrodlg.pack();
    // MacroEdit.cmdline is read as soon as setVisible returns, and that value replaces the chosen
    // line.
    macrodlg.setVisible(true);

    replaceCommand(p1,p2,MacroEdit.cmdline);
    // Focus goes back to the command box so editing can continue from the keyboard.
    cmdbox.requestFocus();
  }

  /**
   * Takes the host line at the caret and keeps the part before the first ";" and then before the
   * first space, so "host1 x;y" gives "host1". It searches the log for "for host host1" and
   * switches to the Messages tab.
   */
  void findBut_actionPerformed(ActionEvent e) {
    String line = "";
    int p1=0,p2=0,s;
    // The line under the caret is found with the same offset walk used in editLine.
    String[] l = Frame.getPaneText(hostbox).split("\n");
    s = hostbox.getSelectionStart();
    for (int i=0; i<l.length; i++) {
      p2=p1+l[i].length();
      if (s>=p1 && s<=p2) {
        line = l[i];
        break;
      }
      p1=p2+1;
    }
    line = line.trim();
    // A blank line, or a caret with no host on its line, does nothing.
    if (Check.isEmpty(line)) { return; }
    if (Check.contains(line,";")) {
      line = line.substring(0,line.indexOf(";"));
    }
    if (Check.contains(line," ")) {
      line = line.substring(0,line.indexOf(" "));
    }
    line = "for host "+line;
    // The search runs on the log, the same text is put in the log's find field, and then the
    // Messages tab is shown.
    RunAll.frame.log.logbox.findText(line,RunAll.frame.log.sb);
    RunAll.frame.log.textFind.setText(line);
    RunAll.frame.tabbedPane.setSelectedIndex(RunAll.frame.T_LOG);
  }

  void textFilter_focusGained(FocusEvent e) {
    // The filter is only applied while the field is editable.
    if (textFilter.isEditable()) {  applyHostFilter(Frame.BLUE); }
  }

  void textFilter_keyReleased(KeyEvent e) {
    // Every key release, including arrow keys, rewrites and recounts the whole host list.
    applyHostFilter(Frame.BLUE);
  }
}
