/*
 * Tests Frame's password encoding and placeholder replacement. Encoded passwords must round-trip,
 * use only letters, take eight characters per input character, and differ between two encodings of
 * the same text. replaceParam is checked against the started frame after its constant fields and
 * the static host values are set.
 */
package RunAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class FrameRulesTest {

  @Test
  public void passwordEncodingRoundTrips() {
    for (String pw : new String[] {"", "a", "secret", "Pässwörd €1 ~;=["}) {
      String enc = Frame.encodePW(pw);
      assertEquals(pw.length() * 8, enc.length());
      assertTrue(enc, enc.matches("[a-zA-Z]*"));
      assertEquals(pw, new String(Frame.decodePW(enc)));
    }
    String e1 = Frame.encodePW("secret"), e2 = Frame.encodePW("secret");
    // Two encodings of one password differ yet both decode to it, so encoded strings cannot be
    // compared directly.
    assertNotEquals(e1, e2);
    assertEquals(new String(Frame.decodePW(e1)), new String(Frame.decodePW(e2)));
    assertEquals("", new String(Frame.decodePW("  ")));
  }

  @Test
  public void replaceParamFillsHostParametersConstantsAndDate() {
    Frame f = Gui.start();
    Gui.edt(() -> {
      f.job.textGlob.setText(" c1 ");
      f.job.textGlob2.setText("c2");
      f.job.textGlob3.setText("c3");
      f.job.textGlob4.setText("c4");
    });
    Frame.currentHost = "r1";
    Frame.hostParam = new String[] {"p1", "p2", "p3", "", "", "p1; p2; p3"};
    // Unset %param4% and unknown names stay as typed, and the spaces around " c1 " are trimmed.
    assertEquals("r1 c1 c1 c2 c3 c4 p1 p2 p3 [p1; p2; p3] %param4% %unknown%",
        f.replaceParam("%hostname% %const% %const1% %const2% %const3% %const4% %param1% %param2% "
            + "%param3% [%parameter%] %param4% %unknown%"));
    Date now = new Date();
    assertEquals(new SimpleDateFormat("yyyy-MM-dd yyyy yy MM dd").format(now),
        f.replaceParam("%date% %date-y% %date-yy% %date-m% %date-d%"));
    // The time is checked only by shape, because the clock moves between the call and the check.
    assertTrue(f.replaceParam("%time%|%time-h%").matches("\\d\\d-\\d\\d-\\d\\d\\|\\d\\d"));
    assertEquals("a-b-c", Frame.replace("a%x%b%x%c", "%x%", "-"));
  }
}
