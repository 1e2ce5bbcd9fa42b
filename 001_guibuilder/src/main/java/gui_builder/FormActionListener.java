/*
 * Handles the buttons of the search form and tells them apart by their action command text. The
 * file button opens a save dialog, stores the chosen path with an .xml ending, updates the shared
 * Main.globalPath and shows the path on the form's labels. The send button reads the selected
 * search mode and the two reference fields, picks a default file if none was chosen, hides the
 * form, clears Main.areaOut and starts a FileDownloader. Cancel only hides the form. selectedFile
 * and filePath persist between clicks, so a file chosen once is reused by later sends.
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

/**
 * Esta classe foi criada com o objetivo de tratar as acoes associadas aos 
 * componentes do formulario disponivel na tela do modo de pesquisa escolhido.
 */
public final class FormActionListener implements ActionListener 
{
    private SearchModeFrame frame; 
    private JFileChooser fileChooser = null;    
    /**
     * Stays null until a file is chosen or the default is applied; the send branch checks for null
     * to decide whether to use the default.
     */
    private File selectedFile = null;
    private String filePath = "";    

    /**
     * Construtor FormActionListener.
     * @param form tela do modo de pesquisa
     */    
    public FormActionListener(SearchModeFrame form) 
    {
        frame = form;
    }
  
    /**
     * Botoes pressionados pelo usuario na tela
     * @param e Evento gerado pelo clique do usuario associado a um componente na tela
     */        
    @Override
    public final void actionPerformed(ActionEvent e) 
    {
        // The commands are the button texts set in SearchModeFrame, so changing a button's text
        // there stops its branch from matching.
        if(e.getActionCommand().equals("Selecione local para gravação..."))
        {
            fileChooser = new JFileChooser();
            fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
            fileChooser.setBounds(new Rectangle(15, 200, 270, 100));
            fileChooser.setDialogTitle("Salvar Arquivo");
            XmlFileFilter xmlFilter = new XmlFileFilter();
            fileChooser.setFileFilter(xmlFilter);            
            // The dialog opens in the last approved directory, which is shared through
            // Main.globalPath.
            fileChooser.setCurrentDirectory(new File(Main.globalPath));
            
            int result = fileChooser.showDialog(frame, null);
            if(result == JFileChooser.APPROVE_OPTION)
            {
                Main.globalPath = fileChooser.getCurrentDirectory().getPath();                
                selectedFile = fileChooser.getSelectedFile();                
                
                // The filter's extension is added only when the name lacks ".xml", so
                // "dados\nota.xml" is kept as is and "dados\nota" gets the extension appended.
                if(selectedFile.getPath().endsWith(".xml")) filePath = selectedFile.getPath();
                else                
                    filePath = selectedFile.getPath() + xmlFilter.getExtension();     
                
                frame.fileLabel.setText("Arquivo escolhido:");
                
                // Paths longer than 42 characters are split across two labels: a 50-character path
                // shows characters 0–41 on the first line and 42–49 on the second.
                if(filePath.length() > 42)
                {                    
                    frame.pathLine1Label.setText(filePath.substring(0, 42));
                    frame.pathLine2Label.setText(filePath.substring(42, filePath.length()));  
                }                
                else frame.pathLine1Label.setText(filePath);
            }            
        }            
        else if(e.getActionCommand().equals("Enviar"))
        {
            String documentType = "CFE";
            String searchMode = "";                    

            // The first selected radio button sets the mode; if none is selected, searchMode stays
            // empty.
            if(frame.byDateRadio.isSelected()) searchMode = "Date";
            else if(frame.byCooRadio.isSelected()) searchMode = "COO";
            else if(frame.byCcfRadio.isSelected()) searchMode = "CCF";	
            else if(frame.byKeyRadio.isSelected()) searchMode = "Key";
            
            String startRef = frame.startRefField.getText().trim();
            String endRef = frame.endRefField.getText().trim();

            // Only the start reference is required; an empty end reference is passed on as is.
            if(startRef.isEmpty())
                JOptionPane.showMessageDialog(frame, "Favor preencher os campos!", "Aviso",  JOptionPane.INFORMATION_MESSAGE);
            else            
            {                  
                if(selectedFile == null)
                {
                    JOptionPane.showMessageDialog(frame, "Arquivo não informado, usando padrão 'diretorio_do_WinITFI2 ENG P&D\\cfe.xml'", "Aviso",  JOptionPane.INFORMATION_MESSAGE); 
                    // The default file is cfe.xml in the process's working directory.
                    selectedFile = new File(System.getProperty("user.dir") + File.separator + "cfe.xml");   
                    filePath = selectedFile.getPath();            
                }
                
                frame.setVisible(false);
                
                // Collapses the selection to offset 0 before clearing the text, so the new
                // download's output starts in an empty area.
                Main.areaOut.setSelectionStart(0);  
                Main.areaOut.setSelectionEnd(0);  
                Main.areaOut.setText("");
                FileDownloader downloader = new FileDownloader(
                                                                 /*DocumentType*/       documentType, 
                                                                 /*SearchMode*/         searchMode,
                                                                 /*StartReference*/     startRef,
                                                                 /*EndReference*/       endRef,
                                                                 /*DestinationFile*/    filePath,
                                                                 /*PathToReadFile*/     "",
                                                                 /*save document*/      true
                                                               );
                downloader.startDownload();
            }  
        }  
        else if(e.getActionCommand().equals("Cancelar")) frame.setVisible(false);    
    }     
}
