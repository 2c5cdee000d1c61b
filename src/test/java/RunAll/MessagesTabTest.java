/*
 * Exercises the Messages tab: the colour filter, highlighting, Clear, saving as text or HTML,
 * Find, and detaching into a window of its own. show clears the messages and adds text and colour
 * pairs on the event thread, then waits until the event thread is idle. colour reads the
 * foreground style at the first place a given text appears in the log box.
 */
package RunAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

import org.junit.Test;

public class MessagesTabTest {

  /**
   * lines alternates text and colour number, so its length must be even; an odd count fails at
   * lines[i + 1].
   */
  static void show(Frame f, String... lines) {
    Gui.clearMessages();
    Gui.edt(() -> {
      for (int i = 0; i < lines.length; i += 2) f.addLogChar(lines[i], Integer.parseInt(lines[i + 1]));
    });
    Gui.idle();
  }

  static Color colour(Frame f, String text) {
    return Gui.call(() -> {
      // indexOf returns -1 for a missing text, so every caller passes text that is already shown.
      int pos = Frame.getPaneText(f.log.logbox).indexOf(text);
      return StyleConstants.getForeground(f.log.logbox.getStyledDocument().getCharacterElement(pos).getAttributes());
    });
  }

  @Test
  public void filterShowsOnlyItsColours() {
    Frame f = Gui.start();
    Gui.edt(() -> f.log.filter.setText("0"));
    show(f, "dev\n", "0", "err\n", "1", "plink\n", "3", "info\n", "4");
    // expected[i] is the view for filter value i. Value 0 shows every message, 1 only colour 0,
    // and 2 colours 1, 3 and 4. Value 3 shows only colour 4, 4 only colour 3, and 5 only colour 1.
    String[] expected = {"dev\nerr\nplink\ninfo\n", "dev\n", "err\nplink\ninfo\n", "info\n", "plink\n", "err\n"};
    for (int i = 0; i < expected.length; i++) {
      final String v = String.valueOf(i);
      Gui.edt(() -> f.log.filter.setText(v));
      Gui.waitFor("filter " + v, () -> Frame.getPaneText(f.log.logbox).equals(expected[Integer.parseInt(v)]));
    }
    // Setting the filter back to 0 shows every message again.
    Gui.edt(() -> f.log.filter.setText("0"));
  }

  @Test
  public void highlightRecoloursPromptsCommandsAndErrors() {
    Frame f = Gui.start();
    // Every line is added in colour 0, so any later change of colour comes from highlighting.
    show(f, "R1#", "0", "show a\n", "0", "a show\n", "0", "% Invalid input\n", "0");
    assertEquals(Color.BLACK, colour(f, "R1#"));
    Gui.clickNow(f.log.boxHiLight);
    // The test waits because recolouring does not finish within the click. The prompt and the
    // command after it turn blue, the answer stays black, and the "% Invalid" line turns red.
    Gui.waitFor("highlight", () -> Frame.getColor(Frame.BLUE).equals(colour(f, "R1#")));
    assertEquals(Frame.getColor(Frame.BLUE), colour(f, "show a"));
    assertEquals(Color.BLACK, colour(f, "a show"));
    assertEquals(Frame.getColor(Frame.RED), colour(f, "% Invalid"));
    Gui.clickNow(f.log.boxHiLight);
    Gui.waitFor("plain", () -> Color.BLACK.equals(colour(f, "R1#")));
  }

  @Test
  public void clearEmptiesViewEvenWhileMessagesArrive() {
    Frame f = Gui.start();
    show(f, "old\n", "0");
    AtomicBoolean done = new AtomicBoolean();
    // Clear and 400 ms of addLog calls, sent every 20 ms, run in one event-thread task, so new
    // messages arrive right after Clear. The later Clear must still leave the view empty.
    SwingUtilities.invokeLater(() -> {
      f.log.clearBut.doClick();
      for (long end = System.currentTimeMillis() + 400; System.currentTimeMillis() < end; RunPlink.sleep(20))
        f.addLog("new", 0);
      done.set(true);
    });
    Gui.waitFor("messages after Clear", 5000, () -> done.get());
    Gui.clickNow(f.log.clearBut);
    Gui.waitFor("empty view", () -> Frame.getPaneText(f.log.logbox).isEmpty());
  }

