/*
 * Lets a user edit one command line and its macro options in a modal dialog, then turns the edits
 * back into a line. The constructor parses the given line into a CmdMacro and copies each option
 * into the toggles, fields and radio groups of seven tabs. It then calls the set*State methods,
 * which enable or disable the widgets that depend on each toggle. checkInput validates the fields
 * and colors tab titles blue for active options and red for faulty ones; it runs at start, on each
 * tab switch and before OK is accepted. closeAction(true) writes the widget state back into the
 * macro and stores macro.getLine() in the static cmdline that getLine returns; cancel keeps the
 * line that was passed in. Static helpers build placeholder popup menus, insert text at the caret
 * and strip known %...% placeholders.
 */
package RunAll;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

/**
 * The dialog is modal, so a setVisible(true) call on it blocks until closeAction disposes it;
 * after that, getLine holds the result. Fields are package-private so that the adapter objects in
 * this package can reach the handlers and widgets.
 */
public class MacroEdit extends JDialog {

  // general stuff
  Color backg;
  /**
   * These characters are refused by every text field check. Some checks add a comma or a space,
   * where the field becomes one element of a comma-joined value built in closeAction.
   */
  final static String DENY = ";{}";
  /**
   * Static, so the edited line is shared by all instances. The constructor sets it to the incoming
   * line, only a successful OK replaces it, and getLine returns it after the dialog closes.
   */
  static String cmdline;
  /**
   * Preferred width of the root panel. jbInit declares a local width for the inner panels that
   * hides this field, which is why the root panel uses MacroEdit.width explicitly.
   */
  static final int width = 596;

  /**
   * Tab title colors used by checkInput. Red marks a tab with a faulty field and blue a tab with
   * an active option; coldefault resets every title before each pass.
   */
  Color red = Color.RED;
  Color blue = Color.decode("#4455bb");
  Color coldefault = Color.BLACK;


  /**
   * Index of the tab last shown, kept across dialog instances. closeAction stores it on both OK
   * and cancel, and the constructor reselects it once the dialog is up.
   */
  static int lastTab = 0;
  boolean wasRchanged = false;

  // general structure
  CmdMacro macro;
  ItemPopUpMenu addPop;
  /**
   * These are the tab positions; jbInit sets each again right after its tab is added. checkInput
   * colors tab titles by these indices, so they must follow the order of tabbedPane.add.
   */
  private int TAB_X = 1;
  private int TAB_S = 0;
  private int TAB_V = 2;
  private int TAB_D = 3;
  private int TAB_R = 4;
  private int TAB_L = 5;
  private int TAB_T = 6;
  BorderLayout borderLayout1 = new BorderLayout();
  JButton CanBut = new JButton();
  JButton OKBut = new JButton();
  JButton butEadd = new JButton();
  JButton butLadd = new JButton();
  JButton butDvar = new JButton();
  JButton butXvar = new JButton();
  JCheckBox boxV = new JCheckBox();
  JCheckBox boxX = new JCheckBox();
  JCheckBox boxEnab = new JCheckBox();
  JCheckBox boxDcase = new JCheckBox();
  JPanel panelBut = new JPanel();
  JPanel panelCmd = new JPanel();
  JPanel panelR = new JPanel();
  JPanel panelS = new JPanel();
  JPanel panelT = new JPanel();
  JPanel panelV = new JPanel();
  JPanel panelW = new JPanel();
  JPanel panelX = new JPanel();
  JPanel panelL = new JPanel();
  JPanel panelD = new JPanel();
  JPanel panelC = new JPanel();
  JPanel panelE = new JPanel();
  JPanel root = new JPanel();
  JPanel tabExpect = new JPanel();
  JPanel tabTiming = new JPanel();
  JPanel tabVars = new JPanel();
  JPanel tabReplace = new JPanel();
  JPanel tabLoop = new JPanel();
  JPanel tabData = new JPanel();
  JPanel tabSend = new JPanel();
  JTabbedPane tabbedPane = new JTabbedPane();
  // sections and labels
  DescText descR = new DescText();
  DescText descS = new DescText();
  DescText descT = new DescText();
  DescText descV = new DescText();
  DescText descW = new DescText();
  DescText descX = new DescText();
  DescText descL = new DescText();
  DescText descD = new DescText();
  DescText descC = new DescText();
  DescText descE = new DescText();
  // textfields
  JTextField textCmd = new JTextField();
  JTextField textT = new JTextField();
  JTextField textV = new JTextField();
  JTextField textV2 = new JTextField();
  JTextField textVfind = new JTextField();
  JTextField textVcr = new JTextField();
  JTextField textVfrom = new JTextField();
  JTextField textVto = new JTextField();
  JTextField textVitem = new JTextField();
  JTextField textW = new JTextField();
  JTextField textX = new JTextField();
  JTextField textL1 = new JTextField();
  JTextField textL2 = new JTextField();
  JTextField textLstp = new JTextField();
  JTextField textLdig = new JTextField();
  JTextField textLstat = new JTextField();
  JTextField textS = new JTextField();
  JTextField textD = new JTextField();
  JTextField textC = new JTextField();
  JTextField textE1 = new JTextField();
  JTextField textE2 = new JTextField();
  JTextField textEsrc = new JTextField();
  // buttons
  JToggleButton butR = new JToggleButton();
  JToggleButton butS = new JToggleButton();
  JToggleButton butSn = new JToggleButton();
  JToggleButton butT = new JToggleButton();
  JToggleButton butV = new JToggleButton();
  JToggleButton butW = new JToggleButton();
  JToggleButton butX = new JToggleButton();
  JToggleButton butL = new JToggleButton();
  JToggleButton butLe = new JToggleButton();
  JToggleButton butD = new JToggleButton();
  JToggleButton butC = new JToggleButton();
  JToggleButton butE = new JToggleButton();
  // lables
  JLabel labelEle = new JLabel();
  JLabel labelTo = new JLabel();
  JLabel labelLstp = new JLabel();
  JLabel labelLdig = new JLabel();
  JLabel labelVmode = new JLabel();
  JLabel labelVcr = new JLabel();
  JLabel labelVfrom = new JLabel();
  JLabel labelVto = new JLabel();
  JLabel labelV2 = new JLabel();
  JLabel labelVfind = new JLabel();
  JLabel labelVitem = new JLabel();
  JLabel labelE1 = new JLabel();
  JLabel labelE2 = new JLabel();
  JLabel labelEsrc = new JLabel();
  JLabel labelEop = new JLabel();
  JLabel labelEto = new JLabel();
  // radiobuttons
  ButtonGroup radioLoop = new ButtonGroup();
  JRadioButton radCnt = new JRadioButton();
  JRadioButton radStat = new JRadioButton();
  ButtonGroup radioV = new ButtonGroup();
  JRadioButton radVseq = new JRadioButton();
  JRadioButton radVcol = new JRadioButton();
  JRadioButton radVrow = new JRadioButton();
  ButtonGroup radioE = new ButtonGroup();
  JRadioButton radEsub = new JRadioButton();
  JRadioButton radErep = new JRadioButton();
  // titledborders
  TitledBorder titledBorder1;
  TitledBorder titledBorder2;
  TitledBorder titledBorder3;
  TitledBorder titledBorder4;
  TitledBorder titledBorder5;
  TitledBorder titledBorder6;
  TitledBorder titledBorder7;
  TitledBorder titledBorder8;
  TitledBorder titledBorder9;
  // comboboxes
  ComboSelect comboVno = new ComboSelect();
  ComboSelect comboS = new ComboSelect();
  ComboSelect comboEno = new ComboSelect();

