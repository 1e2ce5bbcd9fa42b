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

import main.Main;
import utils.LimitedDocument;

/**
 * Esta classe foi criada com o objetivo de montar os elementos do formulario 
 * correspondente ao modo de Leitura Remota.
 */
public final class ReadTypeFrame extends JFrame 
{
    //Listener referente aos botoes da tela
    private ReadingActionListener listener = null;
    //Painel da tela
    private JPanel panel = null;
    //Campos de legenda
    private JLabel titleLabel = null;
    /**
     * Captions for the inputs. They are private because nothing outside the frame changes them.
     */
    private JLabel ecfNumberLabel = null;
    private JLabel reductionsLabel = null;
    private JLabel pathLabel = null; 
    //Botoes de inicio e de escolha do arquivo
    private JButton startButton = null; 
    private JButton browseButton = null;
    
    /**
     * These radios and fields are public so code outside the frame, such as the listener, can read
     * the chosen reading type and inputs.
     */
    public JRadioButton ecfIdRadio = null;   
    public JRadioButton softwareUpdateRadio = null; 
    public JRadioButton interventionsRadio = null; 
    public JRadioButton remoteMtRadio = null; 
    public JRadioButton remoteMfRadio = null; 
    
    //Grupo de Botoes de Radio
    private ButtonGroup buttonGroup = null;  
    
    public JFormattedTextField ecfNumberField = null;
    public JFormattedTextField reductionsField = null;
    public JFormattedTextField pathField = null;
    
    /**
     * Retorna o actionListener responsavel por controlar 
     * as acoes executadas pelos componentes da tela
     * @return listener da tela
     */
    private ReadingActionListener getListener()
    {
       // Created once on first use and shared by every component, so all events reach the same
       // listener instance.
       if (listener == null) listener = new ReadingActionListener(this);
       return listener;
    }	
    
    /**
     * Construtor que monta a tela dos tipos de Leitura Remota.
     */
    public ReadTypeFrame()
    {   
        super();       
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/images/Bematech.png")));
        
        // The fields start as null, so during construction this block always runs.
        if(panel == null)
        {            
            this.titleLabel = new JLabel();
            titleLabel.setBounds(new Rectangle(15, 25, 250, 15));
            titleLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            titleLabel.setText("Escolha o tipo de Leitura Remota");             
            
            ecfIdRadio = new JRadioButton("Identificação do ECF");
            ecfIdRadio.setBounds(new Rectangle(15, 48, 250, 15));        
            
            softwareUpdateRadio = new JRadioButton("Pesquisa de atualização de Software Básico");
            softwareUpdateRadio.setBounds(new Rectangle(15, 68, 250, 15)); 
            
            interventionsRadio = new JRadioButton("Pesquisa de Intervenções Realizadas");
            interventionsRadio.setBounds(new Rectangle(15, 88, 250, 15));                 
              
            remoteMtRadio = new JRadioButton("Leitura REMOTA DA MT");
            remoteMtRadio.setBounds(new Rectangle(15, 108, 250, 15));     
            
            remoteMfRadio = new JRadioButton("Leitura REMOTA DA MF");
            remoteMfRadio.setBounds(new Rectangle(15, 128, 250, 15));
            
            // Selecting a radio fires an action event, so the listener can react to a change of
            // reading type.
            ecfIdRadio.addActionListener(getListener());
            softwareUpdateRadio.addActionListener(getListener());
            interventionsRadio.addActionListener(getListener());
            remoteMtRadio.addActionListener(getListener());
            remoteMfRadio.addActionListener(getListener());
            remoteMfRadio.addActionListener(getListener());                 
            
            // The group makes the choices exclusive. Because the ECF identification radio is
            // preselected and users cannot clear a group, one type is always selected.
            buttonGroup = new ButtonGroup();
            buttonGroup.add(ecfIdRadio); 
            buttonGroup.add(softwareUpdateRadio);
            buttonGroup.add(interventionsRadio);
            buttonGroup.add(remoteMtRadio);
            buttonGroup.add(remoteMfRadio);            
            ecfIdRadio.setSelected(true);
        
            ecfNumberLabel = new JLabel();
            ecfNumberLabel.setBounds(new Rectangle(15, 175, 170, 15));
            ecfNumberLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            ecfNumberLabel.setText("Número do ECF");   

            reductionsLabel = new JLabel();
            reductionsLabel.setBounds(new Rectangle(15, 225, 170, 15));
            reductionsLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            reductionsLabel.setText("Número de Reduções");    
            
            pathLabel = new JLabel();
            pathLabel.setBounds(new Rectangle(15, 275, 250, 15));
            pathLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            pathLabel.setText("Selecione o local para gravação do arquivo");   
            
            panel = new JPanel();
            // With a null layout every component relies on its own setBounds. The frame size of
            // 393x400 set below must keep enclosing them.
            panel.setLayout(null);
            
            panel.add(ecfIdRadio, null);
            panel.add(softwareUpdateRadio, null);
            panel.add(interventionsRadio, null);
            panel.add(remoteMtRadio, null);
            panel.add(remoteMfRadio, null);
            panel.add(titleLabel, null);            
            panel.add(ecfNumberLabel, null);
            panel.add(reductionsLabel, null);
            panel.add(pathLabel, null);            
            
            // Each getter builds its component on the first call and returns the same instance
            // afterwards.
            panel.add(getEcfNumberField(), null);
            panel.add(getReductionsField(), null);
            panel.add(getPathField(), null);  
            
            panel.add(getStartButton(), null);
            panel.add(getBrowseButton(), null);
        }
        this.setContentPane(panel);
        this.setTitle("Tipos de Leitura Remota");
        // Closing disposes the window, so it has to be created again to be shown.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setBounds(new Rectangle(0, 0, 393, 400));
        // Centers the frame over the main window. A null reference centers it on the screen.
        this.setLocationRelativeTo(Layout.principalUI);        
    }
    
