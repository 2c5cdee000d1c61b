/*
 * A separate window that holds the Messages panel after it leaves the main frame's tabs. The
 * constructor disables the panel's window button and brings the window forward later on the event
 * thread. A component listener keeps the window at least 730 by 186. Closing the window puts the
 * panel back at its tab index, selects that tab and enables the button again.
 */
package RunAll;

import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class LogFrame extends JFrame {

    public LogFrame() {
        try {
            this.addWindowListener(new LogFrame_this_windowAdapter(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        setTitle("Messages");
        setIconImage(RunAll.frame.getIconImage());
        RunAll.frame.log.windowBut.setEnabled(false);
        setFocusable(true);

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                toFront();
                requestFocus();
                setState(java.awt.Frame.NORMAL);
            }
        });

        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        addComponentListener(new LogFrame_this_componentAdapter(this));
    }

    /**
     * Only the side that is too small changes, e.g. 500 by 300 becomes 730 by 300.
     */
    void this_componentResized(ComponentEvent e) {
        int w = getWidth();
        int h = getHeight();
        boolean resize = false;

        if (w < 730) {
            resize = true;
            w = 730;
        }

        if (h < 186) {
            resize = true;
            h = 186;
        }

        if (resize) {
            setSize(w, h);
        }
    }

    void this_windowClosing(WindowEvent e) {
        // put back log in main frame
        RunAll.frame.tabbedPane.add(RunAll.frame.log, RunAll.frame.T_LOG);
        RunAll.frame.tabbedPane.setTitleAt(RunAll.frame.T_LOG, "Messages");
        RunAll.frame.tabbedPane.setSelectedIndex(RunAll.frame.T_LOG);
        RunAll.frame.log.windowBut.setEnabled(true);
    }
}