  /**
   * Builds the widgets first, then parses the line and copies each option into them. This order
   * matters because every later step writes into components that jbInit has configured. Each
   * option block sets selections before the enabled states that depend on them.
   */
  public MacroEdit(Frame parent, String line) {
    super(parent, "", true);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Deferred to the event queue so the tab choice and the focus are applied after the
    // constructor returns. The index comes from the static lastTab of the previous dialog, or 0 on
    // the first.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // wait a bit before selecting the last used tab
        RunPlink.sleep(100);
        tabbedPane.setSelectedIndex(lastTab);
        textCmd.requestFocus();
      }
    });

    // Each opt field carries whichever of present, option, value, mode, extra, text, num or txt
    // its option needs. closeAction writes the same fields back.
    macro = new CmdMacro(line, true);
    // Preset so that getLine returns the unchanged input when the dialog is cancelled.
    cmdline = line;
    // Kept as the look of an inactive field. set*State and checkInput paint inactive text fields
    // with it and active ones white.
    backg = panelCmd.getBackground();

    // set initial stat for disabled components
    butX.setSelected(macro.optX.present);
    butXvar.setEnabled(butX.isSelected());
    boxX.setSelected(macro.optX.option);
    boxX.setEnabled(macro.optX.present);
    textX.setText(macro.optX.value);
    textX.setEditable(macro.optX.present);
    butS.setSelected(macro.optS.present);
    // send condition
    butSn.setSelected(macro.optS.option);
    butSn.setEnabled(butS.isSelected());
    comboS.setEnabled(butS.isSelected());
    comboS.setText(macro.optS.mode);
    // The operand field is editable only while Send If is on and the combo value is at least 1.
    // The same rule is applied again in butS_actionPerformed.
    textS.setEditable(comboS.getValue() >= 1 && butS.isSelected());
    // Runs before the text is filled in, with the field's editability as its flag, and its result
    // is ignored. comboS_actionPerformed repeats this call after each combo change.
    Check.text(textS, DENY, textS.isEditable(), true);
    textS.setText(macro.optS.value);

    // dataset query
    butD.setSelected(macro.optD.present);
    textD.setEditable(butD.isSelected());
    textD.setText(macro.optD.value);
    butDvar.setEnabled(butD.isSelected());
    boxDcase.setSelected(macro.optD.option);
    boxDcase.setEnabled(butD.isSelected());

      // extract variable
      butV.setSelected(macro.optV.present);
      // Sequence is the fallback source even when no variable option was parsed, so setVarState
      // always finds a selected source. A mode of 'c' or 'r' below moves the group's selection
      // away from it.
      radVseq.setSelected(true);
      boxV.setSelected(macro.optV.option);
      if (macro.optV.present) {
        comboVno.setText(macro.optV.extra);
        radVcol.setSelected(macro.optV.mode.equals("c"));
        radVrow.setSelected(macro.optV.mode.equals("r"));
        // A non-empty mode means table mode, with num[0] as the column or row. The other slots are
        // shown only past their sentinels; for example, num[1] of -1 or num[2] of 0 leaves the
        // from or to field empty.
        if (macro.optV.mode.length() > 0) {
          // table/row/column
          textVcr.setText(String.valueOf(macro.optV.num[0]));
          if (macro.optV.num[1] > -1)
            textVfrom.setText("" + macro.optV.num[1]);
          if (macro.optV.num[2] != 0)
            textVto.setText("" + macro.optV.num[2]);
          if (macro.optV.num[3] > 0)
            textVitem.setText("" + macro.optV.num[3]);
        } else {
          // sequence
          textV.setText(String.valueOf(macro.optV.num[0]));
          // For a sequence, num[0] is the first word and num[1] the word count; the count is shown
          // only when it is not -1.
          if (macro.optV.num[1] > -1)
            textV2.setText("" + macro.optV.num[1]);
          textVfind.setText(macro.optV.text);
        }
      }
      // Must run after the radio selections above, because it enables the sequence or table fields
      // according to whichever source button is selected.
      setVarState(); // defaults automatically

    // iteration
    radCnt.setSelected(true);
    if (macro.optL.present) {
      // An option of true means an End Loop line. Exactly one of the two toggles ends up selected
      // and the other is disabled, the same exclusion that butL_actionPerformed and
      // butLe_actionPerformed keep.
      butLe.setSelected(macro.optL.option);
      butL.setSelected(!butLe.isSelected());
      // activate buttons after selection
      butLe.setEnabled(!butL.isSelected());
      butL.setEnabled(!butLe.isSelected());
      // Mode 'c' is a counted range: num[0] is the start and num[1] the end, and step and digits
      // are shown only when above 0. Mode 's' loops over a list of values held in text.
      if (Frame.cmpstr(macro.optL.mode, "c")) {
        radCnt.setSelected(true);
        textL1.setText(String.valueOf(macro.optL.num[0]));
        textL2.setText(String.valueOf(macro.optL.num[1]));
        if (macro.optL.num[2] > 0)
          textLstp.setText("" + macro.optL.num[2]);
        if (macro.optL.num[3] > 0)
          textLdig.setText("" + macro.optL.num[3]);
      } else if (Frame.cmpstr(macro.optL.mode, "s")) {
        radStat.setSelected(true);
        textLstat.setText(macro.optL.text);
      }
    }
    setLoopState(); // defaults automatically

    // replace placeholder
    radEsub.setSelected(true);
    if (macro.optE.present) {
      butE.setSelected(macro.optE.present);
      comboEno.setText(macro.optE.extra);
      textEsrc.setText(macro.optE.text);
      if (Frame.cmpstr(macro.optE.mode, "s")) {
        // substring
        textE1.setText("" + macro.optE.num[0]);
        if (macro.optE.num[1] != 0)
          textE2.setText("" + macro.optE.num[1]);
      } else if (Frame.cmpstr(macro.optE.mode, "r")) {
        // replace
        radErep.setSelected(true);
        textE1.setText(macro.optE.txt[0]);
        textE2.setText(macro.optE.txt[1]);
      }
    }
    setEditState(); // defaults automatically

    // No Replace shows as on only when the option is present and its flag is set. closeAction
    // writes both values back from this one toggle.
    butR.setSelected(macro.optR.present && macro.optR.option);
    // timeout and wait
    butT.setSelected(macro.optT.present);
    textT.setText(macro.optT.value);
    textT.setEditable(macro.optT.present);
    butW.setSelected(macro.optW.present);
    textW.setEditable(macro.optW.present);
    textW.setText(macro.optW.value);
    // collect data
    butC.setSelected(macro.optC.present);
    textC.setText(macro.optC.value);
    textC.setEditable(macro.optC.present);
    butCadd.setEnabled(macro.optC.present);
    textCmd.setText(macro.cmdline);
    // The Enable box shows the inverse of the parsed disable option.
    boxEnab.setSelected(!macro.disable.present);

    // Runs last so the tab titles reflect the loaded options and any loaded values that fail their
    // checks.
    checkInput();
  }

  /**
   * Builds only the widgets. No line is parsed, macro stays null, and cmdline keeps whatever an
   * earlier dialog left in it.
   */
  public MacroEdit() throws HeadlessException {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  void CanBut_actionPerformed(ActionEvent e) {
    closeAction(false);
  }

  void OKBut_actionPerformed(ActionEvent e) {
    closeAction(true);
  }

  /**
   * Enter anywhere in the window acts like OK, so a keypress in any field validates the input and
   * closes the dialog if checkInput passes.
   */
  public void addEnterListener(JDialog dialog) {
    ActionListener escListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeAction(true);
      }
    };
    dialog.getRootPane().registerKeyboardAction(escListener,
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),
        JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  /**
   * Escape anywhere in the window cancels. closeAction(false) skips validation and leaves cmdline
   * unchanged.
   */
  public void addEscapeListener(JDialog dialog) {
    ActionListener escListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeAction(false);
      }
    };
    dialog.getRootPane().registerKeyboardAction(escListener,
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        JComponent.WHEN_IN_FOCUSED_WINDOW);
  }
  JButton butCadd = new JButton();

  /**
   * The collect field and its placeholder button follow the toggle. checkInput applies its text
   * check to textC according to this same toggle.
   */
  void butC_actionPerformed(ActionEvent e) {
    textC.setEditable(butC.isSelected());
    butCadd.setEnabled(butC.isSelected());
  }

  /**
   * shows the placeholder popup menu for the collect text field
   * @param e not used
   */
  void butCadd_actionPerformed(ActionEvent e) {
    // create menu on-the-fly
    ItemPopUpMenu m = getFullPopup(butCadd, textC);
    m.showMenu();
  }
  JButton butCmdvar = new JButton();

  /**
   * Each placeholder button builds a fresh full menu on every click, bound to its own text field.
   * Because the menu is new each time, the constant labels read by constPopMenu are always
   * current.
   */
  void butCmdvar_actionPerformed(ActionEvent e) {
    ItemPopUpMenu m = getFullPopup(butCmdvar, textCmd);
    m.showMenu();
  }

  /**
   * The query field, its placeholder button and Ignore Case are usable only while Query is on.
   */
  void butD_actionPerformed(ActionEvent e) {
    textD.setEditable(butD.isSelected());
    butDvar.setEnabled(butD.isSelected());
    boxDcase.setEnabled(butD.isSelected());
  }

  void butDvar_actionPerformed(ActionEvent e) {
    ItemPopUpMenu m = getFullPopup(butDvar, textD);
    m.showMenu();
  }

  void butE_actionPerformed(ActionEvent e) {
    setEditState();
  }

  void butEadd_actionPerformed(ActionEvent e) {
    ItemPopUpMenu m = getFullPopup(butEadd, textEsrc);
    m.showMenu();
  }

  /**
   * Start and End Loop exclude each other: selecting one disables the other, so at most one can be
   * on at a time.
   */
  void butL_actionPerformed(ActionEvent e) {
    butLe.setEnabled(!butL.isSelected());
    setLoopState();
  }

  void butLadd_actionPerformed(ActionEvent e) {
    ItemPopUpMenu m = getFullPopup(butLadd, textLstat);
    m.showMenu();
  }

  /**
   * Selecting End Loop disables Start Loop and clears the macro's loop value at once, before OK is
   * pressed. closeAction later sets mode 'e' and gives it no value of its own.
   */
  void butLe_actionPerformed(ActionEvent e) {
    butL.setEnabled(!butLe.isSelected());
    macro.optL.value = "";
  }

  /**
   * Only records that the No Replace toggle was clicked; the toggle state itself is read in
   * closeAction.
   */
  void butR_actionPerformed(ActionEvent e) {
    wasRchanged = true;
  }

  //
  // Event handlers for toggle buttons
  //
  void butS_actionPerformed(ActionEvent e) {
    // Send If gates the Not toggle and the condition combo. Together with the combo value, it also
    // decides whether the operand field is editable.
    butSn.setEnabled(butS.isSelected());
    textS.setEditable(comboS.getValue() >= 1 && butS.isSelected());
    comboS.setEnabled(butS.isSelected());
  }

  void butT_actionPerformed(ActionEvent e) {
    textT.setEditable(butT.isSelected());
  }

  void butV_actionPerformed(ActionEvent e) {
    setVarState();
  }

  void butW_actionPerformed(ActionEvent e) {
    textW.setEditable(butW.isSelected());
  }

  /**
   * The Interactive box, the text field and the placeholder button follow the Expect toggle, as
   * set up in the constructor.
   */
  void butX_actionPerformed(ActionEvent e) {
    textX.setEditable(butX.isSelected());
    boxX.setEnabled(butX.isSelected());
    butXvar.setEnabled(butX.isSelected());
  }

  void butXvar_actionPerformed(ActionEvent e) {
    ItemPopUpMenu m = getFullPopup(butXvar, textX);
    m.showMenu();
  }

  //
  // Input verification and issue detection
  //

  /**
   * checks all input fields for valid syntax
   * and marks the tab titles of active and faulty sections
   * @return true if no illegal combinations exist
   */
  private boolean checkInput() {
    // Every check below is written as ok = check && ok, with the check first, so all checks run
    // and mark their fields even after an earlier one fails. Swapping the operands would
    // short-circuit and leave later faulty fields unmarked.
    boolean ok = true;
    Color pink = Color.pink;
    // preset all prompts
    for (int i = 0; i < tabbedPane.getTabCount(); i++)
      tabbedPane.setForegroundAt(i, coldefault);
    // set blue for active tab's title
    if (butS.isSelected()) tabbedPane.setForegroundAt(TAB_S, blue);
    if (butX.isSelected()) tabbedPane.setForegroundAt(TAB_X, blue);
    if (butV.isSelected()) tabbedPane.setForegroundAt(TAB_V, blue);
    if (butD.isSelected()) tabbedPane.setForegroundAt(TAB_D, blue);
    // Some tabs hold two options, so either one turns the title blue. Replace covers No Replace
    // and Edit, Timing covers Wait and Timeout, and Iteration covers Start and End Loop. The
    // single | evaluates both sides but gives the same result as ||.
    if (butR.isSelected() | butE.isSelected()) tabbedPane.setForegroundAt(TAB_R, blue);
    if (butW.isSelected() | butT.isSelected()) tabbedPane.setForegroundAt(TAB_T, blue);
    if (butL.isSelected() | butLe.isSelected()) tabbedPane.setForegroundAt(TAB_L, blue);

    // Timeout and wait accept 0 to 9999. The fourth argument passes the state of the option's
    // toggle.
    if (!Check.range(textT, 0, 9999, butT.isSelected())) ok = false;
    if (!Check.range(textW, 0, 9999, butW.isSelected())) ok = false;

    if (butV.isSelected() && radVrow.isSelected()) {
      // table by row specified
      ok = Check.range(textVcr, 1, 1000) && ok;
      ok = Check.range(textVfrom, 1, 100, true, "1") && ok;
      ok = Check.range(textVto, -100, 100, true, "1") && ok;
    } else if (butV.isSelected() && radVcol.isSelected()) {
      // table by column specified
      ok = Check.range(textVcr, 1, 100) && ok;
      ok = Check.range(textVfrom, 1, 1000, true, "1") && ok;
      ok = Check.range(textVto, -1000, 1000, true, "1") && ok;
      ok = Check.range(textVitem, 1, 5, true, "1") && ok;
    } else if (butV.isSelected() && radVseq.isSelected()) {
      // sequential from beginning specified
      ok = Check.range(textV, 1, 1000) && ok;
      ok = Check.range(textV2, 1, 999, true, "1") && ok;
      // Trimmed before the check because the text becomes the third comma-separated part of
      // optV.value. A comma or a space is refused on top of DENY.
      textVfind.setText(textVfind.getText().trim());
      ok = Check.text(textVfind, DENY + ", ", true, true) && ok;
    }
    // Query and collect fields are trimmed in place, so the trimmed text is what closeAction
    // stores.
    textD.setText(textD.getText().trim());
    ok = Check.text(textD, DENY, butD.isSelected(), false) && ok;
    textC.setText(textC.getText().trim());
    ok = Check.text(textC, DENY, butC.isSelected(), true) && ok;

    // reset loop field colors, no error is indicated if loop is disabled
    textL1.setBackground(butL.isSelected() ? Color.white:backg);
    textL2.setBackground(butL.isSelected() ? Color.white:backg);
    textLstp.setBackground(butL.isSelected() ? Color.white:backg);
    textLdig.setBackground(butL.isSelected() ? Color.white:backg);
    textLstat.setBackground(butL.isSelected() ? Color.white:backg);

    // loop enable state
    if (butL.isSelected()) {
      // end doesn't need state
      textLstat.setText(textLstat.getText().trim());
      // A counted loop takes start 0 to 999999, end 1 to 999999, step 1 to 100000 and digits 1 to
      // 10. The number fields get the Numbers radio as their flag and the list field gets the
      // Values radio. With only End Loop on, none of these checks run.
      ok = Check.range(textL1, 0, 999999, radCnt.isSelected()) && ok;
      ok = Check.range(textL2, 1, 999999, radCnt.isSelected()) && ok;
      ok = Check.range(textLstp, 1, 100000, radCnt.isSelected(), "1") && ok;
      ok = Check.range(textLdig, 1, 10, radCnt.isSelected(), "1") && ok;
      ok = Check.text(textLstat, DENY, radStat.isSelected(), false) && ok;
    }
    // send if enabled state
    textS.setText(textS.getText().trim());
    // Screened with the field's editability as the flag, so a condition that takes no operand does
    // not have its text checked.
    ok = Check.text(textS, DENY, textS.isEditable(), false) && ok;
    // Combo value 2 marks conditions that need a number. 'V' takes a variable number from 1 to 5,
    // and the 'd' test takes a dataset number from 0 to 9, so dataset 0 is accepted.
    if (comboS.getValue() == 2) {
        String t = comboS.getText();
        if (Check.equal(t,"V") && !Check.range(textS, 1, 5))
          ok = false;
        if (Check.equal(t,"d", false) && !Check.range(textS, 0, 9))
          ok = false;
    }

    // edit state
    if (butE.isSelected()) {
      // source ok
      ok = Check.text(textEsrc, DENY, true, false) && ok;
      // Substring takes signed positions from -100 to 100 for both start and count. Replace takes
      // find and replace texts instead, where a comma is refused because closeAction joins the
      // parts with commas.
      if (radEsub.isSelected()) {
        ok = Check.range(textE1, -100, 100, true) && ok;
        ok = Check.range(textE2, -100, 100, true, "0") && ok;
      } else {
        ok = Check.text(textE1, DENY + ",", true, false) && ok;
        ok = Check.text(textE2, DENY + ",", true, true) && ok;
      }
    }
    textX.setText(textX.getText().trim());
    ok = Check.text(textX, DENY, butX.isSelected(), false) && ok;
    // Compiles the expect text as a pattern through String.matches. An invalid regular expression
    // such as '(abc' throws PatternSyntaxException, which is caught; the field is then painted
    // pink and the check fails.
    if (butX.isSelected())
      try { // test if a valid regular expression
        "".matches(textX.getText());
      } catch (Exception ex) {
        // invalid pattern
        textX.setBackground(Color.pink);
        ok = false;
      }


    // set foreground color red for tabs with faulty fields
    if (tabbedPane.getComponentCount() > 1) {
      // Faults are found by reading back backgrounds that are the Color.pink constant, compared by
      // reference. The guard and the empty catch keep setForegroundAt from failing while the pane
      // has fewer tabs than the indices need.
      try {
        if (textX.getBackground() == pink) tabbedPane.setForegroundAt(TAB_X, red);
        if (textS.getBackground() == pink) tabbedPane.setForegroundAt(TAB_S, red);
        if (textV.getBackground() == pink || textV2.
            getBackground() == pink ||
            textVcr.getBackground() == pink ||
            textVto.getBackground() == pink ||
            textVfrom.getBackground() == pink ||
            textVitem.getBackground() == pink ||
            textVfind.getBackground() == pink)
          tabbedPane.setForegroundAt(TAB_V, red);
        // The Datasets tab holds both query and collect, and the Timing tab holds both wait and
        // timeout, so a fault in either field reddens the shared title.
        if (textD.getBackground() == pink | textC.getBackground() == pink)
          tabbedPane.setForegroundAt(TAB_D, red);
        if (textW.getBackground() == pink | textT.getBackground() == pink)
          tabbedPane.setForegroundAt(TAB_T, red);
        if (textL1.getBackground() == pink | textL2.getBackground() == pink |
            textLstp.getBackground() == pink |
            textLdig.getBackground() == pink |
            textLstat.getBackground() == pink)
          tabbedPane.setForegroundAt(TAB_L, red);
        if (textE1.getBackground() == pink | textE2.getBackground() == pink |
            textEsrc.getBackground() == pink)
          tabbedPane.setForegroundAt(TAB_R, red);
      } catch (Exception e) {}
    }
    return ok;
  }

  /**
   * On OK, the method returns early with the dialog still open when checkInput fails, leaving the
   * red tab titles to show where; otherwise it copies the widget state into the macro and rebuilds
   * cmdline. Cancel skips all of this. Every path that gets past validation remembers the tab and
   * disposes.
   */
  void closeAction(boolean ok) {
    // check if everything is ok
    if (ok) {
      if (!checkInput())
        return;
      // Plain options map one to one: present comes from the toggle, value from the field, and
      // option from the companion box.
      macro.optX.present = butX.isSelected();
      macro.optX.value = textX.getText();
      macro.optX.option = boxX.isSelected();
      macro.optT.present = butT.isSelected();
      macro.optT.value = textT.getText();
      macro.optW.present = butW.isSelected();
      macro.optW.value = textW.getText();
      macro.optD.present = butD.isSelected();
      macro.optD.value = textD.getText();
      macro.optD.option = boxDcase.isSelected();
      macro.optC.present = butC.isSelected();
      macro.optC.value = textC.getText();
      // One loop option covers both toggles: it is present if either is on, and its option is true
      // for End Loop.
      macro.optL.present = butL.isSelected() || butLe.isSelected();
      macro.optL.option = butLe.isSelected();
      macro.optV.present = butV.isSelected();
      macro.optS.present = butS.isSelected();
      // No Replace sets both present and option from one toggle, matching how the constructor
      // reads them back.
      macro.optR.present = butR.isSelected();
      macro.optR.option = butR.isSelected();
      macro.optE.present = butE.isSelected();
      // extract variables accodring to option
      if (butV.isSelected()) {
        // A sequence yields 'first,count[,after]': for example, 3, 2 and 'Vlan' give '3,2,Vlan',
        // and an empty find text gives '3,2'. Tables yield a 'c' or 'r' prefix, then 'n,from,to',
        // plus ',items' for columns only. Column 2 from 1 to -1 with 1 item gives 'c2,1,-1,1', and
        // row 4 with empty bounds gives 'r4,,'.
        if (radVseq.isSelected()) {
          macro.optV.value = textV.getText() + ","
              + textV2.getText() +
              (Check.isEmpty(textVfind) ? "" : "," + textVfind.getText()) +
              "";
        } else {
          macro.optV.value = (radVcol.isSelected() ? "c" : "r") + // must
              textVcr.getText() + "," + // be not empty
              textVfrom.getText() + "," + // might be empty
              textVto.getText() +
              (radVcol.isSelected() ? "," + textVitem.getText() : "") +
              "";
        }
        // The variable number and the collection box are written only while the option is on;
        // otherwise the parsed values stay in the macro.
        macro.optV.extra = comboVno.getText();
        macro.optV.option = boxV.isSelected(); // only enabled, if present
      }
      // loop variables and values
      if (butLe.isSelected())
        macro.optL.mode = "e";
      else if (radCnt.isSelected()) {
        // End Loop takes precedence over the radio state. A counted loop becomes
        // 'start-end,step,digits': for example, 1, 10 and 2 with empty digits give '1-10,2,'.
        macro.optL.mode = "c";
        macro.optL.value = textL1.getText() + "-" + textL2.getText() + "," +
            textLstp.getText() + "," + textLdig.getText();
      } else if (radStat.isSelected()) {
        macro.optL.mode = "s";
        macro.optL.value = textLstat.getText();
      }
      // send option
      if (butS.isSelected()) {
        macro.optS.option = butSn.isSelected();
        // The stored operand changes only when the combo value is 1 or more, so switching to a
        // condition without an operand keeps the old text in optS.value.
        if (comboS.getValue() >= 1)
          macro.optS.value = textS.getText();
        macro.optS.mode = comboS.getText();
      }
      // edit option
      if (butE.isSelected()) {
        macro.optE.extra = comboEno.getText();
        // Joined as 'first,second,source': for example, substring 2 and 5 on %hostname% gives
        // '2,5,%hostname%'. The mode letter 's' or 'r' marks which kind of values the first two
        // parts are.
        macro.optE.value = textE1.getText() + "," + textE2.getText() + ","+
            textEsrc.getText();
        macro.optE.mode = radEsub.isSelected() ? "s" : "r" ;
      }
      // disable is stored as the inverse of the Enable box.
      macro.disable.present = !boxEnab.isSelected();
      macro.cmdline = textCmd.getText();
      // The rebuilt line, which includes the command text set just before, replaces the shared
      // cmdline only here.
      cmdline = macro.getLine();
    }
    // Reached on cancel and on a successful OK, so the next dialog opens on the same tab.
    lastTab = tabbedPane.getSelectedIndex();
    dispose();
  }

  /**
   * Editability here follows the combo alone; the combo itself is enabled only while Send If is
   * on. Check.text is rerun for the new editable state, and its result is ignored.
   */
  void comboS_actionPerformed(ActionEvent e) {
    textS.setEditable(comboS.getValue() >= 1);
    Check.text(textS, DENY, textS.isEditable(), true);
  }

  //
  //  Popup menu
  //
  private static ItemPopUpMenu constPopMenu(JTextField tf) {
    // Built anew on each call, so the four constant entries show the current texts of the job's
    // global labels. The first entry inserts %const% rather than %const1%, and the host parameter
    // entries follow a separator.
    ItemPopUpMenu constPop = new ItemPopUpMenu("Constants  ", tf);
    constPop.addItem(RunAll.frame.job.labelGlob.getText(), "%const%");
    constPop.addItem(RunAll.frame.job.labelGlob2.getText(), "%const2%");
    constPop.addItem(RunAll.frame.job.labelGlob3.getText(), "%const3%");
    constPop.addItem(RunAll.frame.job.labelGlob4.getText(), "%const4%");
    constPop.addSeparator();
    constPop.addItem("Host Parameters", "%parameter%");
    constPop.addItem("Host Parameter 1", "%param1%");
    constPop.addItem("Host Parameter 2", "%param2%");
    constPop.addItem("Host Parameter 3", "%param3%");
    return constPop;
  }

  /**
   * Each item label shows the format, and the second argument is the placeholder text that the
   * menu inserts into tf.
   */
  private static ItemPopUpMenu datePopMenu(JTextField tf) {
    ItemPopUpMenu datePop = new ItemPopUpMenu("Date", tf);
    datePop.addItem("Date (yyyy-MM-dd)", "%date%");
    datePop.addItem("Year (yyyy)", "%date-y%");
    datePop.addItem("Year (yy)", "%date-yy%");
    datePop.addItem("Month (MM)", "%date-m%");
    datePop.addItem("Day (dd)", "%date-d%");
    return datePop;
  }

  /**
   * returns a popup menu with a reduced set of variables
   * only includes Host, build-in functions, global constants and login data
   * @return reduced popup menu
   */
  static ItemPopUpMenu getCmdPopup(JComponent c, JTextField tf) {
    // The reduced menu has hostname, time, date and constants at the top level, plus a Login
    // submenu of credentials, protocol and port. It offers none of the variable, loop, expect or
    // dataset placeholders.
    ItemPopUpMenu loginPop = new ItemPopUpMenu("Login  ", tf);
    loginPop.addItem("Username", "%username%");
    loginPop.addItem("Password", "%password%");
    loginPop.addItem("Enable Password", "%enable%");
    loginPop.addSeparator();
    loginPop.addItem("Application", "%protocol%");
    loginPop.addItem("Port", "%port%");
    // The top-level menu takes both the clicked component c and the field, while each submenu
    // takes only a title and the field.
    ItemPopUpMenu addPop = new ItemPopUpMenu(c, tf);
    addPop.addItem("Hostname", "%hostname%");
    addPop.addSeparator();
    addPop.addSubmenu(timePopMenu(tf));
    addPop.addSubmenu(datePopMenu(tf));
    addPop.addSubmenu(constPopMenu(tf));
    addPop.addSeparator();
    addPop.addSubmenu(loginPop);
    return addPop;
  }

  /**
   * returns a popup menu with all possible variables
   * @return huge popup menu
   */
  static ItemPopUpMenu getFullPopup(JComponent c, JTextField tf) {
    // The full menu adds host properties, five variables with loop and expect values, and all
    // DataSet elements. Going by the item labels, %dataset% stands for all elements and %dataset0%
    // for the queried text.
    ItemPopUpMenu hostPop = new ItemPopUpMenu("Host Properies", tf);
    hostPop.addItem("Hostname", "%hostname%");
    hostPop.addItem("Prompt", "%prompt%");
    hostPop.addSeparator();
    hostPop.addItem("Device Type", "%devicetype%");
    ItemPopUpMenu varPop = new ItemPopUpMenu("Variables", tf);
    varPop.addItem("Variable 1", "%variable%");
    varPop.addItem("Variable 2", "%variable2%");
    varPop.addItem("Variable 3", "%variable3%");
    varPop.addItem("Variable 4", "%variable4%");
    varPop.addItem("Variable 5", "%variable5%");
    varPop.addSeparator();
    varPop.addItem("Loop Variable", "%loopvar%");
    varPop.addItem("Loop Count", "%loopcount%");
    varPop.addSeparator();
    varPop.addItem("Expect Match", "%expect%");
    ItemPopUpMenu varData = new ItemPopUpMenu("DataSet", tf);
    varData.addItem("DataSet Element 1", "%dataset1%");
    varData.addItem("DataSet Element 2", "%dataset2%");
    varData.addItem("DataSet Element 3", "%dataset3%");
    varData.addItem("DataSet Element 4", "%dataset4%");
    varData.addItem("DataSet Element 5", "%dataset5%");
    varData.addItem("DataSet Element 6", "%dataset6%");
    varData.addItem("DataSet Element 7", "%dataset7%");
    varData.addItem("DataSet Element 8", "%dataset8%");
    varData.addItem("DataSet Element 9", "%dataset9%");
    varData.addSeparator();
    varData.addItem("All Elements", "%dataset%");
    varData.addItem("Queried Text", "%dataset0%");
    ItemPopUpMenu addPop = new ItemPopUpMenu(c, tf);
    addPop.addSubmenu(hostPop);
    addPop.addSeparator();
    addPop.addSubmenu(timePopMenu(tf));
    addPop.addSubmenu(datePopMenu(tf));
    addPop.addSubmenu(constPopMenu(tf));
    addPop.addSubmenu(varPop);
    addPop.addSubmenu(varData);
    addPop.addSeparator();
    addPop.addItem("Remove Placeholder", "");
    return addPop;
  }

  /**
   * Returns the edited line after OK, or the line passed to the constructor after cancel.
   */
  public String getLine() {
    return cmdline;
  }

  /**
   * The smallest menu offers only time, date and constants, with no host, login, variable or
   * dataset entries.
   */
  static ItemPopUpMenu getStaticPopup(JComponent c, JTextField tf) {
    ItemPopUpMenu addPop = new ItemPopUpMenu(c, tf);
    addPop.addSubmenu(timePopMenu(tf));
    addPop.addSubmenu(datePopMenu(tf));
    addPop.addSubmenu(constPopMenu(tf));
    return addPop;
  }

  /**
   * Inserts at the selection start only, so a selection is kept rather than replaced, and the
   * caret ends up after the inserted text. For example, 'show int' with the caret at 5 and
   * '%hostname%' gives 'show %hostname%int' with the caret at 15.
   */
  static void insertVariable(String insert, JTextField text) {
    int pos = text.getSelectionStart();
    String s = text.getText();
    text.setText(s.substring(0, pos) + insert +
                 s.substring(pos, s.length()));
    text.setSelectionStart(pos + insert.length());
    text.setSelectionEnd(pos + insert.length());
    text.requestFocus();
  }

  /**
   * inserts the string to the textfield
   * at the current cursor position
   * @param insert new inserted string
   */
  void insertVariable(String insert) {
    // Same insertion as the static form, but fixed to the command line field.
    int pos = textCmd.getSelectionStart();
    String s = textCmd.getText();
    textCmd.setText(s.substring(0, pos) + insert +
                    s.substring(pos, s.length()));
    textCmd.setSelectionStart(pos + insert.length());
    textCmd.setSelectionEnd(pos + insert.length());
    textCmd.requestFocus();
  }

  /**
   * Lays out every widget with absolute bounds, attaches each event handler through a
   * MacroEdit_*_actionAdapter given this dialog, and fills the tabs. Each constructor calls it
   * once, before any option is loaded.
   */
  private void jbInit() throws Exception {
    // set general dialog behavior
    addEscapeListener(this);
    addEnterListener(this);
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setModal(true);
    setResizable(false);
    setTitle("Edit Command Line and Macros");
    getContentPane().setLayout(borderLayout1);
    //
    // tabbed pane
    // items are added by newly created containers
    //
    root.setPreferredSize(new Dimension(MacroEdit.width, 390));
    // With a null layout, every child below is placed only by its setBounds call and must fit
    // inside the preferred 596 by 390.
    root.setLayout(null);
    // panel width depends on the platform
    int width = RunAll.ISWIN ? 560 : 548;
    // standard parameters
    // expect option
    titledBorder1 = new TitledBorder(" Expect Option ");
    titledBorder1.setTitleFont(RunAll.fontsans12);
    panelX.setBorder(titledBorder1);
    // Inner panels use the local width, which is 560 on Windows and 548 elsewhere; the
    // descriptions use width - 25.
    panelX.setBounds(new Rectangle(7, 6, width, 210));
    panelX.setLayout(null);
    butX.setText("Expect");
    butX.setBounds(new Rectangle(15, 25, 103, 26));
    butX.addActionListener(new MacroEdit_butX_actionAdapter(this));
    butX.setFont(RunAll.fontsans13);
    textX.setFont(RunAll.fontsans13);
    textX.addMouseListener(new EditPopupListener(textX));
    textX.setBounds(new Rectangle(130, 25, 300, 26));
    descX.setText(
        "All following SEND marked lines are active only, if expected text is found in the result of this command. Regular expressions are supported, curly bracket or semicolon are not allowed.\nIf Interactive is not selected, the script will wait for the prompt and then seach the output. Otherwise the script will continue with the next command, as soon as the text is found, allowing to work with interactive prompts.");
    descX.setBounds(new Rectangle(15, 95, width - 25, 63));
    boxX.setText("Interactive (no wait for prompt)");
    boxX.setFont(RunAll.fontsans12);
    boxX.setBounds(new Rectangle(130, 60, 318, 18));
    butXvar.addActionListener(new MacroEdit_butXvar_actionAdapter(this));
    butXvar.setIcon(RunAll.imgVar);
    butXvar.setBounds(new Rectangle(434, 25, 30, 26));
    butXvar.setFont(RunAll.fontsans13);
    panelX.add(textX, null);
    panelX.add(butXvar, null);
    panelX.add(butX, null);
    panelX.add(descX, null);
    panelX.add(boxX, null);

    // conditional send
    titledBorder3 = new TitledBorder(" Conditional Send ");
    titledBorder3.setTitleFont(RunAll.fontsans12);
    panelS.setLayout(null);
    panelS.setBorder(titledBorder3);
    panelS.setBounds(new Rectangle(7, 6, width, 210));
    // closeAction stores the key letter through getText, and the constructor restores it with
    // setText; three pairs of keys differ only in case. The trailing 0, 1 or 2 lines up with the
    // getValue tests in checkInput, where 1 or more needs an operand and 2 needs a number.
    comboS.add("", "Expect matched", 0);
    comboS.add("x", "Expect match equals", 1);
    comboS.add("v", "Variable 1 equals", 1);
    comboS.add("C", "Variable 1 contains", 1);
    comboS.add("V", "Variable No. is empty", 2);
    comboS.add("c", "Constant 1 equals", 1);
    comboS.add("t", "Device type equals", 1);
    comboS.add("d", "DataSet No. was found", 2);
    comboS.add("D", "DataSet No. is empty", 2);
    comboS.add("p", "Previous result", 0);
    comboS.setMaximumRowCount(10);
    comboS.setFont(RunAll.fontsans13);
    comboS.setBounds(new Rectangle(130, 65, 180, 26));
    comboS.addActionListener(new MacroEdit_comboS_actionAdapter(this));
    textS.setFont(RunAll.fontsans13);
    textS.setBounds(new Rectangle(320, 65, 220, 26));
    descS.setText(
        "The command is only send, if defined condition is fullfilled, selecting \"Not\" reverses the result of the operation. \nAll text comparisons are case sensitive and leading/trailing spaces are removed.\nValid device types are IOS, ASA, NXOS, ACE, WLC and Other.\nFor check of emptiness enter the variable number.\nTo check if a data query was successful, check that Dataset 0 was found.");
    descS.setBounds(new Rectangle(15, 116, width - 25, 85));
    butS.setText("Send If");
    butS.setBounds(new Rectangle(15, 25, 103, 26));
    butS.addActionListener(new MacroEdit_butS_actionAdapter(this));
    butS.setFont(RunAll.fontsans13);
    butSn.setBounds(new Rectangle(130, 25, 90, 26));
    butSn.setText("Not");
    butSn.setFont(RunAll.fontsans13);
    butSn.setActionCommand("Not");
    panelS.add(butS, null);
    panelS.add(descS, null);
    panelS.add(butSn, null);
    panelS.add(comboS, null);
    panelS.add(textS, null);
    butV.setBounds(new Rectangle(15, 25, 103, 26));
    butV.addActionListener(new MacroEdit_butV_actionAdapter(this));
    butV.setText("Variable");
    butV.setFont(RunAll.fontsans13);
    descV.setBounds(new Rectangle(15, 160, width - 25, 45));
    descV.setText(
        "Set VARIABLE parameter to a section of the result returned of this command. If data collection is selected, this information is also saved to the data collection file. Elements from tables are separated by a comma.");
    boxV.setText("Use for data collection");
    boxV.setBounds(new Rectangle(320, 25, 189, 18));
    boxV.setFont(RunAll.fontsans12);
    // comboV
    comboVno.setBounds(new Rectangle(130, 25, 115, 26));
    // Keys 1 to 5 are the variable numbers that closeAction stores in optV.extra.
    comboVno.add("1", "Variable 1");
    comboVno.add("2", "Variable 2");
    comboVno.add("3", "Variable 3");
    comboVno.add("4", "Variable 4");
    comboVno.add("5", "Variable 5");
    comboVno.setFont(RunAll.fontsans13);
    // sequence
    textV.setBounds(new Rectangle(245, 65, 50, 26));
    textV.setFont(RunAll.fontsans13);
    textV.addMouseListener(new EditPopupListener(textV));
    textV.setToolTipText("First word to select from output [maximum 1000]");
    textV2.setBounds(new Rectangle(345, 65, 50, 26));
    textV2.setFont(RunAll.fontsans13);
    textV2.addMouseListener(new EditPopupListener(textV2));
    textV2.setToolTipText(
        "Number of words to select, defaults to 1 [maximum 999]");
    textVfind.setBounds(new Rectangle(440, 65, 100, 26));
    textVfind.setFont(RunAll.fontsans13);
    textVfind.addMouseListener(new EditPopupListener(textVfind));
    textVfind.setToolTipText(
        "Start after finding this text, or at the begining, if empty. Must not contain spaces.");
    labelV2.setBounds(new Rectangle(310, 65, 35, 26));
    labelV2.setText("items");
    labelV2.setFont(RunAll.fontsans12);
    labelVfind.setBounds(new Rectangle(410, 65, 35, 26));
    labelVfind.setText("after");
    labelVfind.setFont(RunAll.fontsans12);
    radVseq.addActionListener(new MacroEdit_radVseq_actionAdapter(this));
    radVseq.setBounds(new Rectangle(125, 65, 120, 26));
    radVseq.setText("Sequence");
    radVseq.setFont(RunAll.fontsans12);
    radVcol.addActionListener(new MacroEdit_radVcol_actionAdapter(this));
    radVcol.setBounds(new Rectangle(125, 95, 120, 26));
    radVcol.setText("Table Colomn");
    radVcol.setFont(RunAll.fontsans12);
    radVrow.addActionListener(new MacroEdit_radVrow_actionAdapter(this));
    radVrow.setBounds(new Rectangle(125, 125, 120, 26));
    radVrow.setText("Table Row");
    radVrow.setFont(RunAll.fontsans12);
    // Grouping makes the three sources exclusive, which setVarState and closeAction rely on when
    // they test one button at a time.
    radioV.add(radVseq);
    radioV.add(radVrow);
    radioV.add(radVcol);
    // Row and column modes share textVcr, textVfrom and textVto; only column mode uses textVitem.
    textVcr.setBounds(new Rectangle(245, 122, 40, 26));
    textVcr.setFont(RunAll.fontsans13);
    textVcr.setToolTipText("Find elements in this row/column, [max. 100]");
    textVitem.setBounds(new Rectangle(500, 122, 40, 26));
    textVitem.setFont(RunAll.fontsans13);
    textVitem.setToolTipText("Adds element of following columns, if a cell contains several words, [range 1..5]");
    textVfrom.setBounds(new Rectangle(355, 122, 40, 26));
    textVfrom.setFont(RunAll.fontsans13);
    textVfrom.setToolTipText("Element to start with, defaults to first, [max. 100]");
    textVto.setBounds(new Rectangle(410, 122, 40, 26));
    textVto.setFont(RunAll.fontsans13);
    textVto.setToolTipText("Last element to use, negative value skips last  elements, defaults to last [range -100..+100]");
    labelVmode.setBounds(new Rectangle(50, 63, 80, 26));
    labelVmode.setText("Source");
    labelVmode.setFont(RunAll.fontsans12);
    labelVfrom.setBounds(new Rectangle(300, 121, 55, 26));
    labelVfrom.setText("cr");
    labelVto.setBounds(new Rectangle(400, 121, 10, 26));
    labelVto.setText("-");
    labelVto.setFont(RunAll.fontsans12);
    labelVitem.setBounds(new Rectangle(460, 121, 35, 26));
    labelVitem.setText("items");
    labelVitem.setFont(RunAll.fontsans12);

    titledBorder2 = new TitledBorder(" Find Variable ");
    titledBorder2.setTitleFont(RunAll.fontsans12);
    panelV.setLayout(null);
    panelV.setBorder(titledBorder2);
    panelV.setBounds(new Rectangle(7, 6, width, 210));
    panelV.add(textV, null);
    panelV.add(textV2, null);
    panelV.add(textVfind, null);
    panelV.add(butV, null);
    panelV.add(descV, null);
    panelV.add(boxV, null);
    panelV.add(comboVno, null);
    panelV.add(radVseq, null);
    panelV.add(radVrow, null);
    panelV.add(radVcol, null);
    panelV.add(textVcr, null);
    panelV.add(textVfrom, null);
    panelV.add(textVto, null);
    panelV.add(textVitem, null);
    panelV.add(labelV2, null);
    panelV.add(labelVmode, null);
    panelV.add(labelVto, null);
    panelV.add(labelVfrom, null);
    panelV.add(labelVitem, null);
    panelV.add(labelVfind, null);

    // replace placeholder
    titledBorder4 = new TitledBorder(" Replace Placeholder ");
    titledBorder4.setTitleFont(RunAll.fontsans12);
    panelR.setBorder(titledBorder4);
    panelR.setBounds(new Rectangle(7, 6, width, 68));
    panelR.setLayout(null);
    descR.setText(
        "Disables all placeholders in the command, they are still substituted in macros.");
    descR.setBounds(new Rectangle(150, 25, 319, 34));
    butR.setText("No Replace");
    butR.setBounds(new Rectangle(15, 25, 125, 26));
    butR.addActionListener(new MacroEdit_butR_actionAdapter(this));
    butR.setFont(RunAll.fontsans13);
    butR.setToolTipText("Don't substitute any placeholder for this command");
    panelR.add(butR, null);
    panelR.add(descR, null);
    butE.setBounds(new Rectangle(15, 25, 103, 26));
    butE.setText("Edit");
    butE.setFont(RunAll.fontsans13);
    butE.addActionListener(new MacroEdit_butE_actionAdapter(this));
    descE.setBounds(new Rectangle(15, 112, width-25, 15));
    descE.setText(
        "Applies text operations to the source text and applies the result to one of the variables.");
    labelEto.setBounds(new Rectangle(375, 25, 50, 26));
    labelEto.setText("apply to");
    labelEto.setFont(RunAll.fontsans12);
    comboEno.setBounds(new Rectangle(425, 25, 115, 26));
    comboEno.add("1", "Variable 1");
    comboEno.add("2", "Variable 2");
    comboEno.add("3", "Variable 3");
    comboEno.add("4", "Variable 4");
    comboEno.add("5", "Variable 5");
    comboEno.setFont(RunAll.fontsans13);

    // replace + substring
    labelE1.setBounds(new Rectangle(240, 70, 45, 26));
    labelE1.setText("start");
    labelE1.setFont(RunAll.fontsans12);
    textE1.setBounds(new Rectangle(285, 72, 80, 26));
    textE1.setFont(RunAll.fontsans13);
    textE1.addMouseListener(new EditPopupListener(textE1));
    textE1.setToolTipText(
        "Text to find, or position of first character (+) or from end (-) [range -100..+100]");
    labelE2.setBounds(new Rectangle(380, 70, 55, 26));
    labelE2.setText("count");
    labelE2.setFont(RunAll.fontsans12);
    textE2.setBounds(new Rectangle(440, 72, 80, 26));
    textE2.setFont(RunAll.fontsans13);
    textE2.addMouseListener(new EditPopupListener(textE2));
    textE2.setToolTipText(
        "New text, or number of characters from start (+) or from end (-) [range -100..+100]");
    textEsrc.setBounds(new Rectangle(180, 25, 150, 26));
    textEsrc.setFont(RunAll.fontsans13);
    textEsrc.addMouseListener(new EditPopupListener(textEsrc));
    textEsrc.setToolTipText("Text to be processed, can contain placeholders");
    labelEsrc.setBounds(new Rectangle(130, 25, 50, 26));
    labelEsrc.setText("Source");
    labelEsrc.setFont(RunAll.fontsans12);

    radEsub.setBounds(new Rectangle(125, 60, 100, 26));
    radEsub.setText("Substring");
    radEsub.setFont(RunAll.fontsans12);
    radEsub.addActionListener(new MacroEdit_radEsub_actionAdapter(this));
    radErep.setBounds(new Rectangle(125, 85, 100, 26));
    radErep.setText("Replace");
    radErep.setFont(RunAll.fontsans12);
    radErep.addActionListener(new MacroEdit_radErep_actionAdapter(this));

    // Substring and Replace are exclusive, and setEditState relabels the two operand fields for
    // the chosen one.
    radioE.add(radEsub);
    radioE.add(radErep);
    labelEop.setBounds(new Rectangle(50, 58, 80, 26));
    labelEop.setText("Operation");
    labelEop.setFont(RunAll.fontsans12);

    butEadd.setIcon(RunAll.imgVar);
    butEadd.addActionListener(new MacroEdit_butEadd_actionAdapter(this));
    butEadd.setBounds(new Rectangle(335, 25, 30, 26));
    butEadd.setFont(RunAll.fontsans13);
    titledBorder9 = new TitledBorder(" Edit Options ");
    titledBorder9.setTitleFont(RunAll.fontsans12);
    panelE.setLayout(null);
    panelE.setBorder(titledBorder9);
    // The Replace tab stacks panelR at the top and this panel from y 80 below it.
    panelE.setBounds(new Rectangle(7, 80, width, 136));
    panelE.add(textE1, null);
    panelE.add(textE2, null);
    panelE.add(textEsrc, null);
    panelE.add(butE, null);
    panelE.add(descE, null);
    panelE.add(comboEno, null);
    panelE.add(butEadd, null);
    panelE.add(radEsub, null);
    panelE.add(radErep, null);
    panelE.add(labelE1, null);
    panelE.add(labelE2, null);
    panelE.add(labelEsrc, null);
    panelE.add(labelEop, null);
    panelE.add(labelEto, null);

    // timeouts
    titledBorder5 = new TitledBorder(" Timeout Option ");
    titledBorder5.setTitleFont(RunAll.fontsans12);
    panelT.setBorder(titledBorder5);
    panelT.setDoubleBuffered(true);
    panelT.setBounds(new Rectangle(7, 6, width, 100));
    panelT.setLayout(null);
    descT.setText(
        "Waits the among of seconds for the command to return to the prompt, default is 30 seconds.");
    descT.setBounds(new Rectangle(15, 60, width-25, 35));
    butT.setText("Timeout");
    butT.setBounds(new Rectangle(15, 25, 103, 26));
    butT.addActionListener(new MacroEdit_butT_actionAdapter(this));
    butT.setFont(RunAll.fontsans13);
    textT.setBounds(new Rectangle(130, 25, 96, 26));
    textT.setFont(RunAll.fontsans13);
    textT.addMouseListener(new EditPopupListener(textT));
    panelT.add(textT, null);
    panelT.add(butT, null);
    panelT.add(descT, null);

    // wait option
    titledBorder6 = new TitledBorder(" Wait option ");
    titledBorder6.setTitleFont(RunAll.fontsans12);
    panelW.setLayout(null);
    panelW.setBorder(titledBorder6);
    // The Timing tab stacks the timeout panel above this wait panel at y 115.
    panelW.setBounds(new Rectangle(7, 115, width, 100));
    textW.setBounds(new Rectangle(130, 25, 96, 26));
    textW.setFont(RunAll.fontsans13);
    textW.addMouseListener(new EditPopupListener(textW));
    descW.setBounds(new Rectangle(15, 60, width-25, 35));
    descW.setText(
        "Delays further commands for the among of seconds after sending this command.");
    butW.setBounds(new Rectangle(15, 25, 103, 26));
    butW.addActionListener(new MacroEdit_butW_actionAdapter(this));
    butW.setText("Wait");
    butW.setFont(RunAll.fontsans13);
    panelW.add(textW, null);
    panelW.add(butW, null);
    panelW.add(descW, null);

    // loop option
    butL.setText("Start Loop");
    butL.setBounds(new Rectangle(15, 25, 110, 26));
    butL.addActionListener(new MacroEdit_butL_actionAdapter(this));
    butL.setFont(RunAll.fontsans13);
    labelEle.setBounds(new Rectangle(50, 60, 75, 26));
    labelEle.setText("Elements");
    labelEle.setFont(RunAll.fontsans12);
    butLe.setBounds(new Rectangle(150, 25, 110, 26));
    butLe.addActionListener(new MacroEdit_butLe_actionAdapter(this));
    butLe.setText("End Loop");
    butLe.setFont(RunAll.fontsans13);
    textL1.setBounds(new Rectangle(230, 65, 50, 26));
    textL1.setFont(RunAll.fontsans13);
    textL1.addMouseListener(new EditPopupListener(textL1));
    textL1.setToolTipText("First word to select from output [maximum 1000]");
    labelTo.setBounds(new Rectangle(290, 65, 20, 26));
    labelTo.setText("to");
    labelTo.setFont(RunAll.fontsans12);
    textL2.setBounds(new Rectangle(310, 65, 50, 26));
    textL2.setFont(RunAll.fontsans13);
    textL2.addMouseListener(new EditPopupListener(textL2));
    textL2.setToolTipText("First word to select from output [maximum 999999]");
    labelLstp.setBounds(new Rectangle(375, 65, 30, 26));
    labelLstp.setText("step");
    labelLstp.setFont(RunAll.fontsans12);
    textLstp.setBounds(new Rectangle(405, 65, 50, 26));
    textLstp.setFont(RunAll.fontsans13);
    textLstp.addMouseListener(new EditPopupListener(textLstp));
    textLstp.setToolTipText(
        "Gap between two numbers in range, default 1 [maximum 100000]");
    labelLdig.setBounds(new Rectangle(465, 65, 35, 26));
    labelLdig.setText("digits");
    labelLdig.setFont(RunAll.fontsans12);
    textLdig.setBounds(new Rectangle(500, 65, 40, 26));
    textLdig.setFont(RunAll.fontsans13);
    textLdig.addMouseListener(new EditPopupListener(textLdig));
    textLdig.setToolTipText(
        "Add trailing zeros to fill the number of digits, default 1 [maximum 10]");

    textLstat.setBounds(new Rectangle(230, 100, 280, 26));
    textLstat.setFont(RunAll.fontsans13);
    textLstat.addMouseListener(new EditPopupListener(textLstat));
    butLadd.setIcon(RunAll.imgVar);
    butLadd.setBounds(new Rectangle(513, 100, 28, 26));
    butLadd.addActionListener(new MacroEdit_butLadd_actionAdapter(this));
    radCnt.setBounds(new Rectangle(120, 62, 100, 26));
    radCnt.addActionListener(new MacroEdit_radCnt_actionAdapter(this));
    radCnt.setText("Numbers");
    radCnt.setFont(RunAll.fontsans12);
    radStat.setBounds(new Rectangle(120, 100, 100, 26));
    radStat.addActionListener(new MacroEdit_radStat_actionAdapter(this));
    radStat.setText("Values");
    radStat.setFont(RunAll.fontsans12);
    // Numbers and Values are exclusive, so setLoopState enables either the number fields or the
    // list field, never both.
    radioLoop.add(radCnt);
    radioLoop.add(radStat);

    descL.setBounds(new Rectangle(15, 160, width-25, 35));
    descL.setText(
        "Runs the commands between Start and End for every element, starting with the next command. Use the variables LOOPVAR and COUNT in commands, Element List can contain variables also.");

    titledBorder8 = new TitledBorder(" Loop options ");
    titledBorder8.setTitleFont(RunAll.fontsans12);
    panelL.setBorder(titledBorder8);

    panelL.setLayout(null);
    panelL.setBounds(new Rectangle(7, 6, width, 210));
    panelL.add(butL, null);
    panelL.add(descL, null);
    panelL.add(butLe, null);
    panelL.add(textL1, null);
    panelL.add(textL2, null);
    panelL.add(textLstp, null);
    panelL.add(textLdig, null);
    panelL.add(textLstat, null);
    panelL.add(radCnt, null);
    panelL.add(radStat, null);
    panelL.add(labelEle, null);
    panelL.add(labelTo, null);
    panelL.add(labelLstp, null);
    panelL.add(labelLdig, null);
    panelL.add(butLadd, null);

    // query data
    titledBorder7 = new TitledBorder(" Query DataSet ");
    titledBorder7.setTitleFont(RunAll.fontsans12);
    panelD.setBorder(titledBorder7);
    panelD.setBounds(new Rectangle(7, 6, width, 101));
    panelD.setLayout(null);
    descD.setText(
        "Find the expression in the internal or external data table. All columns for this entry are set to the placeholder dataset 1 to 9.");
    descD.setBounds(new Rectangle(15, 60, width-25, 35));
    butD.setText("Query");
    butD.setBounds(new Rectangle(15, 25, 103, 26));
    butD.setFont(RunAll.fontsans13);
    butD.addActionListener(new MacroEdit_butD_actionAdapter(this));
    butDvar.setIcon(RunAll.imgVar);
    butDvar.setBounds(new Rectangle(334, 25, 30, 26));
    butDvar.setFont(RunAll.fontsans13);
    butDvar.addActionListener(new MacroEdit_butDvar_actionAdapter(this));
    textD.setBounds(new Rectangle(130, 25, 200, 26));
    textD.setFont(RunAll.fontsans13);
    textD.addMouseListener(new EditPopupListener(textD));

    // ignore case for query
    boxDcase.setText("Ignore Case");
    boxDcase.setFont(RunAll.fontsans12);
    boxDcase.setBounds(new Rectangle(385, 25, 100, 26));

    // finalize data section
    panelD.add(textD, null);
    panelD.add(butD, null);
    panelD.add(butDvar, null);
    panelD.add(descD, null);
    panelD.add(boxDcase, null);

    // collect
    titledBorder6 = new TitledBorder(" Collect Data ");
    // Reassigning titledBorder6 leaves panelW with the border object it already holds.
    // titledBorder7 is reused the same way for the command line panel.
    titledBorder6.setTitleFont(RunAll.fontsans12);
    panelC.setLayout(null);
    panelC.setBorder(titledBorder6);
    panelC.setBounds(new Rectangle(7, 115, width, 100));
    textC.setBounds(new Rectangle(130, 25, 200, 26));
    textC.setFont(RunAll.fontsans13);
    textC.addMouseListener(new EditPopupListener(textC));
    descC.setBounds(new Rectangle(15, 60, width-25, 35));
    descC.setText(
        "Adds the text or content of a placeholder to the data collection file. It is always added as an additional column.");
    butC.setBounds(new Rectangle(15, 25, 103, 26));
    butC.setText("Collect");
    butC.setFont(RunAll.fontsans13);
    butC.addActionListener(new MacroEdit_butC_actionAdapter(this));
    butCadd.setBounds(new Rectangle(334, 25, 28, 26));
    butCadd.setIcon(RunAll.imgVar);
    butCadd.setFont(RunAll.fontsans13);
    butCadd.addActionListener(new MacroEdit_butCadd_actionAdapter(this));
    // finalize data section
    panelC.add(textC, null);
    panelC.add(butC, null);
    panelC.add(butCadd, null);
    panelC.add(descC, null);

    // panel with OK and Cancel button
    OKBut.setBounds(new Rectangle(width/2-116, 12, 100, 28));
    OKBut.setFont(RunAll.fontsans14);
    // Buttons are centred on the local width: with 560, OK starts at 164 and Cancel at 275.
    CanBut.setBounds(new Rectangle(width/2-5, 12, 100, 28));
    CanBut.setFont(RunAll.fontsans14);
    OKBut.setText("OK");
    OKBut.addActionListener(new MacroEdit_OKBut_actionAdapter(this));
    CanBut.setText("Cancel");
    CanBut.addActionListener(new MacroEdit_CanBut_actionAdapter(this));
    titledBorder7 = new TitledBorder(" Device Command Line ");
    titledBorder7.setTitleFont(RunAll.fontsans12);
    boxEnab.setBounds(new Rectangle(485, 12, 80, 28));
    boxEnab.setFont(RunAll.fontsans14);
    boxEnab.setToolTipText("Enable/Disable Command and Macro");
    boxEnab.setText("Enable");
    panelCmd.setBorder(titledBorder7);
    // The command line panel and the button row sit below the tab pane, outside any tab.
    panelCmd.setBounds(new Rectangle(6, 278, 583, 62));
    panelCmd.setLayout(null);
    textCmd.setFont(RunAll.fontuni14);
    textCmd.setBounds(new Rectangle(15, 22, 520, 28));
    textCmd.addMouseListener(new EditPopupListener(textCmd));
    butCmdvar.setBounds(new Rectangle(538, 22, 30, 28));
    butCmdvar.setIcon(RunAll.imgVar);
    butCmdvar.setFont(RunAll.fontsans13);
    butCmdvar.addActionListener(new MacroEdit_butCmdvar_actionAdapter(this));
    panelCmd.add(textCmd, null);
    panelCmd.add(butCmdvar, null);
    panelBut.setBounds(new Rectangle(6, 338, 569, 40));
    panelBut.setLayout(null);
    panelBut.add(OKBut, null);
    panelBut.add(CanBut, null);
    panelBut.add(boxEnab, null);

    // add panels to tabs
    tabSend.setLayout(null);
    // Tabs get null layouts as well, so tabs with two panels rely on the bounds set above.
    tabSend.add(panelS, null);
    tabExpect.setLayout(null);
    tabExpect.add(panelX, null);
    tabTiming.setLayout(null);
    tabTiming.add(panelT, null);
    tabTiming.add(panelW, null);
    tabVars.setLayout(null);
    tabVars.add(panelV, null);
    tabReplace.setLayout(null);
    tabReplace.add(panelR, null);
    tabReplace.add(panelE, null);
    tabLoop.setLayout(null);
    tabLoop.add(panelL, null);
    tabData.setLayout(null);
    tabData.add(panelD, null);
    tabData.add(panelC, null);
    // set tabbedPanel
    tabbedPane.addChangeListener(new MacroEdit_tabbedPane_changeAdapter(this));
    // The pane is 266 high on a Mac and 256 elsewhere.
    int hei = RunAll.ISMAC ? 266 : 256;
    tabbedPane.setBounds(new Rectangle(8, 15, 580, hei));
    tabbedPane.setFont(RunAll.fontsans14);
    // Adding the first tab can fire the change listener registered just above, so checkInput may
    // run while only some tabs exist. The guard before its red pass covers that case.
    tabbedPane.add(" Condition ", tabSend);
    TAB_S = 0;
    tabbedPane.add(" Expect ", tabExpect);
    TAB_X = 1;
    tabbedPane.add(" Variables ", tabVars);
    TAB_V = 2;
    tabbedPane.add(" Datasets ", tabData);
    TAB_D = 3;
    tabbedPane.add(" Replace ", tabReplace);
    TAB_R = 4;
    tabbedPane.add(" Iteration ", tabLoop);
    TAB_L = 5;
    tabbedPane.add(" Timing ", tabTiming);
    TAB_T = 6;
    // Replaces the font set above with one chosen by platform.
    tabbedPane.setFont(RunAll.ISWIN ? RunAll.fontsans14:RunAll.fontsans13);
    root.add(tabbedPane, null);

    // finalize
    root.add(panelCmd, null);
    root.add(panelBut, null);
    getContentPane().add(root, BorderLayout.CENTER);
  }

  /**
   * The window's close box is handled as OK: checkInput runs, and on failure the dialog stays
   * open. Because closing never reaches JDialog here, the dialog is disposed only through
   * closeAction.
   */
  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      closeAction(true);
    } else {
      super.processWindowEvent(e);
    }
  }

  /**
   * The radio handlers only refresh the enabled state of their option group.
   */
  void radCnt_actionPerformed(ActionEvent e) {
    setLoopState();
  }

  void radErep_actionPerformed(ActionEvent e) {
    setEditState();
  }

  void radEsub_actionPerformed(ActionEvent e) {
    setEditState();
  }

  void radStat_actionPerformed(ActionEvent e) {
    setLoopState();
  }

  void radVcol_actionPerformed(ActionEvent e) {
    setVarState();
  }

  void radVrow_actionPerformed(ActionEvent e) {
    setVarState();
  }

  void radVseq_actionPerformed(ActionEvent e) {
    setVarState();
  }

  /**
   * removes the known placeholders in brackets %..% from the string,
   * other placeholders remain in the result
   * @param text string
   * @return string without placeholder
   */
  static String removePlaceholder(String text) {
    // The patterns are regular expressions. "%variable[1-5]?%" covers %variable% and %variable1%
    // to %variable5%. The dataset pattern removes %dataset% and %dataset0% to %dataset9%, and
    // placeholders not listed here, such as %username%, stay in the text.
    text = text.replaceAll("%hostname%", "");
    text = text.replaceAll("%prompt%", "");
    text = text.replaceAll("%time%", "");
    // Covers %time-h%, %time-m% and %time-s%, the items offered by timePopMenu.
    text = text.replaceAll("%time-[hms]%", "");
    text = text.replaceAll("%date%", "");
    // Matches %date-y%, %date-yy%, %date-m% and %date-d%, and also %date-my% or %date-dy%.
    text = text.replaceAll("%date-[ymd]y?%", "");
    text = text.replaceAll("%variable[1-5]?%", "");
    text = text.replaceAll("%dataset[0-9]?%", "");
    // Removes %const% and %const1% to %const4%, which include the %const2% to %const4% inserted by
    // the constants menu.
    text = text.replaceAll("%const[1-4]?%", "");
    // The class requires a digit, so %parameter% is not matched here; the line for %parameter%
    // below removes it.
    text = text.replaceAll("%param[1-3]%", "");
    text = text.replaceAll("%loopvar%", "");
    text = text.replaceAll("%loopcount%", "");
    text = text.replaceAll("%parameter%", "");
    text = text.replaceAll("%expect%", "");
    text = text.replaceAll("%devicetype%", "");
    return text;
  }

  /**
   * Enables the whole Edit group from its toggle and swaps the operand labels for the chosen
   * operation. It is called from the constructor, the toggle and both radio buttons.
   */
  void setEditState() {
    // enables the edit fields according to the edit option
    Color white = Color.white;
    radEsub.setEnabled(butE.isSelected());
    radErep.setEnabled(butE.isSelected());
    textE1.setEnabled(butE.isSelected());
    textE2.setEnabled(butE.isSelected());
    textEsrc.setEnabled(butE.isSelected());
    comboEno.setEnabled(butE.isSelected());
    butEadd.setEnabled(butE.isSelected());
    textE1.setBackground(textE1.isEnabled() ? white:backg);
    textE2.setBackground(textE2.isEnabled() ? white:backg);
    textEsrc.setBackground(textEsrc.isEnabled() ? white:backg);
    labelE1.setText(radEsub.isSelected() ? "start":"find");
    labelE2.setText(radEsub.isSelected() ? "count":"replace");
  }

  /**
   * Loop fields need Start Loop plus the matching source: the number fields for Numbers, or the
   * list field and its placeholder button for Values. With only End Loop on, all of them stay
   * disabled.
   */
  void setLoopState() {
    // enables the loop fields according to the loop option
    Color white = Color.white;
    radCnt.setEnabled(butL.isSelected());
    radStat.setEnabled(butL.isSelected());
    textL1.setEnabled(butL.isSelected() && radCnt.isSelected());
    textL2.setEnabled(butL.isSelected() && radCnt.isSelected());
    textLstp.setEnabled(butL.isSelected() && radCnt.isSelected());
    textLdig.setEnabled(butL.isSelected() && radCnt.isSelected());
    textLstat.setEnabled(butL.isSelected() && radStat.isSelected());
    butLadd.setEnabled(butL.isSelected() && radStat.isSelected());
    textL1.setBackground(textL1.isEnabled() ? white:backg);
    textL2.setBackground(textL2.isEnabled() ? white:backg);
    textLstp.setBackground(textLstp.isEnabled() ? white:backg);
    textLdig.setBackground(textLdig.isEnabled() ? white:backg);
    textLstat.setBackground(textLstat.isEnabled() ? white:backg);
  }

  /**
   * set label fields according to variable source
   */
  void setVarState() {
    Color white = Color.white;
    boxV.setEnabled(butV.isSelected());
    comboVno.setEnabled(butV.isSelected());
    radVseq.setEnabled(butV.isSelected());
    radVrow.setEnabled(butV.isSelected());
    radVcol.setEnabled(butV.isSelected());
    textV.setEnabled(butV.isSelected() && radVseq.isSelected());
    textV2.setEnabled(butV.isSelected() && radVseq.isSelected());
    textVfind.setEnabled(butV.isSelected() && radVseq.isSelected());
    // The single | binds tighter than &&, so this reads as butV && (row | column). The shared
    // table fields are therefore on in either table mode.
    textVcr.setEnabled(butV.isSelected() && radVrow.isSelected() |
                       radVcol.isSelected());
    textVfrom.setEnabled(textVcr.isEnabled());
    textVto.setEnabled(textVcr.isEnabled());
    textVitem.setEnabled(butV.isSelected() && radVcol.isSelected());
    textV.setBackground(textV.isEnabled() ? white:backg);
    // textV2 and textVfind take their color from textV, which always has the same enabled state as
    // they do.
    textV2.setBackground(textV.isEnabled() ? white:backg);
    textVcr.setBackground(textVcr.isEnabled() ? white:backg);
    textVfrom.setBackground(textVfrom.isEnabled() ? white:backg);
    textVto.setBackground(textVto.isEnabled() ? white:backg);
    textVitem.setBackground(textVitem.isEnabled() ? white:backg);
    textVfind.setBackground(textV.isEnabled() ? white:backg);
    // The label before the from field names the other axis: 'columns' in row mode, 'rows' in
    // column mode, and nothing for a sequence.
    if (radVseq.isSelected())
      labelVfrom.setText("");
    else
      labelVfrom.setText(radVrow.isSelected() ? "columns" : "rows");
  }

  /**
   * Revalidates on every tab switch so the titles stay current as the user moves between tabs.
   */
  void tabbedPane_stateChanged(ChangeEvent e) {
    checkInput();
  }

  //
  // Popup menu
  //
  private static ItemPopUpMenu timePopMenu(JTextField tf) {
    // These items use the %time-x% forms that removePlaceholder strips.
    ItemPopUpMenu timePop = new ItemPopUpMenu("Time", tf);
    timePop.addItem("Time (HH-mm-ss)", "%time%");
    timePop.addItem("Hour (HH)", "%time-h%");
    timePop.addItem("Minute (mm)", "%time-m%");
    timePop.addItem("Seconds (ss)", "%time-s%");
    return timePop;
  }
}
