/*
 * Checks SettingsManager with plain Swing components and no window: config text written and read
 * back, restore defaults, verifiers, enable groups and change hashes. The constructor registers
 * every component. The hosts pane is tagged "hosts", b and pw are moved into config group 1, and
 * the rest stay in group 0, whose section is named "settings". A plain value "last" is also
 * registered, with no component behind it. getConfigFile writes the chosen groups, and
 * setConfigFile reads the lines back into the components by section and key.
 */
package RunAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.Test;

public class SettingsManagerTest {

  SettingsManager sm = new SettingsManager();
  JTextPane pane = new JTextPane();
  JTextField a = new JTextField(), b = new JTextField();
  JPasswordField pw = new JPasswordField();
  JCheckBox box = new JCheckBox();
  ButtonGroup radios = new ButtonGroup();
  JRadioButton r1 = new JRadioButton(), r2 = new JRadioButton(), r3 = new JRadioButton();
  ComboSelect combo = new ComboSelect();

  /**
   * Registration order sets the order of the keys in the written file, as the expected string in
   * the first test shows.
   */
  public SettingsManagerTest() {
    sm.setConfigSectionName(0, "settings");
    sm.add(pane, "hosts", 1);
    sm.add(a, "a");
    sm.add(b, "b");
    sm.setConfigGroup(b, 1);
    sm.add(pw, "pw");
    sm.setConfigGroup(pw, 1);
    sm.add(box, "box");
    radios.add(r1);
    radios.add(r2);
    radios.add(r3);
    // A radio group is stored as the 1-based index of the selected button, so selecting r2 gives
    // radio=2.
    sm.add(radios, "radio");
    combo.add("t1", "First");
    combo.add("t2", "Second");
    sm.add(combo, "combo");
    sm.add("last");
  }

  @Test
  public void configFileWrittenPerSetAndReadBackPerSection() {
    pane.setText("h1\nh2");
    a.setText("x");
    b.setText("y");
    pw.setText("secret");
    box.setSelected(true);
    r2.setSelected(true);
    combo.setText("t2");
    sm.setValue("last", "/tmp");
    String file = sm.getConfigFile(new int[]{0});
    // Group 0 alone gives its key lines in registration order, then the pane's lines under [hosts]
    // with no trailing newline. b and pw of group 1 are not written.
    assertEquals("[settings]\na=x\nbox=true\nradio=2\ncombo=t2\nlast=/tmp\n[hosts]\nh1\nh2", file);
    String all = sm.getConfigFile(new int[]{0, 1});
    // Even when group 1 is included, the password's plain text does not appear in the file.
    assertTrue(all, all.contains("\nb=y\n") && !all.contains("secret"));

    pane.setText("");
    a.setText("");
    b.setText("");
    pw.setText("");
    box.setSelected(false);
    r1.setSelected(true);
    combo.setText("t1");
    sm.setConfigFile(all);
    assertEquals("h1\nh2", pane.getText());
    // The password comes back as it was even though its plain text is not in the file.
    assertEquals("x|y|secret|true|true|t2|/tmp", a.getText() + "|" + b.getText() + "|"
        + new String(pw.getPassword()) + "|" + box.isSelected() + "|" + r2.isSelected() + "|"
        + combo.getText() + "|" + sm.getValue("last"));

    // lines before a known section and keys of other sections are not applied
    sm.setConfigFile("a=early\n[settings]\n[other]\nb=z\n[hosts]\na=raw\n\n[settings]\ncombo=unknown");
    // a=early comes before any section header, so a keeps "x".
    assertEquals("x", a.getText());
    assertEquals("z", b.getText());
    // Inside [hosts] every line is pane text, even one that looks like a key. The blank line after
    // it stays as an empty last line.
    assertEquals("a=raw\n", pane.getText());
    // "unknown" is not one of the combo's entries, so the combo keeps "t1".
    assertEquals("t1", combo.getText());
  }

  @Test
  public void sectionsFoundByTagAndValuesKeptWhole() {
    JTextPane cmds = new JTextPane();
    sm.add(cmds, "commands", 5);
    pane.setText("h1");
    cmds.setText("c1\nc2");
    a.setText("x=y=z");
    // A group number with nothing registered gives an empty string.
    assertEquals("", sm.getConfigFile(new int[]{7}));
    String set = sm.getConfigFile(new int[]{0});
    // The value keeps every "=" after the first one. Both text panes follow the keys as their own
    // sections, in registration order.
    assertTrue(set, set.contains("\na=x=y=z\n") && set.endsWith("[hosts]\nh1\n[commands]\nc1\nc2"));
    String all = sm.getConfigFile();
    a.setText("");
    cmds.setText("");
    sm.setConfigFile(all);
    assertEquals("x=y=z|c1\nc2", a.getText() + "|" + cmds.getText());
  }

