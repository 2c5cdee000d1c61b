/*
 * Runs one external Plink process per session and drives its console like a user: it logs in
 * (optionally first through a jump host), answers username, password, token and host-key
 * questions, then sends each line of the job's command box and waits for the device prompt after
 * each. Four helper threads share the instance's fields: one reads stdout into `line`/`lines`, one
 * reads stderr, one waits on the process, and one ends a login that hangs. The two sides meet on
 * volatile flags such as `hadPrompt`, `doListen` and `isRunning`. Calls run in the order
 * startProcess, then run (on a new thread, or in the caller's thread for a reused session), then
 * stopProcess. Static fields keep the prompt, variables and device type across hosts when a
 * jump-host session is reused.
 */
package RunAll;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPasswordField;

/**
 * One instance owns one subprocess and its helper threads; the command loop in run() and the
 * reader threads share the line buffers and flags below.
 */
public class RunPlink extends Thread {
	// "Plink" thread class and interact with Plink application

	static final int REUSE_NOT = 0; // do not reuse Jumphost session
	static final int REUSE_FIRST = 1; // first use of Jumphost session
	static final int REUSE_SESSION = 2; // reusing Jumphost session

	/**
	 * While false, processChar sleeps in 10 ms steps, so output is held back rather than dropped;
	 * doLogin clears it while it inspects `line`.
	 */
	static volatile boolean doListen = false; // control whether incoming characters are processed
	static volatile boolean doLog = false; // control whether to write to Log window
	static volatile int reuseMode = REUSE_NOT; // control jump host grouping, reuse SSH connection
	/**
	 * Modes for setLines: GET only returns the buffer, APPEND adds text, DELETE clears it.
	 */
	private static final int SL_APPEND = 1, SL_DELETE = 2, SL_GET = 0;

	private BufferedWriter out;
	private BufferedReader in;
	private Process p; // the external Plink process watched by threads pwait and perr
	/**
	 * pfetch is created only when the buffered-input setting is "true", which is why stopProcess
	 * tests it for null.
	 */
	private Thread perr, plisten, pwait, pfetch; // separate threads for stderr, stdout, p.waitFor() and buffered reading
	private Thread ptimeout;

	private Frame frame;

	volatile boolean isRunning = false;
	/**
	 * Static, so they outlive one host run; isSuccess is set once the host login is done and also
	 * stops the LoginWatcher loop.
	 */
	static volatile boolean isSuccess = false, isJumpMode = false, reuseHostDone = false;
	volatile boolean isalive = false; // identify if plink subprocess is running
	volatile boolean loginOK = false, iswarning = true;

	/**
	 * `line` holds output since the last newline or emptyLine; `lines` collects the full reply to
	 * the current command and is capped near 1,000,000 chars by setLines.
	 */
	private volatile StringBuffer line = new StringBuffer(), lines = new StringBuffer();
	private String command = "", username;
	/**
	 * "^$" matches only an empty line, so checkPrompt stays false until findPrompt installs a real
	 * matcher.
	 */
	private volatile String promptmatch = "^$";
	private volatile JPasswordField password, enable;
	private boolean hadtimeout = false, escape, silent;

	private volatile boolean hadPrompt = false, isFlex = false, protocolSSH = false;
	private volatile int authSent = 0, usernameSent = 0;
	/**
	 * promptJ is the jump host prompt, restored when a session is reused; promptLast and
	 * promptJLast let doLogin see that the host login ended on the jump box prompt.
	 */
	private static String prompt = "", promptJ = "", promptLast = "", promptJLast = "";

	private String let = "";
	private int gtChar = '>', hashChar = '#', dollarChar = '$', backspaceChar = '\b';
	private static final int CN = 10, CR = 13;

	/**
	 * Queue of 10,000-char chunks: the CharFetcher thread appends at the end, outListener consumes
	 * and removes from the front.
	 */
	private Vector<StringBuffer> blocks = new Vector<StringBuffer>(5);

	static boolean usingPipe = false;
	private volatile boolean doxpect, xinteract;
	private volatile String xpect;
	/**
	 * looppos of -1 means no loop is active; otherwise it indexes the current loop element.
	 */
	private static int looppos = -1, loopcount = 0;
	private static String loopvar;
	private static int deviceType = Frame.DEVTYPE_AUTO;
	private static String expectvar;
	/**
	 * Five user variables, exposed as %variable1%..%variable5%; var[0] is also %variable% and is
	 * what the "v" and "C" send conditions test.
	 */
	private static String[] var = new String[5];
	private static int datanum = 0;
	/**
	 * data[0] holds the matched key, data[1..9] the first nine fields and data[10] all fields
	 * comma-joined; see queryDataSet.
	 */
	private static String[] data = new String[11];

	public RunPlink(Frame f) {
		frame = f;
	}

	/**
	 * Replies only if `exp` occurs in the current line. With no username set, each reply is
	 * counted so doLogin gives up after five. "User:" triggers device detection first, while the
	 * banner is still in `lines`.
	 */
	private boolean checkAndSend(String exp, String send) {
		if (line.indexOf(exp) > -1) {
			if (username.length() == 0)
				usernameSent++;
			if (Frame.cmpstr(exp, "User:"))
				detectDeviceType();
			send(send);
			return true;
		}
		return false;
	}

	private boolean checkAndSendPW(JPasswordField pwbox) {
		// indexOf returns -1 when absent, so the sum exceeds -2 only if at least one spelling is
		// present: "Password:" at 0 and no "password:" gives 0 + -1 = -1.
		if (line.indexOf("Password:") + line.indexOf("password:") > -2) {
			authSent++;
			// A third password prompt in one login is taken as rejection, and nothing is sent.
			if (authSent > 2) {
				frame.addLogErr("Password is not accepted.");
				return false;
			}
			char ch[] = pwbox.getPassword();
			sendChar(ch);
			Arrays.fill(ch, '1');
			return true;
		}
		return false;
	}

