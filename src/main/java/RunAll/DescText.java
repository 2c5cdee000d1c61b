/*
 * A word-wrapping, non-editable text area for descriptions, shown in black on the frame's
 * background. RunAll.frame must exist before one is constructed.
 */
package RunAll;

import java.awt.Color;

import javax.swing.JTextArea;

class DescText extends JTextArea{

  public DescText(String text) {
    super();
    setText(text);
    this.setFont(RunAll.fontsans10);
    this.setBackground(RunAll.frame.getBackground());
    // It is disabled so the user can't interact with it, and setDisabledTextColor keeps the text
    // black instead of greyed out.
    this.setEnabled(false);
    this.setLineWrap(true);
    this.setWrapStyleWord(true);
    this.setDisabledTextColor(Color.black);
    this.setEditable(false);
  }

  public DescText() {
    this("");
  }

}
