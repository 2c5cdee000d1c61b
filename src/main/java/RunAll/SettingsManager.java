package RunAll;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;

/*******************************************************************************
This class implements a GUI settings manager. It loads, stores, and handles the
settings of registered GUI elements like:
- JCheckBox, JToggleButton
- JTextField, JPasswordField, JTextPane, JTextArea
- JComboBox (incl. editable mode), ButtonGroup (radio buttons), ComboSelect

In addition, unattached Strings can be handled, and all values are read from
and written to INI file format.
With the method setValue() values can be assigned to elements and with
getValue() they can be queried. Elements can also be restored to their
default value with the restore() methods. Elements can be grouped for restores,
for enabling/disabling, for verification and for configuration sets, and they
are assigned to configuration file sections. A section can be linked to a text
element which then receives the whole text of that section.
Verified elements with a wrong value are colored pink, disabled elements grey,
valid ones get their original color back.
A hash-code is calculated over the values of the elements of the configuration
sets, thus a comparison with a former hash-code shows whether the user made
changes.
All elements have to be registered by calling the add() methods.
Text and password fields may be stored encoded.
*******************************************************************************/
public class SettingsManager
{
   private final static int C_BOX = 3;
   private final static int C_COMBO = 2;
   private final static int C_COMBOSEL = 12;
   private final static int C_RADIO = 6;
   private final static int C_STRING = 21;
   private final static int C_TEXT = 1;
   private final static int C_TEXTAREA = 5;
   private final static int C_TEXTPANE = 7;
   private final static int C_TEXTPW = 11;
   private final static int C_TOGGLE = 4;

   static final boolean V_NOT_EMPTY = false;     // empty text not allowed
   private static final int V_NONE = 0;          // never verified, assume true
   private static final int V_TEXT = 1;          // use char set
   private static final int V_INT = 2;           // use integer limit
   private static final int V_FILE = 3;          // verify filename
   static final boolean V_ALLOW_EMTPY = true; // empty text allowed

   static final boolean V_COLORIZE = true;               // colorize elements
   private static final boolean V_FAIL = false;          // no configuration item valid
   private static final boolean V_VALID = true;          // configuration item valid
   static Color PINK = Color.PINK;                       // marks wrong elements
   static Color WHITE = Color.WHITE;                     // element color if valid
   static Color GREY = Color.getColor("control");        // preset color to control color
   static final boolean SM_ENCODE = true;                // encode necessary fields
   static final boolean V_STATE_KEEP = false;            // leave state as it is
   static final boolean V_STATE_SET = true;              // disable element if not valid
   static final boolean V_NO_COLOR = false;              // no colorization needed
   static final boolean NC_STRICT = false;               // strict number conformance check
   static final boolean NC_LIMIT = true;                 // just limit the values instead
   static final int TC_ALLOW = 0;                        // c = allowed charset
   static final int TC_DENY = 1;                         // c = disallowed charset
   static final int TC_REGEX = 2;                        // c = regex matcher
   static final int FC_NEW = 0;                          // any filename (default)
   static final int FC_EXIST = 1;                        // filename exists
   static final int FC_FILE = 2;                         // verify an existing file
   static final int FC_DIR = 3;                          // verify an existing directory
   private static final String ls = System.getProperty("line.separator");
   private int hashvalue;
   private volatile boolean valueFound = true;
   private int[] hashset;
   private Vector elems; // objects themselves
   private Vector items; // associated information about GUI elements and settings
   private Vector sections; // configuration file main sections, holds identifier link

   // constructor to use an index for section names
   public SettingsManager(String section)
   {
      hashvalue = 0;
      items = new Vector();
      sections = new Vector();
      elems = new Vector();
      sections = new Vector();
      setConfigSectionName(0, section);
   }

   // simplified constructor with a predefined default section name
   public SettingsManager()
   {
      this("SETTINGS");
   }

   // add an unattached string entry
   String add(String id)
   {
      elems.add(new ConfigEntry(id));
      // The identifier doubles as the component here, so the entry is found by its id string.
      GUIItem gi = new GUIItem(id, id, C_STRING, elems.size());
      gi.colorable = false;
      items.add(gi);
      return id;
   }

   // add a ButtonGroup element
   void add(ButtonGroup e, String id)
   {
      elems.add(e);
      GUIItem gi = new GUIItem(e, id, C_RADIO, elems.size());
      gi.verifyable = false;
      gi.colorable = false;
      items.add(gi);
   }

   // add a JTextPane element
   void add(JTextPane e, String id, int section)
   {
      elems.add(e);
      ConfigSection cs = new ConfigSection(id, section);
      cs.itemlink = id;
      sections.add(cs);
      GUIItem gi = new GUIItem(e, id, C_TEXTPANE, elems.size());
      gi.configsection = section;
      gi.backcolor = e.getBackground();
      items.add(gi);
   }

   // add a JTextArea element
   void add(JTextArea e, String id, int section)
   {
      elems.add(e);
      ConfigSection cs = new ConfigSection(id, section);
      cs.itemlink = id;
      sections.add(cs);
      GUIItem gi = new GUIItem(e, id, C_TEXTAREA, elems.size());
      gi.configsection = section;
      gi.backcolor = e.getBackground();
      items.add(gi);
   }

   // add a JCheckBox element
   void add(JCheckBox e, String id)
   {
      elems.add(e);
      GUIItem gi = new GUIItem(e, id, C_BOX, elems.size());
      gi.colorable = false;
      gi.verifyable = false;
      items.add(gi);
   }