  /**
   * setRestore stores defaults. a and the radios, which get no group number, come back through
   * restoreGroup(0).
   */
  @Test
  public void restoreOnlyTheGroup() {
    sm.setRestore(a, "da");
    sm.setRestore(b, "db", 5);
    sm.setRestore(radios, "1");
    a.setText("x");
    b.setText("y");
    r3.setSelected(true);
    combo.setText("t2");
    // Restoring group 5 changes only b.
    sm.restoreGroup(5);
    assertEquals("x|db", a.getText() + "|" + b.getText());
    sm.restoreGroup(0);
    assertEquals("da", a.getText());
    assertTrue(r1.isSelected());
    // The combo returns to its first entry although no default was set for it.
    assertEquals("t1", combo.getText());
    a.setText("x");
    sm.restore(a);
    assertEquals("da", a.getText());
  }

  @Test
  public void verifyLimitsMarksAndFixesFields() {
    Color white = a.getBackground();
    // With the last argument true, an out-of-range 15 is clamped to 10 and accepted. b, registered
    // with false, rejects 15 instead.
    sm.addNumberVerifier(a, 1, 10, true);
    sm.setVerifier(a, false, 2, true);
    a.setText("15");
    assertTrue(sm.verify(a));
    assertEquals("10", a.getText());
    a.setText("abc");
    assertFalse(sm.verify(a));
    // A failed check colours the field PINK. verify(a, false) returns true and gives back the
    // original background.
    assertEquals(SettingsManager.PINK, a.getBackground());
    assertTrue(sm.verify(a, false));
    assertEquals(white, a.getBackground());
    a.setText("");
    // Here an empty a fails, while b, set up with true as the second argument, accepts empty text.
    assertFalse(sm.verifyGroup(2, true));

    sm.addNumberVerifier(b, 1, 10, false);
    b.setText("15");
    assertFalse(sm.verify(b));
    sm.setVerifier(b, true, 2, true);
    b.setText("");
    assertTrue(sm.verify(b));

    JTextField name = new JTextField();
    sm.add(name, "name");
    // FC_NEW with ".txt" appends the extension to a bare name and rejects a name containing "*".
    sm.addFileVerifier(name, SettingsManager.FC_NEW, ".txt");
    name.setText("notes");
    assertTrue(sm.verify(name));
    assertEquals("notes.txt", name.getText());
    name.setText("a*b");
    assertFalse(sm.verify(name));

    JTextField dir = new JTextField();
    sm.add(dir, "dir");
    // FC_DIR accepts an existing directory and rejects a regular file. The paths rely on target
    // and pom.xml existing in the working directory.
    sm.addFileVerifier(dir, SettingsManager.FC_DIR, "");
    dir.setText(new File("target").getAbsolutePath());
    assertTrue(sm.verify(dir));
    dir.setText(new File("pom.xml").getAbsolutePath());
    assertFalse(sm.verify(dir));

    sm.setEnableGroup(a, 7);
    // While a is disabled through enable group 7, verify(a, false) passes even non-numeric text.
    sm.enableGroup(7, false);
    assertFalse(a.isEnabled());
    a.setText("abc");
    assertTrue(sm.verify(a, false));
    sm.enableGroup(7, true);
    assertTrue(a.isEnabled());
  }

  @Test
  public void changesSeenOnlyInTheHashedSets() {
    a.setText("x");
    b.setText("y");
    // The hash covers only the given groups. Edits to b in group 1 go unseen, while the hosts pane
    // counts along with group 0.
    sm.calculateHash(new int[]{0});
    assertFalse(sm.wasChanged());
    b.setText("changed");
    assertFalse(sm.wasChanged());
    pane.setText("new host");
    assertTrue(sm.wasChanged());
    // Hashing again with group 1 takes in b's edit, after which pw edits are seen.
    sm.calculateHash(new int[]{0, 1});
    assertFalse(sm.wasChanged());
    pw.setText("other");
    assertTrue(sm.wasChanged());
  }
}
