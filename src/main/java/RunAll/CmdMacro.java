package RunAll;

/**
 * Parses a line of the form "!{items} command" into items and command, and rebuilds it with
 * getLine.
 */
public class CmdMacro {//holds information of a command line with macro
  CmdItem optS=new CmdItem("S","Condition");
  CmdItem optV=new CmdItem("V","Variable");
  CmdItem optR=new CmdItem("R","Replace");
  CmdItem optT=new CmdItem("T","Timeout");
  CmdItem optW=new CmdItem("W","Wait");
  CmdItem optL=new CmdItem("L","Loop");
  CmdItem optD=new CmdItem("D","Query");
  CmdItem optC=new CmdItem("C","Collect");
  CmdItem optE=new CmdItem("E","Edit");
  CmdItem optX=new CmdItem("X","Expect");
  /**
   * Set whenever any item fails to decode or an id is unknown, so hasMacro reports the line even
   * if no item stays present.
   */
  CmdItem unknown=new CmdItem("_","");
  /**
   * Present for lines starting with "!!{", which keeps the macro but marks it disabled.
   */
  CmdItem disable=new CmdItem("","");
  String macroline="",cmdline="";

  public CmdMacro(String line, boolean mode) {
    // KeepOnErr must be set before decode, because decode reads it when an item fails.
    KeepOnErr=mode;
    decode(line);
  }
  public CmdMacro(String line) { decode(line); }
  public static final boolean DEC_KEEP=true,DEC_RUN=false;//argument for keeping string on error or delete if error
  private final String itemSep=";";//macro item separator
  private boolean KeepOnErr=false;//keep received string on error if true or delete if false
  void addErrLog(String msg) { RunAll.frame.addLogErr("MACRO_DECODE "+msg); }
  String checkStr(String t, CmdItem ci) {//checks if defined empty, aborts item if string empty
    if(t.length()==0) { addErrLog("Macro "+ci.name+" text value empty");
      // With DEC_RUN the failing item is dropped; with DEC_KEEP it stays so the line can be
      // rewritten unchanged.
      if(!KeepOnErr) ci.present=false;
      unknown.present=true;
    }
    return t;
  }
  private void decode(String line) {
    cmdline="";
    // Strips one "!" so the rest is parsed like a normal "!{" macro.
    if(line.startsWith("!!{")) { disable.present=true; line=line.substring(1); }
    if(line.startsWith("!{")) {
      String atom[],item[],part[];
      try {
        // Splits at the first two braces only, so "!{T=5} cmd" gives "!", "T=5" and "cmd"; braces
        // inside the command are kept.
        part=line.split("[\\{\\}]",3);
        if(part.length>2) cmdline=part[2];//separate command from macro line
        if(cmdline.startsWith(" ")) cmdline=cmdline.substring(1);
        atom=part[1].split(itemSep);//separate item attribute and value sets
        for(int j=0;j<atom.length;j++) {
          // Limit 2 keeps any further "=" inside the value.
          item=atom[j].split("=",2);
          //scan for a macro and copy found id with value
          if(item[0].length()!=0)
            if(item[0].startsWith("D")) {//D delimdir filename=*
              optD.present=true;
              if(item.length>1) optD.value=item[1].trim();
              optD.text=checkStr(optD.value,optD);
              optD.option=Frame.cmpstr(item[0],"Di");
              replaceEscape(optD);
            } else if(item[0].startsWith("C")) {//C variable=*
              optC.present=true;
              if(item.length>1) optC.value=item[1].trim();
              optC.text=checkStr(optC.value,optC);
              replaceEscape(optC);
            } else if(item[0].startsWith("T")) {//T timeout=* 1-9999
              optT.present=true;
              if(item.length>1) optT.value=item[1].trim();
              optT.num[0]=toNum(optT.value,1,9999,"",optT);
            } else if(item[0].startsWith("W")) {//W wait=* 1-9999
              optW.present=true;
              if(item.length>1) optW.value=item[1].trim();
              optW.num[0]=toNum(optW.value,1,9999,"",optW);
            } else if(item[0].startsWith("V")) {//V1-5c variable{c}=* <count{,pause{,separator><,mode>}
              optV.present=true;
              if(item.length>1) {
                // Index above 0 means a "c" after the leading "V", e.g. "V2c".
                optV.option=item[0].indexOf("c")>0;//clear on begin
                optV.extra=getVarNum(item[0]);
                optV.value=item[1].trim();//V2, V2=c1,99
                if(item[1].startsWith("c")) optV.mode="c";//V1=c1,-1,0,5
                if(item[1].startsWith("r")) optV.mode="r";//V3=r99,-1,0
                // Drops the mode letter for the split only, so "c90,-2,0,5" is split as "90,-2,0,5"
                // and value keeps it for getLine.
                String v[]=optV.value.substring(optV.mode.length()).split(",",4);//cut mode
                if(optV.mode.equals("c")) {//V1=c90,-2,0,5
                  if(v.length>0) optV.num[0]=toNum(v[0],1,100,"",optV);//count
                  // A missing field keeps num at 0, while an empty field takes the default given
                  // here.
                  if(v.length>1) optV.num[1]=toNum(v[1],1,1000,"-1",optV);//pause
                  if(v.length>2) optV.num[2]=toNum(v[2],-1000,1000,"0",optV);//separater
                  if(v.length>3) optV.num[3]=toNum(v[3],1,5,"-1",optV);//user count
                } else if(optV.mode.equals("r")) {//V1=r123,-2,0
                  if(v.length>0) optV.num[0]=toNum(v[0],1,1000,"",optV);//count
                  if(v.length>1) optV.num[1]=toNum(v[1],1,100,"-1",optV);//pause
                  if(v.length>2) optV.num[2]=toNum(v[2],-100,100,"0",optV);//separater
                  if(v.length>3) optV.num[3]=toNum(v[3],1,5,"-1",optV);//user count
                } else {
                  if(v.length>0) optV.num[0]=toNum(v[0],1,1000,"",optV);//count
                  if(v.length>1) optV.num[1]=toNum(v[1],1,999,"-1",optV);//pause
                  if(v.length>2) optV.text=v[2].trim();//allowed chars
                }
                replaceEscape(optV);
              }
            } else if(item[0].startsWith("E")) {//E1-5[s~r] variable{mode}=*
              optE.present=true;
              if(item.length>1) {
                optE.extra=getVarNum(item[0]);
                optE.value=item[1];
                String v[]=optE.value.split(",",3);
                // Checked before "r", so an id holding both letters is treated as "s".
                if(Frame.instr(item[0],"s")) { //Es1=0,99,l
                  optE.mode="s";
                  if(v.length>0) optE.num[0]=toNum(v[0],-100,100,"",optE);//subtrahend
                  if(v.length>1) optE.num[1]=toNum(v[1],-100,100,"0",optE);//lowest
                  if(v.length>2) optE.text=checkStr(v[2],optE);//character
                }
                else if(Frame.instr(item[0],"r")) { //Er1=code,part,1
                  optE.mode="r";
                  if(v.length>0) optE.txt[0]=checkStr(v[0],optE);//separator
                  if(v.length>1) optE.txt[1]=v[1];//numbered part
                  if(v.length>2) optE.text=checkStr(v[2],optE);//character
                }
                replaceEscape(optE);
              }
            } else if(item[0].startsWith("X")) {//X expect=*
              optX.present=true;
              if(item.length>1) optX.value=item[1].trim();
              optX.text=checkStr(optX.value,optX);
              optX.option=item[0].startsWith("Xi");
              replaceEscape(optX);
            } else if(item[0].startsWith("S")) {//Sn,t,p,c,C,v,x,d,D condition=*
              optS.present=true;
              optS.option=item[0].startsWith("Sn");//not
              if(item.length>1) optS.value=item[1].trim();
              // Checked in this order, so the first matching letter in the id decides the mode.
              if(Frame.instr(item[0],"t")) {//test
                optS.mode="t"; optS.text=checkStr(optS.value,optS);
              } else
                if(Frame.instr(item[0],"p")) {
                  optS.mode="p";//path
                } else
                  if(Frame.instr(item[0],"c")) {//command
                    optS.mode="c"; optS.text=checkStr(optS.value,optS);
                  } else
                  if(Frame.instr(item[0],"C")) {//command suite
                    optS.mode="C"; optS.text=checkStr(optS.value,optS);
                  } else
                  if(Frame.instr(item[0],"v")) {//variable
                    optS.mode="v"; optS.text=checkStr(optS.value,optS);
                  } else
                  if(Frame.instr(item[0],"x")) {//executed
                    optS.mode="x"; optS.text=checkStr(optS.value,optS);
                  } else
                  if(Frame.instr(item[0],"V")) {//variable number
                    // An id without "=" has an empty value, which toNum reports as an error.
                    optS.mode="V"; optS.num[0]=toNum(optS.value,1,5,"",optS);
                  } else
                  if(Frame.instr(item[0],"d")) {//detect
                    optS.mode="d"; optS.num[0]=toNum(optS.value,0,9,"",optS);
                  } else
                  if(Frame.instr(item[0],"D")) {//!detect
                    optS.mode="D"; optS.num[0]=toNum(optS.value,0,9,"",optS);
                  }
              replaceEscape(optS);
            } else if(item[0].startsWith("Rn")) {//Rn
              optR.present=true;
              optR.option=true;
            }
            else if(item[0].startsWith("L")) {//Le=1,3,3,2 - Lc1,4,3 - Ls=dir
              optL.present=true;
              if(item.length>1) optL.value=item[1].trim();
              optL.option=Frame.cmpstr(item[0],"Le");
              if(item[0].startsWith("Lc")) { optL.mode="c";//L cols
                // Splits at commas or dashes, so "Lc1-4,3" gives begin 1, end 4, step 3.
                String v[]=optL.value.split(",|-",4);
                if(optL.mode.length()>0) {
                  if(v.length>0) optL.num[0]=toNum(v[0],0,999999,"",optL);//begin
                  // The lower bound for end is the begin just parsed, so end is never below begin.
                  if(v.length>1) optL.num[1]=toNum(v[1],optL.num[0],999999,"",optL);//end
                  if(v.length>2) optL.num[2]=toNum(v[2],1,100000,"-1",optL);//step
                  if(v.length>3) optL.num[3]=toNum(v[3],1,9,"-1",optL);//delay
                }
              }
              else if(item[0].startsWith("Ls")) {//Ls s=dir
                optL.mode="s";
                optL.text=checkStr(optL.value,optL);
              }
              replaceEscape(optL);
            } else {//unknown id or cmd for running
              addErrLog("Unknown Macro ID "+item[0].substring(0,1));
              unknown.present=true;
            }
        }
      } catch(Exception e) { if(Frame.isempty(cmdline)) cmdline=line; }//no macro, use all as command
    } else cmdline=line;
  }

