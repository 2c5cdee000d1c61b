/*
 * Provides a Swing file-chooser filter that shows every directory and any file whose name ends
 * with a dot plus the stored extension.
 */
package RunAll;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class FileTypeFilter extends FileFilter {

    private String desc = "";
    private String ext = "";

    public FileTypeFilter(String extention, String description) {
        this.ext = extention;
        this.desc = description;
    }

    public boolean accept(File file) {
        String filename = file.getName();
        if (file.isDirectory()) {
            return true;
        }
        // The dot is added here, so the extension is passed without one, for example "txt"; the
        // match is case-sensitive.
        return filename.endsWith("." + this.ext);
    }

    public String getDescription() {
        return this.desc;
    }
}
