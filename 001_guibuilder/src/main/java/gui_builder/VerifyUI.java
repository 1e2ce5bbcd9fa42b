/*
 * Shows a small window that checks a signed XML file: the user picks a path, and verify rebuilds a
 * digest of the stored content and compares it with the recorded one. The root element is read as
 * a list holding a FileInf and a Signature. The digest uses the algorithm named in the Signature
 * and is turned into uppercase hex through CipherHelper. Both buttons report to the same
 * actionPerformed, which tells them apart by their text. verify is static and uses no window
 * state.
 */
package gui_builder;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.thoughtworks.xstream.XStream;

import main.Main;
import selleno.Ecf;
import selleno.FileInf;
import selleno.Signature;
import selleno.User;
import utils.CipherHelper;
import utils.XmlStore;

/**
 * Tela que verifica um arquivo assinado (por exemplo uma Leitura Remota):
 * lê as informações (FileInf) e a assinatura (Signature) do arquivo XML,
 * recalcula o resumo do conteúdo com o algoritmo indicado e o compara com o
 * resumo gravado.
 */
public final class VerifyUI extends JFrame implements ActionListener
{
    private JPanel panel = null;
    private JLabel titleLabel = null;
    private JFormattedTextField pathField = null;
    private JButton browseButton = null;
    private JButton verifyButton = null;
    private JTextArea resultArea = null;

    /**
     * Construtor que monta a tela de verificação de arquivo.
     */
    public VerifyUI()
    {
        super();
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/images/Bematech.png")));

        titleLabel = new JLabel();
        titleLabel.setBounds(new Rectangle(15, 25, 300, 15));
        titleLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        titleLabel.setText("Selecione o arquivo a verificar");

        pathField = new JFormattedTextField();
        pathField.setBounds(new Rectangle(15, 50, 280, 20));

        browseButton = new JButton();
        browseButton.setBounds(new Rectangle(300, 49, 40, 20));
        browseButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        browseButton.setText("...");
        // The action command defaults to the button text, so actionPerformed matches on "...";
        // changing the label breaks that branch, and the same holds for "Verificar" below.
        browseButton.addActionListener(this);

        verifyButton = new JButton();
        verifyButton.setBounds(new Rectangle(15, 85, 90, 20));
        verifyButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        verifyButton.setText("Verificar");
        verifyButton.addActionListener(this);

        resultArea = new JTextArea();
        resultArea.setEditable(false);
        resultArea.setFont(new Font("Dialog", Font.PLAIN, 12));
        JScrollPane scroll = new JScrollPane(resultArea);
        scroll.setBounds(new Rectangle(15, 120, 345, 220));

        panel = new JPanel();
        // With a null layout each component keeps the bounds set above, and nothing reflows when
        // the frame is resized.
        panel.setLayout(null);
        panel.add(titleLabel, null);
        panel.add(pathField, null);
        panel.add(browseButton, null);
        panel.add(verifyButton, null);
        panel.add(scroll, null);

        this.setContentPane(panel);
        this.setTitle("Verificar Arquivo");
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setBounds(new Rectangle(0, 0, 393, 400));
        this.setLocationRelativeTo(Layout.principalUI);
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        if (e.getActionCommand().equals("..."))
        {
            JFileChooser chooser = new JFileChooser();
            chooser.setDialogTitle("Abrir Arquivo");
            chooser.setCurrentDirectory(new File(Main.globalPath));
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            {
                pathField.setText(chooser.getSelectedFile().getPath());
            }
        }
        else if (e.getActionCommand().equals("Verificar"))
        {
            // Clears the previous result first, so a refused or failed check leaves the area
            // empty.
            resultArea.setText("");
            if (pathField.getText().trim().isEmpty())
            {
                JOptionPane.showMessageDialog(this, "Escolha o arquivo a verificar", "WinITFI2 RAT", JOptionPane.WARNING_MESSAGE);
                return;
            }
            try
            {
                // Any failure while reading or checking, such as malformed XML, a wrong element
                // type or an unknown algorithm, ends in the same error dialog.
                resultArea.setText(verify(new File(pathField.getText().trim())));
            }
            catch (Exception ex)
            {
                JOptionPane.showMessageDialog(this, "O arquivo escolhido não é um arquivo assinado válido", "WinITFI2 RAT", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Lê o arquivo assinado e confere o resumo do conteúdo.
     * @param file arquivo XML com FileInf e Signature
     * @return os dados do arquivo e o resultado: ARQUIVO VÁLIDO ou ARQUIVO ALTERADO
     * @throws Exception quando o arquivo não está nesse formato
     */
    static String verify(File file) throws Exception
    {
        XStream xstream = XmlStore.newXStream(new Class[] {String.class, FileInf.class, Signature.class, Ecf.class, User.class});
        xstream.alias("arquivo_assinado", List.class);
        xstream.alias("FileInf", FileInf.class);
        xstream.alias("Signature", Signature.class);

        // Index 0 must be the FileInf and index 1 the Signature; a shorter list or other types
        // throw, and actionPerformed then reports the file as invalid.
        List parts = (List) xstream.fromXML(file);
        FileInf info = (FileInf) parts.get(0);
        Signature signature = (Signature) parts.get(1);

        // The file names its own digest algorithm, for example SHA-256; an unknown name throws
        // NoSuchAlgorithmException.
        MessageDigest digest = MessageDigest.getInstance(signature.getAlgoritmo());
        // ISO-8859-1 maps each char up to U+00FF to one byte. encryptToHex only formats bytes, so
        // a 32-byte SHA-256 digest becomes 64 uppercase hex digits. The case-insensitive compare
        // also accepts a lowercase stored hash.
        String hash = new CipherHelper().encryptToHex(digest.digest(info.getConteudo().getBytes(StandardCharsets.ISO_8859_1)));
        boolean valid = hash.equalsIgnoreCase(signature.getHash());

        Ecf ecf = info.getECF();
        User user = info.getUser();
        // The text lists file, device and user data and ends with the verdict line; a null Ecf or
        // User throws here and is reported as an invalid file.
        return "Data: " + info.getData() + "   Horário: " + info.getHorario() + "\n"
                + "ECF: " + ecf.getFabricante() + " " + ecf.getModelo() + "\n"
                + "Número de fabricação: " + ecf.getFab() + "\n"
                + "Tipo: " + ecf.getTipo() + "   Versão do SB: " + ecf.getVersaoSB() + "\n"
                + "Usuário: CNPJ " + user.getCNPJ() + "   IE " + user.getIE() + "   IM " + user.getIM() + "\n"
                + "Algoritmo: " + signature.getAlgoritmo() + "\n\n"
                + (valid ? "ARQUIVO VÁLIDO" : "ARQUIVO ALTERADO");
    }
}
