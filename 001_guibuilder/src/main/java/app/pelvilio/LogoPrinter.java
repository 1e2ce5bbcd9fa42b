package app.pelvilio;

import controller.CommandControlerExecution;

import gui_builder.FormDefinition;
import gui_builder.FormField;
import gui_builder.TextInputField;

import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import main.Main;

import protocol.CommandComp;
import protocol.ParameterComp;
import protocol.ReturnComp;

import raltenia.comm.SendCommand;
import raltenia.comm.SerialComm;
import raltenia.protocol.Answer;
import raltenia.protocol.Command;
import raltenia.protocol.Parameter;

import utils.Html2Text;
import utils.Util;

/**
 * <code>LogoPrinter</code> envia a logomarca e o texto do cabeçalho para a
 * impressora, em segundo plano; também monta as linhas do formulário da fila.
 * <p>
 * A logomarca vai no comando CMD_LOGOMARCA com o buffer: 1 byte de
 * alinhamento (1 à esquerda, 0 centralizado) seguido do arquivo BMP de 1 bit.
 * O texto vai no comando CMD_CABECALHO com os parâmetros alinhamento e texto
 * (o HTML do editor convertido por Html2Text). Estes códigos não constam do
 * programa: foram escolhidos aqui.
 */
public final class LogoPrinter {

  public static final String CMD_LOGOMARCA = "060";
  public static final String CMD_CABECALHO = "061";
  public static final String EXTENSAO = "000";

  private final String monPath;
  private final boolean verifyPaper;
  private final String editorHtml;
  private final boolean alignLeft;
  private Thread worker;

  /**
   * @param monPath arquivo BMP de 1 bit da logomarca, ou null sem imagem
   * @param verifyPaper pergunta ao usuário quando faltar papel
   * @param editorHtml texto do cabeçalho, em HTML
   * @param alignLeft alinhamento à esquerda (senão centralizado)
   */
  public LogoPrinter(String monPath, boolean verifyPaper, String editorHtml, boolean alignLeft) {
    this.monPath = monPath;
    this.verifyPaper = verifyPaper;
    this.editorHtml = editorHtml;
    this.alignLeft = alignLeft;
  }

  public final boolean isActive() {
    return worker != null && worker.isAlive();
  }

  /**
   * Each call starts a new thread and replaces the tracked one, so isActive reports only the
   * thread started last.
   */
  public final void start() {
    worker = new Thread(this::send);
    worker.setName("Execution Run");
    worker.start();
  }

  private void send() {
    // The header gets alignment as text, "1" for left and "0" for centred, matching the first byte
    // of the logo buffer.
    String align = alignLeft ? "1" : "0";
    SerialComm comm = new SerialComm(Main.portName, Main.speed);
    boolean ok = true;
    try {
      if (monPath != null) {
        byte[] image = Files.readAllBytes(Paths.get(monPath));
        // The buffer is one byte longer than the file: byte 0 holds the alignment and the image
        // starts at index 1. A 1000-byte BMP becomes 1001 bytes.
        byte[] buffer = new byte[image.length + 1];
        buffer[0] = (byte) (alignLeft ? 1 : 0);
        System.arraycopy(image, 0, buffer, 1, image.length);
        Command logo = new Command(CMD_LOGOMARCA, EXTENSAO, buffer);
        logo.setTitulo("Programar Logomarca");
        // A failed logo is kept in ok, and the header below is then built but never sent.
        ok = execute(comm, logo);
      }
      Html2Text parser = new Html2Text();
      parser.parse(new StringReader(editorHtml));
      Command header = new Command(CMD_CABECALHO, EXTENSAO);
      header.setTitulo("Programar Cabeçalho");
      header.addParameter(new Parameter(align));
      header.addParameter(new Parameter(parser.getText()));
      // ok is tested first, so execute is not called for the header when the logo already failed.
      ok = ok && execute(comm, header);
    } catch (IOException e) {
      Util.appendLine("Erro - " + e);
      ok = false;
    }
    comm.disconnect();
    Util.appendLine(ok ? "Logomarca enviada com sucesso" : "Falha no envio da logomarca");
  }

  /**
   * Success needs both a successful exchange and category 0. With verifyPaper the controller
   * handles the exchange and is polled every 10 ms until it stops. Interrupts do not end that
   * wait.
   */
  private boolean execute(SerialComm comm, Command command) {
    Answer answer;
    if (verifyPaper) {
      CommandControlerExecution execution = new CommandControlerExecution(comm, command);
      execution.startExec();
      while (execution.isRunning()) {
        try {
          Thread.sleep(10);
        } catch (InterruptedException e) {
          // segue
        }
      }
      answer = execution.getAnswer();
    } else {
      answer = new SendCommand(comm.getInputStream(), comm.getOutputStream(), command, Main.tries,
        Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug).getAnswer();
    }
    return answer.getSucesso() && answer.getCat() == 0;
  }

  /**
   * Monta uma linha de formulário por comando da fila, na mesma ordem: um campo
   * por parâmetro (área de texto para os parâmetros HEXA e SCRIPT PYTHON) e um
   * campo simples por retorno.
   *
   * @param commands comandos da fila (CommandComp)
   * @param uiRows lista que recebe as linhas
   * @return uiRows
   */
  public static List<FormDefinition> buildCommandGui(List commands, List<FormDefinition> uiRows) {
    for (Object item : commands) {
      // Each item must be a CommandComp; anything else throws ClassCastException.
      CommandComp command = (CommandComp) item;
      FormDefinition row = new FormDefinition();
      row.setTitle(command.getTitulo());
      for (Object p : command.getAllPrm()) {
        ParameterComp parameter = (ParameterComp) p;
        FormField field = new FormField();
        field.setLabelText(parameter.getTitulo());
        // A maximum that is not all digits becomes size 0.
        int size = parameter.getTamMax().matches("\\d+") ? Integer.parseInt(parameter.getTamMax()) : 0;
        // A text area is used for any title containing "HEXA" and for the exact title "SCRIPT
        // PYTHON".
        if (parameter.getTitulo().contains("HEXA") || parameter.getTitulo().equals("SCRIPT PYTHON")) {
          field.buildTextArea(parameter.getTitulo(), parameter.getValor(), parameter.getDescricaoPar(), size);
        } else {
          field.buildTextField(parameter.getTitulo(), parameter.getValor(), parameter.getDescricaoPar(), size);
        }
        row.addField(field);
      }
      for (Object r : command.getAllRtn()) {
        ReturnComp ret = (ReturnComp) r;
        TextInputField field = new TextInputField();
        field.setLabelText(ret.getTitulo());
        field.configureTextField(ret.getTitulo(), ret.getValorEsp(), ret.getDescricaoRet());
        row.addSimpleField(field);
      }
      // Rows are appended to the caller's list, and entries already in it are kept.
      uiRows.add(row);
    }
    return uiRows;
  }
}
