package gui_builder;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import utils.LengthLimitedDocument;

/**
 * A classe SearchModeFrame e' responsavel por mostrar um formulario que possibilitara o usuario digitar o modo de busca desejado. 
 * Tal formulario e' composto de quatro botoes de radio e dois campos de texto. Sobre os campos de texto, representam os valores 
 * de inicio e fim a serem utilizados no periodo de busca de documentos
 */
public final class SearchModeFrame extends JFrame
{
    //ActionListener referente aos botoes da tela  
    private FormActionListener listener;
    //Painel principal
    private JPanel panel = null;
    //Campos de legenda
    private JLabel searchModeLabel = null;
    private JLabel startRefLabel = null;
    private JLabel endRefLabel = null;
    /**
     * The file caption and both path lines start empty. FormActionListener fills them after a file
     * is chosen, splitting the path over two lines.
     */
    public JLabel fileLabel = null;
    public JLabel pathLine1Label = null;   
    public JLabel pathLine2Label = null;    
    //Botoes de envio, cancelamento e arquivo
    private JButton sendButton = null;
    private JButton cancelButton = null;    
    private JButton fileButton = null;  
    //Botoes de Radio
    public JRadioButton byDateRadio = null;
    public JRadioButton byCooRadio = null;    
    public JRadioButton byCcfRadio = null;
    public JRadioButton byKeyRadio = null;
    //Grupo de Botoes de Radio
    private ButtonGroup buttonGroup = null;  
    //Caixas para entrada de dados
    public JFormattedTextField startRefField = null;
    public JFormattedTextField endRefField = null;
       
    private FormActionListener getListener()
    {
       // A single listener is shared by all components. It keeps the chosen file between clicks,
       // so a second instance would not see that choice.
       if (listener == null) listener = new FormActionListener(this);
       return listener;
    } 
	
    /**
     * Construtor que monta a tela de entrada inicial contendo as opcoes do formulario
     */
    public SearchModeFrame()
    {
        super();       
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/images/Bematech.png")));
        
        // The panel is always null here, so the block always runs during construction.
        if(panel == null)
        {         
            searchModeLabel = new JLabel();
            searchModeLabel.setBounds(new Rectangle(15, 38, 160, 15));
            searchModeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            searchModeLabel.setText("Modo de Pesquisa");
            
            byDateRadio = new JRadioButton("Por Data");
            byDateRadio.setBounds(new Rectangle(15, 68, 70, 15));             
            
            byCooRadio = new JRadioButton("Por COO");
            byCooRadio.setBounds(new Rectangle(90, 68, 70, 15));
            
            byCcfRadio = new JRadioButton("Por CCF");            
            byCcfRadio.setBounds(new Rectangle(165, 68, 65, 15));

            byKeyRadio = new JRadioButton("Por Chave de Busca");
            byKeyRadio.setBounds(new Rectangle(235, 68, 130, 15));  
            
            startRefLabel = new JLabel();
            startRefLabel.setBounds(new Rectangle(15, 105, 170, 15));
            startRefLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            startRefLabel.setText("Referência Inicial");               
            
            endRefLabel = new JLabel();
            endRefLabel.setBounds(new Rectangle(15, 155, 170, 15));
            endRefLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            endRefLabel.setText("Referência Final");  
            
            fileLabel = new JLabel();
            fileLabel.setBounds(new Rectangle(15, 255, 170, 15));
            fileLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            fileLabel.setText("");              
            
            pathLine1Label = new JLabel();
            pathLine1Label.setBounds(new Rectangle(15, 285, 270, 15));
            pathLine1Label.setFont(new Font("Dialog", Font.PLAIN, 12));
            pathLine1Label.setText("");               
            
            pathLine2Label = new JLabel();
            pathLine2Label.setBounds(new Rectangle(15, 305, 270, 15));
            pathLine2Label.setFont(new Font("Dialog", Font.PLAIN, 12));
            pathLine2Label.setText("");               

            // Radio events reach the listener, but their texts match none of its commands and are
            // ignored.
            byDateRadio.addActionListener(getListener());
            byCooRadio.addActionListener(getListener());
            byCcfRadio.addActionListener(getListener());
            byKeyRadio.addActionListener(getListener());    
            
            buttonGroup = new ButtonGroup();
            buttonGroup.add(byDateRadio); 
            buttonGroup.add(byCooRadio);
            buttonGroup.add(byCcfRadio);
            buttonGroup.add(byKeyRadio);
            // Preselecting "Por Data" ensures a search mode is always sent.
            byDateRadio.setSelected(true);
            
            panel = new JPanel();
            // Absolute positioning is used. Both 270-wide path labels are sized to show the path
            // split at 42 characters.
            panel.setLayout(null);
            
            panel.add(searchModeLabel, null);            
            panel.add(startRefLabel, null);
            panel.add(endRefLabel, null);            
            panel.add(fileLabel, null);
            panel.add(pathLine1Label, null);
            panel.add(pathLine2Label, null);
            panel.add(byDateRadio, null);
            panel.add(byCooRadio, null);
            panel.add(byCcfRadio, null);
            panel.add(byKeyRadio, null);            
            
            panel.add(getStartRefField(), null);
            panel.add(getEndRefField(), null);  
              
            // The send, cancel and file button texts are matched literally by FormActionListener.
            // Changing a label requires changing the listener too.
            panel.add(getSendButton(), null);
            panel.add(getCancelButton(), null);
            panel.add(getFileButton(), null);
        }
        this.setContentPane(panel);
        this.setTitle("Salva Cupom Fiscal Eletrônico em Arquivo");
        // Closing the window disposes it, while Cancel only hides it.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setBounds(new Rectangle(0, 0, 400, 400));
        // Centers over the main window, or on the screen if that reference is null.
        this.setLocationRelativeTo(Layout.principalUI);
    }

