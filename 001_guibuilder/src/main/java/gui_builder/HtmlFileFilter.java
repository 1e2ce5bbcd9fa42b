/*
 * Chooser filter for directories and HTML files.
 */
package gui_builder;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class HtmlFileFilter extends FileFilter
{
    HtmlFileFilter(HTMLDocumentEditor editor) {}
    
    public final boolean accept(File file)
    {
        // ".htm" must occur at index 1 or later in the lower-cased name: "Page.HTML" gives 4 and
        // passes, while "notes.txt" gives -1 and fails.
        if (!file.isDirectory() && file.getName().toLowerCase().indexOf(".htm") <= 0) {
            return false;
        }
        return true;
    }
    
    public final String getDescription()
    {
        return "html";
    }
}
