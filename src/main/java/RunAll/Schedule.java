/*
 * Provides the schedule tab, whose radio buttons and fields choose a start time, a repeat interval
 * and a repetition count. startSchedule checks these fields, turns them into seconds (interval,
 * wait) and a run count (repeats), and logs a summary. It then starts a background thread that
 * counts seconds and calls frame.doHosts once per interval. A run is skipped while the previous
 * process is still alive. The thread stops on Frame.stopp, when isRunning is cleared, after a
 * single run when the interval is 0, or when the repeat count is reached. noupdate blocks a second
 * start while one is being set up or is running, and the thread clears it when it ends.
 */
package RunAll;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class Schedule extends JPanel {
	/**
	 * Returned by getEnabled and set only through setEnabled.
	 */
	private boolean enabled = false;
	/**
	 * Seconds between runs; 0 means a single run, because the thread breaks after its first run.
	 */
	private int interval = 0;
	/**
	 * Number of runs; 0 means no limit, since the thread only checks the count when repeats is
	 * greater than 0.
	 */
	private int repeats = 0;
	/**
	 * Seconds the thread waits before the first run.
	 */
	private int wait = 0;
	/**
	 * Set on entry to startSchedule and cleared on the early returns and when the thread finishes,
	 * so repeated clicks during setup or a run do nothing.
	 */
	private volatile boolean noupdate = false;
	/**
	 * Written by the scheduler thread and read by the UI thread.
	 */
	volatile boolean isRunning = false;
	JTextField textAtM = new JTextField();
	JTextField textAtH = new JTextField();
	JTextField textEvery = new JTextField();
	JTextField textIn = new JTextField();
	JTextField textRep = new JTextField();
	JRadioButton radioAt = new JRadioButton();
	JRadioButton radioDay = new JRadioButton();
	JRadioButton radioHour = new JRadioButton();
	JRadioButton radioWeek = new JRadioButton();
	JRadioButton radioEvery = new JRadioButton();
	JRadioButton radioIn = new JRadioButton();
	JRadioButton radioNow = new JRadioButton();
	JRadioButton radioOnce = new JRadioButton();
	JLabel labelAt = new JLabel();
	JLabel labelEvery = new JLabel();
	JLabel labelIn = new JLabel();
	JLabel labelRep1 = new JLabel();
	JPanel panelSch = new JPanel();
	JPanel panelSch1 = new JPanel();
	JPanel panelRep = new JPanel();
	JPanel root = new JPanel();
	ButtonGroup radioInter = new ButtonGroup();
	ButtonGroup radioStart = new ButtonGroup();
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;
	TitledBorder titledBorder3;

	/**
	 * An exception while the panel is being built is only printed, so the panel may be partly
	 * built.
	 */
	public Schedule() {
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean getEnabled() {
		return enabled;
	}

	/**
	 * Lays everything out with null layouts and fixed pixel bounds, and reads RunAll's static
	 * fonts, so main must have set them first.
	 */
	private void jbInit() throws Exception {
		titledBorder1 = new TitledBorder(" Start Time ");
		titledBorder1.setTitleFont(RunAll.fontsans12);
		titledBorder2 = new TitledBorder(" Interval ");
		titledBorder2.setTitleFont(RunAll.fontsans12);
		titledBorder3 = new TitledBorder(" Repetitions ");
		titledBorder3.setTitleFont(RunAll.fontsans12);
		radioNow.setSelected(true);
		radioNow.setFont(RunAll.fontsans13);
		radioNow.setText("Now");
		radioNow.setBounds(new Rectangle(60, 25, 80, 26));
		textAtM.addMouseListener(new EditPopupListener(textAtM));
		textAtM.setFont(RunAll.fontsans13);
		textAtM.setBounds(new Rectangle(240, 85, 50, 26));
		radioEvery.setFont(RunAll.fontsans13);
		radioEvery.setText("Every");
		radioEvery.setBounds(new Rectangle(60, 55, 80, 26));
		textAtH.setFont(RunAll.fontsans13);
		textAtH.addMouseListener(new EditPopupListener(textAtH));
		textAtH.setToolTipText("Uses 24 hour format");
		textAtH.setBounds(new Rectangle(180, 85, 50, 26));
		labelAt.setFont(RunAll.fontsans12);
		labelAt.setText("HH[0-23]:mm");
		labelAt.setBounds(new Rectangle(305, 85, 95, 26));
		textEvery.addMouseListener(new EditPopupListener(textEvery));
		textEvery.setFont(RunAll.fontsans13);
		textEvery.setBounds(new Rectangle(180, 55, 50, 26));
		labelEvery.setFont(RunAll.fontsans12);
		labelEvery.setText("minutes");
		labelEvery.setBounds(new Rectangle(240, 55, 50, 26));
		radioAt.setBounds(new Rectangle(60, 85, 80, 26));
		radioAt.setText("Start At");
		radioAt.setFont(RunAll.fontsans13);
		labelIn.setBounds(new Rectangle(240, 55, 70, 26));
		labelIn.setText("minutes");
		labelIn.setFont(RunAll.fontsans13);
		radioDay.setBounds(new Rectangle(60, 115, 100, 26));
		radioDay.setText("Daily ");
		radioDay.setFont(RunAll.fontsans13);
		radioIn.setBounds(new Rectangle(60, 55, 80, 26));
		radioIn.setText("Start In");
		radioIn.setFont(RunAll.fontsans13);
		textIn.setBounds(new Rectangle(180, 55, 50, 26));
		textIn.setFont(RunAll.fontsans13);
		textIn.addMouseListener(new EditPopupListener(textIn));
		radioOnce.setSelected(true);
		radioOnce.setBounds(new Rectangle(60, 25, 100, 26));
		radioOnce.setText("Run Once");
		radioOnce.setFont(RunAll.fontsans13);
		radioWeek.setBounds(new Rectangle(60, 145, 100, 26));
		radioWeek.setText("Weekly");
		radioWeek.setFont(RunAll.fontsans13);
		radioHour.setBounds(new Rectangle(60, 85, 100, 26));
		radioHour.setText("Every Hour");
		radioHour.setFont(RunAll.fontsans13);
		// Checks the fields each time the tab is shown, through the adapter's call to
		// this_componentShown.
		addComponentListener(new Schedule_this_componentAdapter(this));
		// Two groups keep the start choice and the interval choice each to one selection; Now and
		// Run Once start selected.
		radioStart.add(radioNow);
		radioStart.add(radioIn);
		radioStart.add(radioAt);
		radioInter.add(radioOnce); 
		radioInter.add(radioEvery);
		radioInter.add(radioDay); 
		radioInter.add(radioHour);
		radioInter.add(radioWeek);
		labelRep1.setBounds(new Rectangle(135, 28, 300, 26));
		labelRep1.setText("Repeats for Intervals (except Run Once)");
		labelRep1.setFont(RunAll.fontsans12);
		textRep.setFont(RunAll.fontsans13);
		textRep.setToolTipText("Leave empty for continues run");
		textRep.addMouseListener(new EditPopupListener(textRep));
		textRep.setBounds(new Rectangle(60, 28, 60, 26));
		panelRep.setLayout(null);
		panelRep.setBounds(new Rectangle(8, 332, Frame.PanelWidth, 72));
		panelRep.setBorder(titledBorder3);
		panelRep.add(textRep, null);
		panelRep.add(labelRep1, null);
		panelSch.setLayout(null);
		panelSch.setBounds(new Rectangle(8, 8, Frame.PanelWidth, 122));
		panelSch.setBorder(titledBorder1);
		panelSch1.setLayout(null);
		panelSch1.setBounds(new Rectangle(8, 140, Frame.PanelWidth, 182));
		panelSch1.setBorder(titledBorder2);
		panelSch.add(labelAt, null);
		panelSch.add(labelIn, null);
		panelSch.add(radioAt, null);
		panelSch.add(radioIn, null);
		panelSch.add(radioNow, null); 
		panelSch.add(textAtH, null);
		panelSch.add(textAtM, null);
		panelSch.add(textIn, null);
		panelSch1.add(labelEvery, null);
		panelSch1.add(radioDay, null);
		panelSch1.add(radioEvery, null); 
		panelSch1.add(radioOnce, null);
		panelSch1.add(textEvery, null);
		panelSch1.add(radioHour, null); 
		panelSch1.add(radioWeek, null);
		root.setLayout(null);
		root.add(panelSch, null); 
		root.add(panelSch1, null); 
		root.add(panelRep, null);
		setLayout(new BorderLayout());
		add(root, BorderLayout.CENTER);
	}

	/**
	 * Besides the fields, this switches the frame's run button to the schedule icon when enabled
	 * and back to the run icon when disabled.
	 */
	public void setEnabled(boolean state) {
		enabled = state;
		RunAll.frame.runBut.setIcon(state ? RunAll.imgSch : RunAll.imgRun);
		textIn.setEditable(state);
		textAtM.setEditable(state);
		textAtH.setEditable(state);
		textIn.setEditable(state);
		textEvery.setEditable(state);
		textRep.setEditable(state);
		radioNow.setEnabled(state);
		radioIn.setEnabled(state);
		radioAt.setEnabled(state);
		radioOnce.setEnabled(state);
		radioEvery.setEnabled(state);
		radioDay.setEnabled(state);
		radioHour.setEnabled(state);
		radioWeek.setEnabled(state);
	}
	
	void startSchedule() {
		if (noupdate) return;
		noupdate = true;
		// If a schedule is already running, the toggle button is simply kept pressed and nothing
		// new starts.
		if (isRunning) {
			RunAll.frame.butSched.setSelected(isRunning);
			noupdate = false;
			return;
		}
		// verifyInput returns true when a field is wrong, so true here means abort.
		if (verifyInput()) {
			RunAll.frame.butSched.setSelected(false);
			noupdate = false;
			RunAll.frame.tabbedPane.setSelectedIndex(RunAll.frame.T_SCH);
			Dialogs.ErrorDialog(RunAll.frame, " Scheduling failed due to errors"+
				" with the settings. Check Schedule tab.");
			return;
		}
		if (!RunAll.frame.checkInput()) {
			RunAll.frame.butSched.setSelected(false);
			noupdate = false;
			return;
		}
		// set all disabled. Repeat any changes here.
		RunAll.frame.setEnabledItem(false);
		// Any badly formed number in a used field throws here and is caught below, before the
		// thread is created.
		try {
			interval = 0;
			repeats = 1;
			if (radioEvery.isSelected())
				interval = Integer.parseInt(textEvery.getText()) * 60;
			// An empty repeat field or Run Once gives 0, meaning no limit on the count.
			if (Check.isEmpty(textRep.getText()) || radioOnce.isSelected())
				repeats = 0;
			else
				repeats = Integer.parseInt(textRep.getText());
			// Hour, day and week set fixed intervals of 3600, 86400 and 604800 seconds; only one
			// interval radio can be selected.
			if (radioHour.isSelected())
				interval = 60*60;
			if (radioDay.isSelected())
				interval = 24*60*60;
			if (radioWeek.isSelected())
				interval = 7*24*60*60;
			wait = 0;
			Date date = new Date();
			DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	    	if (radioIn.isSelected())
				wait = Integer.parseInt(textIn.getText()) * 60;
	    	// Seconds from now until the given clock time, wrapping past midnight; e.g. at
	    	// 22:30:15 z=81015 and for 06:00 t=21600, so wait=21600+86400-81015=26985. A target
	    	// equal to now gives 0.
	    	if (radioAt.isSelected())
	    	{
				DateFormat dh = new SimpleDateFormat("HH");
				DateFormat dm = new SimpleDateFormat("mm");
				DateFormat ds = new SimpleDateFormat("ss");
				int z = Integer.parseInt(dh.format(date));
				int t = Integer.parseInt(textAtH.getText());
				int zs =  Integer.parseInt(ds.format(date));
				z  = z * 3600 + Integer.parseInt(dm.format(date))*60 + zs;
				t  = t * 3600 + Integer.parseInt(textAtM.getText())*60;
				if (z > t)
					wait = t + 24*3600 - z; // over midnight
				else
					wait = t - z;
	    	}
	    	// Multiplied as a long so the millisecond offset is computed in long arithmetic.
	    	date.setTime(date.getTime() + wait*1000L);	// millisecond precision.

			StringBuffer logmsg = new StringBuffer(Frame.hash + "\n");
			logmsg.append(" Scheduled for ");
			logmsg.append(df.format(date));
			if (radioNow.isSelected())
				logmsg.append(" (now), ");
			else
				logmsg.append(" ("+ Integer.toString(wait) + " s), ");
			// Only Every adds the interval and repeat wording; Hour and Week add no interval text.
			if (radioEvery.isSelected()) {
				logmsg.append("running every ");
				logmsg.append(Integer.toString(interval) + " seconds ");
				if (repeats > 0)
					logmsg.append( textRep.getText() +" time");
				if (repeats > 1)
					logmsg.append("s");
			}
			if (radioDay.isSelected())
				logmsg.append("running daily");
			if (radioOnce.isSelected())
				logmsg.append("running once");
			logmsg.append("\n" + Frame.hash);
			RunAll.frame.addLog(logmsg.toString(), Frame.GREY);
		}
		catch (Exception e2) {
			RunAll.frame.addLog("ERROR_sch_parse", Frame.RED);
			return;
		}
		// The thread works from the interval, repeats and wait fields that were set above.
		Thread sche = new Thread(new Runnable() {
			int count, runs;
			public void run() {
				count = 0;
				runs = 0;
				// Sleeps wait-1 seconds, because the count is incremented before it is compared;
				// setting count to interval next makes the first run start one second later, e.g.
				// wait=60 gives about 60 s.
				while (!Frame.stopp && ++count <  wait)
					RunPlink.sleep(1000);
				count = interval;
				while (!Frame.stopp && isRunning) {
					RunPlink.sleep(1000);
					// Because count resets to 0 after each run, runs are interval+1 seconds apart,
					// e.g. 601 s for a 10-minute interval.
					if (++count > interval) {
			    		// check if previous job is active...
						if (RunAll.frame.process == null)
							startDoHosts(++runs);
						else
							if (RunAll.frame.process.isalive)
								RunAll.frame.addLog("\n SCHEDULER: "+
									"Previous job was not finished, skipping run", Frame.RED);
							else
								startDoHosts(++runs);
						count = 0;	// respawn run, just set counter to zero
						// Skipped runs do not increase runs, so they do not count toward repeats.
						if (interval == 0 || (runs >= repeats && repeats > 0))
							break;
					}
				}
				RunAll.frame.addLog(" SCHEDULER: ended", Frame.GREY);
				isRunning = false;
				// the button is set on the event thread
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						RunAll.frame.butSched.setSelected(false);
					}});
				// Cleared last, so startSchedule accepts a new start only after this thread has
				// ended.
				noupdate = false;
			}

			// Clears Frame.stopp so the job starts unstopped; the same flag also keeps the
			// scheduler loop going.
			private void startDoHosts(int seq) {
				Frame.stopp = false;
				RunAll.frame.stopBut.setIcon(RunAll.imgStop);
				RunAll.frame.doHosts();
				RunAll.frame.addLog(new StringBuffer()
					.append(" SCHEDULER: started job, sequence ")
					.append(Integer.toString(seq)).toString(), Frame.GREY);
			}
		});
		sche.setName("BackgroundScheduler");
		// While the scheduler is active, the stop button shows the halt icon.
		RunAll.frame.stopBut.setIcon(RunAll.imgHalt);
		// Set before start so the thread's main loop condition holds on its first check.
		isRunning = true;
		Frame.stopp = false;
		RunAll.frame.setEnabledItem(false);
		RunAll.frame.butSched.setSelected(isRunning);
		sche.start();
	}

	void this_componentShown(ComponentEvent e) {
		// check errors
		verifyInput();
	}

	/**
	 * Uses the non-short-circuit | so that every field is passed to verify even after one fails;
	 * the second argument says whether that field is in use for the current choices.
	 */
	boolean verifyInput() {
		return !RunAll.frame.conf.verify(textEvery, radioEvery.isSelected()) |
				!RunAll.frame.conf.verify(textRep, !radioOnce.isSelected()) |
				!RunAll.frame.conf.verify(textIn, radioIn.isSelected()) |
				!RunAll.frame.conf.verify(textAtH, radioAt.isSelected()) |
				!RunAll.frame.conf.verify(textAtM, radioAt.isSelected());		
	}
}