  String getCommand() {return cmdline;}
  //combines macro line out of all active items
  String getLine() {
    if(!isMacroActive()) return cmdline;
    StringBuffer r=new StringBuffer();
    r.append(disable.present?"!!{":"!{");
    if(optS.present) { r.append(optS.attribute);
      if(optS.option) r.append("n");
      r.append(optS.mode);
      if(optS.value.length()>0) r.append("="+optS.value);
      r.append(";");
    }
    // The ids are built here, leaving the attribute fields as they are for the next getLine call.
    if(optX.present) r.append(optX.attribute+(optX.option?"i":"")+"="+optX.value+";");
    if(optV.present) {
      r.append(optV.attribute+optV.extra+(optV.option?"c":"")+"="+optV.value+";");
    }
    if(optE.present) {
      r.append(optE.attribute+optE.extra+optE.mode+"="+optE.value+";");
    }
    if(optD.present) r.append(optD.attribute+(optD.option?"i":"")+"="+optD.value+";");
    // R is only written back in its "Rn" form.
    if(optR.present) { if(optR.option) r.append(optR.attribute+"n"+";"); }
    if(optT.present) r.append(optT.attribute+"="+optT.value+";");
    if(optW.present) r.append(optW.attribute+"="+optW.value+";");
    if(optC.present) r.append(optC.attribute+"="+optC.value+";");
    if(optL.present) {
      // An end loop is written as "Le" however it was read.
      r.append(optL.attribute+(optL.option?"e":optL.mode));
      if(!optL.option) r.append("="+optL.value);
      r.append(";");
    }
    r.append("}}}");
    // Marker "}}}" lets one regex drop a trailing ";" and close the macro, e.g. "!{T=5;}}}"
    // becomes "!{T=5} cmd".
    return r.toString().replaceAll(";?\\}\\}\\}",java.util.regex.Matcher.quoteReplacement("} "+cmdline));//drop trailing separator, close macro and append command
  }
  private String getVarNum(String t) {
    // The first digit from 1 to 5 found wins, in that order; no digit gives "1".
    if(t.indexOf("1")>-1) return "1";
    if(t.indexOf("2")>-1) return "2";
    if(t.indexOf("3")>-1) return "3";
    if(t.indexOf("4")>-1) return "4";
    if(t.indexOf("5")>-1) return "5";
    return "1";
  }
  boolean hasMacro() { return isMacroActive()||unknown.present; }
  //check if any item is present
  private boolean isMacroActive() {
    return (optX.present||optS.present||optV.present||
    optE.present||optD.present||optR.present||
        optT.present||optC.present||optW.present||optL.present||disable.present);
  }
  /**
   * Turns escape tokens in text and txt back into the comma, semicolon and brace chars the macro
   * syntax reserves.
   */
  void replaceEscape(CmdItem ci) {//repair all macro text to the real char what it was intention
    String[] find={"%_com_%","%_sem_%","%_obr_%","%_cbr_%"};//comma, semicolon, open, close bracket
    String[] repl={",",";","{","}"};
    for(int i=0;i<4;i++) {
      // The tokens contain no regex specials, so replaceAll matches them literally.
      ci.text=ci.text.replaceAll(find[i],repl[i]);
      ci.txt[0]=ci.txt[0].replaceAll(find[i],repl[i]);
      ci.txt[1]=ci.txt[1].replaceAll(find[i],repl[i]);
    }
  }
  int toNum(String v,int min,int max,String def,CmdItem ci) {//number out value string, using limits and default value 
    // Empty input takes the default, or counts as an error when the default is "".
    if(v.length()==0) {//no value then set to default, if none set to 0
      if(def.length()==0) { addErrLog("Macro "+ci.name+", value cannot be empty");//empty not allowed
        if(!KeepOnErr) ci.present=false;//abort line can not decode
        unknown.present=true;//report unknown id found
        return 0;
      } else return Integer.parseInt(def);//set to default, no error
    }
    try {
      int ret= Integer.parseInt(v);
      // Out-of-range numbers are clamped and logged but the item stays present.
      if(ret>max) { ret=max;//to large, set to max
        addErrLog("Macro "+ci.name+", Value "+v+" to large, set to "+max);
      } else if(ret<min) { ret=min;//to small; set to min
        addErrLog("Macro "+ci.name+", Value "+v+" to small, set to "+min);
      }//else no error
      return ret;
    } catch(Exception e) {//error detected
      addErrLog("Macro "+ci.name+", not a number \""+v+"\"");
      if(!KeepOnErr) ci.present=false;
      unknown.present=true;
    }
    return 0;//assume 0 on error
  }
}
