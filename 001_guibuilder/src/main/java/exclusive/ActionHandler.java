/*
 * Handles the main window's menu and button commands and keeps the queue of commands that will be
 * sent to the printer. The static commands list holds copies of catalog commands taken from
 * Main.categories. uiRows holds one form per queued command; refreshSequence rebuilds it from that
 * list and lays it out through SectionMouseListener. Before any step that reorders, saves, loads
 * or runs the queue, the values typed into the forms are copied back into the matching commands.
 * Form row k goes to list index k, and field j goes to parameter or return j. Key releases in the
 * search box filter the command tree by a regular expression.
 */
package exclusive;

import app.pelvilio.LogoPrinter;
import app.pelvilio.MainFrame;
import app.pelvilio.UploadFrame;

import gui_builder.DownloadTypesFrame;
import gui_builder.FormDefinition;
import gui_builder.FormField;
import gui_builder.MemoryStatsDialog;
import gui_builder.PrinterConfigFrame;
import gui_builder.ReadTypeFrame;
import gui_builder.SearchModeFrame;
import gui_builder.SectionMouseListener;
import gui_builder.TextInputField;
import gui_builder.TreeFilter;
import gui_builder.VerifyUI;
import gui_builder.XmlFileFilter;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import main.Main;

import org.apache.log4j.Logger;

import printer.driver.CommandRunner;

import protocol.CommandComp;
import protocol.CommandGroup;
import protocol.CommandPlan;
import protocol.ParameterComp;
import protocol.ReturnComp;

import utils.PropertiesStore;
import utils.Util;
import utils.XmlStore;

public final class ActionHandler implements ActionListener, KeyListener
{
  
  /**
   * Main window whose text fields, command tree and tree model transformer the handlers read and
   * update.
   */
  private PrincipalUI principalUI = null;
  /**
   * One form per queued command, in the same order as commands. While it is null, every write-back
   * step below is skipped.
   */
  public static List<FormDefinition> uiRows = null;
  /**
   * Queue shared by all handlers. Each constructor call replaces it with a new empty list, so
   * creating a second handler discards the queue.
   */
  private static List commands = null;

  /**
   * Layout helper built over uiRows. It is replaced on each refreshSequence and set to null when
   * the queue is cleared.
   */
  private static SectionMouseListener sequencePanel = null;
  
  private static final Logger log = Logger.getLogger(  Main.class );

  public ActionHandler(PrincipalUI principalUI)
  {
    this.principalUI = principalUI;
    commands = new ArrayList();
  }
  
