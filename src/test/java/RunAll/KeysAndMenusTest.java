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
    Gui.key(f.acc.textUser, KeyEvent.VK_F3, 0);
    assertEquals(0, (int) Gui.call(() -> f.log.logbox.getSelectionEnd()));
    Gui.edt(() -> f.tabbedPane.setSelectedIndex(f.T_LOG));
    Gui.key(f.log.textFind, KeyEvent.VK_F3, 0);
    assertEquals("needle", Gui.call(() -> f.log.logbox.getSelectedText()));
    assertEquals(6, (int) Gui.call(() -> f.log.logbox.getSelectionStart()));
    Gui.key(f.log.textFind, KeyEvent.VK_F3, 0);
    assertEquals(26, (int) Gui.call(() -> f.log.logbox.getSelectionStart()));
  }

  @Test
  public void altXStopsAfterCurrentHost() throws Exception {
    Frame f = Gui.start();
    try (Device d = new Device("R1", "admin", "secret", "")) {
      Device.job(f, d.port, "localhost\n127.0.0.1\nlocalhost\n127.0.0.1", "show a", "admin", "secret", "");
      Gui.clearMessages();
      Gui.clickNow(f.runBut);
      Gui.waitFor("first host", () -> Frame.getPaneText(f.log.logbox).contains("Session started"));
      Gui.key(f.job.hostbox, KeyEvent.VK_X, InputEvent.ALT_DOWN_MASK);
      Gui.waitFor("job end", 60000, () -> Frame.getPaneText(f.log.logbox).contains(" Processed ")
          && f.runBut.isEnabled());
      String m = Gui.messages();
      assertTrue(m, m.contains("Processed 1 of 4 devices"));
    }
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
        return path.length > 0 && path[0] instanceof EditPopupMenu
            && ((EditPopupMenu) path[0]).text == c && ((JPopupMenu) path[0]).isShowing();
      });
      Gui.edt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
    }
  }
}
