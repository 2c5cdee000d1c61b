/*
 * Tests keyboard shortcuts and the edit popup on the running window. Keys are posted to the event
 * queue as KEY_PRESSED events through Gui.key. F3 repeats a find only on the Messages tab, Alt
 * with a letter selects a tab, Alt+Shift with a letter also focuses a field, Alt+R runs the job,
 * Alt+X stops after the current host, Ctrl+S saves and F12 saves as.
 */
package RunAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.text.JTextComponent;

import org.junit.Test;

public class KeysAndMenusTest {

  @Test
  public void f3FindsNextMatchOnMessagesTabOnly() {
    Frame f = Gui.start();
    Gui.clearMessages();
    Gui.edt(() -> f.addLog("first needle, then second needle", 0));
    Gui.waitFor("message", () -> Frame.getPaneText(f.log.logbox).contains("second"));
    Gui.edt(() -> {
      f.log.textFind.setText("needle");
      f.log.logbox.select(0, 0);
      f.tabbedPane.setSelectedIndex(f.T_ACC);
    });
    // F3 pressed while the Access tab is showing leaves the selection at 0.
    Gui.key(f.acc.textUser, KeyEvent.VK_F3, 0);
    assertEquals(0, (int) Gui.call(() -> f.log.logbox.getSelectionEnd()));
    Gui.edt(() -> f.tabbedPane.setSelectedIndex(f.T_LOG));
    Gui.key(f.log.textFind, KeyEvent.VK_F3, 0);
    assertEquals("needle", Gui.call(() -> f.log.logbox.getSelectedText()));
    // "first " is six characters, so the first needle starts at 6 and the second at 26.
    assertEquals(6, (int) Gui.call(() -> f.log.logbox.getSelectionStart()));
    Gui.key(f.log.textFind, KeyEvent.VK_F3, 0);
    assertEquals(26, (int) Gui.call(() -> f.log.logbox.getSelectionStart()));
  }

  @Test
  public void altXStopsAfterCurrentHost() throws Exception {
    Frame f = Gui.start();
    // Stopping while the first host runs leaves 1 of the 4 hosts processed.
    String m = Device.stopped(f, () -> Gui.key(f.tabbedPane, KeyEvent.VK_X, InputEvent.ALT_DOWN_MASK));
    assertTrue(m, m.contains("Processed 1 of 4 devices"));
  }

  @Test
  public void rightClickOpensEditMenu() throws Exception {
    Frame f = Gui.start();
    JTextComponent[] fields = {f.job.textGlob, f.job.hostbox, f.job.cmdbox};
    Gui.edt(() -> f.tabbedPane.setSelectedIndex(f.T_JOB));
    for (JTextComponent c : fields) {
      Gui.rightClick(c);
      Gui.waitFor("edit menu", 5000, () -> {
        MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
        // The popup must be an EditPopupMenu bound to the field that was clicked.
        return path.length > 0 && path[0] instanceof EditPopupMenu
            && ((EditPopupMenu) path[0]).text == c && ((JPopupMenu) path[0]).isShowing();
      });
      // Closes the popup so that the next right click opens a new one.
      Gui.edt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
    }
  }

  @Test
  public void shortcutsSelectTabsFocusFieldsRunAndSave() {
    Frame f = Gui.start();
    int alt = InputEvent.ALT_DOWN_MASK, shift = InputEvent.SHIFT_DOWN_MASK;
    int[][] tabs = {{KeyEvent.VK_A, f.T_ACC}, {KeyEvent.VK_M, f.T_LOG}, {KeyEvent.VK_S, f.T_SET},
        {KeyEvent.VK_D, f.T_DAT}, {KeyEvent.VK_J, f.T_JOB}};
    for (int[] t : tabs) {
      Gui.key(f.tabbedPane, t[0], alt);
      assertEquals(t[1], (int) Gui.call(() -> f.tabbedPane.getSelectedIndex()));
    }
    Gui.mouse(f.job.hostbox, InputEvent.BUTTON1_DOWN_MASK);
    Object[][] fields = {{KeyEvent.VK_A, f.acc.textUser, f.T_ACC}, {KeyEvent.VK_S, f.set.textBin, f.T_SET},
        {KeyEvent.VK_J, f.job.textGlob, f.T_JOB}};
    for (Object[] c : fields) {
      Gui.key(f.tabbedPane, (Integer) c[0], alt + shift);
      Gui.waitFor("focus", () -> ((JTextComponent) c[1]).isFocusOwner());
      assertEquals(c[2], Gui.call(() -> f.tabbedPane.getSelectedIndex()));
    }

    // A job with no hosts, so Alt+R finishes with "Processed 0 of 0 devices".
    Device.job(f, 23, "", "", "", "", "");
    Gui.clearMessages();
    Gui.key(f.tabbedPane, KeyEvent.VK_R, alt);
    Gui.waitFor("run", () -> Frame.getPaneText(f.log.logbox).contains("Processed 0 of 0 devices"));

    java.io.File dir = OutputTest.folder("keys"), job = new java.io.File(dir, "keys.feb");
    // With setFile set to an empty path, Ctrl+S opens a chooser as it does when no file is set.
    Gui.edt(() -> f.setFile = new java.io.File(""));
    Gui.key(f.tabbedPane, KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
    Gui.choose(job);
    Gui.waitFor("saved", () -> job.isFile());
    Gui.edt(() -> f.job.textGlob.setText("after"));
    // The second Ctrl+S writes to the chosen file without a chooser, and textGlob is stored under
    // globalconst1.
    Gui.key(f.tabbedPane, KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
    Gui.waitFor("saved again", () -> Gui.read(job).contains("globalconst1=after"));
    java.io.File other = new java.io.File(dir, "other.feb");
    Gui.key(f.tabbedPane, KeyEvent.VK_F12, 0);
    Gui.choose(other);
    Gui.waitFor("saved as", () -> other.isFile() && f.getTitle().endsWith("other.feb"));
  }
}
