/*
 * Static helpers show modal JOptionPane messages and questions, store the user's answer as a word
 * in the shared static result, and return it. getResult reads that word back later. Instance
 * methods work on a JFileChooser supplied by the caller. The addFilter variants register file-type
 * filters. The open, save and folder dialogs start from the path held in filename, show the
 * chooser on the given frame, and on approval write the absolute selected path back into filename.
 * Callers therefore set filename before opening a dialog and read it after a true return.
 */
package RunAll;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Dialogs extends JDialog
{
  JFileChooser fc;
  public String filename="";
  static Font fontdlg=new Font("Dialog",Font.PLAIN,11);
  static Font fontsans=new Font("Microsoft Sans Serif",Font.PLAIN,11);
  JFrame frame;
  /**
   * Last answer of any helper, such as "ok", "cancel", "yes" or "no". It stays null until a helper
   * has run.
   */
  static String result;

  // constructor
  public Dialogs(){this(null,"");}
  public Dialogs(Frame frame,String title){
    super(frame,title,true);
    this.setFont(RunAll.fontsans12);
  }

  // create a cancel button
  static public JButton CancelButton(String s){return new CancelButton(s);}

  // display an error dialog
  static public String ErrorDialog(Frame owner, String msg)
  {
    String title="Error";
    int type=JOptionPane.ERROR_MESSAGE;
    JOptionPane.showMessageDialog(owner,msg,title,type);
    result="ok";
    return Dialogs.getResult();
  }
  static public String ErrorDialog(String msg){return ErrorDialog(null,msg);}

  // display an OK dialog
  static public String OK(Frame owner, String msg)
  {
    JOptionPane.showMessageDialog(owner,msg);
    result="ok";
    return Dialogs.getResult();
  }
  static public String OK(String msg){return OK(null,msg);}

  // display an OK/Cancel dialog
  static public String OKCancelDialog(Frame owner, String msg)
  {
    String title="Confirmation";
    int type=JOptionPane.OK_CANCEL_OPTION;
    int res=JOptionPane.showConfirmDialog(owner,msg,title,type);
    // Closing the window counts as "cancel".
    if(res==JOptionPane.YES_OPTION) result="ok";
    if(res==JOptionPane.CANCEL_OPTION || res==JOptionPane.CLOSED_OPTION) result="cancel";
    return Dialogs.getResult();
  }
  static public String OKCancelDialog(String msg){return OKCancelDialog(null,msg);}

  // display an Warn Dialog
  static public String WarnDialog(Frame owner, String msg)
  {
    String title="Warning";
    int type=JOptionPane.OK_CANCEL_OPTION;
    JOptionPane.showMessageDialog(owner,msg,title,type);
    result="ok";
    return Dialogs.getResult();
  }
  static public String WarnDialog(String msg){return WarnDialog(null,msg);}

  // display an Yes No Cancel Dialog
  static public String YesNoCancelDialog(Frame owner, String msg)
  {
    String title="Question";
    int type=JOptionPane.YES_NO_CANCEL_OPTION;
    int res=JOptionPane.showConfirmDialog(owner,msg,title,type);
    // If none of the three tests matches, result keeps its previous value.
    if(res==JOptionPane.YES_OPTION) result="yes";
    if(res==JOptionPane.NO_OPTION) result="no";
    if(res==JOptionPane.CANCEL_OPTION || res==JOptionPane.CLOSED_OPTION) result="cancel";
    return Dialogs.getResult();
  }
  static public String YesNoCancelDialog(String msg){return YesNoCancelDialog(null,msg);}

  // display a Yes No Dialog
  static public String YesNoDialog(Frame owner, String msg)
  {
    String title="Question";
    int type=JOptionPane.YES_NO_OPTION;
    int res=JOptionPane.showConfirmDialog(owner,msg,title,type);
    // Any answer other than Yes counts as "no", including closing the window.
    if(res==JOptionPane.YES_OPTION) {result="yes";}else{result="no";}
    return Dialogs.getResult();
  }
  static public String YesNoDialog(String msg){return YesNoDialog(null,msg);}

  /**
   * With select true, the new filter also becomes the active one. Without it, the chooser keeps
   * its current filter.
   */
  public void addFilter(JFileChooser fc,String ext,String desc,boolean select){
    FileTypeFilter ft=new FileTypeFilter(ext,desc);
    fc.addChoosableFileFilter(ft);
    if(select)fc.setFileFilter(ft);
  }

  public void addFilter(JFileChooser fc,String ext,String desc){
    FileTypeFilter ft=new FileTypeFilter(ext,desc);
    fc.addChoosableFileFilter(ft);
  }

  public void addFilter(JFileChooser fc,String ext){
    // Derives the description from the extension, for example "csv" gives "CSV Files".
    addFilter(fc,ext,ext.toUpperCase()+" Files");
  }

  public void addNameFilter(JFileChooser fc,String name,String desc){
    fc.addChoosableFileFilter(new FileNameFilter(name,desc));
  }

  // display folder dialog
  public boolean folderDialog(JFrame frame,JFileChooser chooser)
  {
    this.fc=chooser;
    this.frame=frame;

    this.fc.setFileSelectionMode(fc.DIRECTORIES_ONLY);

    // set the current directory
    this.fc.setCurrentDirectory(new File(filename));

    this.fc.setFont(RunAll.fontsans12);

    int returnVal=fc.showOpenDialog(frame);

    // get the filename
    if (returnVal==JFileChooser.APPROVE_OPTION)
    {
    filename=fc.getSelectedFile().getAbsolutePath();
    return true;
    }
    else return false;
  }

  static public String getResult()
  {
    return result;
  }

  // display file dialog
  public boolean openFileDialog(JFrame frame,JFileChooser chooser)
  {
    this.fc=chooser;
    this.frame=frame;

    this.fc.setFileSelectionMode(fc.FILES_ONLY);

    // preselect the current file
    this.fc.setSelectedFile(new File(filename));
    // Applies the font recursively to the chooser's child components. The folder and save dialogs
    // set it only on the chooser itself.
    this.setFont(this.fc.getComponents(),RunAll.fontsans12);

    int returnVal=fc.showOpenDialog(frame);

    // get the filename
    if (returnVal==JFileChooser.APPROVE_OPTION)
    {
    filename=fc.getSelectedFile().getAbsolutePath();
    return true;
    }
    else return false;
  }

  // save file dialog
  public boolean saveFileDialog(JFrame frame,JFileChooser chooser)
  {
    this.fc=chooser;
    this.frame=frame;

    fc.setFileSelectionMode(fc.FILES_ONLY);

    fc.putClientProperty("FileChooser.readOnly",Boolean.TRUE);

    // preselect the current file
    fc.setSelectedFile(new File(filename));

    this.fc.setFont(RunAll.fontsans12);

    int returnVal=fc.showSaveDialog(frame);

    // get the filename
    if (returnVal==JFileChooser.APPROVE_OPTION)
    {
     filename=fc.getSelectedFile().getAbsolutePath();

     // add extension for HTML files
     if(fc.getFileFilter().getDescription().indexOf("HTML")>-1) {
      String ext=filename.substring(filename.lastIndexOf('.')+1);   // get extension
      if(!Check.equal(ext,"html",false) && !Check.equal(ext,"htm",false))
      filename=filename+".html";
     }
     return true;
    }
    else return false;
  }

  /**
   * Walks the component tree depth-first, handling a container's children before the container
   * itself. A component that throws is skipped so the rest still get the font.
   */
  public void setFont(Component[] comp, Font font){
   for (int x=0; x<comp.length; x++) {
    if(comp[x] instanceof Container) this.setFont(((Container)comp[x]).getComponents(),font);
    try{
      comp[x].setFont(font);
    }catch(Exception e){}
   }
 }


}
