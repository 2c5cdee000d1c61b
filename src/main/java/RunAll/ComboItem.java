package RunAll;

/**
 * One ComboSelect entry: the list shows the description, text and value are what the program reads.
 */
class ComboItem {
  String description="";
  String text="";
  int value=0;

  public ComboItem(String description, String text, int value) {
    this.description=description;
    this.text=text;
    this.value=value;
  }

  public String getText(){
    return text;
  }

  public int getValue(){
    return value;
  }

  /**
   * The default combo renderer shows toString, so the list displays description, not text.
   */
  public String toString(){
    return description;
  }
}