   // add a Toggle Button element
   void add(JToggleButton e, String id)
   {
      elems.add(e);
      GUIItem gi = new GUIItem(e, id, C_TOGGLE, elems.size());
      gi.colorable = false;
      gi.verifyable = false;
      items.add(gi);
   }

   // add a ComboSelect element
   void add(ComboSelect e, String id)
   {
      elems.add(e);
      GUIItem gi = new GUIItem(e, id, C_COMBOSEL, elems.size());
      gi.colorable = false;
      gi.verifyable = false;
      items.add(gi);
   }

   // add a JComboBox element
   void add(JComboBox e, String id)
   {
      elems.add(e);
      GUIItem gi = new GUIItem(e, id, C_COMBO, elems.size());
      // An editable combo stores its edited text; a non-editable one stores its index, with
      // default "0" for restore.
      if (e.isEditable()) gi.comboeditable = true;
      else gi.defaultvalue = "0";
      gi.backcolor = e.getBackground();
      // Only editable combos hold free text, so only they can be colored or verified.
      gi.colorable = gi.comboeditable;
      gi.verifyable = gi.comboeditable;
      items.add(gi);
   }
   // add a JPasswordField element
   void add(JPasswordField e, String id)
   {
      elems.add(e);
      GUIItem gi = new GUIItem(e, id, C_TEXTPW, elems.size());
      gi.encodetext = SM_ENCODE;
      gi.backcolor = e.getBackground();
      items.add(gi);
   }

   // add a JTextField element
   void add(JTextField e, String id, boolean encrypt)
   {
      elems.add(e);
      GUIItem gi = new GUIItem(e, id, C_TEXT, elems.size());
      gi.encodetext = encrypt;
      gi.backcolor = e.getBackground();
      items.add(gi);
   }
   // add a JTextField element
   void add(JTextField e, String id)
   {
      elems.add(e);
      GUIItem gi = new GUIItem(e, id, C_TEXT, elems.size());
      gi.backcolor = e.getBackground();
      items.add(gi);
   }

   // Activate a file name check, the mode tells whether the file has to exist, the ending is appended to the name if it is missing.
   boolean addFileVerifier(Object c, int mode, String ending)
   {
      GUIItem gi = findItem(c);
      if (gi == null) return V_FAIL;
      if (!gi.verifyable) return V_FAIL;
      // These characters are denied in file names; TC_DENY fails the element if any one of them
      // occurs in the text.
      gi.matcher = "*?<|>\n\r\t";
      gi.textcheck = TC_DENY;
      gi.filecheck = mode;
      gi.fileending = ending.toLowerCase();
      gi.verifiertype = V_FILE;
      return V_VALID;
   }

   // add a number element to conform to low and high range
   boolean addNumberVerifier(Object c, int lower, int upper, boolean applylimit)
   {
      GUIItem gi = findItem(c);
      if (gi == null) return V_FAIL;
      if (!gi.verifyable) return V_FAIL;
      gi.limitapply = applylimit;
      gi.limitlower = lower;
      gi.limitupper = upper;
      gi.verifiertype = V_INT;
      return V_VALID;
   }

   // add a text check against an allowed or denied character set or a regex
   boolean addTextVerifier(Object c, String matchtext, int mode)
   {
      GUIItem gi = findItem(c);
      if (gi == null) return V_FAIL;
      if (!gi.verifyable) return V_FAIL;
      gi.matcher = matchtext;
      gi.textcheck = mode;
      gi.verifiertype = V_TEXT;
      return V_VALID;
   }

   private boolean applyVerify(GUIItem gi, boolean result, boolean enabled)
   {
      JComponent c;
      // Unattached strings have no component, so they skip all state and color handling and only
      // report the result.
      if (gi.itemtype == C_STRING) return result;
      // An element disabled through enableGroup is not recolored or re-enabled here. It counts as
      // valid while treated as disabled; otherwise it keeps the check result.
      if (gi.disablestate) { if (!enabled) return V_VALID; return result; } // disabled elements are not checked
      c = (JComponent) elems.elementAt(gi.itemindex);
      if (gi.setstate)
      {
         // The setstate option ties the enabled state to the enabled argument, so verifyAll (which
         // passes true) re-enables such elements.
         if (enabled != c.isEnabled()) setEnabled(gi, enabled);
      }
      if (!gi.colorize) return result;
      // A disabled component is painted grey and always counts as valid, so it never blocks an
      // overall result.
      if (!c.isEnabled()) { c.setBackground(GREY); return V_VALID; }
      if (!enabled) { c.setBackground(gi.backcolor); return V_VALID; }
      if (result) c.setBackground(gi.backcolor);
      else c.setBackground(PINK);
      return result;
   }

   int calculateHash(int[] sets)
   {
      hashset = sets;
      hashvalue = calculateHashset();
      return hashvalue;
   }

   // calculates the hash over all elements, the preset configuration sets are cleared
   int calculateHash()
   {
      hashset = null;
      hashvalue = calculateHashset();
      return hashvalue;
   }

