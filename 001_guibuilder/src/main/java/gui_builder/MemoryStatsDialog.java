/*
 * Modal dialog listing JVM heap figures in whole megabytes, along with the operating system and
 * Java runtime system properties; the OK button or the window's close box closes it. All values
 * are read once in the constructor, so the dialog shows a snapshot from when it was created rather
 * than live figures. Components sit at fixed pixel positions in a panel with no layout manager, 30
 * pixels apart vertically.
 */
package gui_builder;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class MemoryStatsDialog
        extends JDialog
        implements java.awt.event.ActionListener
{
    private JPanel contentPanel = null; 
    private JLabel memoryUsedLabel = null;
    private JLabel freeMemoryLabel = null;
    private JLabel allocatedMemoryLabel = null;
    private JLabel maxMemoryLabel = null;
    private JLabel osLabel = null;
    private JLabel javaVersionLabel = null;
    private JButton okButton = null; 

    public MemoryStatsDialog()
    {
        super();
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/Bematech.png")));
        // Field initialisers have already left contentPanel null, so this block runs on every
        // construction.
        if (contentPanel == null)
        {
            Runtime runtime = Runtime.getRuntime();

            memoryUsedLabel = new JLabel();
            memoryUsedLabel.setBounds(new Rectangle(15, 25, 240, 15));
            memoryUsedLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            // Used memory is the reserved heap minus its free part; dividing the long by 1048576
            // (1024 × 1024) truncates, so 5,000,000 bytes show as 4 MBytes.
            memoryUsedLabel.setText("Memória Utilizada: " + 
                                    (runtime.totalMemory() - runtime.freeMemory()) / 1048576 + " MBytes");

            freeMemoryLabel = new JLabel();
            freeMemoryLabel.setBounds(new Rectangle(15, 55, 170, 15));
            freeMemoryLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            freeMemoryLabel.setText("Memória Livre: " + runtime.freeMemory() / 1048576 + 
                                    " MBytes");

            allocatedMemoryLabel = new JLabel();
            allocatedMemoryLabel.setBounds(new Rectangle(15, 85, 300, 15));
            allocatedMemoryLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            allocatedMemoryLabel.setText("Memória Alocada: " + runtime.totalMemory() / 1048576 + 
                                         " MBytes");

            maxMemoryLabel = new JLabel();
            maxMemoryLabel.setBounds(new Rectangle(15, 115, 300, 15));
            maxMemoryLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            // maxMemory is the ceiling the heap may grow to, whereas totalMemory above is what is
            // reserved now.
            maxMemoryLabel.setText("Memória Máxima Disponível: " + runtime.maxMemory() / 1048576 + 
                                   " MBytes");

            osLabel = new JLabel();
            osLabel.setBounds(new Rectangle(15, 145, 300, 15));
            osLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            // A missing property is concatenated as the text "null" rather than failing.
            osLabel.setText("S.O. : " + 
                            System.getProperty("os.name") + " - Versão.:" + System.getProperty("os.version") + " - " + 
                            System.getProperty("os.arch"));

            javaVersionLabel = new JLabel();
            javaVersionLabel.setBounds(new Rectangle(15, 175, 300, 15));
            javaVersionLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            javaVersionLabel.setText("Versão Java.:" + System.getProperty("java.version") + " - Runtime.:" + System.getProperty("java.runtime.version"));

            okButton = new JButton();
            okButton.setBounds(new Rectangle(110, 215, 80, 25));
            okButton.setFont(new Font("Dialog", Font.PLAIN, 12));
            okButton.setText("OK");
            okButton.addActionListener(this);
            okButton.setEnabled(true);

            contentPanel = new JPanel();
            // With a null layout, only the setBounds rectangles place components, so the dialog
            // size set below must enclose them; for example, the button spans x 110 to 190 and y
            // 215 to 240.
            contentPanel.setLayout(null);
            contentPanel.add(memoryUsedLabel, null);
            contentPanel.add(freeMemoryLabel, null);
            contentPanel.add(allocatedMemoryLabel, null);
            contentPanel.add(maxMemoryLabel, null);
            contentPanel.add(osLabel, null);
            contentPanel.add(javaVersionLabel, null);
            contentPanel.add(okButton, null);
        }
        setContentPane(contentPanel);
        setTitle("Estatísticas de Utilização da Memória");
        // The close box disposes the dialog just as OK does.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setBounds(new Rectangle(0, 0, 350, 300));
        // Bounds are set first so that centring uses the final 350×300 size; a null principalUI
        // centres the dialog on the screen.
        setLocationRelativeTo(Layout.principalUI);
        // Because the dialog is modal, a caller's setVisible(true) blocks until the dialog is
        // disposed.
        setModal(true);
    }

    public final void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == okButton) {
            dispose();
        }
    }
}
