/*
 * Collects coloured log records in a text buffer and mirrors them into a read-only text pane.
 * Producers call append, which adds one record (a colour digit, the text and a "\r") to the shared
 * buffer. A polling thread runs copyToPane about every 100 ms. It splits off the records added
 * since the last pass, runs each through the tab's filter and optional highlighting, and adds it
 * to the FastLog document. clear and reparse only set flags. The poll thread then swaps in a new
 * document, and for a reparse it replays the whole buffer, so new settings also reach old lines.
 */
package RunAll;

import javax.swing.JScrollBar;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

@SuppressWarnings("serial")
public class LogBox extends JTextPane {
    /**
     * Counts poll passes; every 51st pass (roughly five seconds) refreshes the memory tooltip and
     * starts the count again.
     */
    volatile int status;
	/**
	 * True while a pass has new records to copy, false after a pass finds nothing new.
	 */
	public volatile boolean isbusy = false;
	/**
	 * When true, scrollDoc moves the caret to the end after each pass; LogTab sets it from the
	 * Autoscroll box.
	 */
	public boolean logScroll = true;
	/**
	 * Every record since the last clear, kept whole so that reparse and getHTML can rebuild from
	 * it.
	 */
	private StringBuffer dump = new StringBuffer();
	private FastLog log = new FastLog();
	/**
	 * Length of dump already copied to the pane; the next pass reads from here.
	 */
	private int pos;
	/**
	 * Caret offset used by scrollDoc; it stays fixed while autoscroll is off and returns to 0 with
	 * a new document.
	 */
	private int scroll;
	private volatile boolean deleteflag = false; 
	/**
	 * When set together with deleteflag, the buffer is kept so all its records are added again.
	 */
	private volatile boolean reparseflag = false;
	/**
	 * While true, append waits; readers set it while they take or replace dump.
	 */
	private volatile boolean writelock = false;
	/**
	 * Carries from one line to the next in getHilightColor whether the previous line was a bare
	 * prompt.
	 */
	private volatile boolean wasPrompt = false;
	private static final String ls = System.getProperty("line.separator");
	/**
	 * Static and set by outOfMemProc; this class never resets it.
	 */
	static volatile boolean oomem = false;

//*******************************************************************************************
	public LogBox() {
		scroll = 0;
		pos = 0;
		status = 0;
		this.setDocument(log);
		this.setBackground(Frame.BOXCOLOR);
		
		// This endless thread is the only caller of copyToPane, so append never touches the Swing
		// document itself.
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (true) {
					RunPlink.sleep(100);
				    copyToPane();
				}
			}
		}, "CopyToPane");

		t.start();
	}

//*****************************************************************************************
	public synchronized void append(String s, int c) {
		// After an out-of-memory recovery, records with colour Frame.CHK_DATA are dropped here so
		// the buffer stops growing from them.
		if (oomem && c == Frame.CHK_DATA)
			return;

		// Waits in 1 ms steps while a reader holds the lock, so the reader's buffer length and its
		// copy of the text agree.
		while (writelock) {
            RunPlink.sleep(1);
		}

		// Only the first character is parsed back as the colour, so c must be 0 to 9; e.g.
		// append("ok", 2) stores "2ok\r". One append, so a poll never sees half a record.
		dump.append(c + s + "\r");
	}

//*****************************************************************************************
	public void clear() {
		// Only flags the request; the poll thread empties the buffer and the document on its next
		// pass.
		deleteflag = true;
	}