  /**
   * Appends a copy of each catalog command whose title appears in title, scanning Main.categories
   * once and in order. A title is compared only with commands that follow the previous match, so
   * titles must be given in catalog order. An unmatched title stops all further matching and the
   * method simply ends. The list must not be empty, since title.get(0) is read at the first
   * catalog entry.
   */
  public static void addCommandsByTitle(List title, int factorSep)
  {
    CommandComp ls_item;
    CommandGroup ls_comandos;
    int ln_index2=0;
    FormField lu_item;
    FormDefinition cur;
    TextInputField sf;
    int tot = title.size();

        // paramLocal indexes the queued command and its form row; returnLocal indexes the field
        // within that row and is reused for parameters and then for returns.
        int paramLocal = 0;
        int returnLocal = 0;
        /*
         * Atualiza a instancia do objeto com os dados informados na tela
         */

        if (uiRows != null)
        {            
                // Saves what the user typed before the queue changes, because the forms are later
                // rebuilt from commands and unsaved edits would be lost.
                Iterator iter = uiRows.iterator();

                while (iter.hasNext())
                {
                  cur = (gui_builder.FormDefinition) iter.next();   
                  for (Iterator itera = cur.getFields().iterator(); itera.hasNext();)
                  {
                    lu_item = (FormField) itera.next();
                                        // Fields without a single-line text field use a text area,
                                        // whose line breaks are normalized before the value is
                                        // stored.
                                        if (lu_item.getTextField() == null)
                                        {
                                          ((protocol.CommandComp) commands.get(paramLocal))
												.getParameter(returnLocal)
												.setValor( Util.normalizeNewlines( lu_item
														.getTextArea().getText()));
                                        }
                                        else
                                        {
                                                ((protocol.CommandComp) commands.get(paramLocal))
														.getParameter(returnLocal )
														.setValor( lu_item.getTextField().getText());
                                        }
                                        returnLocal++;
                  }
                  returnLocal = 0;
                                    
                  // Simple fields hold the expected return values and are written into the
                  // command's returns by position.
                  for (Iterator itera = cur.getSimpleFields().iterator(); itera.hasNext();)
                  {
                    sf = (TextInputField) itera.next();
                    ((protocol.CommandComp) commands.get(paramLocal))
                    .getReturn(returnLocal) 
                    .setValorEsp( sf.getTextField().getText());
                    returnLocal++;      
                  }
                  returnLocal = 0;
                                    
                  // paramLocal advances once per form row, so row k always writes into
                  // commands.get(k).
                  paramLocal++;
                }
        }

        // Each catalog group's commands are scanned in order, carrying ln_index2 across groups.
        for (Iterator ite = Main.categories.iterator(); ite.hasNext();)
    {
      ls_comandos = (CommandGroup) ite.next();
          
      for (Iterator itera = ls_comandos.getCommands().iterator(); itera.hasNext();)
      {
        
        ls_item = (CommandComp) itera.next();

        if (ls_item.getTitulo().equals(title.get(ln_index2)))
        {
          // The template's position is set before it is copied: 10.5 when the queue is empty,
          // otherwise factorSep. That value decides where the copy sorts in refreshSequence. For
          // example, with entries at 10.5 and 31.5, a factorSep of 10000 sorts the new copy last.
          if (commands.isEmpty())
            ls_item.setPosition(10.5);
          else
            ls_item.setPosition(factorSep);
          
          // A new CommandComp is filled field by field, so the queued entry and its parameter and
          // return objects are new objects, not the catalog template's.
          commands.add(new CommandComp ());
              
          ((CommandComp) commands.get(commands.size()-1)).setTitulo(ls_item.getTitulo());
          ((CommandComp) commands.get(commands.size()-1)).setBrs(ls_item.getBrs());
          ((CommandComp) commands.get(commands.size()-1)).setCmd(ls_item.getCmd());
          ((CommandComp) commands.get(commands.size()-1)).setDesc(ls_item.getDesc());
          ((CommandComp) commands.get(commands.size()-1)).setExt(ls_item.getExt());
          ((CommandComp) commands.get(commands.size()-1)).setTipo(ls_item.getTipo());
          ((CommandComp) commands.get(commands.size()-1)).setPosition(ls_item.getPosition());
          ((CommandComp) commands.get(commands.size()-1)).setImpressao(ls_item.getImpressao());
          
          
          // Parameters are copied in order, keeping the index that form field j later writes back
          // to.
          for (int i=0; i<ls_item.getAllPrm().size(); i++)
          {
            ParameterComp cp = new ParameterComp();
            cp.setDescricaoPar(ls_item.getParameter(i).getDescricaoPar());
            cp.setFormato(ls_item.getParameter(i).getFormato());
            cp.setObrigatorio(ls_item.getParameter(i).getObrigatorio());
            cp.setTamMax(ls_item.getParameter(i).getTamMax());
            cp.setTamMin(ls_item.getParameter(i).getTamMin());
            cp.setValor(ls_item.getParameter(i).getValor());
            cp.setTitulo(ls_item.getParameter(i).getTitulo());
            ((CommandComp) commands.get(commands.size()-1)).addParameter(cp);
            
          }
          
          for (int i=0; i<ls_item.getAllRtn().size(); i++)
          {
            ReturnComp cp = new ReturnComp();
            cp.setDescricaoRet(ls_item.getReturn(i).getDescricaoRet());
            cp.setFormato(ls_item.getReturn(i).getFormato());
            cp.setTipo(ls_item.getReturn(i).getTipo());
            cp.setTamMax(ls_item.getReturn(i).getTamMax());
            cp.setTamMin(ls_item.getReturn(i).getTamMin());
            cp.setTitulo(ls_item.getReturn(i).getTitulo());
            cp.setValorEsp(ls_item.getReturn(i).getValorEsp());
            ((CommandComp) commands.get(commands.size()-1)).addReturn(cp);
          }
                    
          // Resets the template's position to 0.0 once it has been handed to the copy.
          ls_item.setPosition(0.0);
          ln_index2++;
          
          // Stops as soon as every requested title has been matched.
          if (ln_index2 == tot)
          {
            return;
          }
          
        }
      }
    }      
  }

