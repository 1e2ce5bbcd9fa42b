/*
 * Handles the firmware upload window's buttons by their action command text. Choosing a file opens
 * a chooser limited to .bin files, stores the folder in Main.globalPath, rejects empty files and
 * shows the path. Limpar forgets the choice. Enviar hides the window and passes the path to a new
 * UploadTask, whose upload runs on its own thread.
 */
package app.pelvilio;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import main.Main;

/**
 * <code>FirmwareController</code> lida com
 * os eventos da janela de envio de firmware.
 *
 */
public final class FirmwareController implements ActionListener {

  private UploadFrame frame = null;

  private JFileChooser fileChooser = null;
  private File selectedFile = null;

  public FirmwareController(UploadFrame frame) {
    this.frame = frame;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Commands must equal the button texts exactly; any other command falls through with no
    // effect.
    if (e.getActionCommand().equals("Escolher Arquivo...")) {
      // Escolher Arquivo
      // Abre uma janela para obter o arquivo de firmware.
      // Arquivos vazios são recusados.
      fileChooser = new JFileChooser();
      fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
      fileChooser.setBounds(new Rectangle(15, 200, 270, 100));
      fileChooser.setDialogTitle("Abrir Arquivo");
      fileChooser.setCurrentDirectory(new File(Main.globalPath));
      fileChooser.setFileFilter(new BinFileFilter(this));

      if (fileChooser.showDialog(frame, null) == JFileChooser.APPROVE_OPTION) {
        Main.globalPath = fileChooser.getCurrentDirectory().getPath();
        selectedFile = fileChooser.getSelectedFile();
        // An empty file clears the choice but leaves the labels from any earlier choice untouched.
        if (selectedFile.length() == 0) {
          selectedFile = null;
          JOptionPane.showMessageDialog(frame, "O arquivo selecionado é vazio!", "WinITFI2 RAT",
              JOptionPane.WARNING_MESSAGE);
          return;
        }
        String path = selectedFile.getPath();
        frame.statusLabel.setText("Arquivo escolhido:");
        // Long paths wrap onto a second label: a 50 character path shows characters 0 to 41 on
        // progressLabel and the last 8 on detailLabel.
        if (path.length() > 42) {

          frame.progressLabel.setText(path.substring(0, 42));
          frame.detailLabel.setText(path.substring(42, path.length()));

        } else {

          frame.progressLabel.setText(path);
          frame.detailLabel.setText("");

        }
      }
      return;
    }
    if (e.getActionCommand().equals("Limpar")) {
      selectedFile = null;
      frame.statusLabel.setText("");
      frame.progressLabel.setText("");
      frame.detailLabel.setText("");
      return;
    }
    if (e.getActionCommand().equals("Enviar")) {
      // Nothing is sent unless a file has been chosen successfully since the last Limpar.
      if (selectedFile == null) {
        JOptionPane.showMessageDialog(frame, "Favor escolher um arquivo", "Arquivo não encontrado",
            JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      String fileName = selectedFile.getPath();
      frame.setVisible(false);
      UploadTask uploadTask = new UploadTask(fileName, true);
      uploadTask.startUpload();
      return;

    }

  }
}
