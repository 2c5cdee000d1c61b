/*
 * Checks how CmdMacro reads the "!{...}" prefix of a command line into its items, and how getLine
 * writes those items back as text. The decode test covers limits, defaults, escapes, faulty and
 * unknown items, and disabled and plain lines, comparing fields and logged messages. The rebuild
 * test requires each rebuilt line to decode to the same items as the line it came from. The last
 * test checks which %...% placeholders removePlaceholder strips from a file name.
 */
package RunAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class MacroRulesTest {

  /**
   * Joins the name, flags and values of every present item into one string, followed by the
   * command, so that two decodes can be compared with a single assertEquals. Items that are not
   * present add nothing to the string.
   */
  static String items(CmdMacro m) {
    StringBuilder b = new StringBuilder();
    for (CmdItem i : new CmdItem[] {m.optS, m.optX, m.optV, m.optE, m.optD, m.optR, m.optT, m.optW, m.optC,
        m.optL, m.disable, m.unknown})
      if (i.present) b.append(i.name).append(i.option).append(i.mode).append(i.extra).append('[').append(i.value)
          .append('|').append(i.text).append('|').append(Arrays.toString(i.num)).append(Arrays.toString(i.txt)).append(']');
    return b + " " + m.getCommand();
  }

  @Test
  public void decodeAppliesLimitsDefaultsAndEscapes() {
    Gui.start();
    // As the asserts show, T=99999 is capped at 9999 and W=0 is raised to 1. V's fields left empty
    // after c3 become -1. Lc=5-3 gives [5, 5, 0, 0].
    CmdMacro m = new CmdMacro("!{T=99999;W=0;V2c=c3,,-5,;X=a%_sem_%b%_com_%c%_obr_%d%_cbr_%;Lc=5-3;Di=%hostname%} show {x}");
    assertEquals(9999, m.optT.num[0]);
    assertEquals(1, m.optW.num[0]);
    assertEquals("2 true c [3, -1, -5, -1]", m.optV.extra + " " + m.optV.option + " " + m.optV.mode + " " + Arrays.toString(m.optV.num));
    assertEquals("a;b,c{d}", m.optX.text);
    assertEquals("c [5, 5, 0, 0]", m.optL.mode + " " + Arrays.toString(m.optL.num));
    assertTrue(m.optD.option && m.optD.text.equals("%hostname%"));
    assertEquals("show {x}", m.getCommand());
    assertTrue(m.hasMacro() && !m.unknown.present);

    CmdMacro v = new CmdMacro("!{V1=3;E2r=a,b,%variable%;Ls=a,b} x");
    assertEquals("1 false  [3, 0, 0, 0]", v.optV.extra + " " + v.optV.option + " " + v.optV.mode + " " + Arrays.toString(v.optV.num));
    assertEquals("r [a, b] %variable%", v.optE.mode + " " + Arrays.toString(v.optE.txt) + " " + v.optE.text);
    assertEquals("s a,b", v.optL.mode + " " + v.optL.text);

    // Only the messages logged after this point are checked; the earlier log text is cut off by
    // its length.
    String before = Gui.messages();
    CmdMacro bad = new CmdMacro("!{T=;C=;Q=1;W=x} cmd");
    // An empty or non-numeric value drops its item. The unknown ID Q still marks unknown as
    // present, and the command stays "cmd".
    assertFalse(bad.optT.present || bad.optC.present || bad.optW.present);
    assertTrue(bad.hasMacro() && bad.unknown.present);
    assertEquals("cmd", bad.getCommand());
    String log = Gui.messages().substring(before.length());
    assertTrue(log, log.contains("MACRO_DECODE Macro Timeout, value cannot be empty")
        && log.contains("MACRO_DECODE Macro Collect text value empty")
        && log.contains("MACRO_DECODE Unknown Macro ID Q") && log.contains("MACRO_DECODE Macro Wait, not a number \"x\""));
    // With DEC_KEEP, an empty T value still leaves the item present.
    assertTrue(new CmdMacro("!{T=}", CmdMacro.DEC_KEEP).optT.present);

    // A leading "!!" sets the disable item and still reads the items that follow it.
    CmdMacro off = new CmdMacro("!!{T=5} cmd");
    assertTrue(off.disable.present && off.optT.present);
    CmdMacro plain = new CmdMacro("show {a}");
    assertFalse(plain.hasMacro());
    assertEquals("show {a}", plain.getCommand());
  }

  @Test
  public void getLineRebuildsLinesThatDecodeAlike() {
    Gui.start();
    String full = "!{Snc=abc;X=ver;V2c=3,1,abc;E1s=2,3,%variable1%;Di=%hostname%;Rn;T=5;W=1;C=%variable2%;Lc=1-3,1,2} show x";
    // The full line has to come back character for character, which fixes the order in which
    // getLine writes the items.
    assertEquals(full, new CmdMacro(full, CmdMacro.DEC_KEEP).getLine());
    String[] lines = {"!{Xi=a.*;V1c=2,1,x} x", "!{Sx=v;V5=3} x", "!{E4r=a,,%loopvar%;Lc=2-4} x",
        "!!{Ls=%_com_%,b;SV=2} x", "!{Sp;Er=x,y,z} x", "!{SD=3} x", "plain line", "!{V1=c2,1,-1,2} x",
        "!{V3=r4,,} x", "!{Le} x", "!{T=5} echo $HOME \\d"};
    // For these lines, only the decoded items have to match the original. A second getLine call
    // must return the same text as the first.
    for (String l : lines) {
      CmdMacro first = new CmdMacro(l, CmdMacro.DEC_KEEP);
      String rebuilt = first.getLine();
      assertEquals(rebuilt, first.getLine());
      assertEquals(l + " -> " + rebuilt, items(new CmdMacro(l, CmdMacro.DEC_KEEP)), items(new CmdMacro(rebuilt, CmdMacro.DEC_KEEP)));
    }
  }

  @Test
  public void removePlaceholderStripsKnownOnes() {
    // Worked result: after every other placeholder is stripped, including numbered forms such as
    // %const4% and %dataset5%, only the underscores, %username% and ".txt" remain.
    assertEquals("log____%username%__.txt", MacroEdit.removePlaceholder(
        "log_%hostname%_%date%%date-yy%%time-m%_%const%%const4%%param2%%parameter%_%username%_%dataset5%_"
        + "%variable%%variable5%%dataset%%dataset3%%loopvar%%loopcount%%expect%%devicetype%%prompt%.txt"));
  }
}