   // calculates the hash of the entries of the GUI elements of the preset configuration sets, for the wasChanged() query
   private int calculateHashset()
   {
      int i, set;
      StringBuffer cf = new StringBuffer();
      GUIItem gi;
      if (hashset == null)
      for (i=0; i<items.size(); i++)
      {
         gi = (GUIItem) items.elementAt(i);
         cf.append(getHash(gi));
      }
      else
      for (set=0; set<hashset.length; set++) for (i=0; i<items.size(); i++)
      {
         gi = (GUIItem) items.elementAt(i);
         // The outer loop runs over the sets, so an item's hash is appended once for each matching
         // set entry. The order of the sets array therefore changes the result.
         if (gi.configset == hashset[set]) cf.append(getHash(gi));
      }
      // Item hashes are joined as decimal text and hashed again, so the result depends on the
      // registration order.
      return cf.toString().hashCode();
   }

   private char[] decode(String f)
   {
      return Frame.decodePW(f);
   }

   private boolean empty(String s1)
   {
      return (s1.length() == 0);
   }

   // allows to disable and reenable a group of elements
   void enableGroup(int group, boolean state)
   {
      int i;
      GUIItem gi;
      JComponent c;
      for (i=0; i<items.size(); i++)
      {
         gi = (GUIItem) items.elementAt(i);
         if (gi.enablegroup == group)
         {
            if (state)
            {
               setEnabled(gi, true);
               if (gi.colorize)
               {
                  c = (JComponent) elems.elementAt(gi.itemindex);
                  // Re-enabling restores the color saved at disable time, which may be pink,
                  // rather than the registration color.
                  if (gi.disablestate) c.setBackground(gi.reenablecolor); else c.setBackground(gi.backcolor);
               }
               gi.disablestate = false;
            }
            else // if not already disabled, save the original color, note here is NO color check done!!!
            {
               // The original background is saved only on the first disable. A second disable must
               // not overwrite it with the null background set here.
               if (!gi.disablestate)
               {
                  if (gi.colorize)
                  {
                     c = (JComponent) elems.elementAt(gi.itemindex);
                     gi.reenablecolor = c.getBackground();
                     if (gi.colorize) c.setBackground(null);
                  }
                  setEnabled(gi, false);
                  gi.disablestate = true;
               }
            }
         }
      }
   }

   private String encode(String f)
   {
      return Frame.encodePW(f);
   }

   private String encode(JPasswordField f)
   {
      return Frame.encodePW(f);
   }

   /**
    * Two empty strings compare equal without calling String.equals; a null argument throws.
    */
   private boolean equals(String text1, String text2)
   {
      if (text1.length() != text2.length()) return false;
      if (text1.length() + text2.length() == 0) return true;
      if (empty(text1) ^ empty(text2)) return false;
      return (text1.equals(text2));
   }

   // find the element and return its GUIItem entry, null if not found
   private GUIItem findItem(Object o)
   {
      int i;
      boolean isstr;
      GUIItem gi;

      // Strings are looked up by identifier; any other object only matches the same registered
      // instance.
      isstr = (o instanceof String);
      for (i=0; i<items.size(); i++)
      {
         gi = (GUIItem) items.elementAt(i);
         if (isstr)
         {
            // The first item with this identifier wins, even when it also exists in other
            // sections.
            if (equals(gi.identifier, (String) o) ) return gi;
         }
         else if (gi.component == o) return gi;
      }
      return null;
   }

   // return one or more configuration sets
   String getConfigFile(int[] sets)
   {
      int i, j;
      int tag = -1;
      GUIItem gi;
      StringBuffer cf = new StringBuffer();
      String sname, sec;

      for (j=0; j<sections.size(); j++)
      {
         tag = ((ConfigSection) sections.elementAt(j)).tag;
         sname = getSectionName(tag);
         sec = "";
         for (i=0; i<items.size(); i++)
         {
            gi = (GUIItem) items.elementAt(i);
            if (gi.configsection == tag)
            {
               // An item in several of the requested sets is written once for each match.
               for (int s=0; s<sets.length; s++) if (gi.configset == sets[s]) sec += getConfigLine(gi);
            }
         }
         // Sections with no matching items are left out entirely, header included.
         if (sec.length() > 0) cf.append(sname + ls + sec);
      }
      return withoutLastSeparator(cf);
   }

   // return a single configuration set
   String getConfigFile(int set)
   {
      return getConfigFile(new int[] {set});
   }

   // return the full configuration file
   String getConfigFile()
   {
      int i;
      StringBuffer sb = new StringBuffer();
      for (i=0; i<sections.size(); i++) sb.append(getConfigSection(((ConfigSection) sections.elementAt(i)).tag));
      return withoutLastSeparator(sb);
   }

   // Drops the line separator that ends the last line, so a linked text read back last gains no
   // newline; an empty file stays empty.
   private String withoutLastSeparator(StringBuffer sb)
   {
      if (sb.length() == 0) return "";
      return sb.substring(0, sb.length() - ls.length());
   }

   // return a single configuration line
   private String getConfigLine(GUIItem gi)
   {
      if (gi == null) return "";
      String v = "";
      JPasswordField pw;
      switch (gi.itemtype)
      {
         case C_TEXT: v = gi.encodetext ? encode(getValue(gi)) : getValue(gi); break;
         case C_TEXTAREA: // skip the identifier
            // Linked text elements write their raw text with no "id=" prefix, since the whole
            // section body is their value.
            return getValue(gi) + ls;
         case C_TEXTPANE: // skip the identifier
            return getValue(gi) + ls;
         case C_TEXTPW:
            pw = (JPasswordField) elems.elementAt(gi.itemindex);
            v = encode(pw);
            break;
         default: v = getValue(gi);
      }
      return gi.identifier + "=" + v + ls;
   }

