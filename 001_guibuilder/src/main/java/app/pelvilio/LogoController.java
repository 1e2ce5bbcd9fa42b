package app.pelvilio;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;

import main.Main;

import org.imgscalr.Scalr;

import raltenia.comm.SendCommand;
import raltenia.comm.SerialComm;
import raltenia.protocol.Answer;
import raltenia.protocol.Command;
import raltenia.protocol.Parameter;
import raltenia.protocol.Return;

import utils.DitheredImageSaver;

/**
 * <code>LogoController</code> lida com
 * os eventos realizados pelo usuário.
 * <p>
 * Sumário de Métodos:
 * <ul>
 * <li>{@link #adjustZoom(int)}</li>
 * <li>{@link #clearAll()}</li>
 * <li>{@link #fitImage(BufferedImage, int)}</li>
 * <li>{@link #resizeFrame()}</li>
 * <li>{@link #showImage()}</li>
 * </ul>
 *
 */
public final class LogoController extends AbstractAction implements ActionListener,
    MouseListener, MouseMotionListener, MouseWheelListener, PropertyChangeListener {

  private MainFrame frame = null;
  /**
   * Maior dimensão, em pixels, para a qual a imagem original é redimensionada.
   */
  private int zoom;
  /**
   * Imagem redimensionada pronta para ser enviada para a impressora
   */
  private BufferedImage image;
  /**
   * A imagem original.
   */
  private BufferedImage sourceImage;
  /**
   * Empty while no image is loaded or after "Limpar"; "Enviar" uses this to decide whether to save
   * a dithered copy.
   */
  private String path = "";
  private LogoPrinter sendTask;
  private JFileChooser fileChooser = null;
  private File selectedFile = null;

  public LogoController(MainFrame mainFrame) {
    frame = mainFrame;
    image = null;
    // Zoom stays 0 until an image loads, and loading sets it afresh from the image size.
    zoom = 0;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("Escolher Arquivo...")) {
      // Escolher Arquivo
      // Abre uma janela para obter o arquivo.
      // Se houver algum arquivo, procede o carregando em uma variável BufferedImage image.
      // Se a imagem for maior que 568 pixels ou sua largura não for múltipla de 8, ajusta a imagem.
      fileChooser = new JFileChooser();
      fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
      fileChooser.setBounds(new Rectangle(15, 200, 270, 100));
      fileChooser.setDialogTitle("Abrir Arquivo");
      fileChooser.setCurrentDirectory(new File(Main.globalPath));

      if (fileChooser.showDialog(frame, null) == JFileChooser.APPROVE_OPTION) {
        Main.globalPath = fileChooser.getCurrentDirectory().getPath();
        selectedFile = fileChooser.getSelectedFile();
        try {
          image = ImageIO.read(selectedFile);
        } catch (IOException ioe) {
          // the current image is left unchanged
          return;
        }
        // ImageIO.read returns null when no installed reader accepts the file.
        if (image == null) {
          return;
        }
        // if the image is larger than 568 pixels, or if its width isn't a
        // multiple of eight, resize it.
        if (image.getWidth() > 568 ||
            image.getHeight() > 568 ||
            image.getWidth() % 8 != 0) {
          // fitImage only fixes widths of at least 16, so an image 12 pixels wide is kept at width
          // 12.
          image = fitImage(image, 568);
        }
        // keep the source image around if the final one needs to be re-rendered.
        sourceImage = image;
        // zooming starts from the larger dimension of the loaded image.
        zoom = Math.max(image.getWidth(), image.getHeight());
        // The path is recorded only after a successful read, so a cancelled or unreadable pick
        // keeps the previous path.
        path = selectedFile.getPath();
        frame.fileLabel.setText("Arquivo escolhido:");
        frame.pathLabel.setText(path);
        showImage();
        resizeFrame();
      }
      return;
    }
    if (e.getActionCommand().equals("Obter")) {

      // Enviar Comando para impressora através da porta selecionada.
      // Obtém 3 strings, criticadas todas pela mesma rotina:

      JEditorPane editor = frame.getEditor().getEditorPane();
      Main.online = true;
      // One Command is sent three times with Indice 15, 16 and 17, giving manufacturer, model and
      // version in that order; each answer is read at buffer item 0, the single "Marca" return.
      Command command = new Command();
      command.setTitulo("Captura Fabricante");
      command.setCmd("026");
      command.setExt("000");
      command.setSeq(Main.seq);
      Parameter parameter = new Parameter();
      parameter.setTitulo("Grupo");
      parameter.setValor("15");
      command.addParameter(parameter);
      Parameter parameter1 = new Parameter();
      parameter1.setTitulo("Indice");
      parameter1.setValor("15");
      command.addParameter(parameter1);
      Return rrrr = new Return();
      rrrr.setTitulo("Marca");
      command.addReturn(rrrr);
      // The port is opened once for all three exchanges and closed after the editor is filled.
      SerialComm sc = new SerialComm(Main.portName, Main.speed);
      SendCommand sendcommand1 = new SendCommand(sc.getInputStream(), sc.getOutputStream(), command,
          Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug);
      Answer answer1 = sendcommand1.getAnswer();
      String fabricante = answer1.getBuffItem(0).getValor();
      parameter1.setValor("16");
      SendCommand sendcommand2 = new SendCommand(sc.getInputStream(), sc.getOutputStream(), command,
          Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug);
      Answer answer2 = sendcommand2.getAnswer();
      String modelo = answer2.getBuffItem(0).getValor();
      parameter1.setValor("17");
      SendCommand sendcommand3 = new SendCommand(sc.getInputStream(), sc.getOutputStream(), command,
          Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug);
      Answer answer3 = sendcommand3.getAnswer();
      String versao = answer3.getBuffItem(0).getValor();
      // Each value gets its own paragraph with no top margin so the three lines sit without gaps.
      String result = "<p style=\"margin-top: 0\">" + fabricante + "</p>"
          + "<p style=\"margin-top: 0\">" + modelo + "</p>"
          + "<p style=\"margin-top: 0\">" + versao + "</p>";

      editor.setText(result);
      sc.disconnect();
      return;
    }

    if (e.getActionCommand().equals("Limpar")) {
      clearAll();
      return;
    }

    // Buttons step the zoom by 24 pixels, the same as one wheel step without Ctrl.
    if (e.getActionCommand().equals("+")) {
      adjustZoom(24);
      return;
    }

    if (e.getActionCommand().equals("-")) {
      adjustZoom(-24);
      return;
    }

    if (e.getActionCommand().equals("Enviar")) {
      String localPath = null;

      // If there is a current image, save it.
      if (!path.equals("")) {
        DitheredImageSaver imageSaver = new DitheredImageSaver(path);
        // Set the image to be saved.
        imageSaver.setImage(image);
        // Save the image and get the resulting pathname, or "Error" on failure.
        localPath = imageSaver.saveDithered();
        // saveDithered reports failure with the literal "Error"; the loaded image is then cleared.
        if (localPath.equals("Error")) {
          JOptionPane.showMessageDialog(frame,
              "Formato de Imagem Inválido", "Erro", JOptionPane.ERROR_MESSAGE);
          clearAll();
          return;
        }
      }

      // Send the logo to the printer; the path is null when no image was chosen.
      if (sendTask == null || !sendTask.isActive()) {
        // A new send starts only when none is active, so clicks during a send are ignored; the
        // editor HTML and alignment flag are taken at this moment.
        sendTask = new LogoPrinter(localPath, true, frame.getEditor().getEditorPane().getText(),
            frame.getAlignLeftCheckBox().isSelected());
        sendTask.start();
      }
      return;
    }

    // Alignment checkbox.
    if (e.getActionCommand().equals("Alinhamento à esquerda")) {
      // The frame is resized before the label is rebuilt in the split orientation that matches the
      // checkbox.
      resizeFrame();
      showImage();
    }
  }

  /**
   * Redimensiona a janela de acordo com o tamanho da imagem.
   *
   * Com alinhamento à esquerda, ajusta a altura da janela à
   * altura da imagem, mantendo a largura atual.
   *
   * Caso contrário, usa a largura fixa de 568 pontos e soma a
   * altura da imagem à altura da janela.
   *
   */
  private void resizeFrame() {
    int localFrameWidth = frame.getWidth();
    int localFrameHeight = frame.getHeight();
    int localRootPanelWidth = frame.rootPanel.getWidth();
    int localRootPanelHeight = frame.rootPanel.getHeight();
    int localBottomPanelHeight = frame.getBottomPanel().getHeight();
    // Left aligned: panel and frame height are image height + 100, at least 200; a 50-pixel image
    // gives 200, a 300-pixel image gives 400, plus the bottom panel. Centered: width fixed at 568,
    // frame height is bottom panel + 200 + image height.
    if (image != null) {
      int localFinalHeight = localRootPanelHeight;
      int localFinalWidth = localRootPanelWidth;
      if (image.getHeight() + localRootPanelHeight < localFrameHeight) {
        localFinalHeight += image.getHeight();
      }
      // if windows is left aligned
      if (frame.alignLeftCheckBox.isSelected()) {
        // modify rootPanel's width and height.
        frame.rootPanel.setSize(localFinalWidth,
            Math.max(image.getHeight() + 100, 200));
        // modify frame's width and height.
        frame.setSize(localFrameWidth, Math.max(image.getHeight() + 100, 200)
            + localBottomPanelHeight);
      }
      // if windows is center aligned
      else {
        // modify rootPanel's width and height.
        frame.rootPanel.setSize(568, 200);
        // modify frame's width and height.
        frame.setSize(568, localBottomPanelHeight + 200 + image.getHeight());
      }
    }
  }

  /**
   * fitWidth bounds the larger side and Scalr.resize keeps the aspect ratio, so 1000x500 with
   * fitWidth 568 becomes 568x284. Images already inside the bound are not enlarged, so zooming
   * past the source size shows the source unchanged.
   */
  private static BufferedImage fitImage(BufferedImage image, int fitWidth) {
    BufferedImage scaledImage = image;
    // use scalr to scale the image down to the given size
    if (image.getWidth() > fitWidth || scaledImage.getHeight() > fitWidth) {
      scaledImage = Scalr.resize(scaledImage, fitWidth);
    }
    // image must be patched if its width is at least 16 pixels but is not multiple of 8
    if (scaledImage.getWidth() % 8 != 0 && scaledImage.getWidth() >= 16) {
      // pad the image with a white border of (8 - width % 8) / 2 + 1 pixels.
      final BufferedImage patchedImage = Scalr.pad(scaledImage, 1 + (8 - scaledImage.getWidth() % 8)
          / 2, Color.WHITE);
      // use scalr to crop the image width so that it is multiple of 8
      scaledImage = Scalr.crop(patchedImage, (patchedImage.getWidth() / 8) * 8,
          patchedImage.getHeight());
    }
    return scaledImage;
  }

  /**
   * Apaga a label com a imagem e exibe a imagem no painel
   * do canto superior esquerdo.
   */
  private void showImage() {
    // remove any existing label
    if (frame.imageLabel != null) {
      // The old label is detached before a new one is built, so only one image label sits in the
      // split pane.
      frame.getSplitPane().removeMouseListener(this);
      frame.getSplitPane().removeMouseMotionListener(this);
      frame.getSplitPane().removeMouseWheelListener(this);
      frame.getSplitPane().remove(frame.imageLabel);
    }
    if (image != null) {
      // free resources used by the current image
      image.flush();
      // create the label with a icon of the rendered image
      frame.imageLabel = new JLabel(new ImageIcon(image));
      frame.imageLabel.addMouseListener(this);
      frame.imageLabel.addMouseMotionListener(this);
      frame.imageLabel.addMouseWheelListener(this);
      // if windows is left aligned
      if (frame.alignLeftCheckBox.isSelected()) {
        // Left aligned puts the image beside the editor; otherwise it goes above it.
        frame.getSplitPane().setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        frame.getSplitPane().setLeftComponent(frame.imageLabel);
      }
      // if windows is center aligned
      else {
        frame.getSplitPane().setOrientation(JSplitPane.VERTICAL_SPLIT);
        frame.getSplitPane().setTopComponent(frame.imageLabel);
      }
      // update frame
      frame.getSplitPane().revalidate();
    }
  }

  /**
   * Apaga a label com a imagem do canto superior esquerdo.
   */
  private void clearAll() {
    // Image and zoom are kept, but with path empty "Enviar" skips saving and passes a null path.
    // The editor text is cleared only when an image label exists.
    path = "";
    sourceImage = null;
    frame.fileLabel.setText("");
    frame.pathLabel.setText("");
    if (frame.imageLabel != null) {
      frame.getSplitPane().remove(frame.imageLabel);
      frame.getSplitPane().revalidate();
      frame.getEditor().getEditorPane().setText("");
    }
  }

  /**
   * Exibe no console as posições da divisória entre as partições.
   */
  @Override
  public final void propertyChange(PropertyChangeEvent e) {
    // The cast holds because this listener is registered only on the split pane.
    final JSplitPane splitPane = (JSplitPane) e.getSource();

    switch (e.getPropertyName()) {

      case JSplitPane.LAST_DIVIDER_LOCATION_PROPERTY:
        int dividerLocation = splitPane.getDividerLocation();
        System.out.println("Current: " + dividerLocation);
        Integer lastDividerLocation = (Integer) e.getNewValue();
        System.out.println("Last: " + lastDividerLocation);
        Integer priorLastDividerLocation = (Integer) e.getOldValue();
        System.out.println("Prior last: " + priorLastDividerLocation);
    }
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    // not used
  }

  @Override
  public final void mouseEntered(MouseEvent e) {
    // not used
  }

  @Override
  public final void mouseExited(MouseEvent e) {
    // not used
  }

  @Override
  public final void mousePressed(MouseEvent e) {
    // not used
  }

  @Override
  public final void mouseReleased(MouseEvent e) {
    // not used
  }

  @Override
  public final void mouseWheelMoved(MouseWheelEvent e) {
    // Definição do Zoom através do movimento de >ROLAR< o botão do mouse (against the palm of your hand).
    int predelta = 8;
    // Holding Ctrl gives fine steps of 8 pixels, otherwise 24; non-negative scroll units zoom out
    // and negative units zoom in.
    if (!e.isControlDown()) {
      predelta = 8 * 3;
    }
    int delta = predelta;
    if (e.getUnitsToScroll() >= 0) {
      delta = -predelta;
    }

    adjustZoom(delta);
  }

  /**
   * Zoom is kept within 16 to 568; a step that would leave that range is undone, so at 560 a +24
   * step keeps 560. Without a source image nothing is redrawn.
   */
  private void adjustZoom(int delta) {
    zoom += delta;
    if ((sourceImage != null)) {
      if ((zoom >= 16) && (zoom < 569)) {
        image = fitImage(sourceImage, zoom);
        showImage();
        resizeFrame();
      } else {
        zoom -= delta;
      }
    }
  }

  @Override
  public final void mouseDragged(MouseEvent e) {
    // not used

  }

  @Override
  public final void mouseMoved(MouseEvent e) {
    // not used

  }

}
