/*
 * Combo box whose entries are ComboItem objects; the add overloads build them from a text, an
 * optional description and an int value, which defaults to 0.
 */
package RunAll;

import javax.swing.JComboBox;

public class ComboSelect extends JComboBox {
  public void add(String text, String description, int value) { addItem(new ComboItem(description, text, value)); }
  public void add(String text, int value) { addItem(new ComboItem(text, text, value)); }
  public void add(String text, String description) { addItem(new ComboItem(description, text, 0)); }
  public void add(String text) { addItem(new ComboItem(text, text, 0)); }
  /**
   * The first array element goes where the other overloads pass the description, and the second
   * where they pass the text.
   */
  public void add(String[] item) { addItem(new ComboItem(item[0], item[1], 0)); }
  public int getIndex() { return getSelectedIndex(); }
  public String getText() {
    ComboItem item=(ComboItem)getSelectedItem();
    // With nothing selected this returns an empty string rather than null.
    return item==null?"":item.getText();
  }
  public int getValue() {
    ComboItem item=(ComboItem)getSelectedItem();
    return item.getValue();
  }
  public static Object makeObj(final String item, final String value) {
    return new Object() {
      public String toString() { return item; }
      public String getValue() { return value; }
    };
  }
  public void setIndex(int index) { setSelectedIndex(index); }
  /**
   * Selects the first entry whose text equals value exactly and reports whether one matched; on a
   * miss the selection stays as it was.
   */
  public boolean setText(String value) {
    for(int i=0; i<getItemCount(); i++) {
      ComboItem item=(ComboItem)getItemAt(i);
      if(item.getText().equals(value)) { setSelectedIndex(i); return true; }
    }
    return false;
  }
}
