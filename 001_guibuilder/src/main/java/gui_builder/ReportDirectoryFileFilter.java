package gui_builder;

import java.io.File;

import javax.swing.filechooser.FileFilter;

// descreve o filtro para arquivos FileChooser
final class ReportDirectoryFileFilter extends FileFilter{
	
	ReportDirectoryFileFilter(ReportActionListener listener){}
	@Override
	public final boolean accept(File file){
		// Only directories are accepted, so plain files are never listed.
		return file.isDirectory(); // somente aceita diretórios
	}
	@Override
	public final String getDescription(){
		return "Diretórios";
	}
}
