package RunAll;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

/**
 * JLabel. Click it and it will open the URL in a web browser.
 */

public class URLLabel extends JLabel implements MouseListener
{

    private String url;

    /**
     * The label text doubles as the URL to open.
     */
    public URLLabel(String text) {
	setEnabled(true);
	setForeground(Color.blue);
	addMouseListener(this);
	setText(text);
	setURL(text);
    }
	
    public URLLabel() {
	setEnabled(true);
	setForeground(Color.blue);
	addMouseListener(this);
    }

    /**
     * Launches the platform opener for the URL, running it on Windows through rundll32 and on
     * macOS through open. Any failure is swallowed, so a click may do nothing.
     */
    private void clicked() {	
	try {
	    Process p;
	    String os = System.getProperty("os.name");
	    if(os.startsWith("Windows")) {
		// The URL is concatenated into a single command string. Exec splits it on whitespace, so a
		// URL containing spaces becomes several arguments.
		String cmd = "rundll32 url.dll,FileProtocolHandler "+url;
		p=Runtime.getRuntime().exec(cmd);
	    } else if(os.indexOf("OS X") >= 0) {
		p = Runtime.getRuntime().exec("open "+url);
	    } else {
		// assume Unix or Linux
		String[] browsers = {"gnome-open "+url, "kde-open "+url, "exo-open "+url, "netscape -remote openURL ("+url+")", "netscape "+url };
		// Tries each opener in turn and stops at the first one that exits 0. mouseClicked runs
		// this off the event thread, so waiting for each process does not block the window.
		for(int i=0; i<browsers.length; i++) {
		    try {
			p=Runtime.getRuntime().exec(browsers[i]);
			if(p.waitFor() == 0) {break;}
		    }catch(Exception e){}
		}
	    }
	} catch(Exception er){}
    }

    public void mouseClicked(MouseEvent e){
	new Thread(new Runnable() { public void run() { clicked(); } }).start();
    }

    public void mouseEntered(MouseEvent e){
	setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void mouseExited(MouseEvent e){
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void mousePressed(MouseEvent e){
    }

    public void mouseReleased(MouseEvent e){	
    }

    public void setText(String text) {
	// Wraps the text in HTML so it renders underlined. HTML in the text is not escaped.
	super.setText("<html><u>"+text+"</u>");
    }

    public void setURL(String url) {
	this.url=url;
	setToolTipText(url);
    }

}
