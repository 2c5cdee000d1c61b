/*
 * Runs command lists that carry macro items against a local Device and checks, from the session
 * text, which commands went out. run fills the job and its hosts, global text and data table, and
 * returns the messages of one run. sent requires the listed commands to appear after the "R1#"
 * prompt in the given order. notSent requires the given text to appear nowhere at all.
 */
package RunAll;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MacroRunTest {

  // runs the command list on one stand-in host, as the Run button does
  static String run(String commands, String enable) throws Exception {
    Frame f = Gui.start();
    // The device is closed when run returns, even if the run throws.
    try (Device d = new Device("R1", "admin", "secret", "en")) {
      Device.job(f, d.port, "r1", commands, "admin", "secret", enable);
      Gui.edt(() -> {
        f.job.hostbox.setText("localhost");
        f.job.textGlob.setText("g1");
        // The global text g1 is what Sc=g1 and %const% match. The data row keyed by localhost
        // supplies d1 and d2 for the D and SD conditions.
        f.dat.dataBox.setText("localhost;d1;d2");
      });
      // The messages are cleared here so that the returned text holds only this run.
      Gui.clearMessages();
      return Device.run(f, f.runBut);
    }
  }

  static void sent(String m, String... commands) {
    // Each search starts one past the previous hit, which makes the order of the commands part of
    // the check. The trailing newline stops a command from matching the start of a longer one.
    int at = 0;
    for (String c : commands) {
      int i = m.indexOf("R1#" + c + "\n", at);
      assertTrue(c + " in\n" + m, i >= 0);
      at = i + 1;
    }
  }

  static void notSent(String m, String... commands) {
    for (String c : commands) assertFalse(c + " in\n" + m, m.contains(c));
  }

  @Test
  public void sendConditionsOfEachKind() throws Exception {
    // V1=2 picks "alpha" from the answer "beta alpha show", which Sv=alpha and Sp then test. SV=2
    // sends its line because variable 2 stays empty, while variable 1 is set.
    String m = run("!{V1=2} show alpha beta\n"
        + "!{Sc=g1} echo c-yes\n!{Snc=g1} echo c-no\n"
        + "!{Sv=alpha} echo v-yes\n!{Sp} echo p-yes\n!{Sv=beta} echo v-no\n!{Sp} echo p-no\n"
        + "!{SC=lph} echo C-yes\n!{SnC=lph} echo C-no\n"
        + "!{SV=2} echo V2-empty\n!{SV=1} echo V1-no\n"
        + "!{St=IOS} echo t-yes\n!{St=ASA} echo t-no\n"
        + "!{X=ha\\S*} show alpha\n!{S} echo x-matched\n!{Sx=ha} echo x-equals\n!{Sx=al} echo x-no\n"
        + "!{X=zzz} show alpha\n!{S} echo x-unmatched\n"
        + "!{D=%hostname%} show d\n!{Sd=0} echo d-found\n!{Sd=3} echo d3-no\n"
        + "!{SD=3} echo D3-empty\n!{SD=1} echo D1-no\n"
        + "!{D=nohost} show d\n!{Snd=0} echo d-notfound", "en");
    sent(m, "echo c-yes", "echo v-yes", "echo p-yes", "echo C-yes", "echo V2-empty", "echo t-yes",
        "echo x-matched", "echo x-equals", "echo d-found", "echo D3-empty", "echo d-notfound");
    notSent(m, "c-no", "v-no", "p-no", "C-no", "V1-no", "t-no", "x-no", "x-unmatched", "d3-no", "D1-no");
  }

  @Test
  public void variablesAndEditsTakeWordsFromTheAnswer() throws Exception {
    // each answer is the command's words reversed: "show a b c" gives "c b a show"
    String m = run("!{V1=2,2} show one two three four\necho [%variable1%]\n"
        + "!{V2=1,1,three} show one two three four\necho [%variable2%]\n"
        + "!{V3=c2,,,} show a b c\necho [%variable3%]\n"
        + "!{V4=r1,2,,} show a b c\necho [%variable4%]\n"
        + "!{V4=r1,2,-1,} show a b c\necho [%variable4%]\n"
        + "!{E5s=2,3,%variable1%} show e\necho [%variable5%]\n"
        + "!{E5s=-3,0,%variable1%} show e\necho [%variable5%]\n"
        + "!{E5r=t,T,%variable1%} show e\necho [%variable5% %variable%]", "en");
    // Worked example: "show one two three four" answers "four three two one show", and V1=2,2
    // gives "three two". E5s=2,3 on that value takes three characters from the second one, which
    // gives "hre".
    sent(m, "echo [three two]", "echo [two]", "echo [b]", "echo [b,a,show]", "echo [b,a]",
        "echo [hre]", "echo [two]", "echo [Three Two three two]");
  }

  @Test
  public void loopsOverCountersAndLists() throws Exception {
    // Lc=1-5,2,2 produces the loop values 01, 03 and 05 with loop counts 1 to 3, so n07 never
    // appears. In the list, the empty entry is skipped, " y " is trimmed and %const% becomes g1.
    String m = run("!{Lc=1-5,2,2} echo start\necho n%loopvar% c%loopcount%\n!{Le} echo end\n"
        + "!{Ls=x,,y , %const%} echo list\necho s%loopvar% c%loopcount%", "en");
    sent(m, "echo start", "echo n01 c1", "echo end", "echo n03 c2", "echo end", "echo n05 c3", "echo end",
        "echo list", "echo sx c1", "echo sy c2", "echo sg1 c3");
    notSent(m, "echo n07");
  }

  @Test
  public void expectRawTimingDisabledAndFaultyItems() throws Exception {
    // The enable password is empty here, so the Xi expect item waits for "Password:" and the next
    // line "en" answers it.
    String m = run("!{Xi=assword:} enable\nen\nshow priv\n"
        + "!{Rn} echo %hostname%\n!!{T=5} echo disabled\n!{Q=1} echo unknown\n"
        + "!{T=abc} echo badtimeout\n!{T=2;W=1} echo waited", "");
    assertTrue(m, m.contains("R1>enable\nPassword: \nR1#show priv\n"));
    // Rn sends %hostname% without replacing it. The lines with Q=1 and T=abc are logged as faulty
    // but still sent, while the "!!" line is not sent.
    sent(m, "echo %hostname%", "echo unknown", "echo badtimeout", "echo waited");
    notSent(m, "disabled");
    assertTrue(m, m.contains("MACRO_DECODE Unknown Macro ID Q"));
    assertTrue(m, m.contains("MACRO_DECODE Macro Timeout, not a number \"abc\""));
  }
}
