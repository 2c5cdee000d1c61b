package RunAll;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the program as a user does and works its windows from the test thread.
 */
class Gui {

  static File home() {
    File h = new File(System.getProperty("user.home"));
    // Creates user.home if it is absent, so code writing under it finds the folder.
    h.mkdirs();
    return h;
  }

  // starts the program once per test JVM through its own entry point
  static Frame start(String... args) {
    home();
    // RunAll.frame is static, so later calls reuse the first frame and ignore their args.
    if (RunAll.frame == null) RunAll.main(args);
    // main returns before the frame exists, because it builds it with invokeLater; hence this
    // wait.
    waitFor("main window", () -> RunAll.frame != null && RunAll.frame.isShowing());
    idle();
    return RunAll.frame;
  }

  static void waitFor(String what, BooleanSupplier cond) { waitFor(what, 30000, cond); }

  static void waitFor(String what, long ms, BooleanSupplier cond) {
    long end = System.currentTimeMillis() + ms;
    while (System.currentTimeMillis() < end) {
      // The condition runs on the event thread. An exception counts as not yet true, and polling
      // repeats every 50 ms.
      try { if (call(() -> cond.getAsBoolean())) return; } catch (RuntimeException e) {}
      RunPlink.sleep(50);
    }
    // On timeout, the messages of open dialogs are added to the failure to show what was waiting.
    StringBuilder open = new StringBuilder();
    for (Window w : Window.getWindows())
      if (w instanceof JDialog && w.isShowing()) open.append(" [dialog ").append(message((JDialog) w)).append("]");
    fail("timed out waiting for " + what + open);
  }

  // lets the event queue and the message copier catch up
  static void idle() {
    // Two rounds of a pause and an empty event-thread task, so events queued by the first round
    // also run.
    RunPlink.sleep(150);
    edt(() -> {});
    RunPlink.sleep(150);
    edt(() -> {});
  }

  // runs on the event thread and waits, failing when that thread stays blocked
  static void edt(Runnable r) {
    // Called from the event thread it runs inline, because queuing and then waiting would
    // deadlock.
    if (SwingUtilities.isEventDispatchThread()) { r.run(); return; }
    java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
    AtomicReference<RuntimeException> err = new AtomicReference<RuntimeException>();
    SwingUtilities.invokeLater(() -> {
      try { r.run(); } catch (RuntimeException e) { err.set(e); } finally { done.countDown(); }
    });
    try {
      // After 60 s without completion, every thread's stack goes to stderr before the test fails.
      if (!done.await(60, java.util.concurrent.TimeUnit.SECONDS)) {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
          System.err.println(t.getKey() + "\n  " + java.util.Arrays.toString(t.getValue()).replace(", ", "\n  "));
        fail("event thread blocked");
      }
    } catch (InterruptedException e) { throw new RuntimeException(e); }
    // A RuntimeException thrown by r is rethrown here, on the calling thread.
    if (err.get() != null) throw err.get();
  }

  static <T> T call(Callable<T> c) {
    AtomicReference<T> res = new AtomicReference<T>();
    // Checked exceptions from c are wrapped, so they reach the caller through edt.
    edt(() -> { try { res.set(c.call()); } catch (Exception e) { throw new RuntimeException(e); } });
    return res.get();
  }

  // clicks without waiting, for actions that open a modal dialog
  static void click(AbstractButton b) {
    // If edt waited here, the modal dialog would keep the task from finishing and trip the 60 s
    // check.
    SwingUtilities.invokeLater(() -> b.doClick());
  }

  // clicks and lets what the click queued settle
  static void clickNow(AbstractButton b) {
    edt(() -> b.doClick());
    idle();
  }