   // return a single configuration line
   String getConfigLine(Object c)
   {
      GUIItem gi = findItem(c);
      if (gi == null) return "";
      return getConfigLine(gi);
   }

   // return a configuration file section
   String getConfigSection(int tag)
   {
      int i;
      String sname = getSectionName(tag);
      StringBuffer sb = new StringBuffer();
      GUIItem gi;
      for (i=0; i<items.size(); i++)
      {
         gi = (GUIItem) items.elementAt(i);
         if (gi.configsection == tag) sb.append(getConfigLine(gi));
      }
      if (sb.length() == 0) return "";
      return sname + ls + sb.toString();
   }

   // return the hashcode to compare the current config with the one on startup
   private int getHash(GUIItem gi)
   {
      JPasswordField pw;
      char[] w;

      switch (gi.itemtype)
      {
         case C_TEXTPW:
            pw = (JPasswordField) elems.elementAt(gi.itemindex);
            w = pw.getPassword();
            gi.hashvalue = String.valueOf(w).hashCode();
            // The password char array is overwritten so the plain text does not stay in it.
            Arrays.fill(w, '0');
            break;
         default: break;
      }
      gi.hashvalue = getValue(gi).hashCode();
      return gi.hashvalue;
   }

   // return the parsed number or the default if the string is not a number
   private int getInt(String v, int def)
   {
      try { return Integer.parseInt(v); } catch (Exception e) {}
      return def;
   }

   // 0 is returned if illegal
   private int getPosInt(String v)
   {
      try
      {
         int val = Integer.parseInt(v);
         if (val < 0) return 0; // negative values are limited to 0
         return val;
      } catch (Exception e) { return 0; }
   }

   // get the initial value of an element use case: restore
   String getRestoreValue(Object c)
   {
      GUIItem gi = findItem(c);
      if (gi == null) return null;
      return gi.defaultvalue;
   }

   private int getSectionIndex(String name)
   {
      return getSectionProperty(-1, name, NC_STRICT);
   }

   private int getSectionIndex(int tag)
   {
      return getSectionProperty(tag, "", NC_LIMIT);
   }


   private String getSectionName(int tag)
   {
      int i;
      ConfigSection cs;
      for (i=0; i<sections.size(); i++)
      {
         cs = (ConfigSection) sections.elementAt(i);
         if (cs.tag == tag) return cs.name;
      }
      // Unknown tags are written under this fallback header.
      return "[DEFAULT]";
   }

   // return the index of the section found by tag (if queried) or by name, -1 if not found
   private int getSectionProperty(int tag, String name, boolean qrytag)
   {
      int i;
      ConfigSection cs;
      for (i=0; i<sections.size(); i++)
      {
         cs = (ConfigSection) sections.elementAt(i);
         // With qrytag false, only the name is compared; with it true, a tag match is accepted as
         // well, and the first hit wins.
         if ( qrytag && (cs.tag == tag) ) return i;
         if ( equals(cs.name, name) ) return i;
      }
      return -1;
   }

   // return a set state
   private boolean getState(String v)
   {
      // This is a substring test, not an exact match: "true", "yes" or "yes please" select the
      // element, and anything else, including "TRUE" or an empty string, clears it.
      return ( (v.indexOf("yes") > -1) || (v.indexOf("true") > -1) );
   }

   // return the current value of an element as text
   private String getValue(GUIItem gi)
   {
      if (gi == null) return "";
      int p;
      String v = "";
      ButtonGroup rad;
      Enumeration e;
      JTextField t;
      JCheckBox b;
      JToggleButton to;
      JPasswordField pw;
      JComboBox cb;
      JTextArea ta;
      JTextPane tp;
      ComboSelect cs;
      AbstractButton bb;
      ConfigEntry s;
      char[] w;

      switch (gi.itemtype)
      {
         case C_BOX:
            b = (JCheckBox) elems.elementAt(gi.itemindex);
            return b.isSelected() ? "true" : "false";
         case C_COMBO:
            cb = (JComboBox) elems.elementAt(gi.itemindex);
            // The editor content is read, so text typed but not yet committed is included.
            if (gi.comboeditable) return cb.getEditor().getItem().toString();
            else return String.valueOf(cb.getSelectedIndex());
         case C_COMBOSEL:
            cs = (ComboSelect) elems.elementAt(gi.itemindex);
            return cs.getText();
         case C_TEXT:
            t = (JTextField) elems.elementAt(gi.itemindex);
            return t.getText();
         case C_TEXTAREA:
            ta = (JTextArea) elems.elementAt(gi.itemindex);
            return ta.getText();
         case C_TEXTPANE:
            tp = (JTextPane) elems.elementAt(gi.itemindex);
            // Reading the document text directly gives the plain text, and an empty string if it
            // cannot be read.
            try { v = tp.getDocument().getText(0, tp.getDocument().getLength()); } catch (Exception f) {}
            return v;
         case C_RADIO:
            rad = (ButtonGroup) elems.elementAt(gi.itemindex);
            p = 0;
            e = rad.getElements();
            while ( e.hasMoreElements() )
            {
               bb = (AbstractButton) e.nextElement();
               p++;
               if (bb.isSelected())
               {
                  // The result is 1-based and follows the group's enumeration order, so the first
                  // button gives "1". That keeps it in step with the loop in setValue.
                  return String.valueOf(p);
               }
            }
            return ""; // no button selected
         case C_TEXTPW:
            pw = (JPasswordField) elems.elementAt(gi.itemindex);
            w = pw.getPassword();
            v = String.valueOf(w);
            // The char array is cleared after copying it into the returned string.
            Arrays.fill(w, '0');
            return v;
         case C_TOGGLE:
            to = (JToggleButton) elems.elementAt(gi.itemindex);
            return to.isSelected() ? "true" : "false";
         case C_STRING:
            s = (ConfigEntry) elems.elementAt(gi.itemindex);
            return s.getText();
         default:
            break;
      }
      return "";
   }

