package gui_builder;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * <p>
 * The Class PythonScriptFileFilter.
 * </p>
 */
final class PythonScriptFileFilter extends FileFilter {
    /**
     * Instancia um novo python script file filter.
     * 
     * @param scriptFileOpener
     *            the script file opener
     */
    PythonScriptFileFilter(final ScriptFileOpener scriptFileOpener) { }
    
    @Override
    public final boolean accept(final File f) {
        // Directories are accepted so the user can browse into them. The extension test ignores
        // case, so "RUN.PY" also passes.
        if (f.getName().toLowerCase().endsWith(".py") || f.getName().toLowerCase().endsWith(".pyc") || f.isDirectory()) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public final String getDescription() {
        return "Arquivos de Script python (.py, .pyc)";
    }
}