//*****************************************************************************************
    private void copyToPane() {
		// Runs on the poll thread. It handles a pending clear or reparse, takes the text added
		// since pos, adds each record that passes the filter to the document, then updates and
		// scrolls.
		int c = 0;
		String s[];
		String v;

		// Shows the document length divided by 1000 on the Clear button tooltip, e.g. 123456
		// characters shows "Memory 123 kB"; any exception here is ignored.
		if (++status > 50) {
			try {
				status = 0;
				RunAll.frame.log.clearBut.setToolTipText("Memory " + getDocument().getLength() / 1000 + " kB");
            } catch (Exception e) {
			}
        }

		if (deleteflag) {							// Clear messages
			if (!reparseflag) {						// Delete old messages
				dump = new StringBuffer();
				// Log clean	
			}
			// deleteProc sets pos back to 0, so on a reparse the kept buffer is read again from
			// the start below.
			deleteProc();
		}

        // Held until pos has moved, so append cannot grow the buffer between taking its length and
        // copying its text.
        writelock = true;
		// writelocked pane

		int l = dump.length();
		if (l == pos) {
			isbusy = false;
			writelock = false;
			return;							// Nothing to add
		}

        isbusy = true;
		try {
			v = dump.toString().substring(pos, l);
			// The limit -1 keeps a trailing empty piece, e.g. "2ok\r0x\r" gives "2ok", "0x" and
			// "", and the length check below skips the empty one.
			s = v.split("\r", -1);
		} catch (OutOfMemoryError e) {
		    // outOfMemProc drops the buffer and releases writelock; this pass ends without
		    // touching the document.
		    outOfMemProc();
			return;
		}
		pos = l;
		writelock = false;

		for (int i = 0; i < s.length; i++) {
			// A record needs text after its digit, so one made by append("", 3) never shows.
			if (s[i].length() > 1) {
				try {
					// A first character that is not a digit falls back to colour 0.
					c = Integer.parseInt(s[i].substring(0, 1));
				} catch (Exception e) {
					c = 0;
				}

				// Filter and highlight settings are read at copy time, so a change reaches older
				// lines only when reparse rebuilds the document.
				if (RunAll.frame.log.checkFilter(c, s[i].substring(1))) {
					if (RunAll.frame.log.boxHiLight.isSelected()) {
					    c = getHilightColor(s[i].substring(1), c);
					}
					log.add(s[i].substring(1), c);
				}
			}
		}

		// FastLog.update runs once per pass, after all of the pass's records are added.
		log.update();
		scrollDoc();
	}

//*****************************************************************************************
	private void deleteProc() {
		// Swaps the document on the Swing event thread and waits for it, so the poll thread adds
		// nothing to the old one. After that, pos returns to 0 and both flags clear.
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						
						log = new FastLog();
						setDocument(log);
						scroll = 0;
						validate();
						System.gc();
					} catch (Exception exp) {
						exp.printStackTrace();
					}
				}
			});
		} catch (Exception exp) {
			System.out.println("exception in deleteProc");
			exp.printStackTrace();
		}

		pos = 0;
		deleteflag = false;
		reparseflag = false;
	}

