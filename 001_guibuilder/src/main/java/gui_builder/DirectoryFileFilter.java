/*
 * Chooser filter that shows only directories, under the description "Diretórios";
 * ReadingActionListener installs it for its folder picker.
 */
package gui_builder;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class DirectoryFileFilter extends FileFilter
{
    DirectoryFileFilter(ReadingActionListener listener) {}
    
    public final boolean accept(File file)
    {
        return file.isDirectory();
    }
    
    public final String getDescription()
    {
        return "Diretórios";
    }
}
