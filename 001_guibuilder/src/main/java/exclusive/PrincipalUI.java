/*
 * Builds the main application window: a menu bar, a bar of sequence buttons, a command filter, a
 * status panel, sequence settings, a command tree, a queue panel that accepts drops, and a
 * read-only output area. Each component is created lazily by a getter on its first call. The
 * panels are placed on a three-column GridBagLayout by changing one shared GridBagConstraints, so
 * the order in which getJPanelall calls the panel getters decides each panel's cell. Several
 * widgets are kept in static fields of Main, and every button, menu item and the filter field
 * report to one ActionHandler. Text dropped on the queue is turned into command titles for
 * ActionHandler, and closing the window writes Main's settings through PropertiesStore.
 */
package exclusive;

import selleno.StatusPanel;

import gui_builder.CommandTreeModel;
import gui_builder.TreeModelTransformer;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.DefaultCaret;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

import main.Main;

import org.apache.log4j.Logger;

import utils.ExecutionProgressFrame;
import utils.NumericDocument;
import utils.PropertiesStore;
import utils.TextAreaPopupMenu;

/**
 * Acts as its own drop listener for the queue panel and as its own window listener, so it can save
 * settings on close.
 */
public class PrincipalUI extends JFrame implements DropTargetListener, WindowListener {
  private static final long serialVersionUID = 1L;
  private JPanel jPanelall, jPanelbuttons, jPaneltree, jPaneldrop, jPanelresult;
  private StatusPanel jPanelStatus;
  private JPanel jPanelConfig;
  private JPanel jPanelFilter;
  private JScrollPane jScrollPane1 = null;
  private JScrollPane jScrollPane2 = null;
  private GridBagLayout layout;
  /**
   * Shared by every panel getter. GridBagLayout.setConstraints stores a copy, so changing this
   * object after one panel is registered does not move that panel.
   */
  private GridBagConstraints positions;
  private JButton jButtonStop, jButtonSave, jButtonLoad, jButtonClrCmd, jButtonClrOut;
  private JMenuBar jMenuMain = null;
  private JMenu jMenuFile = null;
  private JMenu jMenuHelp = null;
  private JMenuItem jMenuItem1 = null;
  private JMenuItem jMenuItem2 = null;
  private JMenuItem jMenuItem3 = null;
  private JMenuItem jMenuItem4 = null;
  private JMenuItem jMenuItem5 = null;
  private JMenuItem jMenuItem6 = null;
  private JMenuItem jMenuItem7 = null;
  private JMenuItem jMenuItem8 = null;
  private JMenuItem jMenuItem12 = null;
  private JMenuItem jMenuItem13 = null;
  private JMenuItem jMenuItem14 = null;
  public JTextField jTextField1, jTextField2, jTextField3;
  private JButton jButtonFilterCls;
  public JTree treeCommands = null;
  /**
   * Built from Main.categories by setJTree. It stays null when there are no categories, and then
   * no tree is created.
   */
  private TreeModel treeModel;
  /**
   * Wraps treeModel and is the model the JTree actually displays.
   */
  public TreeModelTransformer treeModelTransformer = null;
  private JScrollPane scrlTree = null;
  /**
   * Created on first use by getPrincipalListener.
   */
  ActionHandler principalListener = null;
  /**
   * Assigned only when the queue panel is built in getJPanelCmds.
   */
  private DropTarget dt = null;
  public static ExecutionProgressFrame progressFrame;

  /**
   * Logs under Main's category, so entries from this class appear alongside Main's.
   */
  private static final Logger log = Logger.getLogger(Main.class);

  public PrincipalUI() {
    super();
    inicialize();
  }

  /**
   * Creates one ActionHandler bound to this frame on first call. Every button, menu item and the
   * filter field get this same instance, so it receives all of their action and key events.
   */
  private ActionHandler getPrincipalListener() {
    if (principalListener == null) {
      principalListener = new ActionHandler(this);
    }
    return principalListener;
  }

  /**
   * Must run before the content pane is built, because getTreeCommands creates the tree only when
   * treeModel is already set. Calling it again later replaces treeModel but not a tree that is
   * already shown.
   */
  public void setJTree() {
    if (Main.categories != null) {
      treeModel = new CommandTreeModel(Main.categories);
    }
  }