    /**
     * Cria o FormattedTextField que permitira ao usuario 
     * a digitar o Numero do ECF associado a Leitura Remota
     * a ser executada.
     * @return campo do numero do ecf
     */
    private JFormattedTextField getEcfNumberField() 
    {
        if (ecfNumberField == null)
        {
            ecfNumberField = new JFormattedTextField();
            ecfNumberField.setBounds(new Rectangle(15, 195, 70, 20));
            ecfNumberField.setToolTipText("Entre com a Número do ECF");            
            // Input rules come from LimitedDocument, built here with 3 and with 2 for the
            // reductions field.
            ecfNumberField.setDocument(new LimitedDocument(3));
        }
        return ecfNumberField;
    }
    
    /**
     * Cria o FormattedTextField que permitira ao usuario 
     * a digitar o Numero de Reducoes associado a Leitura Remota
     * a ser executada.
     * @return campo do numero de reducoes
     */
    private JFormattedTextField getReductionsField() 
    {
        if (reductionsField == null)
        {
            reductionsField = new JFormattedTextField();
            reductionsField.setBounds(new Rectangle(15, 245, 70, 20));
            reductionsField.setToolTipText("Entre com o Número de Reduções");
            reductionsField.setDocument(new LimitedDocument(2));
            // Starts disabled, so it accepts no typing until some other code enables it.
            reductionsField.setEnabled(false);
        }
        return reductionsField;
    }

    /**
     * Cria o FormattedTextField que permitira ao usuario 
     * a digitar o caminho associado a Leitura Remota
     * a ser executada.
     * @return campo do caminho
     */    
    private JFormattedTextField getPathField() 
    {
        if (pathField == null) 
        {
            pathField = new JFormattedTextField();
            pathField.setBounds(new Rectangle(15, 295, 280, 20));
            // Prefills the last directory used. An empty shared path leaves the field blank.
            if(!Main.globalPath.isEmpty()) pathField.setText(Main.globalPath);
        }
        return pathField;
    }
    
    /**
     * Cria o botao que ao ser pressionado, inicia o modo de Leitura Remota escolhido.
     * @return startButton
     */
    private JButton getStartButton() 
    {
        if (startButton == null) 
        {
            startButton = new JButton();
            startButton.setBounds(new Rectangle(15, 340, 70, 20));
            startButton.setFont(new Font("Dialog", Font.PLAIN, 12));
            startButton.setText("Iniciar");
            startButton.addActionListener(getListener());
        }
        return startButton;
    }

    /**
     * Cria o botao que ao ser pressionado, habilita ao usuario a 
     * escolher onde os arquivos da Leitura Remota serao gravados.
     * @return browseButton
     */
    private JButton getBrowseButton() 
    {
        if (browseButton == null) 
        {
            browseButton = new JButton();
            // Sits on the path field's row, just right of it: the field spans x 15 to 295 and the
            // button starts at 300.
            browseButton.setBounds(new Rectangle(300, 294, 40, 20));
            browseButton.setFont(new Font("Dialog", Font.PLAIN, 12));
            browseButton.setText("...");
            browseButton.addActionListener(getListener());
        }
        return browseButton;
    }
}