  @Test
  public void saveWritesTextOrHtmlByName() {
    Frame f = Gui.start();
    File dir = OutputTest.folder("messages");
    show(f, "R1#show <b>\n", "0", "done\n", "4");
    File txt = new File(dir, "m.txt");
    Gui.click(f.log.saveLogBut);
    Gui.choose(txt);
    // The text file holds only the plain text. The HTML file escapes < and > and puts colour 4
    // text in a code element of class grey.
    Gui.waitFor("text file", () -> Gui.read(txt).equals("R1#show <b>\ndone\n"));
    File html = new File(dir, "m.html");
    Gui.click(f.log.saveLogBut);
    Gui.choose(html);
    Gui.waitFor("html file", () -> Gui.read(html).startsWith("<HTML>"));
    String h = Gui.read(html);
    assertTrue(h, h.contains("R1#show &lt;b&gt;") && h.contains("<code class=\"grey\">done<br>"));
    // Saving again under an existing name asks whether to overwrite, and Cancel answers the
    // question.
    Gui.click(f.log.saveLogBut);
    Gui.choose(txt);
    assertTrue(Gui.answer("Question", "Cancel").endsWith("m.txt already exists. Overwrite?"));
  }

  @Test
  public void findByButtonAndEnter() {
    Frame f = Gui.start();
    show(f, "one needle\n", "0", "two needle\n", "0");
    Gui.edt(() -> {
      f.tabbedPane.setSelectedIndex(f.T_LOG);
      f.log.textFind.setText("NEEDLE");
      // The selection is moved to the start so the search begins at the top. Searching "NEEDLE"
      // finds "needle" at 4, after "one ". Enter then finds the next one at 15, which is 11
      // characters for "one needle\n" plus 4 for "two ".
      f.log.logbox.select(0, 0);
    });
    Gui.clickNow(f.log.findBut);
    assertEquals(4, (int) Gui.call(() -> f.log.logbox.getSelectionStart()));
    // A mouse press gives the find field focus so that the Enter key goes to it.
    Gui.mouse(f.log.textFind, java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
    Gui.waitFor("find field focus", () -> f.log.textFind.hasFocus());
    Gui.key(f.log.textFind, KeyEvent.VK_ENTER, 0);
    assertEquals(15, (int) Gui.call(() -> f.log.logbox.getSelectionStart()));
    assertEquals("needle", Gui.call(() -> f.log.logbox.getSelectedText()));
  }

  @Test
  public void windowButtonDetachesAndClosingPutsBack() {
    Frame f = Gui.start();
    Gui.clickNow(f.log.windowBut);
    // Detaching leaves 6 tabs and disables the button. Closing the window must put the tab back at
    // index 2 with the title Messages, select it and enable the button again.
    Gui.waitFor("own window", () -> f.log.logwin != null && f.log.logwin.isShowing() && f.log.isShowing());
    assertEquals(6, (int) Gui.call(() -> f.tabbedPane.getTabCount()));
    assertFalse(Gui.call(() -> f.log.windowBut.isEnabled()));
    Gui.edt(() -> f.log.logwin.dispatchEvent(new WindowEvent(f.log.logwin, WindowEvent.WINDOW_CLOSING)));
    Gui.waitFor("back as tab", () -> f.tabbedPane.getTabCount() == 7 && f.tabbedPane.getComponentAt(2) == f.log);
    assertEquals("Messages", Gui.call(() -> f.tabbedPane.getTitleAt(2)));
    assertTrue(Gui.call(() -> f.log.windowBut.isEnabled() && f.tabbedPane.getSelectedIndex() == 2));
  }
}