  /**
   * Returns null while treeModel is null, which leaves the scroll pane's viewport empty. The root
   * is hidden and root handles are shown, so the top-level nodes appear as expandable entries;
   * only one node can be selected at a time.
   */
  private JTree getTreeCommands() {
    if (treeCommands == null) {
      if (treeModel != null) {
        treeCommands = new JTree(treeModel);
        treeCommands.addMouseListener(new TreeClickListener(this));
        treeCommands.setRootVisible(false);
        treeCommands.setShowsRootHandles(true);
        treeCommands.setDragEnabled(true);
        treeCommands.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        treeCommands.setDropTarget(dt);
        // The JTree is first built over the raw model and then switched to the transformer, which
        // wraps both the tree and the raw model.
        treeModelTransformer = new TreeModelTransformer(treeCommands, treeModel);
        treeCommands.setModel(treeModelTransformer);
      }
    }
    return treeCommands;
  }

  private JScrollPane getScrlTree() {
    if (scrlTree == null) {
      scrlTree = new JScrollPane();
      scrlTree.setPreferredSize(new Dimension(300, 528));
      scrlTree.setViewportView(getTreeCommands());
    }
    return scrlTree;
  }

  /**
   * Step order matters: the tree model is prepared before the content pane is built, and pack runs
   * last so it sizes the frame from the finished components.
   */
  private void inicialize() {
    this.setResizable(true);
    this.setPreferredSize(new Dimension(1024, 735));
    this.setMinimumSize(new Dimension(1024, 735));

    // Centers the window horizontally and pins it to the top of the screen. For example, a
    // 1366-pixel-wide screen gives a spare width of 342 and an x of 171; a screen narrower than
    // 1024 gives a negative x.
    final int spareWidth = Toolkit.getDefaultToolkit().getScreenSize().width - 1024;
    this.setLocation(spareWidth / 2, 0);

    this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/Bematech.png")));

    this.setJMenuBar(getJMenuMain());

    this.setJTree();
    this.setContentPane(getJPanelall());
    // JFrame calls window listeners before it applies the default close operation, so
    // windowClosing below still saves settings before the JVM exits.
    this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    this.setTitle(Main.getRevision());
    this.addWindowListener(this);

    this.pack();
  }

  /**
   * Creating the layout also creates positions. The panel getters read that field directly, so
   * this has to run before them, which getJPanelall ensures.
   */
  private GridBagLayout getBagLayout() {
    if (layout == null) {
      layout = new GridBagLayout();
      getBagConstraints();
    }
    return layout;
  }

  private GridBagConstraints getBagConstraints() {
    if (positions == null) {
      positions = new GridBagConstraints();
      // Each panel stretches to fill its whole grid cell.
      positions.fill = GridBagConstraints.BOTH;
    }
    return positions;
  }

  private JPanel getJPanelall() {
    if (jPanelall == null) {
      jPanelall = new JPanel();
      jPanelall.setLayout(getBagLayout());

      // Call order matters, because each getter sets only some fields of the shared positions.
      // getcontDrop and getcontResult rely on the gridy and gridwidth left by getcontTree. The
      // resulting grid is: row 0, the button bar across all three columns; row 1, filter, status
      // and sequence settings; row 2, tree, queue and output.
      jPanelall.add(getcontButtons());
      jPanelall.add(getFilterTree());
      jPanelall.add(getStatusBar());
      jPanelall.add(getConfig());
      jPanelall.add(getcontTree());
      jPanelall.add(getcontDrop());
      jPanelall.add(getcontResult());
    }

    return jPanelall;
  }


  private JMenuBar getJMenuMain() {
    if (jMenuMain == null) {
      jMenuMain = new JMenuBar();
      jMenuMain.add(this.getJMenuFile());
      jMenuMain.add(this.getJMenuOperation());
      jMenuMain.add(this.getJMenuHelp());
    }
    return jMenuMain;
  }


  private JMenu getJMenuFile() {
    if (jMenuFile == null) {
      jMenuFile = new JMenu();
      jMenuFile.setText("Arquivo");
      jMenuFile.setFont(new Font("Dialog", Font.PLAIN, 12));
      jMenuFile.add(getJMenuItem2());
      jMenuFile.addSeparator();
      jMenuFile.add(getJMenuItem1());
    }
    return jMenuFile;
  }

