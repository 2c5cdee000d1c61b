/*
 * Checks the files that runs against a local Device write. These are session logs, one per host or
 * one shared file, under the uniquify, append and overwrite policies, a data collection file, and
 * dataset values taken from the table or an external file. The dataset test also covers the error
 * dialogs for a missing or oversized table file. folder gives each test an emptied directory under
 * target/out.
 */
package RunAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JDialog;

import org.junit.Test;

public class OutputTest {

  /**
   * Only the files directly in the folder are deleted. listFiles returns null while the folder
   * does not exist yet, so the first run just creates it.
   */
  static File folder(String name) {
    File dir = new File("target/out/" + name).getAbsoluteFile();
    if (dir.listFiles() != null) for (File old : dir.listFiles()) old.delete();
    dir.mkdirs();
    return dir;
  }

  @Test
  public void fileLoggingPerHostOrOneFileWithPolicies() throws Exception {
    Frame f = Gui.start();
    File dir = folder("log");
    try (Device d = new Device("R1", "admin", "secret", "")) {
      Device.job(f, d.port, "localhost\n127.0.0.1", "show a", "admin", "secret", "");
      Gui.edt(() -> {
        f.set.textLDir.setText(dir + "/");
        // %hostname% in the name gives one log per host, log_localhost.txt and log_127.0.0.1.txt.
        f.set.textFile.setText("log_%hostname%.txt");
        f.set.comboPol.setText("uniquify");
      });
      // butLog switches file logging on, as boxDoLog confirms, and the click at the end switches
      // it off again.
      Gui.clickNow(f.butLog);
      assertTrue(Gui.call(() -> f.set.boxDoLog.isSelected()));
      File local = new File(dir, "log_localhost.txt");
      Device.run(f, f.runBut);
      String log = Gui.read(local);
      assertTrue(log, log.contains("Session started for host localhost") && log.contains("R1>show a\na show"));
      assertTrue(Gui.read(new File(dir, "log_127.0.0.1.txt")).contains("Session started for host 127.0.0.1"));

      // Under uniquify, the second run writes log_localhost-001.txt and leaves the first file at
      // its old length.
      Device.run(f, f.runBut);
      assertTrue(new File(dir, "log_localhost-001.txt").isFile());
      assertEquals(log.length(), Gui.read(local).length());

      Gui.edt(() -> f.set.comboPol.setText("append"));
      Device.run(f, f.runBut);
      // With append, the second answer goes into the same file, so "a show" is now there twice.
      assertEquals(2, RunJobTest.count(Gui.read(local), "a show"));

      Gui.edt(() -> {
        f.set.comboPol.setText("overwrite");
        f.set.boxLogRes.setSelected(true);
      });
      // Overwrite with boxLogRes set leaves one answer and drops the session start and Username
      // lines.
      Device.run(f, f.runBut);
      log = Gui.read(local);
      assertEquals(log, 1, RunJobTest.count(log, "a show"));
      assertFalse(log, log.contains("Session started") || log.contains("Username"));

      Gui.edt(() -> {
        f.set.boxLogRes.setSelected(false);
        // %date% is filled in as yyyy-MM-dd, so both hosts write to the one file named by today's
        // date.
        f.set.textFile.setText("all_%date%.txt");
      });
      Device.run(f, f.runBut);
      log = Gui.read(new File(dir, "all_" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + ".txt"));
      assertTrue(log, log.contains("host localhost") && log.contains("host 127.0.0.1"));
      Gui.clickNow(f.butLog);
    }
  }