   // return the value of an unattached string entry
   String getValue(String id)
   {
      ConfigEntry s;
      GUIItem gi;

      gi = findItem(id);
      if (gi == null) return ""; // ID unknown?
      if (gi.itemtype != C_STRING) return "";
      s = (ConfigEntry) elems.elementAt(gi.itemindex);
      return s.getText();
   }

   // restore the initial value of an element
   boolean restore(Object c)
   {
      GUIItem gi = findItem(c);
      if (gi == null) return V_FAIL;
      return setValue(gi, gi.defaultvalue);
   }

   // restore the initial value of all elements
   void restoreAll()
   {
      int i;
      GUIItem gi;
      for (i=0; i<items.size(); i++)
      {
         gi = (GUIItem) items.elementAt(i);
         setValue(gi, gi.defaultvalue);
      }
   }

   // restore the initial value of all elements of a group
   boolean restoreGroup(int group)
   {
      int i;
      boolean found = false;
      GUIItem gi;
      for (i=0; i<items.size(); i++)
      {
         gi = (GUIItem) items.elementAt(i);
         if (gi.defaultgroup == group)
         {
            setValue(gi, gi.defaultvalue);
            found = true;
         }
      }
      return found;
   }

   // Ini file string loader, it puts the values to the GUI elements matched by identifier and section.
   // Lines before the first known section are ignored. A section linked to an element passes its whole text to that element.
   void setConfigFile(String text)
   {
      String line[], item[];
      int pos = -1;
      int i;
      boolean haslink;
      ConfigSection section = new ConfigSection();
      StringBuffer longtext = new StringBuffer();

      // A regex split with limit -1 accepts both LF and CRLF lines and keeps trailing empty lines,
      // which matters for text collected into linked sections.
      line = text.split("\r?\n", -1); // -1 allows to have empty lines
      haslink = false;
      for (i=0; i<line.length; i++) // NOTE: no trim because text allowed!
      {
         // Only the text before the first '=' is the key, and all the text after it is the value.
         item = line[i].split("=", 2);
         item[0] = item[0].trim();
         // A line is a section header only if it has no '=' and starts with '['. The name must
         // match a registered section exactly, including the brackets; unknown headers are treated
         // as ordinary lines.
         if ( (item.length == 1) && (item[0].startsWith("[")) && ((pos = getSectionIndex(item[0])) > -1) )
         {
            if (haslink) // pass the collected text to the linked element
            {
               // This drops the trailing "\n" added after the last collected line, so the text
               // does not gain a newline on every save and load.
               longtext.deleteCharAt(longtext.length()-1);
               setValue(section.itemlink, longtext.toString(), section.tag, true);
            }
            longtext = new StringBuffer();
            // From here on, key lines are only applied to elements whose section tag matches. The
            // same identifier can then exist in several sections.
            section = (ConfigSection) sections.elementAt(pos); // is a section header, only
            haslink = !empty(section.itemlink);
         }
         else
         if (section.tag > -1) // there is a valid section
         {
            if (haslink) // section linked to item -> collect the content for the item
            {
               // Raw lines are kept untrimmed because a linked section holds free text.
               longtext = longtext.append(line[i]);
               longtext = longtext.append("\n");
            }
            else if (item.length > 1)
            {
               item[1] = item[1].trim();
               // V_STATE_KEEP is passed as the jump flag, so the caret is not moved for key/value
               // entries.
               setValue(item[0], item[1], section.tag, V_STATE_KEEP);
            }
         }
      }
      if (haslink) // is last section linked to an item?
      {
         longtext.deleteCharAt(longtext.length()-1);
         // The last linked section is set by identifier alone, not by section tag.
         setValue(section.itemlink, longtext.toString());
      }
   }

   // sets the configuration set an element belongs to
   boolean setConfigGroup(Object c, int group)
   {
      GUIItem gi = findItem(c);
      if (gi == null) return V_FAIL;
      gi.configset = group;
      return V_VALID;
   }
   // sets the section and the configuration set an element belongs to
   boolean setConfigSection(Object c, int tag, int configset)
   {
      GUIItem gi = findItem(c);
      if (gi == null) return V_FAIL;
      gi.configsection = tag;
      gi.configset = configset;
      return V_VALID;
   }

   // sets the section an element belongs to
   boolean setConfigSection(Object c, int tag)
   {
      GUIItem gi = findItem(c);
      if (gi == null) return V_FAIL;
      gi.configsection = tag;
      return V_VALID;
   }

   // add or rename the name associated with a section tag
   void setConfigSectionName(int tag, String name)
   {
      int i = getSectionIndex(tag);
      ConfigSection cs;
      if (i == -1) // add a new one
      {
         cs = new ConfigSection(name, tag);
         sections.add(cs);
         return;
      }
      cs = (ConfigSection) sections.elementAt(i);
      // Renaming adds the brackets around the name, because section headers are matched with their
      // brackets when a file is loaded.
      cs.name = "[" + name + "]";
   }