	private boolean checkPrompt() {
		// hadPrompt is also set by expect matches in checkSetXpect, so either a prompt or an
		// expect hit ends waitForPrompt.
		return hadPrompt || line.toString().matches(promptmatch);
	}

	/**
	 * The mode letter chooses the test: "c" global text, "v"/"C" equality or containment in
	 * var[0], "V"/"D" true when the variable or dataset field is empty, "t" device type name, "p"
	 * the last non-inverted result, "x" the expect capture, "d" the dataset field count. An empty
	 * mode returns whether the last expect matched. For "d", num[0]=3 with datanum=5 gives true;
	 * num[0]=0 is true when a row matched, because queryDataSet sets datanum to -1 when none does.
	 */
	private boolean checkSendCondi(boolean last, boolean expt, CmdItem ci) {
		if (Frame.cmpstr(ci.mode, "c"))
			return Frame.cmpstr(frame.job.textGlob.getText(), ci.text);
		else if (Frame.cmpstr(ci.mode, "v"))
			return Frame.cmpstr(var[0], ci.text);
		else if (Frame.cmpstr(ci.mode, "C"))
			return var[0].indexOf(ci.text) > -1;
		else if (Frame.cmpstr(ci.mode, "V"))
			return Check.isEmpty(var[ci.num[0] - 1]);
		else if (Frame.cmpstr(ci.mode, "t"))
			return Check.equal(Frame.devtypes[deviceType][2], ci.text, false);
		else if (Frame.cmpstr(ci.mode, "p"))
			return last;
		else if (Frame.cmpstr(ci.mode, "x"))
			return Frame.cmpstr(expectvar, ci.text);
		else if (Frame.cmpstr(ci.mode, "d"))
			return ci.num[0] == 0 ? (datanum > -1) : ci.num[0] <= datanum;
		else if (Frame.cmpstr(ci.mode, "D"))
			return Check.isEmpty(data[ci.num[0]]);
		else if (Frame.isempty(ci.mode))
			return expt;
		return false;
	}

	/**
	 * On a match the partial line is appended to `lines`, so a reply that ends without a newline
	 * is still in the buffer for later extraction; hadPrompt is latched so waitForPrompt returns.
	 */
	private boolean checkSetXpect(String text) {
		boolean r = checkXpect(text);
		if (r)
			setLines(SL_APPEND, line.toString());
		hadPrompt = hadPrompt || r;
		return r;
	}

	private boolean checkToken() {
		// send token code if requested
		if (line.indexOf("PASSCODE:") > -1) {
			sendChar(frame.getToken()); // enter token and CR
			return true;
		}
		return false;
	}

	/**
	 * The pattern is compiled on every call with DOTALL so "." spans line breaks. setXpect wraps
	 * the expression in parentheses, so group 1 is the whole match, stored trimmed in expectvar; a
	 * failed search clears it.
	 */
	private boolean checkXpect(String text) {
		try {
			Pattern pattern = Pattern.compile(xpect, Pattern.DOTALL);
			Matcher matcher = pattern.matcher(text);
			if (matcher.find()) {
				if (matcher.groupCount() > 0)
					expectvar = matcher.group(1).trim();
				return true;
			} else
				expectvar = "";
		} catch (Exception e) {
			frame.addLog("Expect Regex Error: on pattern " + xpect, Frame.RED);
			return false;
		}
		return false;
	}

	/**
	 * Makes control characters visible in the log: newline, CR, NUL and ETX become NL, CR, \0 and
	 * ^C.
	 */
	void debug(String t) {
		t = t.replaceAll("\n", "NL");
		t = t.replaceAll("\r", "CR");
		t = t.replaceAll("\0", "\\0");
		t = t.replaceAll("\3", "^C");
		frame.addLogChar(t, Frame.GREEN);
	}

	/**
	 * Runs only while the type is AUTO; because deviceType is static the first detection sticks.
	 * Banner texts in `lines` are tested in a fixed order, and the first hit wins; WLC also
	 * switches on isFlex, and with no hit IOS is assumed.
	 */
	private void detectDeviceType() {
		if (deviceType != Frame.DEVTYPE_AUTO)
			return;
		String name = "\nDEVICE_TYPE_AUTO_DETECT: Detected device type ";
		if (lines.indexOf("Type help or '?'") > -1) {
			deviceType = Frame.DEVTYPE_ASA;
			name += "ASA/PIX";
		} else if (lines.indexOf("Nexus Operating System (NX-OS)") > -1) {
			deviceType = Frame.DEVTYPE_NXOS;
			name += "NX-OS";
		} else if (lines.indexOf("Application Control Software (ACSW)") > -1) {
			deviceType = Frame.DEVTYPE_ACSW;
			name += "ACE-SW";
		} else if (lines.indexOf("Last login:") > -1) {
			deviceType = Frame.DEVTYPE_FLEX;
			name += "Unix/Linux";
		} else if (lines.indexOf("User:") > -1) {
			deviceType = Frame.DEVTYPE_WLC;
			isFlex = true;
			name += "WLC";
		} else {
			deviceType = Frame.DEVTYPE_IOS; // default
			name = "\nDEVICE_TYPE_AUTO_DETECT: No device type detected, assuming IOS";
		}
		frame.addLog(name, Frame.GREY);
	}

