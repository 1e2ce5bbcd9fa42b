/*
 * Builds the logo programming window: a split pane with an HTML editor on the right, a row of
 * buttons with the left alignment checkbox, and two labels for the chosen file. One
 * LogoController, created lazily, receives every button and checkbox action and the split pane's
 * property changes. It reaches back into the public fields and getters here to show the image,
 * swap the split orientation and resize the window. The image side of the split stays empty until
 * the controller adds imageLabel.
 */
package app.pelvilio;

import gui_builder.HTMLDocumentEditor;
import gui_builder.Layout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public final class MainFrame extends JFrame {
  /**
   * Holds the label that shows the current logo; LogoController replaces it on each redraw, and it
   * stays null until an image is shown.
   */
  public JLabel imageLabel;

  private LogoController logoController;
  /**
   * Public for LogoController, which reads its size and resizes it to fit the image.
   */
  public JPanel rootPanel;
  private JPanel bottomPanel;
  public JLabel fileLabel;
  public JLabel pathLabel;
  private JButton chooseButton;
  private JButton clearButton;
  private JButton getButton;
  private JButton sendButton;
  private JButton minusButton;
  private JButton plusButton;
  private HTMLDocumentEditor editor;
  private JPanel labelPanel;
  private JPanel buttonPanel;
  /**
   * Public so LogoController can read its state when choosing the split orientation and window
   * size.
   */
  public JCheckBox alignLeftCheckBox;
  private JSplitPane splitPane;

  /**
   * This is the default constructor
   */
  public MainFrame() {
    super();
    imageLabel = null;
    logoController = null;
    rootPanel = null;
    bottomPanel = null;
    fileLabel = null;
    pathLabel = null;
    chooseButton = null;
    clearButton = null;
    getButton = null;
    sendButton = null;
    minusButton = null;
    plusButton = null;
    editor = null;
    labelPanel = null;
    buttonPanel = null;
    alignLeftCheckBox = null;
    splitPane = null;
    setIconImage(Toolkit.getDefaultToolkit().getImage(
        getClass().getResource("/images/logo1.png")));
    // rootPanel was just set to null, so the widgets are always built here on construction.
    if (this.rootPanel == null) {
      this.fileLabel = new JLabel();
      this.fileLabel.setBounds(new Rectangle(15, 620, 170, 15));
      this.fileLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      this.fileLabel.setText("");
      this.pathLabel = new JLabel();
      this.pathLabel.setBounds(new Rectangle(15, 640, 642, 15));
      this.pathLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
      this.pathLabel.setText("");
      this.buttonPanel = new JPanel();
      // BoxLayout places the buttons left to right in this order and sizes them itself, so the
      // bounds set in the button getters do not decide their position.
      this.buttonPanel.setLayout(new BoxLayout(this.buttonPanel, BoxLayout.X_AXIS));
      this.buttonPanel.add(this.getPlusButton());
      this.buttonPanel.add(this.getMinusButton());
      this.buttonPanel.add(this.getSendButton());
      this.buttonPanel.add(this.getGetButton());
      this.buttonPanel.add(this.getClearButton());
      this.buttonPanel.add(this.getChooseButton());
      this.buttonPanel.add(this.getAlignLeftCheckBox());
      this.labelPanel = new JPanel();
      this.labelPanel.setLayout(new BorderLayout());
      this.labelPanel.add(this.fileLabel, BorderLayout.NORTH);
      this.labelPanel.add(this.pathLabel, BorderLayout.SOUTH);
      this.bottomPanel = new JPanel();
      this.bottomPanel.setLayout(new BorderLayout());
      this.bottomPanel.add(this.buttonPanel, BorderLayout.NORTH);
      this.bottomPanel.add(this.labelPanel, BorderLayout.SOUTH);
      // define as configurações para o JSplitPane
      this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
      this.splitPane.setOneTouchExpandable(true);
      this.splitPane.setContinuousLayout(true);
      this.splitPane.setDividerLocation(150);
      HTMLDocumentEditor htmlEditor = getEditor();
      htmlEditor.getEditorPane();
      // Only the right side is filled here; the left or top side receives imageLabel from
      // LogoController.
      this.splitPane.setRightComponent(htmlEditor.getContentPane());
      // The controller only prints the divider positions when the last divider location changes.
      this.splitPane.addPropertyChangeListener(getController()); // to serve as listener
      this.rootPanel = new JPanel();
      this.rootPanel.setLayout(new BorderLayout());
      this.rootPanel.add(splitPane, BorderLayout.CENTER);
      this.rootPanel.add(bottomPanel, BorderLayout.SOUTH);
    } // end if
    this.setContentPane(rootPanel);
    this.setTitle("Programar Logomarca");
    // Closing disposes this window rather than exiting the application.
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.setBounds(new Rectangle(0, 0, 700, 727));
    // Must follow setBounds, since centering uses the window size set there.
    this.setLocationRelativeTo(Layout.principalUI);
  }

  /**
   * This method initializes htmlDocumentEditor
   * 
   * @return {@link gui_builder.HTMLDocumentEditor}
   */

  public final HTMLDocumentEditor getEditor() {
    // Created on the first call and reused, so the constructor and LogoController share one
    // editor, whose text is sent with the logo.
    if (this.editor == null) {
      this.editor = new HTMLDocumentEditor();
    }
    return this.editor;
  }

  public final JPanel getBottomPanel() {
    return this.bottomPanel;
  }

  public final JSplitPane getSplitPane() {
    return this.splitPane;
  }

  /**
   * Creating one controller lazily makes every listener registration in this class point to the
   * same instance, which holds the image and zoom state.
   */
  private LogoController getController() {
    if (this.logoController == null) {
      this.logoController = new LogoController(this);
    }
    return this.logoController;
  }

  /**
   * This method initializes alignLeftCheckBox
   * 
   * @return javax.swing.JCheckBox
   */
  final JCheckBox getAlignLeftCheckBox() {
    if (this.alignLeftCheckBox == null) {
      this.alignLeftCheckBox = new JCheckBox();
      this.alignLeftCheckBox.setBounds(new Rectangle(160, 0, 380, 40));
      this.alignLeftCheckBox.setText("Alinhamento à esquerda");
      this.alignLeftCheckBox.setSelected(false);
      // Its action command is the checkbox text, which LogoController matches to redraw the image
      // and resize the window.
      this.alignLeftCheckBox.addActionListener(getController());
    }
    return this.alignLeftCheckBox;
  }

  private JButton getPlusButton() {
    if (plusButton == null) {
      plusButton = new JButton();
      // Button texts double as action commands; LogoController dispatches on these exact strings.
      plusButton.setText("+");
      plusButton.addActionListener(getController());
    }
    return plusButton;
  }

  private JButton getMinusButton() {
    if (minusButton == null) {
      minusButton = new JButton();
      minusButton.setText("-");
      minusButton.addActionListener(getController());
    }
    return minusButton;
  }

  private JButton getSendButton() {
    if (sendButton == null) {
      sendButton = new JButton();
      sendButton.setBounds(new Rectangle(15, 665, 70, 20));
      sendButton.setText("Enviar");
      sendButton.addActionListener(getController());
    }
    return sendButton;
  }

  private JButton getGetButton() {
    if (getButton == null) {
      getButton = new JButton();
      getButton.setBounds(new Rectangle(101, 665, 75, 20));
      getButton.setText("Obter");
      getButton.setToolTipText("Obter Informações do Usuário");
      getButton.addActionListener(getController());
    }
    return getButton;
  }

  private JButton getClearButton() {
    if (clearButton == null) {
      clearButton = new JButton();
      clearButton.setBounds(new Rectangle(101, 665, 75, 20));
      clearButton.setText("Limpar");
      clearButton.addActionListener(getController());
    }
    return clearButton;
  }

  private JButton getChooseButton() {
    if (chooseButton == null) {
      chooseButton = new JButton();
      chooseButton.setBounds(new Rectangle(15, 5, 140, 30));
      chooseButton.setText("Escolher Arquivo...");
      chooseButton.addActionListener(getController());
    }
    return chooseButton;
  }

}