  /**
   * Removes the queue entry at index after saving form edits, then renumbers and rebuilds the
   * forms. index must be within the current queue.
   */
  public static void removeCommand(int index)
  {
      int paramLocal = 0;
      int returnLocal = 0;
      /*
       * Atualiza a instancia do objeto com os dados informados na tela
       */

      if (uiRows != null)
      {    
              Iterator iter = uiRows.iterator();
              FormDefinition cur;
              FormField lu_item;
              TextInputField sf;
              while (iter.hasNext())
              {
                cur = (gui_builder.FormDefinition) iter.next();   
                for (Iterator itera = cur.getFields().iterator(); itera.hasNext();)
                {
                  lu_item = (FormField) itera.next();
                      if (lu_item.getTextField() == null)
                      {
                        ((protocol.CommandComp) commands.get(paramLocal))
                                  .getParameter(returnLocal )
                                  .setValor( Util.normalizeNewlines( lu_item.getTextArea().getText()) );
                      }
                      else
                      {
                              ((protocol.CommandComp) commands.get(paramLocal))
                                      .getParameter(returnLocal)
                                      .setValor( lu_item.getTextField().getText());
                      }
                      returnLocal++;
                }
                returnLocal = 0;
                    
                for (Iterator itera = cur.getSimpleFields().iterator(); itera.hasNext();)
                {
                  sf = (TextInputField) itera.next();
                  ((protocol.CommandComp) commands.get(paramLocal))
                  .getReturn(returnLocal) 
                  .setValorEsp( sf.getTextField().getText());
                  returnLocal++;      
                }
                returnLocal = 0;
                    
                paramLocal++;
              }
      }
    
    
      // The write-back has to run before this removal, because it pairs form rows with list
      // indexes that shift once an entry is gone.
      commands.remove(index);
      ActionHandler.refreshSequence();
  }
  
  /**
   * Sorts the queue by position, renumbers it and builds new forms for it. Positions become
   * i*21+10.5, that is 10.5, 31.5, 52.5 and so on, so an entry added with a large position lands
   * last. For example, with 10.5, 31.5 and 10000, removing the first leaves 31.5 and 10000, which
   * are renumbered to 10.5 and 31.5.
   */
  public static void refreshSequence()
  {
    // Old forms and layout are dropped and the input area is cleared before new ones are built.
    uiRows = null;
    sequencePanel = null;
    Util.clearInputArea();
    System.gc();

    // The comparator orders entries by ascending position.
    Collections.sort(commands, new CommandPositionComparator());
    
    for (int i=0; i<commands.size();i++)
    {
      if (i==0)
        ((CommandComp) commands.get(i)).setPosition(10.5);
      else
        ((CommandComp) commands.get(i)).setPosition(i*21+10.5);
    }
    
    uiRows = new ArrayList();
    // The write-back steps rely on this list having one row per command, in the same order as
    // commands.
    uiRows = LogoPrinter.buildCommandGui(commands, uiRows);

    sequencePanel = new SectionMouseListener(uiRows);
    sequencePanel.layoutSections();
  }
  
