/*
 * Holds a named configuration entry whose text value starts empty and is replaced through setText.
 */
package RunAll;

class ConfigEntry {
  String name="";
  String value="";

  public ConfigEntry(String newtext) {
    name=newtext;
  }

  public String getText(){
    return value;
  }

   public void setText(String newtext){
    value=newtext;
  }
}