   // sets the group of elements which can be disabled or enabled in a group, 0 = off (default)
   boolean setEnableGroup(JComponent c, int group)
   {
      GUIItem gi = findItem(c);
      if (gi == null) return V_FAIL;
      gi.enablegroup = group;
      return V_VALID;
   }

   private boolean setEnabled(GUIItem gi, boolean state)
   {
      JTextField t;
      JCheckBox b;
      JToggleButton to;
      JPasswordField pw;
      JComboBox co;
      JTextArea ta;
      JTextPane tp;
      ComboSelect cs;
      AbstractButton bb;
      ButtonGroup rad;
      Enumeration e;

      switch (gi.itemtype)
      {
         case C_BOX:
            b = (JCheckBox) elems.elementAt(gi.itemindex);
            b.setEnabled(state); break;
         case C_COMBO:
            co = (JComboBox) elems.elementAt(gi.itemindex);
            co.setEnabled(state); break;
         case C_COMBOSEL:
            cs = (ComboSelect) elems.elementAt(gi.itemindex);
            cs.setEnabled(state); break;
         case C_TEXT:
            t = (JTextField) elems.elementAt(gi.itemindex);
            t.setEditable(state);
            t.setEnabled(state); break;
         case C_TEXTAREA:
            ta = (JTextArea) elems.elementAt(gi.itemindex);
            ta.setEnabled(state); break;
         case C_TEXTPANE:
            tp = (JTextPane) elems.elementAt(gi.itemindex);
            tp.setEnabled(state); break;
         case C_RADIO:
            rad = (ButtonGroup) elems.elementAt(gi.itemindex);
            e = rad.getElements();
            while ( e.hasMoreElements() )
            {
               bb = (AbstractButton) e.nextElement();
               bb.setEnabled(state);
            }
            break;
         case C_TEXTPW:
            pw = (JPasswordField) elems.elementAt(gi.itemindex);
            pw.setEditable(state);
            pw.setEnabled(state); break;
         case C_TOGGLE:
            to = (JToggleButton) elems.elementAt(gi.itemindex);
            to.setEnabled(state); break;
         case C_STRING:
            break;
         default:
            return V_FAIL;
      }
      return V_VALID;
   }

   // sets default elements to restore an element to its default state
   boolean setRestore(Object c, String def, int group)
   {
      GUIItem gi = findItem(c);
      if (gi == null) return V_FAIL;
      gi.defaultgroup = group;
      gi.defaultvalue = def;
      return V_VALID;
   }

   // sets default elements to restore an element to its default state
   boolean setRestore(Object c, String def)
   {
      GUIItem gi = findItem(c);
      if (gi == null) return V_FAIL;
      gi.defaultvalue = def;
      return V_VALID;
   }

   // sets only default elements to restore an element to its default state
   boolean setRestoreGroup(Object c, int group)
   {
      GUIItem gi = findItem(c);
      if (gi == null) return V_FAIL;
      gi.defaultgroup = group;
      return V_VALID;
   }

   // set element value plus jump option, caret jump only for text elements
   private boolean setValue(GUIItem gi, String value, boolean jump)
   {
      if (value == null) return V_FAIL;
      JTextField t;
      JCheckBox b;
      JToggleButton to;
      JPasswordField pf;
      JComboBox co;
      JTextArea ta;
      JTextPane tp;
      ComboSelect cs;
      ButtonGroup rad;
      AbstractButton bb;
      Enumeration e;
      ConfigEntry s;
      char[] pw;
      int p, i;

      switch (gi.itemtype)
      {
         case C_BOX:
            b = (JCheckBox) elems.elementAt(gi.itemindex);
            b.setSelected(getState(value)); break;
         case C_COMBO:
            co = (JComboBox) elems.elementAt(gi.itemindex);
            if (gi.comboeditable) co.setSelectedItem(value);
            else co.setSelectedIndex(getPosInt(value));
            break;
         case C_COMBOSEL:
            cs = (ComboSelect) elems.elementAt(gi.itemindex);
            // an unknown or empty value (the default restore) selects the first entry
            if (!cs.setText(value) && cs.getItemCount() > 0) cs.setIndex(0);
            break;
         case C_TEXT:
            t = (JTextField) elems.elementAt(gi.itemindex);
            if (gi.encodetext)
            {
               // Encoded fields are decoded on load. The temporary char array is cleared once it
               // has been copied into the field.
               pw = decode(value);
               t.setText(String.valueOf(pw));
               Arrays.fill(pw, '0');
            }
            else t.setText(value);
            break;
         case C_TEXTAREA:
            ta = (JTextArea) elems.elementAt(gi.itemindex);
            ta.setText(value);
            if (jump) ta.setCaretPosition(0);
            break;
         case C_TEXTPANE:
            tp = (JTextPane) elems.elementAt(gi.itemindex);
            tp.setText(value);
            if (jump) tp.setCaretPosition(0);
            break;
         case C_RADIO:
            rad = (ButtonGroup) elems.elementAt(gi.itemindex);
            i = 0;
            p = getInt(value, -1);
            e = rad.getElements();
            while ( e.hasMoreElements() )
            {
               bb = (AbstractButton) e.nextElement();
               // Radio values count from 1 in the group's order: the value "2" selects the second
               // button. Zero, a negative or non-numeric value (read as -1) or a number past the
               // last button selects nothing.
               if ( ++i == p) rad.setSelected(bb.getModel(), true);
            }
            break;
         case C_TEXTPW:
            pf = (JPasswordField) elems.elementAt(gi.itemindex);
            if (gi.encodetext)
            {
               pw = decode(value);
               pf.setText(String.valueOf(pw));
               Arrays.fill(pw, '0');
            }
            else pf.setText(value);
            break;
         case C_TOGGLE:
            to = (JToggleButton) elems.elementAt(gi.itemindex);
            to.setSelected(getState(value)); break;
         case C_STRING:
            s = (ConfigEntry) elems.elementAt(gi.itemindex);
            s.setText(value);
            break;
         default:
            return V_FAIL;
      }
      return V_VALID;
   }

