/*
 * Starts the application and checks the window title, that the toolbar, run button and log button
 * are showing, and the seven tab titles in order. Every Swing read goes through Gui.call. It then
 * selects the About tab by its index constant and waits for it to show.
 */
package RunAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JTabbedPane;

import org.junit.Test;

public class StartTest {

  @Test
  public void mainShowsWindowWithToolbarAndTabs() {
    Frame f = Gui.start();
    assertEquals(Frame.TITLE, f.getTitle());
    assertTrue(Gui.call(() -> f.ToolBar.isShowing() && f.runBut.isShowing() && f.butLog.isShowing()));
    JTabbedPane t = f.tabbedPane;
    String[] tabs = {"Job", "Access", "Messages", "Settings", "Dataset", "Schedule", "About"};
    assertEquals(tabs.length, (int) Gui.call(() -> t.getTabCount()));
    for (int i = 0; i < tabs.length; i++) {
      final int n = i;
      // Titles are trimmed before comparison, so padding around a tab label does not matter.
      assertEquals(tabs[i], Gui.call(() -> t.getTitleAt(n).trim()));
    }
    Gui.edt(() -> t.setSelectedIndex(f.T_ABT));
    Gui.waitFor("About tab", () -> f.tabAbout.isShowing());
  }
}
