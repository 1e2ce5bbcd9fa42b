/*
 * Handles every action of a ReadTypeFrame by its action command. Radio choices enable the
 * reductions field only for "Leitura REMOTA DA MF". "..." picks an output directory and stores it
 * in Main.globalPath, so the next chooser opens there. "Iniciar" turns the selected radio button
 * into a command code and file name, checks the input, hides the form and starts a FileDownloader
 * that writes into the chosen directory.
 */
package gui_builder;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import main.Main;

import controller.FileDownloader;

public final class ReadingActionListener
        implements ActionListener
{
    private ReadTypeFrame form;
    
    private JFileChooser fileChooser = null;
    
    public ReadingActionListener(ReadTypeFrame form)
    {
        this.form = form;
    }
    
    public final void actionPerformed(ActionEvent event)
    {
        if (event.getActionCommand().equals("Leitura REMOTA DA MF")) {
            this.form.reductionsField.setEnabled(true);
        } else if ((!event.getActionCommand().equals("...")) && (!event.getActionCommand().equals("Iniciar"))) {
            this.form.reductionsField.setEnabled(false);
        }
        if (event.getActionCommand().equals("..."))
        {
            // A new chooser is built on each press, starting in Main.globalPath; cancelling leaves
            // the path and the field unchanged.
            this.fileChooser = new JFileChooser();
            this.fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            this.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            this.fileChooser.setBounds(new Rectangle(15, 200, 270, 100));
            this.fileChooser.setDialogTitle("Selecionar Diretório");
            this.fileChooser.setFileFilter(new DirectoryFileFilter(this));
            this.fileChooser.setCurrentDirectory(new File(Main.globalPath));
            if (this.fileChooser.showDialog(this.form, null) == JFileChooser.APPROVE_OPTION)
            {
                Main.globalPath = this.fileChooser.getSelectedFile().getPath();
                this.form.pathField.setText(Main.globalPath);
            }
        }
        else if (event.getActionCommand().equals("Iniciar"))
        {
            // If no radio button is selected, the code and file name stay empty and the output
            // path ends in a bare separator.
            String commandCode = "";
            String reductions = "";
            String fileName = "";
            if (this.form.ecfIdRadio.isSelected())
            {
                commandCode = "140";
                fileName = "identificacao_ECF.txt";
            }
            else if (this.form.softwareUpdateRadio.isSelected())
            {
                commandCode = "141";
                fileName = "pesquisa_atualizacao_SB.txt";
            }
            else if (this.form.interventionsRadio.isSelected())
            {
                commandCode = "142";
                fileName = "pesquisa_intervencoes_realizadas.txt";
            }
            else if (this.form.remoteMtRadio.isSelected())
            {
                commandCode = "143";
                fileName = "leitura_remota_mt.txt";
            }
            else if (this.form.remoteMfRadio.isSelected())
            {
                commandCode = "144";
                fileName = "leitura_remota_mf.txt";
            }
            String ecfNumber = this.form.ecfNumberField.getText().trim();
            if (this.form.reductionsField.isEnabled())
            {
                reductions = this.form.reductionsField.getText().trim();
                if (reductions.equals(""))
                {
                    // Returning here keeps the form visible, so the user can fill in the field and
                    // press Iniciar again.
                    JOptionPane.showMessageDialog(this.form, "Preencha o campo Número de RZ's ", "Campo obrigatório", JOptionPane.INFORMATION_MESSAGE);
                    
                    return;
                }
            }
            String directory;
            // An empty path field falls back to the working directory; with "/data" in the field
            // and the MF option chosen, outputPath is "/data/leitura_remota_mf.txt" where the
            // separator is "/".
            if (!this.form.pathField.getText().isEmpty()) {
                directory = this.form.pathField.getText();
            } else {
                directory = System.getProperty("user.dir");
            }
            String outputPath = directory + File.separator + fileName;
            this.form.setVisible(false);
            
            FileDownloader downloader = new FileDownloader(commandCode, "", ecfNumber, reductions, outputPath, "", true);
            
            downloader.startDownload();
        }
    }
}
