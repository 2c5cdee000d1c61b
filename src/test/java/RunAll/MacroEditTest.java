/*
 * Drives the macro editor dialog that opens on one line of the command box, either from the Edit
 * button or from a double-click. Each test sets the command box on the event thread, opens the
 * editor and reads or changes its fields through Gui calls. It then closes the editor with OK,
 * Cancel or Escape and checks what the command box holds afterwards.
 */
package RunAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class MacroEditTest {

  /**
   * Both helpers and both tests find the editor window by this title, so it has to match the
   * dialog's title exactly.
   */
  static final String TITLE = "Edit Command Line and Macros";

  // double-clicks the command box on the given text position
  static MacroEdit doubleClick(Frame f, int pos) {
    // The click is posted with invokeLater so that this thread goes on at once to wait for the
    // dialog in Gui.dialog, instead of waiting for the click to be handled.
    SwingUtilities.invokeLater(() -> {
      try {
        // modelToView2D gives the box of the character at pos. The click lands one pixel right of
        // its left edge and at half its height, with a click count of 2 so that it reads as a
        // double-click.
        Rectangle r = f.job.cmdbox.modelToView2D(pos).getBounds();
        f.job.cmdbox.dispatchEvent(new MouseEvent(f.job.cmdbox, MouseEvent.MOUSE_CLICKED,
            System.currentTimeMillis(), 0, r.x + 1, r.y + r.height / 2, 2, false, MouseEvent.BUTTON1));
      } catch (Exception e) { throw new RuntimeException(e); }
    });
    MacroEdit me = (MacroEdit) Gui.dialog(TITLE);
    Gui.idle();
    return me;
  }

  static void close(MacroEdit me, javax.swing.AbstractButton button) {
    Gui.click(button);
    Gui.waitFor("editor closed", () -> !me.isShowing());
    Gui.idle();
  }

  @Test
  public void editorOpensLineWritesItBackAndReopensSame() {
    Frame f = Gui.start();
    Gui.edt(() -> {
      // Caret 10 lies in the second line, which starts at 7 because "show a\n" is 7 characters
      // long, so Edit opens that line together with its macro.
      f.job.cmdbox.setText("show a\n!{T=5;W=2} show b\nshow c");
      f.job.cmdbox.setCaretPosition(10);
    });
    Gui.click(f.job.editBut);
    MacroEdit me = (MacroEdit) Gui.dialog(TITLE);
    assertEquals("true 5 true 2 show b false", Gui.call(() -> me.butT.isSelected() + " " + me.textT.getText()
        + " " + me.butW.isSelected() + " " + me.textW.getText() + " " + me.textCmd.getText() + " "
        + me.butX.isSelected()));
    Gui.edt(() -> {
      me.textCmd.setText("show bb");
      me.butX.doClick();
      me.textX.setText("ver");
      me.butV.doClick();
      me.radVcol.doClick();
      me.textVcr.setText("2");
      me.comboVno.setText("3");
    });
    close(me, me.OKBut);
    // The new X and V3 items come before the kept T and W items. V3's value c2,,, comes from the
    // column radio button with 2 in textVcr.
    String line = "!{X=ver;V3=c2,,,;T=5;W=2} show bb";
    assertEquals("show a\n" + line + "\nshow c", Gui.call(() -> f.job.cmdbox.getText()));

    // Position 12 is again inside the rewritten second line, so the reopened editor must show
    // every value written by OK.
    MacroEdit again = doubleClick(f, 12);
    assertEquals("true ver true 3 2 true 5 2 show bb", Gui.call(() -> again.butX.isSelected() + " "
        + again.textX.getText() + " " + again.radVcol.isSelected() + " " + again.comboVno.getText() + " "
        + again.textVcr.getText() + " " + again.butT.isSelected() + " " + again.textT.getText() + " "
        + again.textW.getText() + " " + again.textCmd.getText()));
    Gui.edt(() -> again.textCmd.setText("dropped"));
    // Escape throws away the changed command text, so the command box must still hold the line
    // written by OK.
    Gui.key(again.getRootPane(), KeyEvent.VK_ESCAPE, 0);
    Gui.waitFor("escape closes", () -> !again.isShowing());
    Gui.idle();
    assertEquals("show a\n" + line + "\nshow c", Gui.call(() -> f.job.cmdbox.getText()));
  }

  @Test
  public void faultyFieldKeepsDialogOpen() {
    Frame f = Gui.start();
    Gui.edt(() -> {
      f.job.cmdbox.setText("show x");
      f.job.cmdbox.setCaretPosition(2);
    });
    MacroEdit me = doubleClick(f, 2);
    Gui.edt(() -> {
      me.butT.doClick();
      me.textT.setText("abc");
    });
    Gui.clickNow(me.OKBut);
    assertTrue(Gui.call(() -> me.isShowing()));
    // The non-numeric T value "abc" keeps the dialog open, turns the field pink and colours the
    // tab at index 6 red.
    assertEquals(Color.PINK, Gui.call(() -> me.textT.getBackground()));
    assertEquals(Color.decode("#FF0000"), Gui.call(() -> me.tabbedPane.getForegroundAt(6)));
    // Cancel leaves "show x" unchanged.
    close(me, me.CanBut);
    assertEquals("show x", Gui.call(() -> f.job.cmdbox.getText()));
  }
}