//*****************************************************************************************
	public void findText(String str, JScrollBar scrollbar) {
		// search
		int len = getDocument().getLength();
		// The search starts one character past the selection start, so a repeated search moves
		// beyond the current match. E.g. in "abcabc" with "abc" selected at 0, the search in
		// "bcabc" finds 2, giving pos 3 and the selection 3 to 6.
		int pos = getSelectionStart() + 1;
		if (pos > len) {
			pos = len;
		}
		str = str.toLowerCase();
		try {
			// Case-insensitive; when nothing follows pos, the search wraps to the whole text and
			// moves the scrollbar to the top.
			int x = getDocument().getText(pos, len - pos).toLowerCase().indexOf(str);
			if (x == -1) {
				pos = getDocument().getText(0, len).toLowerCase().indexOf(str);
				if (pos > -1) {
					scrollbar.setValue(scrollbar.getMinimum());
				}
			} else {
				pos += x;
			}
			// pos is -1 only when the text is found nowhere, and then the selection is left as it
			// was.
			if (pos > -1) {
				select(pos, pos + str.length());
			}
			this.requestFocusInWindow();
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
	}

//*****************************************************************************************
	public String getHTML() {
		// Builds the page from the whole buffer rather than from the document, applying the
		// current filter and highlighting again. Each record becomes a code element whose class
		// picks a colour from the style block.
		StringBuffer html = new StringBuffer();
		try {
		    html.append("<HTML><head><style type=\"text/css\">\n");
		    html.append(".warn {color: #AA8800;}\n"); 
		    html.append(".black {color: #000000;}\n");
		    html.append(".green {color: #009911;}\n");
		    html.append(".red {color: #aa0000;}\n");
		    html.append(".blue {color: #0000cc;}\n");
		    html.append(".grey {color: #888888;}\n");
		    html.append("</style></head><body>");
	
		    String col = "black";
		    // The lock covers only the copy of the buffer; the records are parsed afterwards
		    // without it.
		    writelock = true;
		    // writelocked pane
		    int c = 0;
	        String[] s;
	        String v;
	        
	        try {
	          v = dump.toString().substring(0, dump.length());
	          s = v.split("\r", -1);
	        } catch (OutOfMemoryError e) {
                outOfMemProc();
                writelock = false;
	            //can't write html because there's no memory left
	            return "";
	        }
	        
	        writelock = false;
	
	        for (int i = 0; i < s.length; i++) {
	            if (s[i].length() > 1) {
	                try {
	                    c = Integer.parseInt(s[i].substring(0, 1));
	                } catch (Exception e) {
	                    c = 0;
	                }
	    
	                if (RunAll.frame.log.checkFilter(c, s[i].substring(1))) {
                        if (RunAll.frame.log.boxHiLight.isSelected()) {
                            c = getHilightColor(s[i].substring(1), c);
                        }
	                    // escape markup in device output before adding line breaks
	                    v = s[i].substring(1).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
	                            .replaceAll("\n", "<br>\n");
	
	                    // Any colour not listed here gets an empty class name.
	                    if (c == Frame.BLUE) {
	                        col = "blue";
	                    } else if (c == Frame.GREY) {
	                        col = "grey";
	                    } else if (c == Frame.RED) {
	                        col = "red";
	                    } else if (c == Frame.GREEN) {
	                        col = "green";
	                    } else if (c == Frame.WARN) {
	                        col = "warn";
	                    } else {
	                        col = "";
	                    }
	                    html.append("<code class=\"" + col + "\">" + v + "</code>");
	                }
	            }
	        }
		} catch (Exception e) {
			// Any exception gives an empty string, which saveLogFile then writes as the file.
			return ("");
		}

		html.append("</body>");
		return html.toString();
	}

//*****************************************************************************************
	private int getHilightColor(String line, int c) {

        // Picks blue for prompts and command lines and red for lines starting with "% ", and
        // otherwise keeps c. After a bare prompt such as "router#", the next line gets "->" in
        // front, so "show ver" becomes "->show ver". That matches the command pattern and turns
        // blue.
        if (wasPrompt) {
			wasPrompt = line.matches("^[\\r\\n]?[^#>\\s]+[#>$]\\s?$");
	        line = "->" + line;
	        if (line.matches("^[\\r\\n]?[^\\s]+[#>\\(]..+[\\r\\n]*$")) {
	            return Frame.BLUE;
	        }
		}

		// A bare prompt such as "router#", "host>" or "user$", after at most one CR or LF and
		// followed by at most one whitespace character.
		if (line.matches("^[\\r\\n]?[^#>\\s]+[#>$]\\s?$")) {
			wasPrompt = true;
			return Frame.BLUE;
		} else if (line.matches("^[\\r\\n]?[^\\s]+[#>\\(]..+[\\r\\n]*$")) {
			return Frame.BLUE;
		} else if (line.matches("^[\\r\\n]?%\\s.*+[\\r\\n]*$")) {
			return Frame.RED;
		}
		return c;
	}
	
//*****************************************************************************************
	public String getText() {
		try {
			int length = getDocument().getLength();

			if (oomem) {
			    // keep internal lineseparators on out of mem
			    return getDocument().getText(0, length);
			} else {
			    // Swing documents hold breaks as "\n", so saved text gets the platform separator,
			    // e.g. "\r\n" on Windows.
			    return getDocument().getText(0, length).replaceAll("\n", ls);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

//*****************************************************************************************
	public void outOfMemProc() {
		// Holds writelock while the buffer is dropped and pos is reset, then sleeps five seconds
		// on the calling thread before appends may resume.
		writelock = true;
		oomem = true;
		FastLog.memres = null;
		dump = new StringBuffer();
		pos = 0;
        System.gc();
		System.out.println("out of memory, trying to recover");
		RunPlink.sleep(5000);
		writelock = false;
		Dialogs.ErrorDialog(
						RunAll.frame,							
						"Out of memory. " +							
						"\nOutput result logging to messages has been disabled, " +
						"logging to file will continue, also messages can still be saved.\n"+
						"Disable result output and use file logging instead.");
				

		RunAll.frame.log.boxHiLight.setEnabled(false);
		RunAll.frame.log.filter.setEnabled(false);
		RunAll.frame.log.findBut.setEnabled(false);
	}
	
//*****************************************************************************************
	void reparse() {
		// reparseflag is set first because the poll thread tests deleteflag first; this way a seen
		// delete always comes with the request to keep the buffer.
		reparseflag = true;
		deleteflag = true;
	}

//**********************************************************************************
    private void scrollDoc() {
        // With autoscroll off, the caret goes back to the last kept offset, so the view does not
        // follow new text.
        if (logScroll) {
            scroll = getDocument().getLength();
        }
        setSelectionStart(scroll);
        setSelectionEnd(scroll);
    }
}