    /**
     * Cria o FormattedTextField que recebera do usuario 
     * a digitacao do valor de Referencia Inicial.
     * @return Referencia Inicial
     */
    private JFormattedTextField getStartRefField() 
    {
        if (startRefField == null) 
        {
            startRefField = new JFormattedTextField();
            startRefField.setBounds(new Rectangle(15, 125, 300, 20));
            startRefField.setToolTipText("Entre com a Referência Inicial");
            // Both reference fields use LengthLimitedDocument with the same limit of 44.
            startRefField.setDocument(new LengthLimitedDocument(44));            
        }
        return startRefField;
    }   
    
    
    /**
     * Cria o FormattedTextField que recebera do usuario 
     * a digitacao do valor de Referencia Final.
     * @return Referencia Final
     */
    private JFormattedTextField getEndRefField() 
    {
        if (endRefField == null) 
        {
            endRefField = new JFormattedTextField();
            endRefField.setBounds(new Rectangle(15, 175, 300, 20));
            endRefField.setToolTipText("Entre com a Referência Final");
            endRefField.setDocument(new LengthLimitedDocument(44));
        }
        return endRefField;
    }    
    
    /**
     * Cria o botao que ao ser pressionado, inicia a gravacao do documento 
     * com os valores digitados nos campos de texto.
     * @return Botao Enviar
     */
    private JButton getSendButton() 
    {
        if (sendButton == null) 
        {
            sendButton = new JButton();
            sendButton.setBounds(new Rectangle(15, 340, 70, 20));
            sendButton.setFont(new Font("Dialog", Font.PLAIN, 12));
            sendButton.setText("Enviar");
            sendButton.addActionListener(getListener());
        }
        return sendButton;
    }

    /**
     * Cria o botao que ao ser pressionado, fecha a tela do formulario.
     * @return Botao Cancelar
     */

    private JButton getCancelButton() 
    {
        if (cancelButton == null) 
        {
            cancelButton = new JButton();
            // Placed right of the send button, which ends at x=85.
            cancelButton.setBounds(new Rectangle(101, 340, 85, 20));
            cancelButton.setText("Cancelar");
            cancelButton.setFont(new Font("Dialog", Font.PLAIN, 12));
            cancelButton.addActionListener(getListener());
        }
        return cancelButton;
    }

    /**
     * Cria o botao que ao ser pressionado, abre um seletor de arquivos para 
     * o usuario indicar o caminho que os documentos deverao ser gravados.
     * @return Botao Localizacao da Gravacao
     */
    private JButton getFileButton() 
    {
        if (fileButton == null) 
        {
            fileButton = new JButton();
            fileButton.setBounds(new Rectangle(15, 215, 220, 30));
            fileButton.setText("Selecione local para gravação...");
            fileButton.setFont(new Font("Dialog", Font.PLAIN, 12));
            fileButton.addActionListener(getListener());
        }
        return fileButton;
    }    
}
