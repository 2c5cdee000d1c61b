/*
 * Unit tests for Check's validators and converters. range and text turn a field white or pink
 * according to the result, text rejects fields that contain any listed character, and equal,
 * limit, toInt and toPosInt are checked at their edges.
 */
package RunAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import javax.swing.JTextField;

import org.junit.Test;

public class CheckTest {

  @Test
  public void rangeMarksFieldAndUsesEmptyDefault() {
    JTextField t = new JTextField("5");
    assertTrue(Check.range(t, 1, 5));
    assertEquals(Color.WHITE, t.getBackground());
    t.setText("6");
    assertFalse(Check.range(t, 1, 5));
    assertEquals(Color.PINK, t.getBackground());
    t.setText("");
    assertFalse(Check.range(t, 1, 5));
    // An empty field fails the plain check but passes when the extra flag and default arguments
    // are given.
    assertTrue(Check.range(t, 1, 5, true, "1"));
    t.setText("x");
    // Non-numeric text passes when the fourth argument is false.
    assertTrue(Check.range(t, 1, 5, false));
    assertTrue(Check.range("-3", -5, 0));
    // 2147483648 is one past Integer.MAX_VALUE and is rejected even against the widest int range.
    assertFalse(Check.range("2147483648", 0, Integer.MAX_VALUE));
  }

  @Test
  public void textDeniesCharsAndEmpty() {
    JTextField t = new JTextField("a;b");
    assertFalse(Check.text(t, ";{}", true, true));
    assertEquals(Color.PINK, t.getBackground());
    t.setText("");
    assertTrue(Check.text(t, ";{}", true, true));
    assertFalse(Check.text(t, ";{}", true, false));
    assertTrue(Check.text(t, ";{}", false, false));
    assertFalse(Check.doesContain("abc", ""));
    // Matching is per character: the comma in "a,b" counts even though the space never occurs, and
    // an empty list matches nothing.
    assertTrue(Check.doesContain("a,b", ", "));
  }

  @Test
  public void compareLimitAndNumbers() {
    assertTrue(Check.equal("IOS", "ios", false));
    assertFalse(Check.equal("IOS", "ios", true));
    assertFalse(Check.equal("IOS", "IOSX", false));
    assertTrue(Check.equal("", ""));
    assertEquals(5, Check.limit(9, 1, 5));
    assertEquals(1, Check.limit(-2, 1, 5));
    assertEquals(3, Check.limit(3, 1, 5));
    assertEquals(7, Check.toInt("x", 7));
    assertEquals(-4, Check.toInt("-4", 7));
    assertEquals(0, Check.toPosInt("-5"));
    assertEquals(0, Check.toPosInt("abc"));
    assertEquals(12, Check.toPosInt("12"));
  }
}