	/**
	 * Each pass waits up to 5 s for a character matching [>#$:], then answers the first login
	 * question found in `line`. The first timeout sends a bare CR to wake the remote side, and the
	 * fourth (about 20 s of silence) fails the login. The loop ends when findPrompt sets `prompt`.
	 */
	private boolean doLogin() {
		setXpect("[>#$:]");
		xinteract = true;
		// Cleared so the loop condition demands a fresh prompt from this login, not one left from
		// an earlier host.
		prompt = "";
		promptmatch = "^$";
		authSent = 0;
		usernameSent = 0;
		int timeouts = 0;
		while (prompt.length() == 0 && isRunning) {
			doListen = true;
			if (!waitForPrompt(5, false)) {
				if (timeouts == 0) {
					send("\r");
				}
				timeouts++;
				if (timeouts == 4) {
					frame.addLogErr("Timeout on login.");
					return false;
				}
			}
			// Output processing pauses while `line` is checked and possibly cleared, so the reader
			// thread cannot append in the middle.
			doListen = false;
			if (checkAndSend("Username:", username) || checkAndSend("User:", username)
					|| checkAndSend("login:", username) || checkAndSend("(yes/no)?", "yes")
					|| checkAndSendPW(password) || checkToken()) {
				emptyLine();
				continue;
			}
			if (findPrompt(line.toString()))
				break;
			if (usernameSent == 5) {
				frame.addLogErr("Username is required.");
			}
			if (authSent > 2 || usernameSent == 5) {
				return false;
			}
		}

		doListen = true;
		if (!isRunning)
			return false;

		// If the host prompt equals the jump host prompt, the connection from the jump box never
		// reached the host.
		if (isJumpMode && !isFlex && promptLast.equals(promptJLast)) {
			frame.addLogErr("Login attempt failed. (" + promptLast + "=" + promptJLast + ")");
			return false;
		}

		detectDeviceType();
		// Sends "enable", then answers password prompts until none appears within 15 s or
		// checkAndSendPW stops, which happens at the third prompt.
		if (getUseEnable()) {
			setXpect("[pP]assword:");
			if (isRunning && !Frame.isempty(prompt)) {
				emptyLine();
				authSent = 0;
				sleep(100);
				send("enable");
				while (isRunning) {
					if (!waitForPrompt(15, true))
						break;
					if (!checkAndSendPW(enable))
						break;
				}
			}
		}
		return true;
	}

	/**
	 * Logs the pending line as checked data, then clears it; synchronized on the instance like
	 * setLines.
	 */
	private synchronized void emptyLine() {
		frame.addLogChar(line.toString(), Frame.CHK_DATA);
		line.delete(0, line.length());
	}

	/**
	 * Reads stderr one char at a time, logging each LF-terminated line in blue. A host-key
	 * question is answered with "y" through the stdout writer. At end of stream the last partial
	 * line is logged and the whole process is stopped.
	 */
	private void errorListener() {
		// --- stderr listener
		String line = "";
		int c = 0;
		BufferedReader err = new BufferedReader(new InputStreamReader(p.getErrorStream()));
		try {
			while ((c = err.read()) != -1) { // get next character
				if (c != CR && c != CN)
					line += Character.toString((char) c);
				if (c == CN) {
					frame.addLog(line, Frame.BLUE);
					line = "";
				}
				// store jump host key if asked
				if (frame.instr(line, "Store key in cache? (y/n")
						| frame.instr(line, "(y/n, Return cancels connection")) {
					send("y");
					line = "";
				}
			}
			if (line.length() > 0) {
				frame.addLog(line, Frame.BLUE);
			}
		} catch (Exception e) {
			frame.addLog("EXCEPTION_err " + e.getMessage(), Frame.RED);
		}
		stopProcess("errlisten");
	}

