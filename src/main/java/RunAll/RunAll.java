/*
 * Starts the program: main picks fonts by operating system, loads the toolbar icons and stores
 * both in static fields, then builds the RunAll instance on the Swing event thread. The order
 * matters because panels such as Schedule read these fonts and icons while they are being built.
 * The constructor creates the shared Frame, centres and shows it, and attaches the log listeners.
 * It then layers the settings: a reset, then the restored group, then the ini file, then an
 * optional start file named by the first command-line argument.
 */
package RunAll;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class RunAll {
	
	/**
	 * Shared by every panel through RunAll.frame, so it must be assigned before any code that
	 * reads it runs.
	 */
	static Frame frame;			// the frame
	
	// static members
	static boolean ISMAC = false, ISWIN = false;
	
	// GUI objects
	static Font fontuni12, fontuni14, fontsans10, fontsans12, 
			fontsans13, fontsans14, fontsansbig, fontsansb2;
	/**
	 * Filled once in main before the frame is built; Schedule swaps the run button between imgSch
	 * and imgRun.
	 */
	static ImageIcon imgFind, imgOpen,imgRun, imgStop, imgSch, imgNew, imgVar,
			imgLogwin, imgLogen, imgLogdis, imgEdit, imgHalt;
	/**
	 * Always false here, so the constructor validates the frame at its preset size instead of
	 * packing it.
	 */
	boolean packFrame = false;

	public RunAll() {
		// The static is assigned first because everything after this line, and the panels, reach
		// the frame through RunAll.frame.
		frame = new Frame();
		//Validate frames that have preset sizes
		//Pack frames that have useful preferred size info, e.g. from their layout
		if (packFrame) {
			frame.pack();
		}
		else {
			frame.validate();
		}
		//Center the window
		Dimension sz = Toolkit.getDefaultToolkit().getScreenSize();
		// getSize returns a copy, so the clamping below only affects where the window is placed
		// and not its size; e.g. screen 1280x800 and frame 900x1000 give height 800 and location
		// (190, 0).
		Dimension fz = frame.getSize();
		if (fz.height > sz.height) {
			fz.height = sz.height;
		}
		if (fz.width > sz.width) {
			fz.width = sz.width;
		}
		frame.setLocation((sz.width - fz.width)/2, (sz.height - fz.height)/2);
		frame.setVisible(true);
		frame.job.hostbox.requestFocus();
		// The log-results box shows the inverse of frame.logAll.
		frame.set.boxLogRes.setSelected(!frame.logAll);
		//set log listener
		frame.log.addFindListener(frame);
		frame.log.addStartFindListener(frame);
		// These settings steps run in this order, so each source is applied after the one before
		// it.
		frame.resetSettings();
		// restore previous values
		frame.conf.restoreGroup(3);
		// read ini file
		frame.setFile = new File(frame.iniFile);
		frame.readSettings(false);
		// read start file, if any
		if (!Frame.isempty(Frame.startFile)) {
			frame.setFile = new File(Frame.startFile);
			frame.readSettings(true);
			// change title
			frame.setTitle(new StringBuffer("ForEachBox").append(" - ")
			.append(frame.setFile.getName()).toString());
		}
		// Once loading ends, setFile is left as an empty path, whichever files were read.
		frame.setFile = new File(""); // clear settings file name
	}

	//Main method
    public static void main(String[] args) {
    	// Only the first argument is used; any others are ignored.
    	if (args.length > 0)
    		Frame.startFile = args[0];
        try {
            // If this fails the trace is printed and the default look and feel stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        // Windows gets named system fonts and other systems get logical fonts; ISMAC is only
        // tested in the else branch, so ISWIN and ISMAC are never both true.
        if (System.getProperty("os.name").startsWith("Windows")) {
        	ISWIN = true;
        	fontuni12 = new Font("Lucida Console", Font.PLAIN, 13);
        	fontuni14 = new Font("Lucida Console", Font.BOLD, 13);
        	fontsans10 = new Font("Microsoft Sans Serif", Font.PLAIN, 11);
        	fontsans12 = new Font("Microsoft Sans Serif", Font.PLAIN, 12);
        	fontsans13 = new Font("Microsoft Sans Serif", Font.PLAIN, 13);
        	fontsans14 = new Font("Microsoft Sans Serif", Font.PLAIN, 14);
        	fontsansbig = new Font("Microsoft Sans Serif", Font.BOLD, 15);
        	fontsansb2 = new Font("Microsoft Sans Serif", Font.BOLD, 13);
        }
        else {
        	fontuni12 = new Font("Monospaced", Font.PLAIN, 13);
        	fontuni14 = new Font("Monospaced", Font.BOLD, 14);
        	fontsans10 = new Font("SansSerif", Font.PLAIN, 10);
        	fontsans12 = new Font("SansSerif", Font.PLAIN, 12);
        	fontsans13 = new Font("SansSerif", Font.PLAIN, 13);
        	fontsans14 = new Font("SansSerif", Font.PLAIN, 14);
        	fontsansbig = new Font("SansSerif", Font.BOLD, 15);
        	fontsansb2 = new Font("SansSerif", Font.BOLD, 12);
        	ISMAC = System.getProperty("os.name").indexOf("OS X") >= 0;
        }
 		// Icons resolve relative to the Frame class; any exception while loading them ends the
 		// program with status 1 before a window exists.
 		try {
            imgFind = new ImageIcon(Frame.class.getResource("find.png"));
            imgOpen = new ImageIcon(Frame.class.getResource("open.png"));
            imgRun = new ImageIcon(Frame.class.getResource("start.png"));
            imgStop = new ImageIcon(Frame.class.getResource("stop.png"));
            imgSch = new ImageIcon(Frame.class.getResource("schedule.png"));
            imgNew = new ImageIcon(Frame.class.getResource("new.png"));
            imgVar = new ImageIcon(Frame.class.getResource("var.png"));
            imgHalt = new ImageIcon(Frame.class.getResource("halt.png"));
            imgLogwin = new ImageIcon(Frame.class.getResource("window.png"));
            imgLogen = new ImageIcon(Frame.class.getResource("log_en.png"));
            imgLogdis = new ImageIcon(Frame.class.getResource("log_dis.png"));
            imgEdit = new ImageIcon(Frame.class.getResource("edit.png"));
		}
 		catch (Exception e) { 
 			System.out.println("Image resource not found");
 			System.exit(1);
		}
        // built and loaded on the event thread, so the host list's colouring queued during the
        // build sees the loaded job
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new RunAll();
            }
        });
    }
}
