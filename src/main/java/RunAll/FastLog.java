/*
 * A styled document for the log window that queues coloured text as ElementSpec records and
 * inserts them into the document in one batch. add maps a colour code to an attribute set. It
 * turns each newline-terminated piece into a content spec followed by an end tag and a start tag,
 * and it carries an unterminated tail over as plain content. update hands the queued specs to the
 * Swing event thread with invokeAndWait, inserts them at the end of the document, and clears the
 * queue. The buffer l carries, between calls, whether the previous text ended in a newline.
 */
package RunAll;

import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;

//--------------------------------------------------------------------------//
//                        FastLog Class
//
// Extends methods and holds variables only needed for log window
//
//--------------------------------------------------------------------------//
class FastLog extends DefaultStyledDocument {
        //AttributeSets for the text colours

        AttributeSet as;
        AttributeSet asRed;
        AttributeSet asGreen;
        AttributeSet asBlue;
        AttributeSet asGrey;
        AttributeSet asWarn;
        AttributeSet asBlack;
        char[] ch;

        /**
         * Specs queued by add and not yet inserted. update empties the list only after a
         * successful insert.
         */
        volatile ArrayList lines=new ArrayList();
        
        StringBuffer l=new StringBuffer(); 
        static byte[] memres=new byte[10000000];
        
        //constructor for the class
        //which initializes variables
        public FastLog()
        {
            super();
 
            asRed=Frame.getStyle(Frame.RED);
            asGreen=Frame.getStyle(Frame.GREEN);
            asBlue=Frame.getStyle(Frame.BLUE);
            asGrey=Frame.getStyle(Frame.GREY);
            asWarn=Frame.getStyle(Frame.WARN);
            asBlack=Frame.getStyle(-1);
        }

        public void add(String text,int color){
          
         // Any unknown code, including -1, falls back to black.
         switch(color){
            case Frame.RED: as=asRed; break;
            case Frame.GREEN: as=asGreen; break;
            case Frame.BLUE: as=asBlue; break;
            case Frame.GREY: as=asGrey; break;
            case Frame.WARN: as=asWarn; break;
            default: as=asBlack;
          }

         // When the previous call's text ended with a newline, another end and start tag pair is
         // queued before the new text.
         if(l.toString().endsWith("\n")){
            lines.add(new DefaultStyledDocument.ElementSpec(as,DefaultStyledDocument.ElementSpec.EndTagType));
            lines.add(new DefaultStyledDocument.ElementSpec(as,DefaultStyledDocument.ElementSpec.StartTagType));
          }

         // Cleared here, so the earlier content of l matters only to the check above.
         l.delete(0,l.length());
         for(int i=0;i<text.length();i++){
          char c=text.charAt(i);

          if(c=='\n'){
            l.append(c);
            // toCharArray returns a fresh array each time, so reusing l afterwards does not alter
            // specs already queued. For example, add("ab\ncd", RED) queues content "ab\n", an end
            // tag, a start tag, and then content "cd".
            ch=l.toString().toCharArray();
            lines.add(new DefaultStyledDocument.ElementSpec(as,DefaultStyledDocument.ElementSpec.ContentType,ch,0,l.length()));
            lines.add(new DefaultStyledDocument.ElementSpec(as,DefaultStyledDocument.ElementSpec.EndTagType));
            lines.add(new DefaultStyledDocument.ElementSpec(as,DefaultStyledDocument.ElementSpec.StartTagType));
            l.delete(0,l.length());
          }
          else l.append(c);
         }

        // The unterminated tail is queued without an end tag, so the next add continues the same
        // paragraph.
        if(!text.endsWith("\n")){
         ch=l.toString().toCharArray();
         lines.add(new DefaultStyledDocument.ElementSpec(as,DefaultStyledDocument.ElementSpec.ContentType,ch,0,l.length()));
        }
        else {
         // After a full line l was emptied, so l becomes just "\n", which is the marker that the
         // check at the start of the next call looks for.
         l.append("\n");
        }
      }
        
        
        public void update(){
          try{
            // invokeAndWait blocks the caller until the insert has run. It throws when called from
            // the event dispatch thread, so update must not be called there.
            SwingUtilities.invokeAndWait(new Runnable(){
              public void run(){
              try{
                
                ElementSpec[] la=new ElementSpec[lines.size()];
                lines.toArray(la);
                
                insert(getLength(),la);
                lines.clear();  
                la=null;
              }
              catch(OutOfMemoryError e){
                System.out.println("out of memory at update");
                RunAll.frame.log.logbox.outOfMemProc();
              }
              catch(Exception exp){
                System.out.println("exception in update");
                exp.printStackTrace();
              }
              
              }
            });
        }
        catch(Exception e){e.printStackTrace();}

      }
  }
