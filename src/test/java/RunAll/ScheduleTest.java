/*
 * Drives the scheduler through the GUI and checks that the chosen times turn into seconds. plan
 * ticks two radio buttons and fills the text fields on the event thread, then presses the schedule
 * button. While the timer runs it reads the Schedule's private wait, interval and repeats fields
 * by reflection. It then stops the timer and waits for the log's end line, so that each plan call
 * starts from an idle frame.
 */
package RunAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.swing.JRadioButton;

import org.junit.Test;

public class ScheduleTest {

  /**
   * Reads a private int field by name through reflection. An unknown name throws
   * NoSuchFieldException and fails the test.
   */
  static int field(Schedule s, String name) throws Exception {
    java.lang.reflect.Field f = Schedule.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.getInt(s);
  }

  // starts the timer with the given choices, reads its plan and stops it again
  static int[] plan(Frame f, JRadioButton start, JRadioButton interval, String in, String at, String every,
      String reps) throws Exception {
    Gui.edt(() -> {
      start.setSelected(true);
      interval.setSelected(true);
      f.sch.textIn.setText(in);
      // The "at" argument is "H:M". An empty string leaves both the hour and minute fields blank.
      f.sch.textAtH.setText(at.isEmpty() ? "" : at.split(":")[0]);
      f.sch.textAtM.setText(at.isEmpty() ? "" : at.split(":")[1]);
      f.sch.textEvery.setText(every);
      f.sch.textRep.setText(reps);
    });
    Gui.clearMessages();
    Gui.clickNow(f.butSched);
    assertTrue(Gui.call(() -> f.sch.isRunning));
    // The fields are read while the timer is running, right after the test has confirmed that it
    // started.
    int[] p = {field(f.sch, "wait"), field(f.sch, "interval"), field(f.sch, "repeats")};
    Gui.clickNow(f.stopBut);
    // All three conditions must hold before the next plan call clicks again: the end line is in
    // the log, the schedule button is released and the run button is enabled again.
    Gui.waitFor("scheduler end", () -> Frame.getPaneText(f.log.logbox).contains("SCHEDULER: ended")
        && !f.butSched.isSelected() && f.runBut.isEnabled());
    return p;
  }

  /**
   * Returns the current clock moved by the given minutes as "H:M" with no zero padding, for
   * example "9:5". Seconds are dropped.
   */
  static String clock(int minutes) {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.MINUTE, minutes);
    return c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
  }

  @Test
  public void startWaitIntervalAndRepeats() throws Exception {
    Frame f = Gui.start();
    Device.job(f, 23, "", "", "", "", "");
    Schedule s = f.sch;
    int[] p = plan(f, s.radioIn, s.radioEvery, "5", "", "15", "3");
    // "In 5" minutes becomes a 300 s wait, and "every 15" minutes becomes a 900 s interval.
    assertEquals("300 900 3", p[0] + " " + p[1] + " " + p[2]);
    assertTrue(Gui.messages().contains("(300 s), running every 900 seconds 3 times"));

    p = plan(f, s.radioAt, s.radioHour, "", clock(2), "", "");
    // The target is two whole minutes ahead and the current seconds are dropped, so the wait falls
    // in the range (60, 120].
    assertTrue(p[0] + "", p[0] > 60 && p[0] <= 120);
    assertEquals("3600 0", p[1] + " " + p[2]);

    p = plan(f, s.radioAt, s.radioDay, "", clock(-1), "", "2");
    // A time one minute in the past rolls over to tomorrow, so the wait is a day minus 60 to 120
    // seconds.
    assertTrue(p[0] + "", p[0] > 86400 - 120 && p[0] <= 86400 - 60);
    assertEquals("86400 2", p[1] + " " + p[2]);
    assertTrue(Gui.messages().contains("running daily"));

    p = plan(f, s.radioNow, s.radioWeek, "", "", "", "");
    assertEquals("0 604800", p[0] + " " + p[1]);

    p = plan(f, s.radioNow, s.radioOnce, "", "", "", "3");
    assertEquals("0 0 0", p[0] + " " + p[1] + " " + p[2]);
  }
}
