/*
 * Handles every action in the download-type window. Type and search-mode radios enable or disable
 * the controls that depend on them, the "..." button picks an output directory, and "Iniciar"
 * gathers the choices and starts a download. Commands are matched as exact strings. The frame's
 * public radios and fields serve both as input and as the state this class edits, and the chosen
 * directory is also stored in Main.globalPath.
 */
package gui_builder;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import controller.FileDownloader;
import main.Main;

public final class ReportActionListener implements ActionListener{
	private DownloadTypesFrame frame=null;
	private JFileChooser fileChooser=null;
	
	public ReportActionListener(DownloadTypesFrame frame){
		this.frame=frame;
	}
	
	/**
	 * Runs the enable/disable chain first, then the directory and start handlers; each of those
	 * handlers ends with return.
	 */
	@Override
	public final void actionPerformed(ActionEvent event){
		// Evento da seleção do tipo de download. É necessário habilitar ou desabilitar
		// os atributos correspondentes vinculados ao parâmetro escolhido
		
		if(event.getActionCommand().equals("MFD")){	// se for MFD desbloqueia todos os atributos
			frame.dateRadio.setEnabled(true);
			frame.crzRadio.setEnabled(true);
			frame.cooRadio.setEnabled(true);
			frame.totalRadio.setEnabled(true);
			// Any change of type resets the mode to Por Data, so the selected mode is always an
			// enabled one.
			frame.dateRadio.setSelected(true);
			frame.startRefField.setEnabled(true);
			frame.endRefField.setEnabled(true);
		}else if(event.getActionCommand().equals("MF")){	// se for MF desbloqueia tudo menos Por COO
			frame.dateRadio.setEnabled(true);
			frame.crzRadio.setEnabled(true);
			frame.cooRadio.setEnabled(false);
			frame.totalRadio.setEnabled(true);
			// Moving the selection to Por Data matters here, because Por COO is disabled for MF
			// and may have been the selected mode.
			frame.dateRadio.setSelected(true);
			frame.startRefField.setEnabled(true);
			frame.endRefField.setEnabled(true);
		}else if(event.getActionCommand().equals("TDM")){	// se for TDM desbloqueia tudo menos Por COO
			frame.dateRadio.setEnabled(true);
			frame.crzRadio.setEnabled(true);
			frame.cooRadio.setEnabled(false);
			frame.totalRadio.setEnabled(true);
			frame.dateRadio.setSelected(true);
			frame.startRefField.setEnabled(true);
			frame.endRefField.setEnabled(true);
		}else if(event.getActionCommand().equals("SB")){	// se for SB bloqueia todos os atributos
			// SB disables every mode radio but leaves the selection as it was; Iniciar ignores a
			// selected radio that is disabled, so SB produces an empty search mode.
			frame.dateRadio.setEnabled(false);
			frame.crzRadio.setEnabled(false);
			frame.cooRadio.setEnabled(false);
			frame.totalRadio.setEnabled(false);
			// Cleared so the disabled fields show no leftover references; Iniciar reads the fields
			// only while they are enabled.
			frame.startRefField.setText("");
			frame.endRefField.setText("");
			frame.startRefField.setEnabled(false);
			frame.endRefField.setEnabled(false);
		}else if(event.getActionCommand().equals("Por Data")){
			frame.startRefField.setEnabled(true);
			frame.endRefField.setEnabled(true);
		}else if(event.getActionCommand().equals("Por CRZ")){
			frame.startRefField.setEnabled(true);
			frame.endRefField.setEnabled(true);
		}else if(event.getActionCommand().equals("Por COO")){
			frame.startRefField.setEnabled(true);
			frame.endRefField.setEnabled(true);
		}else if(event.getActionCommand().equals("Total")){
			frame.startRefField.setText("");
			frame.endRefField.setText("");
			frame.startRefField.setEnabled(false);
			frame.endRefField.setEnabled(false);
		}
		
		// seleciona um diretório
		if(event.getActionCommand().equals("...")){
			fileChooser=new JFileChooser();
			fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.setBounds(new Rectangle(15, 200, 270, 100));
			fileChooser.setDialogTitle("Selecionar Diretório");
			fileChooser.setFileFilter(new ReportDirectoryFileFilter(this));	// mostra somente diretórios
			fileChooser.setCurrentDirectory(new File(Main.globalPath)); // changes to current directory.
			// The path changes only on APPROVE_OPTION; cancelling leaves both Main.globalPath and
			// the field untouched.
			if(fileChooser.showDialog(frame, null)==JFileChooser.APPROVE_OPTION){	// testa escolha do usuário
				// se o usuário selecionou um diretório...
				Main.globalPath=fileChooser.getSelectedFile().getPath();
				frame.pathField.setText(Main.globalPath);
			}
			return;
		}
				
		
		
		// executa ação do botão "Iniciar"
		if(event.getActionCommand().equals("Iniciar")){
			// These stay empty when nothing applies, which is what SB or Total send.
			String type="";
			String searchMode="";
			String startRef="";
			String endRef="";
			
			if(frame.mfdRadio.isSelected()){
				type="MFD";
			}else if(frame.mfRadio.isSelected()){
				type="MF";
			}else if(frame.sbRadio.isSelected()){
				type="SB";
			}else if(frame.tdmRadio.isSelected()){
				type="TDM";
			}
			
			// A radio counts only if it is both selected and enabled; for example, with SB every
			// radio is disabled, so searchMode stays "".
			if(frame.dateRadio.isSelected()&&frame.dateRadio.isEnabled()){
				searchMode="Date";
			}else if(frame.crzRadio.isSelected()&&frame.crzRadio.isEnabled()){
				searchMode="CRZ";
			}else if(frame.cooRadio.isSelected()&&frame.cooRadio.isEnabled()){
				searchMode="COO";
			}else if(frame.totalRadio.isSelected()&&frame.totalRadio.isEnabled()){
				searchMode="Full";
			}
			
			// se houver parâmetros, verifica se eles estão preenchidos
			if(frame.startRefField.isEnabled()){
				startRef=frame.startRefField.getText().trim();
				if(startRef.equals("")){
					JOptionPane.showMessageDialog(frame, "Preencha o campo Ref. Inicial", "Campo obrigatório", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
			}
			if(frame.endRefField.isEnabled()){
				endRef=frame.endRefField.getText().trim();
				if(endRef.equals("")){
					JOptionPane.showMessageDialog(frame, "Preencha o campo Ref. Final", "Campo obrigatório", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
			}
			
			// se o usuário não escolheu o diretório, assume o default
			String path;
			// An empty field falls back to the JVM working directory; the check does not trim, so
			// spaces alone are passed on as the path.
			if(frame.pathField.getText().isEmpty()){
				path=System.getProperty("user.dir");
			}else{
				path=frame.pathField.getText();
			}
			
			// The frame is hidden rather than disposed, so the same window can be shown again
			// later.
			frame.setVisible(false); // fecha a janela
			
			// parte para um Download
			FileDownloader downloader=new FileDownloader(type,
					searchMode,
					startRef,
					endRef,
					"",
					path,
					true);
			downloader.startDownload();
			
			return;
		}
	}
}
