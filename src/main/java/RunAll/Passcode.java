/*
 * Builds a modal dialog that asks for a PIN and a token and records whether the user confirmed or
 * cancelled. The constructor calls jbInit, which binds Enter and Escape on the root pane, places
 * every component at fixed pixel positions and queues a focus move to the token field. Each of OK,
 * Abort, Enter, Escape and the window's close box goes through close, which sets wasCancelt and
 * then disposes the dialog. The two input fields are static, so all Passcode dialogs share the
 * same field objects.
 */
package RunAll;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class Passcode extends JDialog {
	JPanel root = new JPanel();
	JButton butOK = new JButton();
	JLabel lToken = new JLabel();
	JLabel lPin = new JLabel();
	JButton butCan = new JButton();
	/**
	 * Static, so every Passcode shares these two fields, and the same objects hold their text from
	 * one dialog to the next; jbInit adds them to each new dialog's panel.
	 */
	static JPasswordField tPin = new JPasswordField();
	static JTextField tToken = new JTextField();
	// The edit menus are added once, with the fields, not by every dialog built on them.
	static {
		tPin.addMouseListener(new EditPopupListener(tPin));
		tToken.addMouseListener(new EditPopupListener(tToken));
	}
	/**
	 * close sets this to the opposite of its argument: close(true) leaves false, close(false)
	 * gives true.
	 */
	boolean wasCancelt = false;

	public Passcode(Frame f) {
		// Modal dialog owned by the given frame; the empty title is replaced in jbInit.
		super(f, "", true);
		// An exception from jbInit is only printed, so the dialog is still returned, possibly with
		// a partial layout.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds an Enter key listener that closes the dialog as confirmed.
	 *
	 * @param dialog
	 *                the dialog that should be closed when
	 *                "ENTER" is pressed
	 */
	public void addEnterListener(final JDialog dialog) {
		// Despite its name this listener confirms: Enter calls close(true).
		ActionListener escListener = new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				close(true);
			}
		};

		// WHEN_IN_FOCUSED_WINDOW makes Enter fire while any component in the window has focus,
		// including the PIN and token fields.
		dialog.getRootPane().registerKeyboardAction(escListener,
	     				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				        JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Adds an Escape key listener that closes the dialog as cancelled.
	 *
	 * @param dialog
	 *                the dialog that should be closed when
	 *                "ESCAPE" is pressed
	 */
	public void addEscapeListener(final JDialog dialog) {
		ActionListener escListener = new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				close(false);
			}
		};
		// Same binding scope as Enter, so Escape cancels from any field.
		dialog.getRootPane().registerKeyboardAction(escListener,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	void butCan_actionPerformed(ActionEvent e) {
		close(false);
	}
	void butOK_actionPerformed(ActionEvent e) {
		close(true);
	}

	/**
	 * Because the dialog is modal, a caller blocked on showing it resumes once dispose hides it
	 * and can then read wasCancelt.
	 */
	void close(boolean ok) {
		wasCancelt = !ok;
		dispose();
	}
	private void jbInit() throws Exception {
		this.addEscapeListener(this);
		this.addEnterListener(this);
		// With no layout manager the setBounds calls below fix every position; 320 by 130 covers
		// the lowest widgets, the buttons at y 82 with height 34 ending at 116, and the widest,
		// the token field ending at x 300.
		root.setLayout(null);
		root.setPreferredSize(new Dimension(320, 130));
		butOK.setBounds(new Rectangle(33, 82, 122, 34));
		butOK.setText("OK");
		butOK.setFont(RunAll.fontsans12);
		butOK.addActionListener(new Passcode_butOK_actionAdapter(this));
		butCan.setFont(RunAll.fontsans12);
		butCan.setText("Abort");
		butCan.addActionListener(new Passcode_butCan_actionAdapter(this));
		butCan.setBounds(new Rectangle(163, 82, 122, 34));
		lPin.setText("PIN");
		lPin.setBounds(new Rectangle(16, 24, 44, 28));
		lPin.setFont(RunAll.fontsans12);
		lToken.setBounds(new Rectangle(139, 24, 44, 28));
		lToken.setText("Token");
		lToken.setFont(RunAll.fontsans12);
		tPin.setBounds(new Rectangle(47, 23, 76, 30));
		tPin.setFont(RunAll.fontsans14);
		tToken.setBounds(new Rectangle(182, 23, 118, 30));
		tToken.setFont(RunAll.fontsans14);	
		this.getContentPane().add(root, BorderLayout.CENTER);
		this.setTitle("Enter Token Details");
		// The close box is handled in processWindowEvent, which calls close(false), so wasCancelt
		// is set to true before disposing.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.setModal(true);
		this.setResizable(false);
		// Adding a Swing component to a container removes it from its previous parent, so the
		// shared static fields move into this dialog's panel.
		root.add(tToken, null);
		root.add(lToken, null);
		root.add(tPin, null);
		root.add(lPin, null);
		root.add(butOK, null);
		root.add(butCan, null);
		
        // Queued on the event thread so it runs after construction; after RunPlink.sleep(100) it
        // focuses the token field and selects its text, so typing replaces any value an earlier
        // dialog left there.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
        		RunPlink.sleep(100);
                tToken.requestFocus();
                tToken.selectAll();
            }
        });
	}
	 // closing the window counts as cancel
    protected void processWindowEvent(final WindowEvent e) {
        // The superclass call comes first so registered window listeners still receive the event.
        super.processWindowEvent(e);

        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
        	close(false);
        }
    }
}
