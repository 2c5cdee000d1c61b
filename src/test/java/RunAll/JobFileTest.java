/*
 * End-to-end tests of job files through the real main window. New, Open, Save and Save as are
 * clicked, file choosers and question dialogs are answered through Gui, and the whole form is
 * compared as one snapshot string. Snapshots taken at defaults, after filling every tab, and after
 * reopening must line up, which shows the file carries every field. Login data reach the file only
 * while boxPwOnFile is ticked, and passwords never appear as plain text. Unsaved edits make New
 * ask first.
 */
package RunAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;

import org.junit.Test;

public class JobFileTest {

  // what a user entered on every tab, as one text
  static String snapshot(Frame f) {
    // Fields are joined with "|" in a fixed order, so a field that is not saved or restored shows
    // up as a mismatch at its own position.
    return Gui.call(() -> String.join("|", f.job.hostbox.getText(), f.job.cmdbox.getText(),
        f.dat.dataBox.getText(), f.job.textGlob.getText(), f.job.textGlob2.getText(),
        f.job.textGlob3.getText(), f.job.textGlob4.getText(), f.job.labelGlob.getText(),
        f.job.labelGlob2.getText(), f.job.labelGlob3.getText(), f.job.labelGlob4.getText(),
        f.job.comboType.getText(), f.job.textFilter.getText(), f.acc.comboProt.getText(),
        f.acc.textPort.getText(), f.acc.textUser.getText(), new String(f.acc.textPass.getPassword()),
        new String(f.acc.textEnab.getPassword()), f.acc.textKey.getText(),
        "" + f.acc.boxDoJump.isSelected(), "" + f.acc.boxReuse.isSelected(), f.acc.textHost.getText(),
        f.acc.comboJProt.getText(), f.acc.textJPort.getText(), f.acc.comboJType.getText(),
        f.acc.textJUser.getText(), new String(f.acc.textJPass.getPassword()),
        new String(f.acc.textJEnab.getPassword()), f.acc.textCmd.getText(),
        "" + f.acc.boxPwOnFile.isSelected(), "" + f.butLog.isSelected(), "" + f.set.boxDoLog.isSelected(),
        f.set.textFile.getText(), f.set.textLDir.getText(), f.set.comboPol.getText(),
        "" + f.set.boxLogRes.isSelected(), f.set.textPara.getText(), f.set.textData.getText(),
        f.set.comboDPol.getText(), f.set.comboDSep.getText(), "" + f.dat.boxExtData.isSelected(),
        f.dat.textFile.getText(), "" + f.sch.radioAt.isSelected(), f.sch.textAtH.getText(),
        f.sch.textAtM.getText(), "" + f.sch.radioEvery.isSelected(), f.sch.textEvery.getText(),
        f.sch.textRep.getText(), f.sch.textIn.getText()));
  }

  /**
   * Gives every field that snapshot reads a value that differs from the default.
   */
  static void fillEveryTab(Frame f) {
    Gui.edt(() -> {
      f.job.hostbox.setText("r1 a; b\nr2");
      f.job.cmdbox.setText("show a\n!{T=5} show b");
      f.dat.dataBox.setText("r1;x;y");
      f.job.textGlob.setText("g1");
      f.job.textGlob2.setText("g2");
      f.job.textGlob3.setText("g3");
      f.job.textGlob4.setText("g4");
      f.job.labelGlob.setText("L1");
      f.job.labelGlob2.setText("L2");
      f.job.labelGlob3.setText("L3");
      f.job.labelGlob4.setText("L4");
      f.job.comboType.setText("NX-OS");
      f.job.textFilter.setText("r");
      f.acc.comboProt.setText("SSH v2");
      f.acc.textPort.setText("2222");
      f.acc.textUser.setText("bob");
      f.acc.textPass.setText("pw1");
      f.acc.textEnab.setText("en1");
      f.acc.textKey.setText("/tmp/key.ppk");
      f.acc.boxDoJump.setSelected(true);
      f.acc.boxReuse.setSelected(true);
      f.acc.textHost.setText("jump1");
      f.acc.comboJProt.setText("Telnet");
      f.acc.textJPort.setText("2323");
      f.acc.comboJType.setText("IOS");
      f.acc.textJUser.setText("juser");
      f.acc.textJPass.setText("jpw");
      f.acc.textJEnab.setText("jen");
      f.acc.textCmd.setText("telnet %hostname% 23");
      f.acc.boxPwOnFile.setSelected(true);
      f.set.textFile.setText("log_%hostname%.txt");
      f.set.textLDir.setText("/tmp/logs/");
      f.set.comboPol.setText("append");
      f.set.boxLogRes.setSelected(true);
      f.set.textPara.setText("%hostname% -v");
      f.set.textData.setText("data.csv");
      f.set.comboDPol.setText("overwrite");
      f.set.comboDSep.setText("tab");
      f.dat.boxExtData.setSelected(true);
      f.dat.textFile.setText("/tmp/d.txt");
      f.sch.radioAt.setSelected(true);
      f.sch.textAtH.setText("7");
      f.sch.textAtM.setText("30");
      f.sch.radioEvery.setSelected(true);
      f.sch.textEvery.setText("15");
      f.sch.textRep.setText("3");
      f.sch.textIn.setText("9");
    });
    // butLog is toggled with a real click rather than setSelected, so its action listeners run.
    Gui.clickNow(f.butLog);
  }