   // set element value
   private boolean setValue(GUIItem gi, String value)
   {
      return setValue(gi, value, V_STATE_KEEP);
   }

   // the value, we need to give sectag to put the entry to the right section with the SAME name!
   private void setValue(String id, String value, int sectag, boolean jump)
   {
      GUIItem gi;
      int i;
      for (i=0; i<items.size(); i++)
      {
         gi = (GUIItem) items.elementAt(i);
         // Here the identifier must match exactly and the item must belong to sectag, so equal
         // keys in other sections are not touched.
         if ( (id.equals(gi.identifier)) && (gi.configsection == sectag) )
         {
            setValue(gi, value, jump);
         }
      }
   }

   // sets the value of all elements with the given identifier, returns true if any was set
   boolean setValue(String id, String value)
   {
      int i;
      boolean res = V_FAIL;
      GUIItem gi;
      for (i=0; i<items.size(); i++)
      {
         gi = (GUIItem) items.elementAt(i);
         // Every item with this identifier is set, across all sections. The result is true if at
         // least one of them accepted the value.
         if ( equals(gi.identifier, id) ) { res |=setValue(gi, value); }
      }
      return res;
   }

   // One or more functions of the element can be set: verify empty, colorize element, disable element on wrong entry, assign verification groups.
   private boolean setVerifier(Object c, boolean allowempty, boolean colorize, boolean setstate, int verifygroup, int types)
   {
      GUIItem gi = findItem(c);
      if (gi == null) return V_FAIL;
      if ( (types & 0x01) > 0 ) gi.allowempty = allowempty;
      // Colorizing is only granted to element types registered as colorable, so check boxes,
      // toggles, radio groups and plain combos never get a background color.
      if ( (types & 0x02) > 0 ) gi.colorize = colorize && gi.colorable;;
      if ( (types & 0x04) > 0 ) gi.setstate = setstate;
      if ( (types & 0x08) > 0 ) gi.verifygroup = verifygroup;
      return V_VALID;
   }

   // Needed to allow empty elements, to colorize them and to set their state on verification.
   boolean setVerifier(Object c, boolean allowempty, boolean colorize, boolean setstate)
   {
      // The mask 0xff-0x08-0x10 is 0xE7. It sets the empty, colorize and state bits (0x01, 0x02,
      // 0x04) and leaves the verification group untouched.
      return setVerifier(c, allowempty, colorize, setstate, 0, 0xff-0x08-0x10);
   }

   // Needed to allow empty elements, to set the group to verify individually and to refresh an element colorization.
   boolean setVerifier(Object c, boolean allowempty, int group, boolean colorize)
   {
      // The mask 0x09+0x02 is 0x0B. It sets empty, colorize and group, and leaves the setstate
      // flag as it was.
      return setVerifier(c, allowempty, colorize, V_STATE_KEEP, group, 0x09+0x02);
   }

   // Needed to allow empty elements and to set the group to verify individually.
   boolean setVerifier(Object c, boolean allowempty, int group)
   {
      // The mask 0x08+0x01 is 0x09. Only the empty flag and the group change; the colorize
      // argument is ignored.
      return setVerifier(c, allowempty, V_NO_COLOR, V_STATE_KEEP, group, 0x08+0x01);
   }

   // Needed to assign an element to a verification group.
   boolean setVerifierGroup(Object c, int group)
   {
      // Only bit 0x08 is set, so the other arguments are placeholders and have no effect.
      return setVerifier(c, V_ALLOW_EMTPY, V_NO_COLOR, V_STATE_KEEP, group, 0x08);
   }

   // verify a single element, the enabled parameter tells whether the element is to be treated as enabled
   boolean verify(Object c, boolean enabled)
   {
      GUIItem gi = findItem(c);
      if (gi == null) return V_FAIL; // element is unknown
      return verifyElement(gi, enabled);
   }

   // verify a single enabled element
   boolean verify(Object c)
   {
      return verify(c, true);
   }

   // verify all elements as enabled elements
   boolean verifyAll()
   {
      int i;
      boolean res = V_VALID;
      GUIItem gi;
      for (i=0; i<items.size(); i++)
      {
         gi = (GUIItem) items.elementAt(i);
         // The &= keeps checking every element after a failure, so all wrong elements get colored,
         // not just the first.
         res &= verifyElement(gi, V_STATE_SET);
      }
      return res;
   }

