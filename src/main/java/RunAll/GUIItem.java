/*
 * Holds one GUI component with its identifier, type and position, plus package-visible settings
 * that other code reads and sets directly; the class itself has no behaviour beyond the
 * constructor.
 */
package RunAll;

import java.awt.Color;

class GUIItem {

    int itemtype = 0;
    boolean limitapply;
    /**
     * The upper and lower limits start at the full int range, so no bound applies until they are
     * narrowed.
     */
    int limitupper = Integer.MAX_VALUE;
    int limitlower = Integer.MIN_VALUE;
    boolean allowempty;
    boolean verifyable = true;
    int verifygroup;

    public GUIItem(Object o, String id, int type, int pos) {
        itemtype = type;
        component = o;
		identifier = id;
        // The position is 1-based, so a pos of 1 is stored as an itemindex of 0.
        itemindex = pos - 1;
    }
	
	int itemindex = 0;
	Object component;
	String identifier = "";
    boolean encodetext;
    boolean comboeditable;
    boolean colorize;
    boolean colorable = true;
    boolean setstate;
    int configset;
    int configsection;
    boolean disablestate;
    boolean disablelast;
    Color reenablecolor = Color.WHITE;
	String defaultvalue = "";
	int defaultgroup;
	int enablegroup;
	String matcher = "";
	int textcheck;
	int filecheck;
	int hashvalue;
	String fileending = "";
    Color backcolor = Color.WHITE;
    int verifiertype;
}