  static JDialog dialog(String title) {
    AtomicReference<JDialog> d = new AtomicReference<JDialog>();
    waitFor("dialog " + title, () -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().contains(title)) {
          d.set((JDialog) w);
          return true;
        }
      return false;
    });
    return d.get();
  }

  // the message shown by an option pane dialog
  static String message(JDialog d) {
    return call(() -> {
      JOptionPane p = find(d, JOptionPane.class);
      // Empty text when the dialog holds no option pane.
      return p == null ? "" : String.valueOf(p.getMessage());
    });
  }

  static void answer(JDialog d, String button) {
    AbstractButton b = call(() -> {
      for (AbstractButton ab : all(d, AbstractButton.class))
        if (button.equals(ab.getText())) return ab;
      return null;
    });
    assertTrue("no button " + button, b != null);
    // Clicked without waiting; the dialog closing is awaited instead.
    click(b);
    waitFor("dialog closed", () -> !d.isShowing());
  }

  // answers the next option pane with the given button
  static String answer(String title, String button) {
    JDialog d = dialog(title);
    String m = message(d);
    answer(d, button);
    return m;
  }

  // answers the next file chooser by selecting the file
  static void choose(File f) {
    AtomicReference<JFileChooser> fc = new AtomicReference<JFileChooser>();
    waitFor("file chooser", () -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && find((Container) w, JFileChooser.class) != null) {
          fc.set(find((Container) w, JFileChooser.class));
          return true;
        }
      return false;
    });
    // The selection is queued, so this returns before the chooser closes.
    SwingUtilities.invokeLater(() -> {
      fc.get().setSelectedFile(f);
      fc.get().approveSelection();
    });
  }

  static <T> T find(Container c, Class<T> type) {
    java.util.List<T> l = all(c, type);
    return l.isEmpty() ? null : l.get(0);
  }

  static <T> java.util.List<T> all(Container c, Class<T> type) {
    java.util.List<T> l = new java.util.ArrayList<T>();
    // Depth first over all descendants; a matching component that is also a container is searched
    // too.
    for (Component k : c.getComponents()) {
      if (type.isInstance(k)) l.add(type.cast(k));
      if (k instanceof Container) l.addAll(all((Container) k, type));
    }
    return l;
  }

  static String read(File f) {
    // A missing path or a directory reads as "". Bytes are decoded with the platform charset.
    try { return f.isFile() ? new String(java.nio.file.Files.readAllBytes(f.toPath())) : ""; }
    catch (java.io.IOException e) { throw new RuntimeException(e); }
  }

  // a key stroke as the window receives it, without waiting for what it opens
  static void key(Component c, int code, int modifiers) {
    // Only KEY_PRESSED is sent; no typed or released event follows.
    SwingUtilities.invokeLater(() -> c.dispatchEvent(new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_PRESSED,
        System.currentTimeMillis(), modifiers, code, java.awt.event.KeyEvent.CHAR_UNDEFINED)));
  }

  // a real mouse click near the top left of the component
  static void mouse(Component c, int button) {
    try {
      // getLocationOnScreen throws if the component is not showing.
      java.awt.Point p = call(() -> c.getLocationOnScreen());
      // Robot moves the real pointer, so whatever lies at that point receives the click.
      java.awt.Robot r = new java.awt.Robot();
      r.mouseMove(p.x + 10, p.y + 10);
      r.mousePress(button);
      r.mouseRelease(button);
      r.waitForIdle();
    } catch (java.awt.AWTException e) { throw new RuntimeException(e); }
  }

  static void rightClick(Component c) {
    mouse(c, java.awt.event.InputEvent.BUTTON3_DOWN_MASK);
  }

  // Clear on the Messages tab, done before the next message comes
  static void clearMessages() {
    // The pause first lets messages already queued land, so the clear removes them too.
    RunPlink.sleep(250);
    edt(() -> RunAll.frame.log.logbox.clear());
    waitFor("cleared messages", () -> Frame.getPaneText(RunAll.frame.log.logbox).isEmpty());
    RunPlink.sleep(250);
  }

  // the Messages tab as the user sees it
  static String messages() {
    idle();
    return call(() -> Frame.getPaneText(RunAll.frame.log.logbox));
  }
}