   // verify a single element by its empty check and its verifier type
   private boolean verifyElement(GUIItem gi, boolean enabled)
   {
      String v;
      v = getValue(gi);
      // The empty check runs before the type verifier, so an empty value never reaches the number,
      // text or file checks.
      if (empty(v))
      {
         if (gi.allowempty) return applyVerify(gi, V_VALID, enabled);
         return applyVerify(gi, V_FAIL, enabled);
      }
      switch (gi.verifiertype)
      {
         case V_FILE: return verifyFile(gi, enabled);
         case V_INT: return verifyNumber(gi, enabled);
         case V_TEXT: return verifyText(gi, enabled);
      }
      return applyVerify(gi, V_VALID, enabled);
   }

   // verifies for valid character set and for the existence of a file, if requested, the element can be grey
   private boolean verifyFile(GUIItem gi, boolean enabled)
   {
      String v = getValue(gi).trim();
      boolean res;
      // The character check comes first. Its own applyVerify has already colored the element, so a
      // failure here returns at once.
      res = verifyText(gi, enabled);
      if (res == V_FAIL) return V_FAIL;
      // A missing ending is appended and written back before the existence check. With the ending
      // ".txt", "notes" becomes "notes.txt", and the file check then runs on that name. The
      // comparison ignores case, so "A.TXT" is kept as it is.
      if ( (!empty(gi.fileending)) && (!v.trim().toLowerCase().endsWith(gi.fileending)) ) // allow an ending appended to the file
      {
         v += gi.fileending;
         // The new name goes back into the element so that the stored value and the checked file
         // are the same.
         setValue(gi, v);
      }
      // FC_NEW only needs the name to pass the character check; the file does not have to exist.
      if (gi.filecheck == FC_NEW) return applyVerify(gi, V_VALID, enabled);
      File fn;
      try
      {
         fn = new File(v);
         if ( (!fn.exists()) || ((gi.filecheck == FC_FILE) && (!fn.isFile())) || ((gi.filecheck == FC_DIR) && (!fn.isDirectory())) ) return applyVerify(gi, V_FAIL, enabled);
      } catch (Exception e1) { return applyVerify(gi, V_FAIL, enabled); }
      return applyVerify(gi, V_VALID, enabled);
   }

   // verify all elements of a verification group
   boolean verifyGroup(int group, boolean enabled)
   {
      int i;
      boolean res = V_VALID;
      GUIItem gi;
      for (i=0; i<items.size(); i++)
      {
         gi = (GUIItem) items.elementAt(i);
         // The &= again visits every group member so each gets its color, even after a failure.
         if ( gi.verifygroup == group ) res &= verifyElement(gi, enabled);
      }
      return res;
   }

   // verifies for the range of a number in a string, out of range values are limited if requested
   private boolean verifyNumber(GUIItem gi, boolean enabled)
   {
      int num;
      String v = getValue(gi);
      // Text that is not an integer fails even when limiting is on, because there is no number to
      // clamp.
      try { num = Integer.parseInt(v); } catch (Exception e) { return applyVerify(gi, V_FAIL, enabled); }
      if ( (num < gi.limitlower) || (num > gi.limitupper) )
      {
         if ( !gi.limitapply ) return applyVerify(gi, V_FAIL, enabled);
         // When limiting is on, an out-of-range number is clamped and written back to the element.
         // With limits 1..10, "15" becomes "10" and "-3" becomes "1", and the element then counts
         // as valid.
         if (num < gi.limitlower) num = gi.limitlower; else num = gi.limitupper;
         setValue(gi, String.valueOf(num));
      }
      return applyVerify(gi, V_VALID, enabled);
   }

   // verifies for valid character set or regex match
   private boolean verifyText(GUIItem gi, boolean enabled)
   {
      String v = getValue(gi);
      int i;
      Pattern p;
      Matcher m;
      if (gi.textcheck == TC_ALLOW)
      {
         // TC_ALLOW fails on the first character of the value that is not in the matcher string.
         // TC_DENY, below, fails on the first matcher character found anywhere in the value.
         for (i=0; i<v.length(); i++) if (gi.matcher.indexOf( v.substring(i, i+1) ) == -1) return applyVerify(gi, V_FAIL, enabled);
      }
      if (gi.textcheck == TC_DENY)
      {
         for (i=0; i<gi.matcher.length(); i++) if (v.indexOf( gi.matcher.substring(i, i+1) ) > -1) return applyVerify(gi, V_FAIL, enabled);
      }
      if (gi.textcheck == TC_REGEX)
      {
         try
         {
            // In regex mode the whole value must match, not just a part of it. An invalid pattern
            // throws and also ends as a failure.
            p = Pattern.compile(gi.matcher);
            m = p.matcher(v);
            if (m.matches()) return applyVerify(gi, V_VALID, enabled);
            applyVerify(gi, V_FAIL, enabled); // also applied if regex does not work
         }
         catch (Exception f) {}
         return applyVerify(gi, V_FAIL, enabled);
      }
      return applyVerify(gi, V_VALID, enabled);
   }

   // needed to compare a hash of the element with the one of a stored state
   boolean wasChanged(Object c)
   {
      GUIItem gi = findItem(c);
      if (gi == null) return V_FAIL;
      // This compares with the item hash stored by the last calculateHash or wasChanged call, and
      // replaces it. A second call without any edit therefore returns false.
      return (gi.hashvalue != getHash(gi));
   }

   // needed to compare a hash of the configuration sets with the one of a stored state of the preset hashset
   boolean wasChanged()
   {
      // The stored total is not updated here, so the answer stays true until calculateHash is
      // called again.
      return (hashvalue != calculateHashset());
   }

}
