/*
 * Builds the Messages panel: a LogBox in a scroll pane, with a control bar below it. Control
 * events arrive through small adapter classes and mostly set state on the LogBox. Filter and
 * Highlight changes call reparse, so the whole buffer is redrawn under the new settings. While the
 * LogBox copies or exports records, it calls back into checkFilter and reads the Highlight box
 * through the main frame's log reference. saveLogFile writes either the plain pane text or HTML
 * rebuilt from the buffer.
 */
package RunAll;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public class LogTab extends JPanel {
    LogBox logbox;
	/**
	 * Filter choice from 0 to 5; 0 shows everything, and checkFilter compares against it.
	 */
	int selectedFilter;
	ComboSelect filter;
	/**
	 * Separate window, created on first use and then reused.
	 */
	LogFrame logwin;
	JPanel root = new JPanel();
	JTextField textFind;
	JPanel panelLog;
	JPanel panelLogBut;
	JPanel tabLog;
	JPanel panelCheck;
	JButton findBut;
	JCheckBox boxScroll;
	JCheckBox boxHiLight;
	JButton clearBut;
	JButton saveLogBut;
	JScrollPane jScrollPane3;
	/**
	 * Passed to findText so that a wrapped search can jump to the top.
	 */
	JScrollBar sb;
	JButton windowBut;
	BorderLayout borderLayout1;
	Border lowerBorder;

//*******************************************************************************************
	public LogTab() {
		borderLayout1 = new BorderLayout();
		jScrollPane3 = new JScrollPane();
		sb = jScrollPane3.getVerticalScrollBar();
		panelLog = new JPanel();
		panelLogBut = new JPanel();
		tabLog = new JPanel();
		panelCheck = new JPanel();
		clearBut = new JButton();
		saveLogBut = new JButton();
		windowBut = new JButton();
		boxScroll = new JCheckBox();
		boxHiLight = new JCheckBox();
		selectedFilter = 0;
		logbox = new LogBox();
		filter = new ComboSelect();
		textFind = new JTextField();
		findBut = new JButton();

		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

//*****************************************************************************************
	public void addFindListener(JFrame parent) {
		// set F3
		ActionListener escListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                // F3 searches only while the Messages tab is selected.
                if (RunAll.frame.tabbedPane.getSelectedIndex() == RunAll.frame.T_LOG) {
                    doFind();
                }
			}
		};

		// Registered with WHEN_IN_FOCUSED_WINDOW on the given frame's root pane, so F3 works
		// wherever the focus is in that window.
		parent.getRootPane().registerKeyboardAction(escListener, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	public void addStartFindListener(JFrame parent) {
		// set Enter
		ActionListener escListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
            	// Enter is registered for the whole window, so it searches only when the find
            	// field has focus.
            	if (textFind.hasFocus()) {
            		doFind();
            	}
            }
        };

		parent.getRootPane().registerKeyboardAction(escListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

	}

//*****************************************************************************************
	void boxHiLight_actionPerformed(ActionEvent e) {
		// Highlighting is applied when records are copied, so toggling it needs a rebuild from the
		// buffer.
		logbox.reparse();
	}

//*****************************************************************************************
	void boxScroll_actionPerformed(ActionEvent e) {
		logbox.logScroll = boxScroll.isSelected();
	}

//*****************************************************************************************
	boolean checkFilter(int c, String s) {
		// Decides whether a record of colour c and text s is shown or exported. Filter 1 keeps
		// only black. Filter 2 drops LOGIN and black, except black lines starting with "% ".
		// Filters 3, 4 and 5 each keep one colour. E.g. under filter 2 a black "% Invalid" line is
		// kept and a black "show run" is dropped.
		if (selectedFilter == 0) {              		    // all
			return true;
		} else if (selectedFilter == 1 && c == Frame.BLACK) {         // only black
			return true;
		} else if (selectedFilter == 2 && c != Frame.LOGIN) {		    // no device output
			if (c != Frame.BLACK) {
			    return true;
			} else {
			    // Leading CR, LF or "|" characters are allowed before "% ".
			    return s.matches("^[\\r|\\n]*% .*+[\\r|\\n]*$");
			}
		} else if (selectedFilter == 3 && c == Frame.GREY) {         // grey
			return true;
		} else if (selectedFilter == 4 && c == Frame.BLUE) {         // blue
			return true;
		} else if (selectedFilter == 5 && c == Frame.RED) {         // red
			return true;
		}

		return false;
	}

//**********************************************************************************
    void clearBut_actionPerformed(ActionEvent e) {
	    // Only flags the LogBox; its poll thread empties the buffer and the pane on the next pass.
	    logbox.clear();
    }

//*****************************************************************************************
	void doFind() {
		logbox.findText(textFind.getText(), sb);
	}

//*****************************************************************************************
	void filter_actionPerformed(ActionEvent e) {
		// Changing the filter redraws all earlier records under the new choice.
		selectedFilter = filter.getValue();
		logbox.reparse();
	}

//*****************************************************************************************
	void findBut_actionPerformed(ActionEvent e) {
		doFind();
	}

//*****************************************************************************************
	private void jbInit() throws Exception {
		// Puts the log in a titled, bevelled scroll pane in the centre and the control bar at the
		// bottom, and wires each control to its adapter.
		lowerBorder = BorderFactory.createLoweredBevelBorder();
		logbox.setEditable(false);

		logbox.addMouseListener(new EditPopupListener(logbox));
		jScrollPane3.setBorder(lowerBorder);
		windowBut.addActionListener(new LogTab_windowBut_actionAdapter(this));
		jScrollPane3.getViewport().add(logbox, null);
		TitledBorder tb6 = new TitledBorder(" Device and program messages ");
        tb6.setTitleFont(RunAll.fontsans12);
		panelLog.setBorder(tb6);
		panelLog.setLayout(new GridLayout());
		panelLog.add(jScrollPane3, null);

//		bottom panel
		clearBut.setFont(RunAll.fontsans13);
		clearBut.setPreferredSize(new Dimension(80, 30));
		clearBut.setText("Clear");
		clearBut.addActionListener(new LogTab_clearBut_actionAdapter(this));
		saveLogBut.setFont(RunAll.fontsans13);
		saveLogBut.setPreferredSize(new Dimension(80, 30));
		saveLogBut.setText("Save...");
		saveLogBut.addActionListener(new LogTab_saveLogBut_actionAdapter(this));

		// Autoscroll starts selected, matching LogBox.logScroll's initial true; Highlight starts
		// off.
		boxScroll.setSelected(true);
		boxScroll.setText("Autoscroll");
		boxScroll.setFont(RunAll.fontsans12);
		boxScroll.setPreferredSize(new Dimension(80, 18));
		boxScroll.addActionListener(new LogTab_boxScroll_actionAdapter(this));
		boxHiLight.addActionListener(new LogTab_boxHiLight_actionAdapter(this));
		boxHiLight.setText("Highlight");
		boxHiLight.setFont(RunAll.fontsans12);
		boxHiLight.setPreferredSize(new Dimension(80, 18));
		filter.setFont(RunAll.fontsans13);
		filter.addActionListener(new LogTab_filter_actionAdapter(this));
		filter.setPreferredSize(new Dimension(210, 26));
		// The six choices match the cases in checkFilter.
		filter.add("0", "All messages", 0);
		filter.add("1", "Only command results  (Black)", 1);
		filter.add("2", "No device output  (no Black)", 2);
		filter.add("3", "ForEachBox messages  (Grey)", 3);
		filter.add("4", "Plink messages  (Blue)", 4);
		filter.add("5", "ForEachBox errors  (Red)", 5);
		filter.setToolTipText("Black: Device output - Blue: Plink messages - Grey: ForEachBox information - Red: Errors");
		textFind.setPreferredSize(new Dimension(150, 26));
		textFind.setFont(RunAll.fontsans13);
		textFind.addMouseListener(new EditPopupListener(textFind));

		findBut.setFont(RunAll.fontsans14);
		findBut.setPreferredSize(new Dimension(30, 30));
		findBut.setIcon(RunAll.imgFind);
		findBut.addActionListener(new LogTab_findBut_actionAdapter(this));
		findBut.setToolTipText("Find text");
        windowBut.setFont(RunAll.fontsans14);
        windowBut.setPreferredSize(new Dimension(30, 30));
        windowBut.setIcon(RunAll.imgLogwin);
        windowBut.setToolTipText("Opens this tab in a new Window, or moves it back");

		panelCheck.setBorder(null);
		panelCheck.setLayout(new BorderLayout());
		panelCheck.setPreferredSize(new Dimension(90, 34));
		panelCheck.add(boxScroll, BorderLayout.NORTH);
		panelCheck.add(boxHiLight, BorderLayout.SOUTH);
		panelLogBut.setBorder(null);
		panelLogBut.setPreferredSize(new Dimension(590, 48));
        panelLogBut.add(saveLogBut, null);
        panelLogBut.add(clearBut, null);
		panelLogBut.add(filter, null);
		panelLogBut.add(panelCheck, null);
		panelLogBut.add(textFind, null);
		panelLogBut.add(findBut, null);
		panelLogBut.add(windowBut, null);

		root.setLayout(new BorderLayout());
		root.add(panelLog, BorderLayout.CENTER);
		root.add(panelLogBut, BorderLayout.SOUTH);
		this.setLayout(borderLayout1);
		add(root, BorderLayout.CENTER);
	}
	
//*****************************************************************************************
	boolean logNoResults() {
		// Any filter other than "All messages" counts here.
		return (selectedFilter >= 1);
	}

//*****************************************************************************************
	void saveLogBut_actionPerformed(ActionEvent e) {
		saveLogFile();
	}

//*****************************************************************************************
    void saveLogFile() {
        // Asks for a file name, starting from the last used file, and asks again when the user
        // declines to overwrite. Cancelling either dialog returns without writing.
        Dialogs fd = new Dialogs();
        boolean loop = false;
        JFileChooser fc;
        String fn;

        try {
            fc = new JFileChooser(RunAll.frame.alllogFile);
        } catch (Exception e) {
            return;
        }

        do {
            // An empty path becomes the working directory followed by a separator and ".".
            if (RunAll.frame.alllogFile.getPath().length() == 0) {
                fd.filename = RunAll.frame.alllogFile.getAbsolutePath() + Frame.fs + ".";
            } else {
                fd.filename = RunAll.frame.alllogFile.getAbsolutePath();
            }

            fd.addFilter(fc, "txt", "Text Files");
            fd.addFilter(fc, "html", "HTML Files");
            fd.addFilter(fc, "log", "Logging Files");
            // The dialog's parent is the main frame while the panel sits in the tabs, and the log
            // window after the move, which disables windowBut.
            if (RunAll.frame.log.windowBut.isEnabled()) {
                if (!fd.saveFileDialog(RunAll.frame, fc)) {
                    return;
                }
            } else {
                if (!fd.saveFileDialog(logwin, fc)) {
                    return;
                }
            }

            fn = fd.filename;
            // The chosen file is kept in the main frame and becomes the start of the next save.
            RunAll.frame.alllogFile = new File(fn);
            if (RunAll.frame.alllogFile.exists()) {
                Dialogs.YesNoCancelDialog(RunAll.frame, fn + " already exists. Overwrite?");
                if (Dialogs.result == "cancel") {
                    return;
                }
                // Answering "no" sets loop, so the dialog opens again for another name.
                loop = Frame.cmpstr(Dialogs.result, "no");
            }
        } while (loop);


        try {
            FileOutputStream out = new FileOutputStream(RunAll.frame.alllogFile);
            // A lower-cased name in which Check.contains finds "html" gets the HTML from the
            // buffer; any other name gets the pane text.
            if (Check.contains(fn.toLowerCase(), "html")) {
                // getBytes encodes with the platform default charset.
                out.write(logbox.getHTML().getBytes());
            } else {
                out.write(logbox.getText().getBytes());
            }
            out.close();
        } catch (Exception e) {
            Dialogs.ErrorDialog(RunAll.frame,
                            "Error writing flow settings to file \n" +
                            RunAll.frame.alllogFile.toString() +
                            "\nError " + e.getMessage());
        }
    }

//*****************************************************************************************
	void windowBut_actionPerformed(ActionEvent e) {
		// The close handler of this window puts the panel back into the tabs.
		if (logwin == null) {
			logwin = new LogFrame();
		}
		windowBut.setEnabled(false);

		Dimension sz = Toolkit.getDefaultToolkit().getScreenSize();
		// Opens at the main window size, cut down to the screen, centred with a small offset.
		Dimension fz = new Dimension(Frame.WIDTH, Frame.HEIGHT);
		if (fz.height > sz.height) {
			fz.height = sz.height;
		}

		if (fz.width > sz.width) {
			fz.width = sz.width;
		}

		// E.g. a 1920 by 1080 screen with a 1000 by 700 size places the window at (475, 220).
		logwin.setLocation((sz.width - fz.width) / 2 + 15, (sz.height - fz.height) / 2 + 30);
		logwin.setSize(fz);
		// A Swing component has one parent, so adding the panel here removes it from the main
		// frame's tab pane.
		logwin.getContentPane().add(this);
		logwin.setVisible(true);
        logwin.requestFocusInWindow();
	}
}
