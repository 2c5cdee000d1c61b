/*
 * Checks that closing the main window asks about saving settings and writes foreachbox.ini in
 * Gui.home, and that the next start reads the file back. A SecurityManager turns the program's
 * System.exit into a SecurityException, which close catches. cleanUp removes both the manager and
 * the ini after each test.
 */
package RunAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class PreferencesTest {

  File ini = new File(Gui.home(), "foreachbox.ini");

  @After
  public void cleanUp() {
    // Removing the manager makes System.exit work again after this test.
    System.setSecurityManager(null);
    ini.delete();
  }

  // closes the window as a user does; the program's System.exit is caught
  static void close(Frame f, AtomicBoolean exited) {
    SwingUtilities.invokeLater(() -> {
      try {
        f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
      } catch (SecurityException e) {
        exited.set(true);
      }
    });
  }

  /**
   * Returns the text after "key=" on the first line that starts with it, or null when no line has
   * that key.
   */
  static String value(String text, String key) {
    for (String l : text.split("\n"))
      if (l.startsWith(key + "=")) return l.substring(key.length() + 1);
    return null;
  }

  @Test
  public void closeAsksThenWritesIniAndNextStartRestores() {
    // checkPermission allows everything, so only checkExit blocks anything.
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission p) {}
      public void checkExit(int status) { throw new SecurityException("exit " + status); }
    });
    Frame f = Gui.start();
    Gui.edt(() -> {
      f.acc.textUser.setText("carol");
      f.acc.textPass.setText("pw");
      f.set.textBin.setText(Device.PLINK);
      f.acc.boxSavePw.setSelected(true);
      f.job.hostbox.setText("changed");
    });
    AtomicBoolean exited = new AtomicBoolean();
    close(f, exited);
    // With "No" as the answer, the ini is still written. It holds the login fields because
    // boxSavePw is set, but not the hosts. The password is stored in encoded form, never as "=pw".
    assertEquals("Settings have been modified, save settings?", Gui.answer("Question", "No"));
    Gui.waitFor("exit", () -> exited.get());
    String text = Gui.read(ini);
    assertEquals("carol", value(text, "username"));
    assertEquals(Device.PLINK, value(text, "exefile"));
    assertEquals(System.getProperty("user.dir"), value(text, "lastirectory"));
    assertEquals("pw", new String(Frame.decodePW(value(text, "password1"))));
    assertFalse(text, text.contains("=pw\n") || text.contains("[hosts]"));

    // main starts a second frame, which has to load the user, password and program path from the
    // ini.
    RunAll.main(new String[0]);
    Gui.waitFor("second start", () -> RunAll.frame != f && RunAll.frame.isShowing());
    Frame g = RunAll.frame;
    assertEquals("carol", Gui.call(() -> g.acc.textUser.getText()));
    assertEquals("pw", Gui.call(() -> new String(g.acc.textPass.getPassword())));
    assertEquals(Device.PLINK, Gui.call(() -> g.set.textBin.getText()));

    // without the box no login information goes to the preferences
    Gui.edt(() -> g.acc.boxSavePw.setSelected(false));
    exited.set(false);
    close(g, exited);
    Gui.waitFor("exit", () -> exited.get());
    text = Gui.read(ini);
    assertEquals(Device.PLINK, value(text, "exefile"));
    assertTrue(text, value(text, "password1") == null && value(text, "username") == null);
  }
}