  private JMenu getJMenuOperation() {
    // The operations menu is held in a static field of Main, so it is built only once. A second
    // frame would reuse the same menu instance.
    if (Main.jMenuOperation == null) {
      Main.jMenuOperation = new JMenu();
      Main.jMenuOperation.setText("Operações");
      Main.jMenuOperation.setFont(new Font("Dialog", Font.PLAIN, 12));
      Main.jMenuOperation.add(this.getJMenuItem3());
      Main.jMenuOperation.add(this.getJMenuItem4());
      Main.jMenuOperation.add(this.getJMenuItem12());
      Main.jMenuOperation.add(this.getJMenuItem13());
      Main.jMenuOperation.addSeparator();
      Main.jMenuOperation.add(this.getJMenuItem5());
      Main.jMenuOperation.add(this.getJMenuItem6());
      Main.jMenuOperation.add(this.getJMenuItem14());
    }
    return Main.jMenuOperation;
  }

  private JMenuItem getJMenuItem1() {
    if (jMenuItem1 == null) {
      jMenuItem1 = new JMenuItem();
      jMenuItem1.setText("Sair");
      jMenuItem1.setFont(new Font("Dialog", Font.PLAIN, 12));
      // Like every other item and button, this one reports to the single shared listener.
      jMenuItem1.addActionListener(getPrincipalListener());
    }
    return jMenuItem1;
  }

  private JMenuItem getJMenuItem2() {
    if (jMenuItem2 == null) {
      jMenuItem2 = new JMenuItem();
      jMenuItem2.setText("Configurações");
      jMenuItem2.setFont(new Font("Dialog", Font.PLAIN, 12));
      jMenuItem2.addActionListener(getPrincipalListener());
    }
    return jMenuItem2;
  }

  private JMenuItem getJMenuItem3() {
    if (jMenuItem3 == null) {
      jMenuItem3 = new JMenuItem();
      jMenuItem3.setText("Downloads");
      jMenuItem3.setFont(new Font("Dialog", Font.PLAIN, 12));
      jMenuItem3.addActionListener(getPrincipalListener());
    }
    return jMenuItem3;
  }

  private JMenuItem getJMenuItem4() {
    if (jMenuItem4 == null) {
      jMenuItem4 = new JMenuItem();
      jMenuItem4.setText("Verificar Arquivo");
      jMenuItem4.setFont(new Font("Dialog", Font.PLAIN, 12));
      jMenuItem4.addActionListener(getPrincipalListener());
    }
    return jMenuItem4;
  }

  private JMenuItem getJMenuItem5() {
    if (jMenuItem5 == null) {
      jMenuItem5 = new JMenuItem();
      jMenuItem5.setText("Upload do SB");
      jMenuItem5.setFont(new Font("Dialog", Font.PLAIN, 12));
      jMenuItem5.addActionListener(getPrincipalListener());
    }
    return jMenuItem5;
  }

  private JMenuItem getJMenuItem6() {
    if (jMenuItem6 == null) {
      jMenuItem6 = new JMenuItem();
      jMenuItem6.setText("Programar Logomarca");
      jMenuItem6.setFont(new Font("Dialog", Font.PLAIN, 12));
      jMenuItem6.addActionListener(getPrincipalListener());
    }
    return jMenuItem6;
  }

  private JMenuItem getJMenuItem12() {
    if (jMenuItem12 == null) {
      jMenuItem12 = new JMenuItem();
      jMenuItem12.setText("Salva CFE em arquivo");
      jMenuItem12.setFont(new Font("Dialog", Font.PLAIN, 12));
      jMenuItem12.addActionListener(getPrincipalListener());
    }
    return jMenuItem12;
  }

  private JMenuItem getJMenuItem13() {
    if (jMenuItem13 == null) {
      jMenuItem13 = new JMenuItem();
      jMenuItem13.setText("Leituras Remotas em Arquivo");
      jMenuItem13.setFont(new Font("Dialog", Font.PLAIN, 12));
      jMenuItem13.addActionListener(getPrincipalListener());
    }
    return jMenuItem13;
  }

  private JMenuItem getJMenuItem14() {
    if (jMenuItem14 == null) {
      jMenuItem14 = new JMenuItem();
      jMenuItem14.setText("Config. Placa de Comunicação");
      jMenuItem14.setFont(new Font("Dialog", Font.PLAIN, 12));
      jMenuItem14.addActionListener(getPrincipalListener());
    }
    return jMenuItem14;
  }

