/*
 * Tests the helpers on the Job, Settings and Access tabs through the live window: placeholder
 * menus that insert at the caret or remove placeholders, the host filter that colours matching
 * lines and counts hits, Find that jumps from a host line to its messages, and the Access tab
 * defaults for port, connect command and key file. Each menu is opened by clicking its button, and
 * an entry is picked from the popup found through MenuSelectionManager.
 */
package RunAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.text.StyleConstants;

import org.junit.Test;

public class JobToolsTest {

  /**
   * Searches depth first, descending into submenus, and returns the first item whose text equals
   * the given text, or null.
   */
  static JMenuItem item(Component[] items, String text) {
    for (Component c : items) {
      if (c instanceof JMenu) {
        JMenuItem i = item(((JMenu) c).getMenuComponents(), text);
        if (i != null) return i;
      } else if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
    }
    return null;
  }

  // opens a placeholder menu with its button and chooses an entry
  static void choose(Component tab, AbstractButton button, String entry) {
    Gui.edt(() -> RunAll.frame.tabbedPane.setSelectedComponent(tab));
    Gui.click(button);
    // The popup is taken as the root of the current menu selection path once it is showing.
    Gui.waitFor("menu", () -> {
      MenuElement[] p = MenuSelectionManager.defaultManager().getSelectedPath();
      return p.length > 0 && p[0] instanceof JPopupMenu && ((JPopupMenu) p[0]).isShowing();
    });
    Gui.edt(() -> {
      JPopupMenu p = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
      item(p.getComponents(), entry).doClick();
    });
    Gui.idle();
  }

  @Test
  public void placeholderMenusInsertAtCaretAndRemove() {
    Frame f = Gui.start();
    Gui.edt(() -> {
      f.job.cmdbox.setText("show  x");
      // Caret 5 sits between the two spaces, so Hostname lands there and gives "show %hostname%
      // x".
      f.job.cmdbox.setCaretPosition(5);
      f.set.textFile.setText("log_%hostname%_%date%_%username%.txt");
      f.set.textData.setText("data.csv");
      f.set.textData.setCaretPosition(4);
      f.acc.textCmd.setText("telnet ");
      f.acc.textCmd.setCaretPosition(7);
    });
    choose(f.job, f.job.varBut, "Hostname");
    assertEquals("show %hostname% x", Gui.call(() -> f.job.cmdbox.getText()));
    // Of the three placeholders, only %username% is left after Remove Placeholder.
    choose(f.set, f.set.butFvar, "Remove Placeholder");
    assertEquals("log___%username%.txt", Gui.call(() -> f.set.textFile.getText()));
    Gui.edt(() -> f.set.textFile.setCaretPosition(4));
    // Caret 4 is just after "log_", so %time% goes before the remaining two underscores.
    choose(f.set, f.set.butFvar, "Time (HH-mm-ss)");
    assertEquals("log_%time%__%username%.txt", Gui.call(() -> f.set.textFile.getText()));
    choose(f.set, f.set.butDvar, "Year (yyyy)");
    // Caret 4 in "data.csv" is before the dot, so Year inserts %date-y% there.
    assertEquals("data%date-y%.csv", Gui.call(() -> f.set.textData.getText()));
    choose(f.acc, f.acc.butCmdvar, "Username");
    assertEquals("telnet %username%", Gui.call(() -> f.acc.textCmd.getText()));
  }