  @Test
  public void dataCollectionWritesLinePerHost() throws Exception {
    Frame f = Gui.start();
    File dir = folder("data");
    try (Device d = new Device("R1", "admin", "secret", "")) {
      // V1c=2,1 takes "interfaces" from the answer "brief interfaces show", and C=%param1%
      // collects each host's parameter.
      Device.job(f, d.port, "localhost p1\n127.0.0.1 p2",
          "!{V1c=2,1} show interfaces brief\n!{C=%param1%} show x", "admin", "secret", "");
      Gui.edt(() -> {
        f.set.textLDir.setText(dir + "/");
        f.set.textData.setText("data:%hostname%.csv");
        f.set.comboDSep.setText(",");
        f.set.comboDPol.setText("append");
      });
      String m = Device.run(f, f.runBut);
      // As the message shows, the name is saved as data_#datacollection#.csv, one file for all
      // hosts, whose lines follow host order.
      assertTrue(m, m.contains("Data collection file saved to data_#datacollection#.csv"));
      File csv = new File(dir, "data_#datacollection#.csv");
      assertEquals("localhost,interfaces,p1\n127.0.0.1,interfaces,p2\n", Gui.read(csv));
      Device.run(f, f.runBut);
      // A second run with append adds two lines, making four in all.
      assertEquals(4, Gui.read(csv).split("\n").length);
    }
  }

  @Test
  public void datasetFromTableOrExternalFile() throws Exception {
    Frame f = Gui.start();
    File dir = folder("dataset");
    try (Device d = new Device("R1", "admin", "secret", "")) {
      Device.job(f, d.port, "localhost\n127.0.0.1",
          "!{D=%hostname%} show x\necho %dataset1% %dataset2%\n!{Di=LOCALHOST} show y\necho all %dataset%",
          "admin", "secret", "");
      // Each row is a hostname followed by dataset fields separated by ";". Di=LOCALHOST picks the
      // localhost row for both hosts, so "site-a,rack1" appears twice.
      Gui.edt(() -> f.dat.dataBox.setText("localhost;site-a;rack1\n127.0.0.1;site-b;rack2"));
      String m = Device.run(f, f.runBut);
      assertTrue(m, m.contains("rack1 site-a echo") && m.contains("rack2 site-b echo"));
      assertEquals(m, 2, RunJobTest.count(m, "site-a,rack1 all echo"));

      File ext = new File(dir, "table.txt");
      // The external table separates its fields with tabs, and %dataset2% resolves to X2.
      Files.writeString(ext.toPath(), "localhost\tX1\tX2\n");
      Gui.edt(() -> {
        f.job.hostbox.setText("localhost");
        f.job.cmdbox.setText("!{D=%hostname%} echo %dataset2%");
        f.dat.boxExtData.setSelected(true);
        f.dat.textFile.setText(ext.getPath());
      });
      Gui.clearMessages();
      m = Device.run(f, f.runBut);
      assertTrue(m, m.contains("X2 echo"));

      Gui.edt(() -> f.dat.textFile.setText(dir + "/missing.txt"));
      Gui.click(f.runBut);
      // A missing table file shows an Error dialog, and Run stays enabled.
      assertTrue(Gui.answer("Error", "OK").startsWith("Cannot find data table file"));
      assertTrue(Gui.call(() -> f.runBut.isEnabled()));

      // a table that cannot be read gives the controls back
      File big = new File(dir, "big.txt");
      // A file of 200001 zero bytes is refused as too big, and the Run button becomes enabled
      // again.
      Files.write(big.toPath(), new byte[200001]);
      Gui.edt(() -> f.dat.textFile.setText(big.getPath()));
      Gui.click(f.runBut);
      assertTrue(Gui.answer("Error", "OK").startsWith("File size of data set source file is to big"));
      Gui.waitFor("controls back", () -> f.runBut.isEnabled());

      // Browse to a missing file, then close the question window: the field stays as it was
      Gui.click(f.dat.butBrow);
      Gui.choose(new File(dir, "none.txt"));
      JDialog q = Gui.dialog("Confirmation");
      // Closing the Confirmation window with its window control keeps the field at big's path and
      // leaves no dialog open.
      Gui.edt(() -> q.dispatchEvent(new WindowEvent(q, WindowEvent.WINDOW_CLOSING)));
      Gui.idle();
      assertEquals(big.getPath(), Gui.call(() -> f.dat.textFile.getText()));
      assertTrue(Gui.call(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof JDialog && w.isShowing())));
      Gui.edt(() -> f.dat.boxExtData.setSelected(false));
    }
  }
}
