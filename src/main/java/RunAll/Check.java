package RunAll;

import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.JTextField;

/**
 * Static helpers that validate text and field input; the field checks also recolor the field: grey
 * when disabled, white when valid, pink when invalid.
 */
public class Check {//class to check values of input
  private static Color grey=SystemColor.control;//grey for inactive components
  private static Color pink=Color.PINK,white=Color.WHITE;//color coding

  static boolean compare(String s1,String s2) {return equal(s1,s2,true);}
  static boolean contains(String text,String find) { return text.indexOf(find)>-1; }
  //look if one of the chars of second parameter exists in first parameter and return result
  static boolean doesContain(String text,String chars) {
    // Each char of chars is tested on its own, so an empty chars string always yields false.
    for(int i=0;i<chars.length();i++)
      if(text.indexOf(chars.substring(i,i+1))>-1) return true;
    return false;
  }
  static boolean equal(String string1,String string2) { return equal(string1,string2,true); }
  //function to compare two strings with option to ignore case and ret result
  static boolean equal(String string1,String string2,boolean matchcase) {
    boolean r;
    if(string1.length()!=string2.length()) return false;//different length
    if((string1.length()+string2.length())==0) return true;//compare two strings of length zero
    // Never reached, since unequal lengths already returned and equal lengths cannot have exactly
    // one empty string.
    if(string1.length()==0^string2.length()==0) return false;//one string of length zero
    if(matchcase==true) r=string1.equals(string2);
    else r=string1.equalsIgnoreCase(string2);
    return r;
  }
  static boolean inLimit(int value,int min,int max) { return value<=max&&value>=min; }
  static boolean isEmpty(String text) { return text.length()==0; }
  static boolean isEmpty(JTextField field) { return isEmpty(field.getText()); }
  //check if a string is a valid integer
  static boolean isInteger(JTextField field) { return isInteger(field.getText()); }
  static boolean isInteger(String number) {
    // Any parse failure, including empty text or a value outside the int range such as
    // "2147483648", counts as not an integer.
    try { Integer.parseInt(number); return true; }
    catch(Exception e) { return false; }
  }
  static int limit(int value,int min,int max) {
    // If min is greater than max the result is min, because the lower bound is applied last.
    if(value>max) value=max;
    if(value<min) value=min;
    return value;
  }
  static boolean range(JTextField field,int min,int max, boolean enabled, String emtpyvalue) {
    if(enabled==false) {
      field.setBackground(grey);
      return true;
    }
    else field.setBackground(white);
    try {
      boolean check; int val;
      // An empty field is parsed as emtpyvalue; with the default "" this parse fails, so an empty
      // field turns pink and returns false.
      val=Integer.parseInt(isEmpty(field)?emtpyvalue:field.getText());
      // Both bounds are inclusive, e.g. min 1, max 9999 accepts 1 and 9999.
      if(val>=min&val<=max) check=true; else check=false;
      field.setBackground(check?white:pink);
      return check;
    }
    catch(Exception e) { field.setBackground(pink); return false; }
  }
  static boolean range(JTextField field,int min,int max, boolean enabled) {return range(field,min,max,enabled,"");}
  static boolean range(JTextField field,int min,int max) {return range(field,min,max,true,"");}
  static boolean range(String number,int min,int max) {
    try { int val; val=Integer.parseInt(number);
      return val>=min&val<=max;
    }
    catch(Exception e) { return false; }
  }
  static boolean text(JTextField field, String prohibit, boolean enabled, boolean emptyallow) {//check a string if it is ok with the prohibit string
    if(enabled==false) {
      field.setBackground(grey);
      return true;
    }
    // The empty check comes before the prohibit check, so an allowed empty field still passes
    // through doesContain and is reported valid.
    if(isEmpty(field)&!emptyallow) {
      field.setBackground(pink);
      return false;
    }
    if(doesContain(field.getText(),prohibit)!=false) {
      field.setBackground(pink);
      return false;
    }
    else {
      field.setBackground(white);
      return true;
    }
  }
  //tot integer function, if no valid value default is return
  static int toInt(String value,int defaultvalue) {
    try { return Integer.parseInt(value); } catch(Exception e) { return defaultvalue; }
  }
  //check if a string is integer unsigned otherwise set zero
  static int toPosInt(String value) {
    // Negative numbers and unparsable text both give 0, e.g. "-5" and "abc" return 0.
    int val=0;
    try { val=Integer.parseInt(value);
      return val<0?0:val;
    } catch(Exception e) {  }
    return 0;
  }
}