  private JMenu getJMenuHelp() {
    if (jMenuHelp == null) {
      jMenuHelp = new JMenu();
      jMenuHelp.setText("Ajuda");
      jMenuHelp.setFont(new Font("Dialog", Font.PLAIN, 12));
      jMenuHelp.add(getJMenuItem7());
      jMenuHelp.add(getJMenuItem8());
    }
    return jMenuHelp;
  }

  private JMenuItem getJMenuItem7() {
    if (jMenuItem7 == null) {
      jMenuItem7 = new JMenuItem();
      jMenuItem7.setText("Utilização da Memória");
      jMenuItem7.setFont(new Font("Dialog", Font.PLAIN, 12));
      jMenuItem7.addActionListener(getPrincipalListener());
    }
    return jMenuItem7;
  }

  private JMenuItem getJMenuItem8() {
    if (jMenuItem8 == null) {
      jMenuItem8 = new JMenuItem();
      jMenuItem8.setText("Sobre o WinITFI2 RAT");
      jMenuItem8.setFont(new Font("Dialog", Font.PLAIN, 12));
      jMenuItem8.addActionListener(getPrincipalListener());
    }
    return jMenuItem8;
  }


  /**
   * Reads positions and this.layout directly, so getBagLayout must already have run. The local
   * FlowLayout shadows the field, which is why the field is written with this. The negative
   * vertical gap pulls the row up into the titled border's space.
   */
  private Container getFilterTree() {
    if (jPanelFilter == null) {
      jPanelFilter = new JPanel();
      jPanelFilter.setPreferredSize(new Dimension(328, 50));
      jPanelFilter.setBorder(BorderFactory.createTitledBorder("Filtro de Comandos"));
      FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 5, -5);
      jPanelFilter.setLayout(layout);

      positions.gridwidth = 1;
      positions.gridx = 0;
      positions.gridy = 1;

      jPanelFilter.add(getJTextField3());
      jPanelFilter.add(getJButtonFilterCls());

      this.layout.setConstraints(jPanelFilter, positions);
    }
    return jPanelFilter;
  }


  private JTextField getJTextField3() {
    if (jTextField3 == null) {
      // A JFormattedTextField with no formatter, so it behaves as a plain text field. The shared
      // listener watches it through its key events.
      jTextField3 = new JFormattedTextField();
      jTextField3.setPreferredSize(new Dimension(220, 20));
      jTextField3.setEditable(true);
      jTextField3.setBackground(Color.white);
      // A null transfer handler disables cut, copy, paste and drag-and-drop on this field, so the
      // filter text changes only by typing.
      jTextField3.setTransferHandler(null);
      jTextField3.addKeyListener(getPrincipalListener());
    }
    return jTextField3;
  }

  private JButton getJButtonFilterCls() {
    if (jButtonFilterCls == null) {
      jButtonFilterCls = new JButton("LIMPAR");
      jButtonFilterCls.setFont(new Font("Dialog", Font.PLAIN, 12));
      jButtonFilterCls.addActionListener(getPrincipalListener());
    }
    return jButtonFilterCls;
  }


  private Container getStatusBar() {
    if (jPanelStatus == null) {
      jPanelStatus = new StatusPanel();
      jPanelStatus.initPanel(328, 50);
      // Column 1 of row 1, between the filter and the sequence settings.
      positions.gridx = 1;
      positions.gridy = 1;
      positions.gridwidth = 1;
      layout.setConstraints(jPanelStatus, positions);
    }
    return jPanelStatus;
  }

  private Container getConfig() {
    if (jPanelConfig == null) {
      jPanelConfig = new JPanel();
      jPanelConfig.setPreferredSize(new Dimension(328, 50));
      jPanelConfig.setBorder(BorderFactory.createTitledBorder("Configurações de Sequências"));
      // Same layout as the filter panel, with a wider horizontal gap between the labels and the
      // fields.
      FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 7, -5);
      jPanelConfig.setLayout(layout);

      JLabel labQtyCmds = new JLabel("Repetições");
      jPanelConfig.add(labQtyCmds);
      jPanelConfig.add(getJTextField1());

      JLabel labTimeout = new JLabel("Delay Global(ms)");
      jPanelConfig.add(labTimeout);
      jPanelConfig.add(getJTextField2());

      positions.gridwidth = 1;
      // Rightmost cell of row 1, above the output area.
      positions.gridx = 2;
      positions.gridy = 1;

      this.layout.setConstraints(jPanelConfig, positions);
    }
    return jPanelConfig;
  }

  private JTextField getJTextField1() {
    if (jTextField1 == null) {
      jTextField1 = new JFormattedTextField();
      jTextField1.setPreferredSize(new Dimension(35, 20));
      // setDocument has to come before setText, because replacing the document discards any text
      // already in the field. The default repetition count is therefore written into the new
      // document.
      jTextField1.setDocument(new NumericDocument(4));
      jTextField1.setEditable(true);
      jTextField1.setBackground(Color.white);
      jTextField1.setText("1");
    }
    return jTextField1;
  }

  private JTextField getJTextField2() {
    if (jTextField2 == null) {
      jTextField2 = new JFormattedTextField();
      jTextField2.setPreferredSize(new Dimension(35, 20));
      jTextField2.setDocument(new NumericDocument(4));
      jTextField2.setEditable(true);
      jTextField2.setBackground(Color.white);
      // Written after setDocument for the same reason; the default global delay is 0 ms.
      jTextField2.setText("0");
    }
    return jTextField2;
  }


  private Container getcontButtons() {
    if (jPanelbuttons == null) {
      jPanelbuttons = new JPanel();
      jPanelbuttons.setPreferredSize(new Dimension(999, 40));
      jPanelbuttons.setBorder(BorderFactory.createLineBorder(Color.black));
      FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 20, 5);
      jPanelbuttons.setLayout(layout);

      jPanelbuttons.add(getJButtonStart());
      jPanelbuttons.add(getJButtonStop());
      jPanelbuttons.add(getJButtonLoad());
      jPanelbuttons.add(getJButtonSave());
      jPanelbuttons.add(getJButtonClrCmd());
      jPanelbuttons.add(getJButtonClrOut());

      positions.gridx = 0;
      positions.gridy = 0;
      // A width of 3 makes the button bar span all three columns used by the rows below.
      positions.gridwidth = 3;

      this.layout.setConstraints(jPanelbuttons, positions);
    }
    return jPanelbuttons;
  }

  private JButton getJButtonStart() {
    // The start button is stored in Main, so it is created only if Main does not already hold one,
    // and other code can reach it there.
    if (Main.jButtonStart == null) {
      Main.jButtonStart = new JButton("INICIAR");
      Main.jButtonStart.setFont(new Font("Dialog", Font.PLAIN, 14));
      Main.jButtonStart.addActionListener(getPrincipalListener());
      Main.jButtonStart.setEnabled(true);
    }
    return Main.jButtonStart;
  }


  private JButton getJButtonStop() {
    if (jButtonStop == null) {
      jButtonStop = new JButton("PARAR");
      jButtonStop.setFont(new Font("Dialog", Font.PLAIN, 14));
      jButtonStop.addActionListener(getPrincipalListener());
    }
    return jButtonStop;
  }

  private JButton getJButtonSave() {
    if (jButtonSave == null) {
      jButtonSave = new JButton("SALVA SEQUÊNCIA");
      jButtonSave.setFont(new Font("Dialog", Font.PLAIN, 14));
      jButtonSave.addActionListener(getPrincipalListener());
    }
    return jButtonSave;
  }

  private JButton getJButtonLoad() {
    if (jButtonLoad == null) {
      jButtonLoad = new JButton("CARREGA SEQUÊNCIA");
      jButtonLoad.setFont(new Font("Dialog", Font.PLAIN, 14));
      jButtonLoad.addActionListener(getPrincipalListener());
    }
    return jButtonLoad;
  }

  private JButton getJButtonClrCmd() {
    if (jButtonClrCmd == null) {
      jButtonClrCmd = new JButton("LIMPA FILA");
      jButtonClrCmd.setFont(new Font("Dialog", Font.PLAIN, 14));
      jButtonClrCmd.addActionListener(getPrincipalListener());
    }
    return jButtonClrCmd;
  }

  private JButton getJButtonClrOut() {
    if (jButtonClrOut == null) {
      jButtonClrOut = new JButton("LIMPA SAÍDA");
      jButtonClrOut.setFont(new Font("Dialog", Font.PLAIN, 14));
      jButtonClrOut.addActionListener(getPrincipalListener());
    }
    return jButtonClrOut;
  }


  private Container getcontTree() {
    if (jPaneltree == null) {
      jPaneltree = new JPanel();
      // Fixed at the same height as the queue panel, so the three panels in row 2 line up.
      jPaneltree.setPreferredSize(new Dimension(328, 570));
      jPaneltree.setBorder(BorderFactory.createTitledBorder("Comandos"));
      jPaneltree.add(getScrlTree());

      positions.gridwidth = 1;
      positions.gridx = 0;
      // Leftmost cell of row 2.
      positions.gridy = 2;

      layout.setConstraints(jPaneltree, positions);
    }
    return jPaneltree;
  }

  private Container getcontDrop() {
    if (jPaneldrop == null) {
      jPaneldrop = new JPanel();
      jPaneldrop.setPreferredSize(new Dimension(328, 570));
      jPaneldrop.setBorder(BorderFactory.createTitledBorder("Fila"));

      jScrollPane1 = new JScrollPane();
      // The vertical scroll bar is always shown. Its unit increment is set to 10 pixels below, so
      // each arrow or wheel step moves 10 pixels.
      jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      jScrollPane1.setPreferredSize(new Dimension(300, 528));
      jScrollPane1.setViewportView(getJPanelCmds());
      jScrollPane1.getVerticalScrollBar().setUnitIncrement(10);

      jPaneldrop.add(jScrollPane1);
      // Only gridx changes here; gridy 2 and gridwidth 1 are still in place from getcontTree,
      // which getJPanelall calls just before this.
      positions.gridx = 1;

      layout.setConstraints(jPaneldrop, positions);
    }
    return jPaneldrop;
  }

  private JPanel getJPanelCmds() {
    // The queue panel is stored in Main. Its vertical BoxLayout stacks queued entries from top to
    // bottom.
    if (Main.areaIn == null) {
      Main.areaIn = new JPanel();
      Main.areaIn.setBorder(BorderFactory.createLineBorder(Color.BLACK));
      BoxLayout layout = new BoxLayout(Main.areaIn, BoxLayout.Y_AXIS);
      Main.areaIn.setLayout(layout);

      // Makes the queue panel an active drop target that allows only copy, with this frame as its
      // listener. Drop locations therefore arrive in the queue panel's own coordinates.
      dt = new DropTarget(Main.areaIn, DnDConstants.ACTION_COPY,
          this, true, null);
    }
    return Main.areaIn;
  }

  private Container getcontResult() {
    if (jPanelresult == null) {
      jPanelresult = new JPanel();
      jPanelresult.setPreferredSize(new Dimension(342, 570));
      jPanelresult.setBorder(BorderFactory.createTitledBorder("Resultado(Debug)"));

      jScrollPane2 = new JScrollPane(getJTextArea2());
      jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      jScrollPane2.setPreferredSize(new Dimension(314, 528));
      jScrollPane2.setWheelScrollingEnabled(true);
      jPanelresult.add(jScrollPane2);

      // Only gridx changes, so this panel takes column 2 of row 2 with the width and row left by
      // the earlier getters.
      positions.gridx = 2;

      layout.setConstraints(jPanelresult, positions);
    }
    return jPanelresult;
  }

  public JTextArea getJTextArea2() {
    // ALWAYS_UPDATE moves the caret to the end on every document change, even when the change
    // comes from a thread other than the event thread. This keeps the area scrolled to the newest
    // output.
    if (Main.areaOut == null) {
      Main.areaOut = new JTextArea();
      DefaultCaret caret = (DefaultCaret) Main.areaOut.getCaret();
      caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
      Main.areaOut.setLineWrap(true);
      Main.areaOut.setWrapStyleWord(true);
      Main.areaOut.setColumns(49);
      Main.areaOut.setRows(47);
      // The area is passed to TextAreaPopupMenu, and the component it returns is stored back into
      // Main.areaOut. The font and read-only flag are set after this so they apply to the stored
      // component.
      Main.areaOut = (JTextArea) new TextAreaPopupMenu(Main.areaOut, false)
          .getTargetComponent();
      Main.areaOut.setFont(new Font("Lucida Console", Font.PLAIN, 10));
      Main.areaOut.setEditable(false);
    }
    return Main.areaOut;
  }

  /**
   * This method and the next three give no feedback while a drag is in progress, so a drop is
   * judged only in drop.
   */
  public void dragEnter(DropTargetDragEvent dtde) {
  }

  public void dragOver(DropTargetDragEvent dtde) {
  }

  public void dropActionChanged(DropTargetDragEvent dtde) {
  }

  public void dragExit(DropTargetEvent dte) {
  }

  public void drop(DropTargetDropEvent dtde) {
    try {
      Transferable tr = dtde.getTransferable();

      // The drop's vertical position inside the queue panel, passed to addCommandsByTitle together
      // with the titles.
      int y = (int) dtde.getLocation().getY();

      DataFlavor[] flavors = tr.getTransferDataFlavors();
      // Only the first offered flavor is checked. An empty flavor array throws, which the catch
      // turns into a rejected drop.
      if (flavors[0].isFlavorTextType()) {
        // The drop is accepted before the data is read, and completion is reported as soon as the
        // data has been read.
        dtde.acceptDrop(dtde.getDropAction());
        Object o = tr.getTransferData(flavors[0]);
        dtde.dropComplete(true);
        String line = o.toString();

        // command titles are the list item texts up to the opening parenthesis
        Pattern p = Pattern.compile("<li>.+\\(");
        Matcher matcher = p.matcher(line);

        List<String> toshow = new ArrayList<String>();
        // For example, the text "<li>Print Line(text)" matches "<li>Print Line(", which becomes
        // the title "Print Line". Because . does not match line breaks, no match crosses a line.
        // If nothing matches, an empty list is still passed on.
        while (matcher.find()) {
          String help = matcher.group().replaceAll("<li>", "");
          toshow.add(help.replaceAll("\\(", ""));
        }

        ActionHandler.addCommandsByTitle(toshow, y);

        // Runs after the titles are added, so the queue shows the new entries.
        ActionHandler.refreshSequence();

      } else {
        dtde.rejectDrop();
      }
    } catch (Exception e) {
      // Any failure, including one from ActionHandler, rejects the drop and is logged only at
      // debug level.
      dtde.rejectDrop();
      log.debug("Error " + e);
    }
  }

  /**
   * This method and the other window callbacks besides windowClosing do nothing.
   */
  public void windowOpened(WindowEvent e) {
  }

  public void windowClosing(WindowEvent e) {
    // Copies any non-empty output text to the log before the window closes. Main.areaOut is always
    // built during inicialize, so it is set here.
    if (!Main.areaOut.getText().equals("")) {
      log.debug(Main.areaOut.getText());
    }
    Properties propToStore = new Properties();
    // Settings are stored under "prop." keys. Numbers and flags are turned into strings with
    // Integer.toString and Boolean.toString.
    propToStore
        .setProperty("prop.globalPath", Main.globalPath);
    propToStore.setProperty("prop.tries", Integer.toString(Main.tries));
    propToStore
        .setProperty("prop.timeout", Integer.toString(Main.timeout));
    propToStore.setProperty("prop.time_wak",
        Integer.toString(Main.time_wak));
    propToStore.setProperty("prop.time_between",
        Integer.toString(Main.time_between));
    propToStore.setProperty("prop.size_out",
        Integer.toString(Main.size_out));
    propToStore.setProperty("prop.dataAutoInc",
        Boolean.toString(Main.dataAutoInc));
    propToStore.setProperty("prop.getStatus",
        Boolean.toString(Main.getStatus));
    propToStore.setProperty("prop.debug", Boolean.toString(Main.debug));
    propToStore.setProperty("prop.simple", Boolean.toString(Main.simple));
    propToStore.setProperty("prop.viewSummary",
        Boolean.toString(Main.viewSummary));
    propToStore.setProperty("prop.portName", Main.portName);
    propToStore.setProperty("prop.whichManufacturer",
        Main.whichManufacturer);
    propToStore.setProperty("prop.url_base", Main.URL_BASE);

    PropertiesStore ps = new PropertiesStore();
    try {
      // If saving fails, a modal error dialog is shown. The exit from EXIT_ON_CLOSE happens only
      // after the dialog is dismissed.
      ps.save(propToStore);
    } catch (IOException ex) {
      JOptionPane.showMessageDialog(this, "Erro ao salvar as configurações: " + ex, "WinITFI2 RAT",
          JOptionPane.ERROR_MESSAGE);
    }
  }

  public void windowClosed(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowActivated(WindowEvent e) {
  }

  public void windowDeactivated(WindowEvent e) {
  }

}