  // Open, a file chosen; waits until the host list is coloured again
  static void open(Frame f, File job) {
    // Clearing the title first lets the wait below see the title set by this open, not one left by
    // an earlier open of the same file.
    Gui.edt(() -> f.setTitle(""));
    Gui.click(f.openBut);
    Gui.choose(job);
    Gui.waitFor("opened", () -> f.getTitle().equals("ForEachBox - " + job.getName()));
    Gui.idle();
  }

  @Test
  public void saveAsNewOpenAndPasswordsOnlyOnRequest() throws Exception {
    Frame f = Gui.start();
    File dir = new File("target/jobs").getAbsoluteFile();
    dir.mkdirs();
    File job = new File(dir, "all.feb");
    // Deleting the file first means Save as creates it fresh, so no overwrite question appears.
    job.delete();
    // Taken before any edits, so it can be compared with the form after New.
    String defaults = snapshot(f);
    fillEveryTab(f);
    String entered = snapshot(f);
    // The two true values are butLog and set.boxDoLog, followed by the log file name, which shows
    // the click left both selected.
    assertTrue(entered, entered.contains("|true|true|log_%hostname%.txt|"));

    Gui.click(f.saveasBut);
    Gui.choose(new File(dir, "all"));
    Gui.waitFor("saved", () -> job.isFile() && f.getTitle().equals("ForEachBox - all.feb"));
    String text = Gui.read(job);
    assertTrue(text, text.contains("username=bob"));
    // The password1 key is written, but the typed password is not.
    assertTrue(text, text.contains("password1=") && !text.contains("pw1"));
    // with login information on file, a jump box change after Save is a change too
    Gui.edt(() -> f.acc.textHost.setText("jump2"));
    Gui.click(f.newBut);
    Gui.answer("Question", "Cancel");
    // Restoring the saved value makes the form match the file again, so the New below resets it
    // without asking.
    Gui.edt(() -> f.acc.textHost.setText("jump1"));

    Gui.clickNow(f.newBut);
    // New resets every field to the first snapshot and drops the file name from the title.
    assertEquals(defaults, snapshot(f));
    assertEquals("ForEachBox", f.getTitle());

    open(f, job);
    // Reopening restores exactly what was entered.
    assertEquals(entered, snapshot(f));

    // unsaved changes: New asks; Cancel keeps them, No drops them
    Gui.edt(() -> f.job.hostbox.setText("changed"));
    Gui.click(f.newBut);
    assertEquals("Current file has been modified, save settings?", Gui.answer("Question", "Cancel"));
    assertEquals("changed", Gui.call(() -> f.job.hostbox.getText()));
    Gui.click(f.newBut);
    Gui.answer("Question", "No");
    // No discards the edit and resets the form, which shows as an empty host list.
    Gui.waitFor("reset", () -> f.job.hostbox.getText().isEmpty());

    // Save as onto an existing file asks before overwriting
    open(f, job);
    Gui.edt(() -> {
      // With boxPwOnFile unticked, the overwritten file must lose both the username and the
      // password keys, as checked below.
      f.acc.boxPwOnFile.setSelected(false);
      f.job.hostbox.setText("r9");
    });
    Gui.click(f.saveasBut);
    Gui.choose(job);
    // Choosing the existing file raises an overwrite question whose message ends with the file
    // name.
    assertTrue(Gui.answer("Question", "Yes").endsWith("all.feb already exists. Overwrite?"));
    Gui.waitFor("saved", () -> Gui.read(job).contains("r9"));
    text = Gui.read(job);
    assertFalse(text, text.contains("password1") || text.contains("username"));

    // closing the question window after that Yes is a Cancel: nothing saved, nothing dropped
    Gui.edt(() -> f.job.hostbox.setText("r10"));
    Gui.click(f.newBut);
    JDialog q = Gui.dialog("Question");
    // WINDOW_CLOSING on the question dialog closes it as the title bar button would; the form
    // keeps r10 and the file is not written.
    Gui.edt(() -> q.dispatchEvent(new WindowEvent(q, WindowEvent.WINDOW_CLOSING)));
    Gui.idle();
    assertEquals("r10", Gui.call(() -> f.job.hostbox.getText()));
    assertFalse(Gui.read(job).contains("r10"));
    // The frame is shared by every test in the JVM, so this puts the form back in line with the
    // file last saved.
    Gui.edt(() -> f.job.hostbox.setText("r9"));
  }

  @Test
  public void saveWithoutFileAsksForOne() throws Exception {
    Frame f = Gui.start();
    File job = new File("target/jobs/ctrl-s.feb").getAbsoluteFile();
    job.getParentFile().mkdirs();
    job.delete();
    // New first, so that no file is set and Save has to open a chooser.
    Gui.clickNow(f.newBut);
    Gui.edt(() -> f.job.hostbox.setText("h1"));
    Gui.click(f.saveBut);
    Gui.choose(job);
    Gui.waitFor("saved", () -> job.isFile());
    // The hosts are written under a [hosts] line.
    assertTrue(Gui.read(job).contains("[hosts]\nh1"));
    Gui.edt(() -> f.job.hostbox.setText("h2"));
    // Now that a file is set, Save writes straight to it with no chooser, so clickNow can wait in
    // place.
    Gui.clickNow(f.saveBut);
    assertTrue(Gui.read(job).contains("[hosts]\nh2"));
  }
}