  @Test
  public void hostFilterColoursActiveMatchesAndFindGoesToMessages() {
    Frame f = Gui.start();
    Gui.edt(() -> {
      f.job.hostbox.setText("r1\nr2 p\n!r3\n#r4\nx5");
      f.job.textFilter.setText("r");
    });
    // A key release is dispatched to the filter field to start filtering as typing would.
    Gui.edt(() -> f.job.textFilter.dispatchEvent(new KeyEvent(f.job.textFilter, KeyEvent.KEY_RELEASED,
        System.currentTimeMillis(), 0, KeyEvent.VK_R, 'r')));
    Gui.waitFor("hits", () -> f.job.textCount.getText().equals("2 hits"));
    Gui.idle();
    Color blue = Frame.getColor(Frame.BLUE), grey = Frame.getColor(Frame.GREY);
    String[] hosts = {"r1", "r2 p", "!r3", "#r4", "x5"};
    // Only r1 and "r2 p" count as hits. The lines starting with ! or # are grey like the
    // non-matching x5, which gives "2 hits".
    Color[] colours = {blue, blue, grey, grey, grey};
    for (int i = 0; i < hosts.length; i++) {
      final String h = hosts[i];
      // The colour is read at the first character of each host line.
      assertEquals(h, colours[i], Gui.call(() -> StyleConstants.getForeground(f.job.hostbox.getStyledDocument()
          .getCharacterElement(Frame.getPaneText(f.job.hostbox).indexOf(h)).getAttributes())));
    }

    MessagesTabTest.show(f, " Session started for host r1 at now\n", "4", " Session started for host r2 at now\n", "4");
    // Caret 4 is on the "2" of the line "r2 p", so Find searches the messages for that line's host
    // name alone, without its parameter.
    Gui.edt(() -> f.job.hostbox.setCaretPosition(4));
    Gui.clickNow(f.job.findBut);
    assertEquals("for host r2", Gui.call(() -> f.log.logbox.getSelectedText()));
    assertEquals("for host r2", Gui.call(() -> f.log.textFind.getText()));
    // Find also switches to the Messages tab.
    assertEquals(f.T_LOG, (int) Gui.call(() -> f.tabbedPane.getSelectedIndex()));
  }

  @Test
  public void accessTabPortsAutoSetAndKeyFile() throws Exception {
    Frame f = Gui.start();
    Gui.edt(() -> {
      f.acc.comboProt.setText("SSH");
      f.acc.textPort.setText("22");
      // Changing to Telnet while the port holds SSH's 22 turns it into 23; a custom port such as
      // 2301 survives a protocol change.
      f.acc.comboProt.setText("Telnet");
    });
    assertEquals("23", Gui.call(() -> f.acc.textPort.getText()));
    Gui.edt(() -> {
      f.acc.textPort.setText("2301");
      f.acc.comboProt.setText("SSH");
    });
    assertEquals("2301", Gui.call(() -> f.acc.textPort.getText()));

    // Each row gives protocol, jump type, user, port and the expected command. The Telnet and SSH
    // v2 Flexible rows include %port% while the IOS and NX-OS rows do not, and an empty user
    // leaves out the user part.
    String[][] cases = {
      {"Telnet", "Flexible", "u", "23", "telnet %hostname% %port% "},
      {"SSH v2", "Flexible", "u", "22", "ssh -2 -l %username% -p %port% %hostname%"},
      {"SSH v1", "IOS", "u", "", "ssh -v 1 -l %username% %hostname%"},
      {"SSH", "NX-OS", "u", "22", "ssh %username%@%hostname%"},
      {"SSH", "NX-OS", "", "22", "ssh %hostname%"}};
    for (String[] c : cases) {
      Gui.edt(() -> {
        f.acc.comboProt.setText(c[0]);
        f.acc.comboJType.setText(c[1]);
        f.acc.textUser.setText(c[2]);
        f.acc.textPort.setText(c[3]);
      });
      Gui.clickNow(f.acc.butSet);
      assertEquals(c[4], Gui.call(() -> f.acc.textCmd.getText()));
    }

    File key = new File("target/out/id.ppk").getAbsoluteFile();
    key.getParentFile().mkdirs();
    java.nio.file.Files.writeString(key.toPath(), "key");
    Gui.click(f.acc.butKey);
    Gui.choose(key);
    Gui.waitFor("key file", () -> f.acc.textKey.getText().equals(key.getPath()));
    File missing = new File(key.getParentFile(), "missing.ppk");
    Gui.click(f.acc.butKey);
    // A missing key file raises an Error dialog, yet its path still ends up in the field.
    Gui.choose(missing);
    assertTrue(Gui.answer("Error", "OK").startsWith("Cannot find file"));
    Gui.waitFor("missing key file", () -> f.acc.textKey.getText().equals(missing.getPath()));
  }
}
