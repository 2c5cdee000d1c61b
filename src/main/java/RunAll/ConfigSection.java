/*
 * Holds a section name wrapped in square brackets plus an integer tag, which stays -1 unless one
 * is given.
 */
package RunAll;

class ConfigSection {
    String name = "";
    int tag = -1;
    String itemlink="";

    public ConfigSection(String name, int tag) {
        this.name = "[" + name + "]";
        this.tag = tag;
    }
    public ConfigSection(){
    name="";
    itemlink="";
  }

}
