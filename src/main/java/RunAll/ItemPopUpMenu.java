/*
 * Builds a menu whose entries insert variables into one text field. addItem stores each label and
 * its variable, then wires a listener that calls getMenuItem. getMenuItem finds the clicked entry
 * by its action command and passes the matching variable to MacroEdit.insertVariable.
 */
package RunAll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 *  Erstellt das Popup-Menü, welches das Einfügen von Variablen in Skripte
 *  ermöglicht. Es ist je nach Anwendungsgebiet ein POPUP-Menü oder ein SUBMENU
 *  Menü. Zu jedem Menüeintrag wird der zugehörige Variablenname gespeichert.
 *  Das Popup-Menü wird unterhalb der aufrufenden Komponente angezeigt.
 */
public class ItemPopUpMenu {

    final int TYPE_SUBMENU = 1;
    final int TYPE_POPMENU = 2;

    /**
     * menuitems and varitems are parallel lists, so the label at index i belongs to the variable
     * at index i.
     */
    ArrayList menuitems = new ArrayList();
    ArrayList varitems = new ArrayList();
    JMenuItem menuItem;
    JMenu Submenu;
    JPopupMenu Pmenu;
    /**
     * Only the menu matching the type is created and the other stays null, so the popup-only
     * methods below need the popup constructor.
     */
    int type = 0;
    JTextField text;

    public ItemPopUpMenu(String title, JTextField t) {
        Submenu = new JMenu(title);
        type = TYPE_SUBMENU;
        text = t;
    }

    public ItemPopUpMenu(JComponent c, JTextField t) {
        Pmenu = new JPopupMenu();
        Pmenu.setInvoker(c);
        type = TYPE_POPMENU;
        text = t;
    }

    public void addItem(String menu, String var) {
        menuItem = new JMenuItem(menu);
        menuitems.add(menu);
        varitems.add(var);
        // getMenuItem identifies the clicked entry by its action command, which is the label text
        // unless it is changed.
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getMenuItem(e);
            }
        });
        if (type == TYPE_SUBMENU) {
            Submenu.add(menuItem);
        } else {
            Pmenu.add(menuItem);
        }
    }

    public void addSeparator() {
        if (type == TYPE_SUBMENU) {
            Submenu.addSeparator();
        } else {
            Pmenu.addSeparator();
        }
    }

    /**
     * This needs a popup-type receiver and a submenu-type argument, because it adds the argument's
     * JMenu to this popup.
     */
    public void addSubmenu(ItemPopUpMenu menu) {
        Pmenu.add(menu.Submenu);
    }

    public void getMenuItem(ActionEvent e) {
        // This label is checked first, so it strips placeholders instead of inserting a variable.
        if (Frame.cmpstr(e.getActionCommand(), "Remove Placeholder")) {
			text.setText(MacroEdit.removePlaceholder(text.getText()));
			return;
		}
		// Every entry whose label matches under Frame.cmpstr is inserted, so duplicate labels each
		// insert their variable.
		for (int i = 0; i < menuitems.size(); i++) {
            if (Frame.cmpstr(e.getActionCommand(), menuitems.get(i).toString())) {
                MacroEdit.insertVariable(varitems.get(i).toString(), text);
            }
        }
    }

    public void showMenu(JComponent c) {
        // Placing the menu at x 0 and y equal to the component height shows it directly below the
        // component.
        Pmenu.show(c, 0, c.getHeight());
    }

    public void showMenu() {
        // This relies on the invoker set by the popup constructor.
        Pmenu.show(Pmenu.getInvoker(), 0, Pmenu.getInvoker().getHeight());
    }
}