	/**
	 * Accepts a line of an optional CR/LF, a name without # or > (and without whitespace unless
	 * isFlex), then #, > or $ and an optional space. "\rRouter1#" yields prompt "Router1". In flex
	 * mode the name is kept only in promptLast: `prompt` is cleared and a generic matcher is used.
	 * Elsewhere an empty name, as in a bare "#", returns false so the login keeps waiting.
	 */
	private boolean findPrompt(String l) {
		String exp = isFlex ? "^[\\r\\n]?[^#>]*[#>$]\\s?$" : "^[\\r\\n]?[^#>\\s]*[#>$]\\s?$";
		if (l.matches(exp)) {
			// "/" is included, so a flex prompt such as "u@h:/tmp$" is cut at the first "/".
			Pattern pattern = Pattern.compile("#|>|\\$|/");
			Matcher matcher = pattern.matcher(l);
			if (matcher.find()) { // and there, find (first occurrence of any of) the
									// four char
				prompt = l.substring(0, matcher.start());
				prompt = prompt.replaceAll("\n", "");
				prompt = prompt.replaceAll("\r", "");
				emptyLine();
				if (isFlex) {
					promptLast = prompt;
					setMatcher("", true);
				} else {
					if (prompt.length() == 0)
						return false;
					promptLast = prompt;
					setMatcher(prompt, true);
				}
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Mode "s" takes a substring. The start is 1-based, or counts from the end when negative. A
	 * positive length counts from the start; otherwise the value is an offset from the end. With
	 * "abcdefghij", num {3,2} gives pos1=2, pos2=4, "cd"; num {-4,0} gives pos1=6, pos2=10,
	 * "ghij". Any other mode replaces txt[0] by txt[1]. The result goes to the variable numbered
	 * by `extra`, default 1, passed through Check.limit with bounds 1 and 5.
	 */
	private void getEditResult(CmdItem ci) {
		String src = replaceAllVars(ci.text);
		String res = "";
		try {
			if (ci.mode.equals("s")) {
				int len = src.length();
				int pos1 = ci.num[0];
				pos1 = pos1 > 0 ? pos1 - 1 : len + pos1;
				pos1 = Check.limit(pos1, 0, len);
				int pos2 = ci.num[1];
				pos2 = (pos2 > 0 ? pos1 : len) + pos2;
				pos2 = Check.limit(pos2, pos1, len);
				res = src.substring(pos1, pos2);
			} else {
				res = frame.replace(src, ci.txt[0], ci.txt[1]);
			}
			int varnum = Check.toInt(ci.extra, 1);
			varnum = Check.limit(varnum, 1, 5);
			var[varnum - 1] = res;
		} catch (Exception e) {
			RunAll.frame.addLog("Error parsing " + ci.value, Frame.RED);
		}
	}

	/**
	 * Fills blocks of exactly 10,000 chars. On the 10,000th char the next block is added before
	 * that char is stored, so by the time outListener reaches the end of a block its successor is
	 * already in the vector.
	 */
	private Thread getFetcher() {
		return new Thread(new Runnable() {
			public void run() {
				int code = 0, len = 0, ch = 0;
				StringBuffer rawIn = new StringBuffer(10000); // 10k chars
				blocks.add(rawIn);
				try {
					while (isRunning && (code = in.read()) != -1) {
						if (++len == 10000) {
							blocks.add(new StringBuffer(10000));
							rawIn.append(Character.toString((char) code));
							rawIn = blocks.lastElement();
							len = 0;
						} else
							rawIn.append(Character.toString((char) code));
					}
				} catch (Exception e) {
					e.printStackTrace();
					frame.addLogErr(e.toString());
				}
			}
		}, "CharFetcher");
	}

	/**
	 * Mode "c" counts from beg to stop in steps (0 or less becomes 1), zero-padded to `digi`
	 * digits: 1,10,3,2 gives "01","04","07","10". Mode "s" splits the substituted text on runs of
	 * commas and trims each item. Invalid input leaves the single empty element.
	 */
	private String[] getLoopElements(CmdItem ci) {
		String[] le = { "" };
		try {
			if (Frame.cmpstr(ci.mode, "c")) {
				int beg = ci.num[0]; // start value
				int stop = ci.num[1]; // end value
				int step = ci.num[2] > 0 ? ci.num[2] : 1; // step value
				int digi = ci.num[3]; // digits
				if (stop >= beg) {
					// determine number of elements
					String digits = "0";
					for (int i = 1; i < digi; i++)
						digits += "0";
					DecimalFormat df = new DecimalFormat(digits);
					int num = 0;
					for (int c = beg; c <= stop; c += step)
						num++;
					le = new String[num];
					num = 0;
					for (int c = beg; c <= stop; c += step) {
						le[num++] = "" + df.format(c);
					}
					return le;
				} else
					RunAll.frame.addLog("Invalid Loop parameters", Frame.RED);
			} else if (Frame.cmpstr(ci.mode, "s")) {
				String list = replaceAllVars(ci.text);
				le = list.split(",+", 0);
				for (int i = 0; i < le.length; i++)
					le[i] = le[i].trim();
				return le;
			}
		} catch (Exception e1) {
			RunAll.frame.addLog("Error parsing " + ci.value, Frame.RED);
		}
		return le;
	}

	private boolean getUseEnable() {
		// enable only for IOS and ASA/PIX
		return (deviceType == Frame.DEVTYPE_IOS || deviceType == Frame.DEVTYPE_ASA) && enable.getPassword().length > 0;
	}

	/**
	 * Parses the current reply (`lines`, at most 1001 lines) and stores the extracted text in a
	 * variable. Mode "c" takes `elem` words from column col1 of rows row1..row2, words
	 * space-joined and rows comma-joined: rows "a b" and "c d" with col1=2, elem=1 give "b,d".
	 * Other modes take columns col1..col2 of one row, comma-joined. An empty mode takes words from
	 * the whole reply.
	 */
	private void getVariables(CmdItem ci) {
		StringBuffer result = new StringBuffer();
		int row1 = 1, col1 = 1, row2 = 100, col2 = 100, elem = 1;
		try {
			String[] table = setLines(SL_GET, "").toString().split("\n", 1001);
			if (ci.mode.length() > 0) {
				String[] item = { "" };
				if (ci.mode.equals("c")) {
					// getting element/columns, item per line
					col1 = ci.num[0]; // column number 1
					row1 = ci.num[1] > -1 ? ci.num[1] : 1; // row number 1
					row2 = ci.num[2]; // row number2 (last/max)
					elem = ci.num[3] > -1 ? ci.num[3] : 1; // number of elements per line
					int len = table.length - 1;
					// A positive row2 caps the last row; zero or less trims that many rows from
					// the end: with 6 table entries (len 5), row2=-2 leaves rows 1 and 2.
					if (row2 > 0 && len > row2)
						len = row2 + 1; // max 1000 lines
					if (row2 < 1)
						len += row2; // last 1-1000 lines
					for (int r = row1; r < len; r++) {
						item = table[r].trim().split("\\s+");
						for (int c = col1; c < col1 + elem; c++) {
							if (item.length >= c)
								result.append(item[c - 1]);
							if (c + 1 < col1 + elem)
								result.append(" ");
						}
						if (r + 1 < len)
							result.append(",");
					}
				} else {
					// getting element/rows, item per column
					row1 = ci.num[0]; // row number 1
					col1 = ci.num[1] > -1 ? ci.num[1] : 1; // column number 1
					col2 = ci.num[2]; // column number 2 (last/max)
					if (row1 < table.length - 1)
						item = table[row1].trim().split("\\s+");
					int len = item.length + 1;
					if (col2 > 0 && len > col2)
						len = col2 + 1; // max 1000 columns
					if (col2 < 1)
						len += col2; // last 1-1000 columns
					for (int c = col1; c < len; c++) {
						if (item.length >= c)
							result.append(item[c - 1]);
						if (c + 1 < len)
							result.append(",");
					}
				}
			} else {
				// get one "word" from the stream
				int pos1 = 1, pos2 = 1;
				boolean found = false;
				String find = "";

				// text
				pos1 = ci.num[0]; // position on page 1
				pos2 = ci.num[1] > 0 ? ci.num[1] : 1; // position on page 2
				find = ci.text;

				StringBuffer wordlist = new StringBuffer();
				for (int j = 1; j < table.length && j < 1001; j++)
					wordlist.append(table[j].replaceAll("\r", " "));
				String[] words = wordlist.toString().trim().split("\\s+", 1001);

				// find text
				if (!Check.isEmpty(find)) {
					for (int k = 0; k < words.length & k < 999; k++) {
						if (Check.equal(find, words[k], true)) {
							pos1 += k + 1;
							found = true;
							break;
						}
					}
				} else
					found = true;

				if (found) {
					pos1 = Check.limit(pos1, 1, 1000);
					pos1--;
					pos2 += pos1;
					pos2 = Check.limit(pos2, 1, 1000);
					int len = words.length;
					if (len > pos2)
						len = pos2;
					for (int w = pos1; w < len; w++) {
						if (words.length > w)
							result.append(words[w]);
						if (w + 1 < len)
							result.append(" ");
					}
				}
			}
		} catch (Exception e2) {
			frame.addLog("Error parsing value " + ci.value, Frame.RED);
			return;
		}
		// Exceptions return early above, so the variable is replaced only after a successful
		// parse; `option` also appends the result to the host data set.
		int varnum = Check.toInt(ci.extra, 1);
		var[varnum - 1] = result.toString();
		if (ci.option)
			// build variable dataset
			frame.hostDataSet.append(Frame.dataSep + result.toString());
	}

	/**
	 * In buffered mode chars are taken from `blocks`, polling every 1 ms while the fetcher is
	 * behind; otherwise `in` is read directly. Either way each char goes through processChar, and
	 * the end of the loop stops the process.
	 */
	private void outListener() {
		// --- stdout listener
		int c = 0, pos = 0;
		try {
			if (frame.conf.getValue(frame.bufferedIn).equals("true")) {
				pfetch = getFetcher(); // use additional fetcher to fill blocks buffer
				pfetch.start();
				while (blocks.isEmpty())
					sleep(1);
				StringBuffer bl = blocks.firstElement();

				while (isRunning) {
					while (bl.length() <= pos & isRunning)
						sleep(1); // wait for fetcher
					if (isRunning == false)
						break; // at the end

					c = bl.charAt(pos++);
					// A finished block is dropped and reading moves to the next, which the fetcher
					// added before completing this one.
					if (pos == 10000) {
						// remove element from vector if finished
						bl = null; // free memory from previous block
						blocks.removeElementAt(0);
						bl = blocks.firstElement();
						pos = 0;
					}
					processChar(c);
				}
			} else {
				// use non buffered stream
				frame.addLog("Using non buffered input reader", Frame.GREY);
				while (isRunning && (c = in.read()) != -1) {
					processChar(c);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			frame.addLog("EXCEPTION_in " + e.getMessage(), Frame.RED);
		}
		stopProcess("outlistener");
	}

	/**
	 * Backspaces are dropped. With isFlex, escape sequences of the form ESC ] ... BEL are skipped.
	 * A CR is not stored, but after each LF the line is moved to `lines` and a CR is put back at
	 * the start of the new line, which is what the "^\r" in setMatcher's pattern relies on.
	 */
	private void processChar(int c) {
		while (doListen == false)
			sleep(10); // wait while setting up

		if (c == backspaceChar)
			return; // ---------------------------------------

		// skip escape sequences of the form ESC ] ... BEL
		if (isFlex) {
			if (escape && c == 0x5d)
				silent = true;
			if (c == 0x07) {
				silent = false;
				escape = false;
			}
			escape = (c == 0x1b);
			if (silent | escape | c == 0x07)
				return; // -----------------------------
		}

		let = Character.toString((char) c);
		if (c != CR)
			line.append(let); // without CR
		if (hadPrompt == false) {
			// The prompt regex is tried only when a possible prompt terminator arrives, not on
			// every char.
			if (c == gtChar || c == hashChar || c == dollarChar)
				hadPrompt = checkPrompt();
			if (xinteract)
				checkSetXpect(line.toString());
		}
		if (c == CN) {
			setLines(SL_APPEND, line.toString());
			if (frame.log.logbox.isbusy) // slow down if Log window is busy
				sleep(1);
			emptyLine();
			line.append("\r"); // recovers the CR (no log display)
		}
	}

	/**
	 * Finds the first data set row whose column 0 equals the substituted query. datanum becomes
	 * its field count. Row {"r1","a","b"} gives datanum 2, data[1]="a", data[2]="b",
	 * data[10]="a,b". With an empty query or no matching row, datanum stays -1 and all fields are
	 * empty.
	 */
	private void queryDataSet(String query, boolean igncase) {
		for (int i = 0; i < 11; i++) {
			data[i] = "";
		}
		datanum = -1;

		query = replaceAllVars(query).trim();
		if (Check.isEmpty(query))
			return;
		StringBuffer all = new StringBuffer();
		for (int r = 0; r < frame.dataSet.length; r++) {
			if (Check.equal(frame.dataSet[r][0], query, !igncase)) {
				datanum = frame.dataSet[r].length - 1;
				for (int i = 1; i < 10 && i <= datanum; i++) {
					data[i] = frame.dataSet[r][i].trim();
				}
				for (int i = 1; i < datanum + 1; i++) {
					all.append(frame.dataSet[r][i].trim());
					if (i < datanum)
						all.append(",");
				}
				data[10] = all.toString().replaceAll(";|\t", ",").trim();
				data[0] = query;
				return; // ==------------------------------------
			}
		}
	}

	private String replaceAllVars(String text) {
		// template variables
		text = frame.replaceParam(text);
		return replaceDynVars(text);
	}

	/**
	 * Substitutes loop, prompt, variable, dataset, expect and device-type placeholders. %prompt%
	 * becomes "#host#" while no prompt is known. %variable% is replaced before the numbered forms.
	 */
	String replaceDynVars(String cmd) {
		cmd = frame.replace(cmd, "%loopvar%", loopvar);
		cmd = frame.replace(cmd, "%loopcount%", String.valueOf(loopcount));
		if (Frame.isempty(prompt))
			cmd = frame.replace(cmd, "%prompt%", "#" + frame.currentHost + "#");
		else
			cmd = frame.replace(cmd, "%prompt%", prompt);
		cmd = frame.replace(cmd, "%variable%", var[0]);
		for (int i = 1; i < 6; i++) {
			cmd = frame.replace(cmd, "%variable" + i + "%", var[i - 1]);
		}
		cmd = frame.replace(cmd, "%dataset%", data[10]);
		for (int i = 0; i < 10; i++) {
			cmd = frame.replace(cmd, "%dataset" + i + "%", data[i]);
		}
		cmd = frame.replace(cmd, "%expect%", expectvar);
		return frame.replace(cmd, "%devicetype%", Frame.devtypes[deviceType][2]);
	}

	/**
	 * Fills the jump command template. The port defaults to 23, or 22 when a protocol other than
	 * the first is chosen, unless the port field is filled in. Password char copies are
	 * overwritten after use.
	 */
	private String replaceJumpCmd(String cmd) {
		// template variables
		if (cmd.length() == 0) // for preset Jump Command
			cmd = frame.acc.getCommandline();
		char[] pw = frame.acc.textEnab.getPassword();
		cmd = frame.replace(cmd, "%enable%", String.valueOf(pw));
		Arrays.fill(pw, '1');
		pw = frame.acc.textPass.getPassword();
		cmd = frame.replace(cmd, "%password%", String.valueOf(pw));
		Arrays.fill(pw, '1');
		String port = "23";
		if (frame.acc.textPort.getText().length() == 0) {
			if (RunAll.frame.acc.comboProt.getSelectedIndex() > 0)
				port = "22";
		} else
			port = frame.acc.textPort.getText();
		cmd = frame.replace(cmd, "%port%", port);
		cmd = frame.replace(cmd, "%username%", frame.acc.textUser.getText());
		String prot = frame.protdef[frame.acc.comboProt.getIndex()][1];
		cmd = frame.replace(cmd, "%protocol%", prot);
		cmd = frame.replace(cmd, "%application%", prot);

		return frame.replaceParam(cmd);
	}

	/**
	 * For a new process, starts the subprocess and helper threads, logs in to the jump host if one
	 * is set, then sends the jump command and logs in to the target. After login it runs the
	 * command lines with their macros. Finally it either ends the process or marks the session for
	 * reuse.
	 */
	public void run() {
		isRunning = true;
		loopvar = "";
		expectvar = "";
		reuseHostDone = false;

		if (reuseMode <= REUSE_FIRST)
			promptJLast = "";
		if (isJumpMode && reuseMode <= REUSE_FIRST) {
			isFlex = frame.acc.comboJType.getValue() >= Frame.DEVTYPE_WLC;
		} else {
			isFlex = frame.job.comboType.getSelectedIndex() >= Frame.DEVTYPE_WLC;
		}
		// A reused session skips this block and keeps the process, streams and threads of the
		// earlier run on this same instance.
		if (reuseMode <= REUSE_FIRST) {
			perr = new Thread(new Runnable() {
				public void run() {
					errorListener(); // RUN THREAD
				}
			}, "ErrorListener");
			pwait = new Thread(new Runnable() {
				public void run() {
					isalive = true;
					try {
						p.waitFor(); // RUN THREAD
					} catch (Exception e) {
					}
					isalive = false;
					stopProcess("pwait"); // in case if we were not aware end of subprocess
				}
			}, "PlinkWatcher");
			ptimeout = new Thread(new Runnable() {
				int count = 0;

				public void run() {
					// check execution time (returns only if login is hanging)
					while (count++ < 60 && isRunning && !isSuccess && !reuseHostDone) { // RUN THREAD
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							return; // cancelled after the jump host login
						}
						if (count == 60 && !isSuccess) {
							frame.addLog("\nHost login hang, interrupted", Frame.RED);
							stopProcess("ptimeout"); // terminate
						}
					}
				}
			}, "LoginWatcher");
			plisten = new Thread(new Runnable() {
				public void run() {
					outListener(); // RUN THREAD
				}
			}, "OutListener");
			try {
				// launch Plink subprocess and attach threads; a part in double quotes, such as a
				// path with spaces, stays one argument
				Vector<String> args = new Vector<String>();
				// A quoted part stays one argument: `"C:\My Tools\plink.exe" -ssh host` gives
				// three arguments, the first without quotes.
				Matcher quoted = Pattern.compile("\"([^\"]*)\"|\\S+").matcher(command);
				while (quoted.find())
					args.add(quoted.group(1) != null ? quoted.group(1) : quoted.group());
				p = Runtime.getRuntime().exec(args.toArray(new String[0]));
				in = new BufferedReader(new InputStreamReader(p.getInputStream()));
				out = new BufferedWriter(new OutputStreamWriter(p.getOutputStream()));
				pwait.start();
				perr.start();
				plisten.start();
				if (reuseMode <= REUSE_FIRST)
					ptimeout.start();
			} catch (Exception e) {
				frame.addLog("EXCEPTION_start " + e.getMessage(), Frame.RED);
				stopProcess("start");
			}
		}
		frame.addLog("\n", Frame.BLACK); // blank line

		// ------------------------------------------------------------------------
		// Jump host login
		if (isJumpMode && reuseMode <= REUSE_FIRST) {
			username = frame.acc.textJUser.getText();
			password = frame.acc.textJPass;
			deviceType = frame.acc.comboJType.getValue();
			enable = frame.acc.textJEnab;
			protocolSSH = frame.instr(frame.acc.comboJProt.getText(), "SSH");

			if (!doLogin()) {
				frame.addLogErr("Login to Jump Box failed.");
				stopProcess("nojump");
				emptyLine();
				return; // ========================================
			}
			promptJ = prompt;
			promptJLast = promptLast;
			sendInitCommnds();
			// The login watcher returns on interrupt, so the target host's login is not limited by
			// it.
			ptimeout.interrupt(); // cancel timeout watcher after login
		} else if (reuseMode == REUSE_SESSION) {
			prompt = promptJ; // set prompt from last login if Plink session is reused
		}

		// ------------------------------------------------------------------------
		// Host command execution
		isFlex = frame.job.comboType.getSelectedIndex() >= Frame.DEVTYPE_WLC;
		username = frame.acc.textUser.getText();
		password = frame.acc.textPass;
		enable = frame.acc.textEnab;
		deviceType = frame.job.comboType.getSelectedIndex();
		protocolSSH = frame.instr(frame.acc.comboProt.getText(), "SSH");

		// The jump command opens the connection from the jump box to the host; the jump box reply
		// is cleared so it cannot be read as host output.
		if (isJumpMode) {
			sleep(100);
			send(replaceJumpCmd(frame.acc.textCmd.getText()));
			setLines(SL_DELETE, "");
		}

		loginOK = doLogin();
		// A failed host login through a jump box sends Ctrl-C to return to the jump box prompt.
		if (isRunning && isJumpMode && !loginOK) {
			doListen = true;
			sendAndWait(10, "\3"); // try to end connection
			emptyLine();
		}
		if (isRunning && loginOK && (!Frame.isempty(prompt) || isFlex)) {
			boolean gotxpect = false, sendLast = false;
			String ioscmd = "";
			int loopstep = 0;

			// Limit -1 keeps trailing empty lines, so each one is sent as an empty command.
			String[] cmd = Frame.getPaneText(frame.job.cmdbox).split("\n", -1);
			String[] loopelems = { "" };
			sendInitCommnds(); // send device type specific init commands
			isSuccess = true;
			doLog = true; // allow writing into Log window

			int c;
			for (c = 0; c < cmd.length & isRunning; c++) {
				int wait = 0, timeout = 30;
				setXpect("");
				xinteract = false;
				boolean getword = false, sendCondi = false;

				CmdMacro cm = new CmdMacro(cmd[c]);
				// --------------------------------------------------------------------
				// skip disabled command
				if (!cm.disable.present) {
					boolean issend = cm.hasMacro() && cm.optS.present;
					if (cm.hasMacro()) {
						try {
							// check %s conditional send
							if (cm.optS.present) {
								sendCondi = checkSendCondi(sendLast, gotxpect, cm.optS);
								// An inverted condition (%S with option) flips the result and
								// leaves sendLast untouched, so mode "p" refers to the last plain
								// condition.
								if (cm.optS.option)
									sendCondi = !sendCondi;
								else
									sendLast = sendCondi;
							}
						} catch (Exception e) {
							frame.addLog("EXCEPTION_macro " + e.getMessage(), Frame.RED);
						}
					}
					if ((issend && sendCondi) | !issend) {
						try {
							if (cm.hasMacro()) {
								try {
									ioscmd = cm.getCommand();
									if (cm.optD.present)
										queryDataSet(cm.optD.text, cm.optD.option);
									// The raw option %R sends the command without variable
									// substitution.
									if (!cm.optR.option)
										ioscmd = replaceAllVars(ioscmd);
									// raw option %R
									if (cm.optX.present) {
										gotxpect = false;
										setXpect(replaceAllVars(cm.optX.text));
										xinteract = cm.optX.option;
									}
									if (cm.optT.present) { // %T
										timeout = cm.optT.num[0];
									}
									if (cm.optW.present) {
										wait = cm.optW.num[0];
									}
									if (cm.optV.present) {
										getword = true;
									}
								} catch (Exception e3) {
									frame.addLog("EXCEPTION_macro " + e3.getMessage(), Frame.RED);
								}
							} else
								ioscmd = replaceAllVars(cmd[c]);

							// send command --------------------------------------------
							setLines(SL_DELETE, "");
							if (!sendAndWait(timeout, ioscmd)) {
								hadtimeout = true;
								frame.addLog("% Timeout on command '" + ioscmd + "', waited " + timeout + " seconds ",
										Frame.RED);
							}
							if (doxpect)
								gotxpect = gotxpect || checkXpect(setLines(SL_GET, "").toString());

							// check control macros after command (reply)
							// -----------------------------------
							if (getword && cm.optV.present) {
								// get variable from command
								getVariables(cm.optV);
							}
							if (cm.optE.present) {
								getEditResult(cm.optE);
							}
							if (cm.optL.present && !cm.optL.option) {
								// %L0%
								loopstep = c; // set line number for loopstart
								looppos = 0;
								loopcount = 1;
								loopelems = getLoopElements(cm.optL);
								loopvar = loopelems[looppos];
							}
							if (cm.optC.present) { // %C
								frame.hostDataSet.append(Frame.dataSep + replaceAllVars(cm.optC.text));
							}

							sleep(wait * 1000);
							// wait additional time after command (%W)
							while (frame.log.logbox.isbusy)
								sleep(50);
						} catch (Exception e2) {
							frame.addLog("EXCEPTION_cmd " + e2.toString(), Frame.RED);
						}
					}
					// & and | bind tighter than &&, so this reads looppos > -1 && (end marker ||
					// last line). With elements {"a","b"} the first pass ends with looppos 1 < 2,
					// so the body repeats with loopvar "b"; the next pass sets looppos back to -1.
					if (looppos > -1 && cm.optL.option | c == cmd.length - 1) {
						// used also for last element (%L1%)
						// check if valid loop ----------------------------
						looppos++;
						if (looppos < loopelems.length) {
							c = loopstep;
							loopvar = loopelems[looppos];
							loopcount++;
						} else
							looppos = -1;
					}
				}
				// --------------------------------------------------------------------
			}
			doLog = false; // do not send more messages to Log file
			if (c != cmd.length && isRunning) {
				// if not all commands processed and broken was not by user
				frame.addLog("Session ended unexpected, not all commands sent", Frame.RED);
				sleep(500);
			}

			// The warning flag is cleared only when every line ran and no command timed out.
			if (hadtimeout == false && c == cmd.length) {
				iswarning = false;
			}

			// After "exit" the session returns to the jump host, so its prompt is matched without
			// changing `prompt`.
			if (isJumpMode)
				setMatcher(promptJ, false);
			// A device that answers "exit" with this banner counts as done, rather than waiting
			// out the timeout.
			setXpect("Press RETURN to get started");
			xinteract = true;
			if (isRunning)
				sendAndWait(5, "exit");
			emptyLine();
		}

		// REUSE_NOT closes the process; otherwise the process stays open and the next host starts
		// in REUSE_SESSION mode.
		if (reuseMode == REUSE_NOT) {
			if (isJumpMode)
				send("exit");
			stopProcess("cmdloop");

			sleep(500);
		}
		else {
			reuseMode = REUSE_SESSION;
			reuseHostDone = true;
		}
	}

	/**
	 * Appends a newline and flushes; does nothing once the session is stopped, and a write error
	 * stops it.
	 */
	private void send(String text) {
		if (isRunning) {
			try {
				out.write(text + "\n");
				out.flush();
			} catch (Exception e) {
				frame.addLog("EXCEPTION_write " + e.getMessage(), Frame.RED);
				stopProcess("send");
			}
		}
	}

	/**
	 * Line and prompt flag are cleared before sending, so a prompt left over from earlier output
	 * cannot end the wait.
	 */
	private boolean sendAndWait(int timeout, String cmd) {
		emptyLine();
		hadPrompt = false;
		send(cmd);
		return waitForPrompt(timeout, false);
	}

	/**
	 * Writes the chars, adding a CR before the newline on Windows over SSH, then overwrites the
	 * caller's array with '0'.
	 */
	private void sendChar(char[] ch) {
		if (isRunning) {
			try {
				out.write(ch);
				if (RunAll.ISWIN & protocolSSH)
					out.write("\r");
				out.write("\n");
				out.flush();
				Arrays.fill(ch, '0');
			} catch (Exception e) {
				frame.addLog("EXCEPTION_writec " + e.getMessage(), Frame.RED);
			}
		}
	}

	/**
	 * Columns 3 and 4 of the device type row hold up to two init commands; the first empty one
	 * ends the list, and a final empty line brings back the prompt.
	 */
	private void sendInitCommnds() {
		sleep(200);
		for (int i = 3; i < 5; i++) {
			if (Check.isEmpty(Frame.devtypes[deviceType][i]))
				break;
			sendAndWait(10, Frame.devtypes[deviceType][i]);
		}
		sendAndWait(10, "");
	}

	/**
	 * Synchronized so the reader thread and the command loop do not modify `lines` at the same
	 * time; appends stop once it reaches 1,000,000 chars.
	 */
	private synchronized StringBuffer setLines(int mode, String text) {
		if (mode == SL_APPEND && lines.length() < 1000000)
			lines.append(text);
		if (mode == SL_DELETE)
			lines.delete(0, lines.length());
		return lines;
	}

	private void setMatcher(String p, boolean update) {
		// Pattern.quote makes prompt characters literal: prompt "R1(config)" must appear right
		// after the leading CR, followed by anything, then #, > or $. Flex devices match any line
		// starting with a CR.
		promptmatch = isFlex ? "^\\r.*[#>$]\\s?$" : "^\\r" + Pattern.quote(p) + ".*[#>$]\\s?$";
		if (update)
			prompt = p;
	}

	private void setXpect(String expression) {
		// An empty expression would give "()", which matches anything, so doxpect records whether
		// an expect is actually set.
		xpect = "(" + expression + ")";
		doxpect = expression.length() > 0;
	}

	/**
	 * An interrupted sleep simply returns early.
	 */
	static void sleep(int duration) {
		try {
			Thread.sleep(duration);
		} catch (Exception e) {
		}
	}

	/**
	 * Resets the per-host flags and seeds var[0..4] from the host parameters. A new process runs
	 * on its own thread; a reused session runs in the caller's thread over the already open
	 * process.
	 */
	public void startProcess(String cmd) {
		isRunning = true;
		reuseHostDone = false;
		hadtimeout = false; // a reused session starts each host without the last one's warning
		iswarning = true;
		command = cmd;
		isSuccess = false;
		doLog = false;
		for (int i = 0; i < 5; i++) {
			var[i] = frame.hostParam[i];
		}
		if (reuseMode <= REUSE_FIRST)
			start(); // start Plink thread
		else
			run();

	}

	public void stopProcess(String caller) {
		// stop process and all helper threads
		// ---------------
		if (!isRunning)
			return;
		// Cleared first so the calls each helper thread makes on exit return at once; the flag
		// also ends the read and command loops.
		isRunning = false;
		reuseHostDone = true;
		if (p != null && isalive) {
			try {
				if (usingPipe) {
					// send EOT
					send("\0\4");
					for (int to = 0; to < 10; to++) {
						sleep(to * 100);
						if (!isalive)
							break;
					}
					// send SUB
					if (p != null && isalive) {
						send("\0\32");
						for (int to = 0; to < 30; to++) {
							sleep(to * 100);
							if (!isalive)
								break;
						}
					}
				}
				if (p != null && isalive)
					p.destroy();
			} catch (Exception e) {
				frame.addLog("EXCEPTION_stop " + e.getMessage(), Frame.RED);
			}
		}

		// Interrupts every helper thread and drops the buffered output blocks.
		try {
			if (pfetch != null) pfetch.interrupt();
			plisten.interrupt();
			perr.interrupt();
			ptimeout.interrupt();
			pwait.interrupt();
			blocks.clear();
			System.gc();
		} catch (Exception e) {
			frame.addLog("EXCEPTION_STOP " + e.getMessage(), Frame.RED);
		}

	}

	/**
	 * Polls every 20 ms, so timeout × 50 polls: 5 s gives 250. A stopped session also returns
	 * true, so callers fall through to their exit path instead of reporting a timeout.
	 */
	private boolean waitForPrompt(int timeout, boolean clear) {
		// return true if prompt was found or process stopped, false if timed out
		if (clear)
			emptyLine();
		hadPrompt = false;
		timeout *= 50; // ~20ms loop
		for (int t = 0; t < timeout; t++) {
			sleep(20);
			if (hadPrompt || isRunning == false)
				return true;
		}
		return false;
	}
}
