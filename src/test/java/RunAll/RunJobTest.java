/*
 * Runs whole jobs against local Device objects and checks the session text and the counters. The
 * cases are two hosts with a comment line and parameters, a failed login, Test on the first active
 * host, Stop, a single scheduled run, a token dialog and a jump host. Device.job fills the job,
 * and Device.run presses a button and returns the messages.
 */
package RunAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RunJobTest {

  @Test
  public void runOverTwoHostsSkipsCommentAndUsesParameters() throws Exception {
    Frame f = Gui.start();
    try (Device d = new Device("R1", "admin", "secret", "en")) {
      Device.job(f, d.port, "localhost\n# skipped\n127.0.0.1 alpha\n",
          "show version %param1%\nshow clock", "admin", "secret", "en");
      String m = Device.run(f, f.runBut);
      // Each search starts at the previous hit, so the four commands must appear in this order.
      int a = m.indexOf("R1#show version \nversion show");
      int b = m.indexOf("R1#show clock\nclock show", a);
      int c = m.indexOf("R1#show version alpha\nalpha version show", b);
      int e = m.indexOf("R1#show clock\nclock show", c);
      assertTrue(m, a > 0 && b > a && c > b && e > c);
      assertTrue(m, m.contains("Processed 2 of 2 devices, 0 with errors"));
      // textCount shows processed, total and error counts as "2/2/0".
      assertEquals("2/2/0", Gui.call(() -> f.job.textCount.getText()));
      assertTrue(m, !m.contains("skipped"));

      Gui.clearMessages();
      // A wrong password makes the device answer "% Login invalid", and the host is counted as an
      // error.
      Gui.edt(() -> f.acc.textPass.setText("wrong"));
      Gui.edt(() -> f.job.hostbox.setText("localhost"));
      m = Device.run(f, f.runBut);
      assertTrue(m, m.contains("% Login invalid"));
      assertTrue(m, m.contains("Processed 1 of 1 devices, 1 with errors"));
      assertEquals("1/1/1", Gui.call(() -> f.job.textCount.getText()));
    }
  }

  static int count(String text, String find) {
    int n = 0;
    // Restarting at i + 1 also counts hits that overlap.
    for (int i = text.indexOf(find); i > -1; i = text.indexOf(find, i + 1)) n++;
    return n;
  }

  @Test
  public void testRunsOnlyFirstActiveHost() throws Exception {
    Frame f = Gui.start();
    try (Device d = new Device("R1", "admin", "secret", "")) {
      Device.job(f, d.port, "!localhost\n127.0.0.1\nlocalhost", "show a", "admin", "secret", "");
      Gui.clearMessages();
      String m = Device.run(f, f.testBut);
      assertEquals(m, 1, count(m, "Session started"));
      assertTrue(m, m.contains("Session started for host 127.0.0.1"));
      assertTrue(m, m.contains("a show"));
    }
  }

  @Test
  public void stopEndsRunBeforeLastHost() throws Exception {
    Frame f = Gui.start();
    // Device.stopped runs a job and fires the Stop click while it runs, which leaves only one of
    // four hosts processed.
    String m = Device.stopped(f, () -> Gui.clickNow(f.stopBut));
    assertTrue(m, m.contains("Processed 1 of 4 devices"));
  }

  @Test
  public void timerStartNowRunOnce() throws Exception {
    Frame f = Gui.start();
    try (Device d = new Device("R1", "admin", "secret", "")) {
      Device.job(f, d.port, "localhost", "show a", "admin", "secret", "");
      Gui.clearMessages();
      assertTrue(Gui.call(() -> f.sch.radioNow.isSelected() && f.sch.radioOnce.isSelected()));
      // With Now and Once selected, the scheduler runs the job once and then releases its toggle
      // button.
      Gui.clickNow(f.butSched);
      Gui.waitFor("scheduler end", 60000, () -> Frame.getPaneText(f.log.logbox).contains("SCHEDULER: ended")
          && Frame.getPaneText(f.log.logbox).contains(" Processed ") && f.runBut.isEnabled());
      // The extra two seconds give any second run time to show up as another "Session started".
      RunPlink.sleep(2000);
      String m = Gui.messages();
      assertEquals(m, 1, count(m, "Session started"));
      assertTrue(m, m.contains("SCHEDULER: started job, sequence 1"));
      assertTrue(!Gui.call(() -> f.butSched.isSelected()));
    }
  }

  @Test
  public void tokenFromPasscodeDialogLogsIn() throws Exception {
    Frame f = Gui.start();
    // The device's password is the PIN followed by the token, which the two dialog fields supply
    // below.
    try (Device d = new Device("R1", "admin", "1234987654", "", "token")) {
      Device.job(f, d.port, "localhost", "show a", "admin", "", "");
      Gui.clearMessages();
      Gui.clickNow(f.runBut);
      javax.swing.JDialog p = Gui.dialog("Enter Token Details");
      Gui.edt(() -> {
        Passcode.tPin.setText("1234");
        Passcode.tToken.setText("987654");
      });
      Gui.answer(p, "OK");
      String m = Device.awaitEnd(f);
      assertTrue(m, m.contains("R1>show a\na show"));
      assertTrue(m, m.contains("Processed 1 of 1 devices, 0 with errors"));
    }
  }

  @Test
  public void jumpBoxReachesDevice() throws Exception {
    Frame f = Gui.start();
    try (Device jump = new Device("J1", "juser", "jpass", "");
         Device d = new Device("R2", "admin", "secret", "en")) {
      Device.job(f, d.port, "localhost", "show b", "admin", "secret", "en");
      Gui.clearMessages();
      Gui.edt(() -> {
        f.acc.boxDoJump.setSelected(true);
        f.acc.textHost.setText("localhost");
        f.acc.comboJProt.setText("Telnet");
        f.acc.textJPort.setText(String.valueOf(jump.port));
        f.acc.comboJType.setText("IOS");
        f.acc.textJUser.setText("juser");
        f.acc.textJPass.setText("jpass");
      });
      Gui.clickNow(f.acc.butSet);
      // butSet fills the jump command for Telnet as "telnet %hostname% %port% ".
      assertEquals("telnet %hostname% %port% ", Gui.call(() -> f.acc.textCmd.getText()));
      String m = Device.run(f, f.runBut);
      Gui.edt(() -> f.acc.boxDoJump.setSelected(false));
      // The jump host J1 has to telnet to localhost on R2's port before R2 answers "show b".
      assertTrue(m, m.indexOf("J1>telnet localhost " + d.port) > 0);
      assertTrue(m, m.contains("R2#show b\nb show"));
      assertTrue(m, m.contains("Processed 1 of 1 devices, 0 with errors"));
    }
  }
}
