/*
 * Offers a Swing file-chooser filter that shows every directory and any file whose lowercased name
 * begins with the stored pattern.
 */
package RunAll;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class FileNameFilter extends FileFilter {
    private String desc = "";
    private String name = "";

    public FileNameFilter(String name, String description) {
        this.name = name;
        this.desc = description;
    }

    public boolean accept(File file) {
        String filename = file.getName();
        if (file.isDirectory()) {
            return true;
        }
        // The stored name is used as a regular expression and is not lowercased, so a pattern such
        // as "log" matches "Log_2.txt" but "Log" never matches.
        return filename.toLowerCase().matches("^" + this.name + ".*");
    }

    public String getDescription() {
        return this.desc;
    }
}
