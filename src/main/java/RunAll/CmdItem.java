/*
 * Holds one parsed macro item: its id letter, display name, raw value and derived parts, with num
 * zeroed and txt holding two empty strings.
 */
package RunAll;

//macro struct holds attributes infos
public class CmdItem {
  String attribute="",name="";
  String value="";
  boolean option=false;
  String mode="",extra="",text="";
  int[] num=new int[4];
  String[] txt;
  public CmdItem(String type, String name) {
    attribute=type; this.name=name;
    for(int i=0;i<4;i++) num[i]=0;
    txt=new String[2]; for(int i=0;i<2;i++) txt[i]="";
  }
  boolean present=false;
}
