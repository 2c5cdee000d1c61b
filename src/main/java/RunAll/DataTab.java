/*
 * A Swing panel that takes data rows either typed into a text area or read from an external text
 * or CSV file, and parses the chosen source into the shared RunAll.frame.dataSet table. The browse
 * button reaches butBrow_actionPerformed through an adapter class and fills the file field with a
 * path that exists. checkUsage tells whether either source has any content. readDataSet validates
 * and reads the file when the checkbox is ticked, otherwise it takes the text area. It then splits
 * the input into lines and fields. The constructor builds all components through jbInit before the
 * panel is shown.
 */
package RunAll;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class DataTab extends JPanel {
  GridLayout gridLayout1 = new GridLayout();
  JPanel panelData=new JPanel();
  JTextArea dataBox=new JTextArea();
  JLabel labelData = new JLabel();
  JTextField textFile = new JTextField();
  JPanel panelExt=new JPanel();
  JPanel panel1=new JPanel();
  JPanel panel2=new JPanel();
  JPanel panel3=new JPanel();
  JCheckBox boxExtData=new JCheckBox();
  JButton butBrow=new JButton();
  JScrollPane scrollPane=new JScrollPane();
  JPanel panelFile=new JPanel();
  JPanel panelDbut=new JPanel();
  JPanel panelLogS=new JPanel();
  JPanel panelLogN=new JPanel();
  JPanel panelLogT=new JPanel();

  TitledBorder titledBorder1;
  TitledBorder titledBorder2;

  /**
   * A failure inside jbInit is only printed, so the panel can be left partly built rather than the
   * exception reaching the caller.
   */
  public DataTab() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes the absolute path of an existing file into textFile. Cancelling the chooser or the
   * missing-file prompt returns with textFile unchanged, and so does any failure while the chooser
   * is being set up.
   */
  void butBrow_actionPerformed(ActionEvent e) {
    JFileChooser fc;
    Dialogs fd=new Dialogs();
    boolean loop=false;

    File kfile=new File(".");

    do{

      // While textFile holds a path, every pass restarts from that path, so after a missing file
      // is picked the chooser reopens at the old path. With an empty field, the missing file that
      // was picked becomes the next starting point.
      if(!Frame.isempty(textFile.getText()))kfile=new File(textFile.getText());
      try{
      fc=new JFileChooser(kfile);
      fd.addFilter(fc,"txt","Text Files");
      fd.addFilter(fc,"csv","CSV Files (Comma separated)");
      }
      catch(Exception e2){
        return;
      }
      fd.filename=kfile.getAbsolutePath();
      // openFileDialog preselects fd.filename and, on approval, replaces it with the chosen
      // absolute path.
      if(!fd.openFileDialog(RunAll.frame,fc)) return;

      kfile=new File(fd.filename);

      // check if the file exists, and ask for another one if it does not
      loop=!kfile.exists();
      if(loop){
        Dialogs.OKCancelDialog(RunAll.frame,"File "+kfile+" cannot be "+
                                            "found. Please select an existing "+
                                            " file.");
        // getResult returns the literal that OKCancelDialog stored, so this reference comparison
        // with "ok" matches only when OK was pressed.
        if(Dialogs.getResult()!="ok") return;
      }

    }
    while(loop);

    textFile.setText(fd.filename);
  }

  /**
   * && binds tighter than ||. The result is true when the box is ticked and the file field is
   * non-empty. It is also true when the text area has any text, whether or not the box is ticked.
   */
  public boolean checkUsage(){
    return (boxExtData.isSelected() && !Check.isEmpty(textFile) || dataBox.getText().length()>0);
  }

  /**
   * Puts the data text area in the centre and the external-source panel at the bottom. The file
   * row places the label west, the field in the centre, the browse button east, and spacer panels
   * north and south.
   */
  private void jbInit() throws Exception {

    this.setLayout(new BorderLayout());
    titledBorder2 = new TitledBorder(" Data and Lookup Table ");
    titledBorder2.setTitleFont(RunAll.fontsans12);

    panelData.setBorder(titledBorder2);
    panelData.setLayout(new BorderLayout());
    panelData.setPreferredSize(new Dimension(310, 300));

    dataBox.setBorder(null);
    dataBox.setFont(RunAll.fontuni12);
    dataBox.addMouseListener(new EditPopupListener(dataBox));
    dataBox.setBackground(Frame.BOXCOLOR);
    scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
    scrollPane.getViewport().add(dataBox, null);
    panelData.add(scrollPane, BorderLayout.CENTER);

    butBrow.addActionListener(new DataTab_butBrow_actionAdapter(this));

    boxExtData.setText("Enable and use extermal data file");
    boxExtData.setBounds(new Rectangle(97, 2, 252, 26));
    boxExtData.setFont(RunAll.fontsans13);

    titledBorder1 = new TitledBorder(" External Data Source ");
    titledBorder1.setTitleFont(RunAll.fontsans12);

    // Two rows: the checkbox row (panel1) and the file row (panel2).
    gridLayout1.setRows(2);
    panelExt.setLayout(gridLayout1);

    panelExt.setBorder(titledBorder1);
    panelExt.setPreferredSize(new Dimension(10, 98));
    textFile.setRequestFocusEnabled(true);
    textFile.addMouseListener(new EditPopupListener(textFile));
    textFile.setPreferredSize(new Dimension(200, 26));
    textFile.setFont(RunAll.fontsans13);
    textFile.setMaximumSize(new Dimension(25, 26));
    labelData.setFont(RunAll.fontsans12);
    labelData.setBounds(new Rectangle(14, 70, 100, 26));
    labelData.setText("   Data File");
    panelFile.setLayout(new BorderLayout());
    panelFile.setPreferredSize(new Dimension(200, 32));
    panelFile.add(textFile, BorderLayout.CENTER);
    butBrow.setFont(RunAll.fontsans13);
    butBrow.setBounds(new Rectangle(10, 0, 120, 26));
    butBrow.setText("Browse...");
    butBrow.setIcon(RunAll.imgOpen);
    // Null layout, so the setBounds position given to butBrow is used as it stands.
    panelDbut.setLayout(null);
    panelDbut.setPreferredSize(new Dimension(140, 32));
    panelDbut.add(butBrow, null);
    panelLogS.setLayout(new BorderLayout());
    panelLogS.setPreferredSize(new Dimension(15, 9));
    panelLogN.setPreferredSize(new Dimension(15, 0));
    panelLogN.setLayout(new BorderLayout());
    panelLogT.setLayout(new BorderLayout());
    panelLogT.setPreferredSize(new Dimension(100, 6));
    panelLogT.add(labelData, BorderLayout.CENTER);
    panel1.add(boxExtData, null);
    // Null layout here too, so boxExtData appears at its own setBounds rectangle.
    panel1.setLayout(null);
    panel2.setLayout(new BorderLayout());
    panel2.add(panelLogN, BorderLayout.NORTH);
    panel2.add(panelLogS, BorderLayout.SOUTH);
    panel2.add(panelFile, BorderLayout.CENTER);
    panel2.add(panelLogT, BorderLayout.WEST);
    panel2.add(panelDbut, BorderLayout.EAST);
    panel3.setLayout(null);
    panelExt.add(panel1, null);
    panelExt.add(panel2, null);
    this.add(panelData, BorderLayout.CENTER);
    this.add(panelExt, BorderLayout.SOUTH);

  }

    /**
     * Shows an error and returns false when the external file can't be used. Otherwise it fills
     * RunAll.frame.dataSet from the file or the text area and returns true.
     */
    public boolean readDataSet(){
        String l="";
        File dataSetFile=new File(textFile.getText());
        boolean err=false;

        if(boxExtData.isSelected()){
           //check the data set source file
            if(!dataSetFile.exists() || !dataSetFile.isFile() || !dataSetFile.canRead())
            {
                Dialogs.ErrorDialog(RunAll.frame,"Cannot open data set source file \n"+
                     dataSetFile.getName());
                err=true;
            }
            // Runs even when the check above has already failed. A missing file reports length 0,
            // so that case gets no second dialog.
            if(dataSetFile.length()>200000)
            {
                Dialogs.ErrorDialog(RunAll.frame,"File size of data set source file is to big. "+
                "Select a file with less than 200 kB.");
                err = true;
            }

            // read the data set source file, unless it was already found missing or unreadable
            if(!err) try{
                FileInputStream in = new FileInputStream(dataSetFile);
                int q;
                // The buffer size matches the 200000-byte cap. Each chunk is decoded with the
                // platform default charset.
                byte[] buf = new byte[200000];

                while ((q=in.read(buf))>0 )
                {
                    // copy byte array to string
                    l+=new String(buf,0,q);
                }
                in.close();
            }
            catch (Exception e2){
                Dialogs.ErrorDialog(RunAll.frame,"Error reading from file \n"+
                    dataSetFile.getName()+"\n. Error "+e2.getMessage());
                err=true;
            }
            // Each failed check above has shown its error before giving up.
            if(err)return false;
        }
        else
        {
            l=dataBox.getText();
        }

        // CRLF is listed first, so it counts as one break. For example, "a\r\nb\rc" gives three
        // lines. Trailing empty lines are dropped, and empty input still gives one empty line.
        String[] line=l.split("\r\n|\n|\r");
        // The 11-column rows are replaced below by the split results, so a row holds between 1 and
        // 11 fields.
        RunAll.frame.dataSet=new String[line.length][11];

        for(int i=0;i<line.length;i++){
            // The limit of 11 keeps any extra fields joined in the last slot. For example,
            // "a;b\tc" gives ["a","b","c"], while a 12-field line keeps fields 11 and 12 together
            // in slot 11.
            RunAll.frame.dataSet[i]=line[i].split(";|\t",11);
            // Only the first field is trimmed; the other fields keep their surrounding spaces.
            RunAll.frame.dataSet[i][0]= RunAll.frame.dataSet[i][0].trim();
        }

        return true;
    }

}