  /**
   * Dispatches on the action command text. Each branch opens a window, edits the queue, runs it,
   * or saves settings and exits. An empty command does nothing.
   */
  public final void actionPerformed(ActionEvent ae)
  {
    if (ae.getActionCommand().equals(
        ""))
    {
      return;
    }

      // Each menu entry opens a new window; no reference to it is kept after it is shown.
      if (ae.getActionCommand().equals(
          "Configurações"))
      {
        PrinterConfigFrame lc_config = new PrinterConfigFrame();
        lc_config.setVisible(true);
      } else if (ae.getActionCommand()
          .equals("Downloads"))
      {
        DownloadTypesFrame lc_config = new DownloadTypesFrame();
        
        lc_config.setVisible(true);

      } 
      else if (ae.getActionCommand()
          .equals("Verificar Arquivo"))
      {
        VerifyUI lc_config = new VerifyUI();
        lc_config.setVisible(true);

      } 
      else if (ae.getActionCommand()
          .equals("Leituras Remotas em Arquivo"))
      {
        ReadTypeFrame lc_config = new ReadTypeFrame();
        lc_config.setVisible(true);
      }
      else if (ae.getActionCommand()
          .equals("Upload do SB"))
      {
        UploadFrame lc_config = new UploadFrame();
        lc_config.setVisible(true);
      }
      else if (ae.getActionCommand()
          .equals("Programar Logomarca"))
      {
        MainFrame lc_config = new MainFrame();
        lc_config.setVisible(true);
      }
      else if (ae.getActionCommand()
          .equals("Config. Placa de Comunicação"))
      {
        // The dialog's constructor can throw ParseException; that is only logged, and the dialog
        // is then not shown.
        NetworkConfigDialog lc_config = null;
        try
        {
          lc_config = new NetworkConfigDialog();
          lc_config.setVisible(true);
        } 
        catch (ParseException le_erro)
        {
          log.debug("Erro - "+ le_erro);
        }
      }
      else if (ae.getActionCommand()
          .equals("Salva CFE em arquivo"))
      {
        SearchModeFrame lc_config = new SearchModeFrame();
        lc_config.setVisible(true);
      }
      else if (ae.getActionCommand()
        .equals("Utilização da Memória"))
      {
    	  MemoryStatsDialog memUseDialog = new MemoryStatsDialog();
      	memUseDialog.setVisible(true);
      }
      else if (ae.getActionCommand()
          .equals("Sobre o WinITFI2 RAT"))
      {
        // Shows the revision from Main, the about text and the logo loaded from the images
        // resources.
        JOptionPane
            .showMessageDialog(
                this.principalUI,
        Main.getRevision() + "\n"
                    + "Aplicativo para manutenção e configuração\n"
                    + "das impressoras Acme desenvolvidas\n"
                    + "a partir do Convênio 09/09\n"
                    + "Desenvolvido pela Acme SA\n"
                    + "Todos os direitos reservados",
                "Sobre o WinITFI2 RAT",
                JOptionPane.INFORMATION_MESSAGE, new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/logo_bema_lit.png"))));
      } else if (ae.getActionCommand()
          .equals("LIMPAR"))
      {
        // Clears the search box and passes a null filter, the same filter keyReleased sets for
        // empty text.
        principalUI.jTextField3.setText("");

        TreeFilter filter = null;
        if (!"".isEmpty())
        {
          filter = new TreeFilter(Pattern.compile(""), false);
        }

        if (filter != null)
          principalUI.treeCommands.getSelectionPath();

        principalUI.treeModelTransformer.setFilter(filter);

      }
      else if (ae.getActionCommand()
          .equals("CARREGA SEQUÊNCIA"))
      {
        // Asks for a sequence file, starting in Main.globalPath and storing the chosen directory
        // back there.
        JFileChooser selecionaArquivoSequencia = new JFileChooser();
        selecionaArquivoSequencia.setDialogType(JFileChooser.OPEN_DIALOG);
        selecionaArquivoSequencia
            .setBounds(new java.awt.Rectangle(15, 200, 270, 100));
        selecionaArquivoSequencia.setDialogTitle("Abrir Arquivo");
        selecionaArquivoSequencia.setFileFilter(new XmlFileFilter());
        selecionaArquivoSequencia.setCurrentDirectory(new File(
            Main.globalPath));
        if (selecionaArquivoSequencia.showDialog(this.principalUI, null) == JFileChooser.APPROVE_OPTION)
        {  
          
          Main.globalPath = selecionaArquivoSequencia.getCurrentDirectory().getPath();
          
          //Salva os valores modificados na tela
                  int paramLocal = 0;
                  int returnLocal = 0;
                  Iterator iter;
                  FormDefinition cur;
                  // Form edits are saved first because refreshSequence, called below, rebuilds the
                  // forms from commands.
                  if (uiRows != null)
                  {            
                          iter = uiRows.iterator();
      
                          while (iter.hasNext())
                          {
                            cur = (gui_builder.FormDefinition) iter.next();   
                            FormField lu_item;
                            for (Iterator itera = cur.getFields().iterator(); itera.hasNext();)
                            {
                              lu_item = (FormField) itera.next();
                                                  if (lu_item.getTextField() == null)
                                                  {
                                                        ((protocol.CommandComp) commands.get(paramLocal))
                                                                .getParameter(returnLocal )
                                                                .setValor( Util.normalizeNewlines( lu_item.getTextArea().getText()) );
                                                  }
                                                  else
                                                  {
                                                          ((protocol.CommandComp) commands.get(paramLocal))
                                                                  .getParameter(returnLocal)
                                                                  .setValor( lu_item.getTextField().getText());
                                                  }
                                                  returnLocal++;
                            }
                            returnLocal = 0;
                                                
                            TextInputField sf;
                            for (Iterator itera = cur.getSimpleFields().iterator(); itera.hasNext();)
                            {
                              sf = (TextInputField) itera.next();
                              ((protocol.CommandComp) commands.get(paramLocal))
                              .getReturn(returnLocal) 
                              .setValorEsp( sf.getTextField().getText());
                              returnLocal++;      
                            }
                            returnLocal = 0;
                                                
                            paramLocal++;
                          }
                  }
          
          File fileOpen = null;
          String fileName = "";
          
          fileOpen = selecionaArquivoSequencia.getSelectedFile();
          fileName = fileOpen.getPath();
          Util.appendLine("Arquivo escolhido:");
          Util.appendLine(fileName);
          
          XmlStore xmlFile = null;

          try
          {
            xmlFile = new XmlStore();
            List aux = xmlFile.load(fileName);
            // Loaded commands are appended after the current queue rather than replacing it. If
            // load throws, addAll is never reached and the queue is unchanged.
            commands.addAll(aux);
      
            // Renumbers in list order before the refresh, so the sort keeps loaded entries after
            // the existing ones. For three entries the positions are 10.5, 31.5 and 52.5.
            for (int k=0; k<commands.size(); k++)
            {
              if (k==0)
                ((CommandComp) commands.get(k)).setPosition(10.5);
              else
                ((CommandComp) commands.get(k)).setPosition(k*21+10.5);
            }

            uiRows = null;
            sequencePanel = null;
            Util.clearInputArea();
            System.gc();
            refreshSequence();

          } 
          catch (FileNotFoundException ex)
          {
            // Read errors are reported in the output area instead of a dialog.
            Util.appendLine("Erro - "+ ex);
          } 
          catch (IOException ex)
          {
            Util.appendLine("Erro - "+ ex);
          }
        }
      }
      else if (ae.getActionCommand()
          .equals("PARAR"))
      {
        // Tells the running worker to stop through the shared Main.stop flag.
        Main.stop = true;//sim, já podemos parar, neste ponto do programa..;)
        
        // A thread in a timed wait is interrupted so it reacts to the flag now rather than after
        // the wait ends.
        if (Main.thr1.getState() == Thread.State.TIMED_WAITING)
        {
          Main.thr1.interrupt();
        }
        
      }
      else if (ae.getActionCommand()
          .equals("LIMPA FILA"))
      {
        // Empties the queue with a new list. With uiRows null, later write-backs are skipped until
        // forms are built again.
        Util.clearInputArea();
        uiRows = null;
        commands = null;
        sequencePanel = null;
        System.gc();
        commands = new ArrayList();
      }
      else if (ae.getActionCommand()
          .equals("INICIAR"))
      {
        // The run happens only when forms exist; with uiRows null this branch does nothing after
        // clearing the flag.
        Main.stop = false;
        
        int paramLocal = 0;
        int returnLocal = 0;
        CommandComp ls_item;
        FormField lu_item;
        TextInputField sf;
        /*
         * Atualiza a instancia do objeto com os dados informados na tela, caso exista alteração por parte do usuário
         */
        
        if (uiRows != null)
        {            
          // The start button is disabled during the run; each early return below re-enables it.
          Main.jButtonStart.setEnabled(false);
                Iterator iter = uiRows.iterator();
                FormDefinition cur;
                while (iter.hasNext())
                {
                  cur = (gui_builder.FormDefinition) iter.next();   
                  
                  // A clock-adjust form whose first field reads exactly 0 aborts the run with an
                  // error. Rows before it in the list have already been written back.
                  if(cur.getTitle().equals("AJUSTAR RELÓGIO"))
                  {
                    if(((FormField) cur.getFields().get(0)).getTextField().getText().equals("0"))
                    {                      
                      JOptionPane.showMessageDialog(this.principalUI, "Data/Hora inválida no parâmetro", "WinITFI2 RAT", JOptionPane.ERROR_MESSAGE);
                      Main.jButtonStart.setEnabled(true);
                      Main.stop = false;
                      Main.jButtonStart.getParent().validate();
                      return;
                    }
                  }
                  
                  for (Iterator itera = cur.getFields().iterator(); itera.hasNext();)
                  {
                    lu_item = (FormField) itera.next();
                                        if (lu_item.getTextField() == null)
                                        {
                                          ((protocol.CommandComp) commands.get(paramLocal))
                                                    .getParameter(returnLocal )
                                                    .setValor( Util.normalizeNewlines( lu_item.getTextArea().getText()) );
                                        }
                                        else
                                        {
                                                ((protocol.CommandComp) commands.get(paramLocal))
                                                        .getParameter(returnLocal)
                                                        .setValor( lu_item.getTextField().getText());
                                        }
                                        returnLocal++;
                  }
                  returnLocal = 0;
                                    
                  for (Iterator itera = cur.getSimpleFields().iterator(); itera.hasNext();)
                  {
                    sf = (TextInputField) itera.next();
                    ((protocol.CommandComp) commands.get(paramLocal))
                    .getReturn(returnLocal) 
                    .setValorEsp( sf.getTextField().getText());
                    returnLocal++;      
                  }
                  returnLocal = 0;
                                    
                  paramLocal++;
                }
      
          // Each queued command is added to the plan with Main.seq. The first command rejected for
          // text given as hex, or hex given as text, aborts the run.
          CommandPlan comPlan = new CommandPlan();
          for (Iterator ite = commands.iterator(); ite.hasNext();)
          {
            ls_item = (CommandComp) ite.next();
            if (!comPlan.addRequest(ls_item, Main.seq))
            {
              JOptionPane
                  .showMessageDialog(
                      this.principalUI,
                      "Conteúdo dos parâmetros dos comandos inválidos!\n Usando HEXA no lugar de TEXTO ou TEXTO no lugar de HEXA",
                      "WinITFI2 RAT", JOptionPane.ERROR_MESSAGE);
              Main.jButtonStart.setEnabled(true);
              Main.stop = false;
              Main.jButtonStart.getParent().validate();
              return;
            }
          }
          if (comPlan.getFrames() != null)
          {
            Main.stop = false;
            CommandRunner runner;
            try
            {
              // The two text fields supply the repetition count and the global delay in ms. Text
              // that is not a number shows the error and re-enables start.
              runner = new CommandRunner(Integer.parseInt(this.principalUI.jTextField1
                    .getText()), Integer.parseInt(this.principalUI.jTextField2.getText() ));
            }
            catch (NumberFormatException ex)
            {
              JOptionPane.showMessageDialog(this.principalUI,
                  "Informe as Repetições e o Delay Global(ms)!", "WinITFI2 RAT",
                  JOptionPane.ERROR_MESSAGE);
              Main.jButtonStart.setEnabled(true);
              return;
            }
            // The plan is assigned to the runner before its worker is started.
            runner.plan = comPlan;
            runner.startWorker();
          }
        }
      }
      else if (ae.getActionCommand()
          .equals("LIMPA SAÍDA"))
      {
        Util.flushLog();
      }
      else if (ae.getActionCommand()
          .equals("SALVA SEQUÊNCIA"))
      {

        // Asks for a target file, starting in Main.globalPath and storing the chosen directory
        // back there.
        JFileChooser SequenceSave = new JFileChooser();
        SequenceSave.setDialogType(JFileChooser.SAVE_DIALOG);
        SequenceSave
            .setBounds(new java.awt.Rectangle(15, 200, 270, 100));
        SequenceSave.setDialogTitle("Salvar Arquivo");
        XmlFileFilter xmlFilter = new XmlFileFilter();
        SequenceSave.setFileFilter(xmlFilter);
        SequenceSave.setCurrentDirectory(new File(Main.globalPath));
        if (SequenceSave.showDialog(this.principalUI, null) == JFileChooser.APPROVE_OPTION)
        {
          Main.globalPath = SequenceSave.getCurrentDirectory().getPath();
          File fileSave = null;
          String fileName = "";
          
          fileSave = SequenceSave.getSelectedFile();
          // The check is case sensitive: a name ending in .xml is kept, and any other name,
          // including one ending in .XML, gets the filter's extension appended.
          if (fileSave.getPath().endsWith(".xml"))
            fileName = fileSave.getPath();
          else
            fileName = fileSave.getPath() + xmlFilter.getExtension();
          
          Util.appendLine("Arquivo escolhido:");
          Util.appendLine(fileName);

          XmlStore xmlStore = null;
          boolean success = false;

          int paramLocal = 0;
          int returnLocal = 0;
          Iterator iter;
          FormField lu_item;
          TextInputField sf;
          FormDefinition cur;
          /*
           * Atualiza a instancia do objeto com os dados informados na tela, caso exista alteração por parte do usuário
           */
          
          if (uiRows != null)
          {            
                  iter = uiRows.iterator();
      
                  while (iter.hasNext())
                  {
                    cur = (gui_builder.FormDefinition) iter.next();   
                    for (Iterator itera = cur.getFields().iterator(); itera.hasNext();)
                    {
                      lu_item = (FormField) itera.next();
                                          if (lu_item.getTextField() == null)
                                          {
                                            ((protocol.CommandComp) commands.get(paramLocal))
                                                      .getParameter(returnLocal)
                                                      .setValor( Util.normalizeNewlines( lu_item.getTextArea().getText()) );
                                          }
                                          else if (lu_item.getTextField().getName().equals("ASSINATURA DIGITAL DO FABRICANTE"))
                                          {
                                            ((protocol.CommandComp) commands.get(paramLocal))
                                                      .getParameter(returnLocal)
                                                      .setValor( "" );
                                          }
                                          
                                          else
                                          {
                                                  ((protocol.CommandComp) commands.get(paramLocal))
                                                          .getParameter(returnLocal)
                                                          .setValor( lu_item.getTextField().getText());
                                          }
                                          
                                          returnLocal++;
                    }
                    returnLocal = 0;
                                        
                    for (Iterator itera = cur.getSimpleFields().iterator(); itera.hasNext();)
                    {
                      sf = (TextInputField) itera.next();
                      ((protocol.CommandComp) commands.get(paramLocal))
                      .getReturn(returnLocal) 
                      .setValorEsp( sf.getTextField().getText());
                      returnLocal++;      
                    }
                    returnLocal = 0;
                                        
                    paramLocal++;
                  }
          
          
          
            try
            {
              xmlStore = new XmlStore();
              // Exceptions are only logged and leave success false, so any failure ends in the
              // error dialog.
              success = xmlStore.save(fileName, commands);

            } 
            catch (FileNotFoundException ex)
            {
              log.debug("Erro - "+ ex);
            } 
            catch (UnsupportedEncodingException ex)
            {
              log.debug("Erro - "+ ex);
            } 
            catch (IOException ex)
            {
              log.debug("Erro - "+ ex);
            }
          
            if (success)
              JOptionPane.showMessageDialog(this.principalUI,
                  "Arquivo Salvo com sucesso!", "WinITFI2 RAT",
                  JOptionPane.INFORMATION_MESSAGE);
            else
              JOptionPane.showMessageDialog(this.principalUI,
                  "Erro ao salvar o arquivo!", "WinITFI2 RAT",
                  JOptionPane.ERROR_MESSAGE);
          
          }
          else
          {
            JOptionPane.showMessageDialog(this.principalUI,
                "Lista Vazia!", "WinITFI2 RAT",
                JOptionPane.WARNING_MESSAGE);
          }
        }
        
      } else if (ae.getActionCommand()
          .equals("Sair"))
      {

          // Copies the output area's text to the log before exiting, if there is any.
          if (!Main.areaOut.getText().equals(""))
            log.debug(Main.areaOut.getText());
          
          // Settings from Main are stored as string properties; numbers and flags go through
          // toString.
          Properties pro = new Properties();
          pro.setProperty("prop.globalPath", Main.globalPath);
          pro.setProperty("prop.tries", Integer.toString(Main.tries));
          pro.setProperty("prop.timeout", Integer.toString(Main.timeout));
          pro.setProperty("prop.time_wak", Integer.toString(Main.time_wak));
          pro.setProperty("prop.time_between", Integer.toString(Main.time_between));
          pro.setProperty("prop.size_out", Integer.toString(Main.size_out));
          
          pro.setProperty("prop.dataAutoInc", Boolean.toString(Main.dataAutoInc));
          
          pro.setProperty("prop.getStatus", Boolean.toString(Main.getStatus));
          pro.setProperty("prop.debug", Boolean.toString(Main.debug));
          pro.setProperty("prop.simple", Boolean.toString(Main.simple));
          pro.setProperty("prop.viewSummary", Boolean.toString(Main.viewSummary));
          
          pro.setProperty("prop.portName", Main.portName);
          pro.setProperty("prop.whichManufacturer",Main.whichManufacturer);
          pro.setProperty("prop.url_base",Main.URL_BASE);
          
          PropertiesStore propStore = new PropertiesStore();
          try
          {
            PropertiesStore.save(pro);
          }
          catch (IOException ex)
          {
            JOptionPane.showMessageDialog(this.principalUI,
                "Erro ao salvar as configurações: " + ex, "WinITFI2 RAT",
                JOptionPane.ERROR_MESSAGE);
          }
          
          // The process exits whether or not saving succeeded; on failure the error dialog is
          // shown first.
          System.exit(0);
      }

  }

  public final void keyTyped(KeyEvent e)
  {
  }

  public final void keyPressed(KeyEvent e)
  {
  }

  /**
   * Filters the command tree after each key release, using the upper-cased search text as a
   * regular expression. Empty text sets a null filter.
   */
  public final void keyReleased(KeyEvent e)
  {
    final String filterText = principalUI.jTextField3.getText();
    final String newFilter = filterText.toUpperCase();

    TreeFilter filter = null;
    if (!newFilter.isEmpty())
    {
      try
      {
        filter = new TreeFilter(Pattern.compile(newFilter), false);
      }
      catch (PatternSyntaxException ex)
      {
        return; // expressão incompleta: mantém o filtro atual
      }
    }

    if (filter != null)
      principalUI.treeCommands.getSelectionPath();

    principalUI.treeModelTransformer.setFilter(filter);
  }
  
}
