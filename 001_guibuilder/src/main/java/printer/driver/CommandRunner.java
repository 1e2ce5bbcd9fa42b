/*
 * Drives a printer over a serial line. It picks and opens the port, obtains the packet sequence,
 * sends commands and polls their status until every reply packet has been read and split into the
 * fields of a Response. choosePort runs first: it opens the port, calls syncSequence and asks the
 * printer two identification questions. startWorker then runs a CommandWorker with this runner on
 * its own thread. Each exchange writes through Main.serialComm and then sleeps, and a reply is
 * examined only when that sleep is interrupted; Main.inputBuff then holds the received bytes. All
 * methods share the static state in Main (inputBuff, bytesToRead, locked, reseta, stop, tries and
 * the timing values), so only one exchange can run at a time.
 */
package printer.driver;

import exclusive.PrincipalUI;

import gui_builder.SplashWindow;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import main.Main;

import raltenia.comm.SendCommand;
import raltenia.comm.SerialComm;
import raltenia.protocol.Answer;
import raltenia.protocol.Command;
import raltenia.protocol.Parameter;
import raltenia.protocol.Return;

import protocol.CommandFrame;
import protocol.CommandPlan;
import protocol.EcfErrorMessages;
import protocol.Response;
import protocol.ReturnField;

import utils.ExecutionProgressFrame;
import utils.StatusMessages;
import utils.Util;

/**
 * Holds the command plan and run settings for one execution; the static methods cover port setup
 * and status polling, while the instance methods fill a Response and keep lastTimestamp between
 * status replies.
 */
public final class CommandRunner {

    /** Thread de execução dos comandos. */
    private Thread worker;
    /** Plano de comandos a executar. */
    public CommandPlan plan;
    /**
     * Run count and delay given to the constructor; they are package-private, so other classes in
     * printer.driver can read them.
     */
    int repetitions = 1;
    int globalDelay = 0;
    /**
     * Progress frame taken from PrincipalUI when the runner is built.
     */
    ExecutionProgressFrame ui;
    /** Instante da última resposta de status, usado para medir o intervalo entre respostas. */
    long lastTimestamp = 0;

/**
 * Starts with an empty CommandPlan, and the constructor arguments replace the defaults of 1 and 0.
 */
public CommandRunner(int repetitions, int globalDelay) {
    this.plan = new CommandPlan();
    this.repetitions = repetitions;
    this.globalDelay = globalDelay;
    // The frame reference is read once here, so a progress frame assigned to PrincipalUI later is
    // not seen by this runner.
    this.ui = PrincipalUI.progressFrame;
}
    // <editor-fold defaultstate="collapsed" desc="Port Selection">
    public static String choosePort() {
        // A port name already stored in Main.portName is used without asking; the empty string
        // means none has been chosen yet, and the method also returns it when the user picks
        // off-line mode.
        String port = "";
        if (!Main.portName.equals("")) {
            port = Main.portName;
        }

        //Lista as portas para seleção
        String values[] = null;
        // The list puts the off-line entry first and then every port found, so values[0] is also
        // the dialog's default choice; with three ports found the array has four entries.
        if (port.equals("")) {
            ArrayList<String> ports = PortConnection.listPorts();
            values = new String[ports.size() + 1];
            values[0] = "Modo OFF-LINE";
            for (int i = 0; i < ports.size(); i++) {
                values[i + 1] = ports.get(i);
            }
        }
        // The splash window is closed before the dialog and a new SplashWindow(2) is created after
        // it, whether or not the dialog was shown.
        Main.sp.close();
        String selected;
        if (port.equals("")) {
            selected = (String) JOptionPane.showInputDialog(null,
                    "Selecione a porta que est\u00E1 \nconectada a impressora",
                    "WinITFI2 RAT", JOptionPane.QUESTION_MESSAGE, null, values, values[0]);
        } else {
            selected = port;
        }
        Main.sp = new SplashWindow(2);
        //Caso o botao Cancel seja utilizado
        if (selected == null) {
            // A null selection comes from Cancel or from closing the dialog, and it ends the whole
            // application.
            System.exit(0);
        }
        //Modo Offline
        if (selected.equals("Modo OFF-LINE")) {
            // Off-line mode only clears Main.online; port stays empty and is returned as such.
            Main.online = false;
        } else {
            port = selected;
            // openPort logs the failure and clears Main.online itself, so the else branch below
            // only adds the error dialog.
            if (openPort(selected, Main.speed)) {
                
                try {
                    // Short pause after opening, before the first sync byte is written; an
                    // interrupt here is ignored.
                    Thread.sleep(50);
                } catch (InterruptedException ie) {
                }
                // The lock is released before syncing and the port is closed right after, because
                // the identification queries below open their own SerialComm on Main.portName.
                Main.locked = false;
                Main.seq = syncSequence();
                Main.serialComm.close();
                //Recuperar fabricante e modelo
                if (Main.seq == -1) { //Impressora não responde na porta selecionada
                    // -1 is syncSequence's result after more than three failed sync rounds.
                    JOptionPane.showMessageDialog(null,
                            "Impressora não responde na porta: " + port,
                            "WinITFI2 RAT", JOptionPane.ERROR_MESSAGE);
                    Main.online = false;
                } else {
                    // The port is remembered only after the printer answered, so a later call to
                    // choosePort skips the dialog.
                    Main.portName = port;
                    // Both queries are command 026, sub-code 000, group 15, and both reuse the
                    // sequence number from syncSequence; only the index differs, 1 for the value
                    // returned as Marca and 2 for Modelo.
                    Command fabComando = new Command();
                    Answer fabSubRes;

                    Parameter fabParam = new Parameter();
                    Return fabRet = new Return();

                    //Nome do comando
                    fabComando.setTitulo("Captura Fabricante");
                    //Número do comando
                    fabComando.setCmd("026");
                    //Sub-Código
                    fabComando.setExt("000");
                    //Sequência
                    fabComando.setSeq(Main.seq);

                    //Parâmetros

                    //Grupo
                    fabParam.setTitulo("Grupo");
                    fabParam.setValor("15");

                    fabComando.addParameter(fabParam);

                    //Indice
                    fabParam = new Parameter();
                    fabParam.setTitulo("Indice");
                    fabParam.setValor("1");

                    fabComando.addParameter(fabParam);
                    //Retornos
                    fabRet.setTitulo("Marca");
                    fabComando.addReturn(fabRet);

                    Command modComando;
                    Parameter modParam;
                    Return modRet;
                    Answer modSubRes;

                    //Nome do comando
                    modComando = new Command();
                    modComando.setTitulo("Captura Fabricante");
                    //Número do comando
                    modComando.setCmd("026");
                    //Sub-Código
                    modComando.setExt("000");
                    //Sequência
                    modComando.setSeq(Main.seq);

                    //Parâmetros
                    modParam = new Parameter();
                    //				 Grupo
                    modParam.setTitulo("Grupo");
                    modParam.setValor("15");

                    modComando.addParameter(modParam);

                    //				 Indice
                    modParam = new Parameter();
                    modParam.setTitulo("Indice");
                    modParam.setValor("2");
                    modComando.addParameter(modParam);
                    //				 Retornos
                    modRet = new Return();
                    modRet.setTitulo("Modelo");
                    modComando.addReturn(modRet);

                    //Sub-Respostas
                    SerialComm srlComm = new SerialComm(Main.portName, Main.speed);
                    // Each SendCommand gets the streams of the one shared SerialComm plus the
                    // retry and timing settings from Main; the first buffered item of its answer
                    // is taken as the single returned value.
                    SendCommand cmdSend = new SendCommand(srlComm.getInputStream(), srlComm.getOutputStream(), fabComando, Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug);
                    fabSubRes = cmdSend.getAnswer();
                    String fabricante = fabSubRes.getBuffItem(0).getValor();
                    SendCommand cmdMod = new SendCommand(srlComm.getInputStream(), srlComm.getOutputStream(), modComando, Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug);
                    modSubRes = cmdMod.getAnswer();
                    String modelo = modSubRes.getBuffItem(0).getValor();
                    // The text stored is the manufacturer and the model joined by one space, so
                    // replies X and Y give "X Y".
                    srlComm.disconnect();
                    Main.whichManufacturer = fabricante + " " + modelo;
                }

            } else {
                // Opening failed: Main.online stays false, and the chosen name is still returned.
                JOptionPane.showMessageDialog(null,
                        "Não foi possível abrir a porta: " + port,
                        "WinITFI2 RAT", JOptionPane.ERROR_MESSAGE);
                Main.online = false;
            }
        }
        return port;
    }

    /**
     * Opens Main.serialComm and returns true on success. On failure it logs the error, marks the
     * program off-line and closes the connection if it still reports being connected, so no
     * half-open connection is kept.
     */
    public static boolean openPort(String port, int speed) {

        if (Main.serialComm.open(port, speed)) {
            // Open
            if (Main.debug) {
                Util.appendLine("Porta Serial Aberta!");
            }
            return true;
        } else {
            Util.appendLine("Desculpe.Erro de conexão!");
            Main.online = false;
            if (Main.serialComm.isConnected()) {
                Main.serialComm.close();
            }
        }
        return false;
    }

    /**
     * Obtains the next packet sequence number from the printer. Each round writes the sync byte
     * 0x16 and waits 500 ms for the reply. The method gives up with -1 after more than three
     * failed rounds and releases Main.locked after each reply it handles.
     */
    private static int syncSequence() {
        int SYN = 0x16;
        int BUSY = 0x11;

        int retransmissions = 0;
        //Aguardar o SYN vindo da impressora
        do {
            // Two reply bytes are expected: the echoed sync byte and the printer's current
            // sequence at index 1. Index 0 and the length bytes 9 and 10 are zeroed first, so a
            // stale reply cannot be taken for a new one.
            Main.bytesToRead = 2;
            Main.inputBuff[0] = Main.inputBuff[9] = Main.inputBuff[10] = 0;
            // A write failure is logged and marks the program off-line, but the round goes on and
            // still waits for a reply.
            if (!Main.serialComm.writeSync((byte) SYN)) {
                Util.appendLine("Erro ao escrever na serial");
                Main.online = false;
            }
            Util.appendLine("Pacote de sincronização enviado");
            // The reply is examined only when this sleep is interrupted; a sleep that runs its
            // full 500 ms leaves the buffer to the checks after the catch.
            try {
                Thread.sleep(500);
            } catch (InterruptedException ie) {
                if (Main.inputBuff[0] == SYN) {

                    Util.appendLine("Recebido SEQ - " + Main.inputBuff[1]);
                    // The next sequence is the printer's value plus one, wrapping past 255: a
                    // received 7 gives 8 and a received 255 gives 0.
                    int sequence = Main.inputBuff[1] + 1;
                    if (sequence == 256) {
                        sequence = 0;
                    }
                    Main.locked = false;
                    return sequence;
                } else if (Main.inputBuff[0] == BUSY) {
                    // A busy byte counts one failed round; the checks after the catch do not count
                    // it again, because 0x11 matches neither of them.
                    Util.appendLine("Impressora Ocupada...retransmitindo");
                    retransmissions++;
                    Main.locked = false;
                }
            }
            // Any other non-zero first byte is unexpected data: reseta is set so the buffer gets
            // cleared, and the round counts as failed. A zero means nothing arrived at all.
            if (Main.inputBuff[0] != SYN && Main.inputBuff[0] != BUSY && Main.inputBuff[0] != 0) {
                Util.appendText("Limpando buffer...");
                Main.reseta = true;
                Main.locked = false;
                retransmissions++;
            } else if (Main.inputBuff[0] == 0) {
                Util.appendLine("Impressora desconectada");
                Main.locked = false;
                retransmissions++;
            }
            // The counter reaches 4 on the fourth failed round, which closes the port and returns
            // -1; choosePort treats -1 as no printer on that port.
            if (retransmissions > 3) {
                Main.serialComm.close();
                Main.online = false;
                return -1; //Erro
            }
            try {
                // Second pause of the round, so each failed round takes about one second.
                Thread.sleep(500);
            } catch (InterruptedException ie) {
            }
        } while (true);
    }

    /**
     * Same sync exchange as syncSequence, but public, with a different failure path: a failed
     * write returns -1 at once, and the error dialog naming Main.portName is shown and the port
     * closed when the counter passes 5, that is from the sixth failed round.
     */
    public static int syncSequenceWithDialog() {
        int SYN = 0x16;
        int BUSY = 0x11;
        int retransmissions = 0;
        //Aguardar o SYN vindo da impressora
        do {
            Main.bytesToRead = 2;
            Main.inputBuff[0] = Main.inputBuff[9] = Main.inputBuff[10] = 0;
            // Unlike syncSequence, a failed write leaves Main.online unchanged.
            if (!Main.serialComm.writeSync((byte) SYN)) {
                Util.appendLine("Erro ao escrever na serial");
                return -1;
            }
            Util.appendLine("Pacote de sincronização enviado");
            try {
                Thread.sleep(500);
            } catch (InterruptedException ie) {
                if (Main.inputBuff[0] == SYN) {
                    Util.appendLine("Recebido SEQ - " + Main.inputBuff[1]);
                    // Same wrap rule: the printer's sequence plus one, with 256 becoming 0.
                    int sequence = Main.inputBuff[1] + 1;
                    if (sequence == 256) {
                        sequence = 0;
                    }
                    Main.locked = false;
                    return sequence;
                } else if (Main.inputBuff[0] == BUSY) {
                    Util.appendLine("Impressora Ocupada...retransmitindo");
                    retransmissions++;
                    Main.locked = false;
                }
            }
            // Garbage and silence each count one round here, as in syncSequence.
            if (Main.inputBuff[0] != SYN && Main.inputBuff[0] != BUSY && Main.inputBuff[0] != 0) {
                Util.appendText("Limpando buffer...");
                Main.reseta = true;
                Main.locked = false;
                retransmissions++;
            } else if (Main.inputBuff[0] == 0) {
                Util.appendLine("Impressora desconectada");
                Main.locked = false;
                retransmissions++;
            }
            if (retransmissions > 5) {
                JOptionPane.showMessageDialog(null,
                        "Impressora não responde na porta: " + Main.portName,
                        "WinITFI2 RAT", JOptionPane.ERROR_MESSAGE);
                Main.serialComm.close();
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException ie) {
            }
        } while (true);
    }

    // </editor-fold>
    public final boolean startWorker() {
        // Runs a CommandWorker for this runner on a new thread and returns at once. The result is
        // always true and says nothing about the run itself. A second call starts another worker
        // and replaces the stored thread reference.
        worker = new Thread(new CommandWorker(this));
        worker.start();
        return true;
    }  


    /**
     * Polls the status of the command just sent and fills resp from the reply. Each round sends
     * the status request (SPR) {0x05, 0}, waits Main.timeout and, on an interrupted wait, reads
     * Main.inputBuff. Byte 0 is the reply type, bytes 2 and 3 the command and sub-code, byte 4 the
     * error code, byte 5 a flag whose bit 0 marks the last packet, byte 7 the packet number and
     * bytes 9-10 the data length. The data starts at 11 and runs up to a 0x100 end marker. The
     * method returns false when the run must stop.
     */
    boolean executeCommand(Response resp, CommandFrame comando) {
        byte spr[] = new byte[2];
        spr[0] = 0x05; //byte de controle SPR
        spr[1] = (byte) 0x00; //SEQ

        int retransmissoes = 0;
        //SPR para verificar se existe resposta ao comando ***
        do {
            // Twelve bytes are requested; index 0 and the length bytes are zeroed so the checks
            // after the wait see 0 when nothing arrived.
            Main.bytesToRead = 12;
            Main.inputBuff[0] = Main.inputBuff[9] = Main.inputBuff[10] = 0;
            // A stop request from the interface is consumed here, before anything is written; the
            // start button is re-enabled and the port closed.
            if (Main.stop) {
                Main.stop = false;
                Util.appendLine("Encerrando execução dos comandos");
                Main.jButtonStart.setEnabled(true);
                Main.jButtonStart.getParent().validate();
                Main.serialComm.close();
                return false;
            }
            // A write failure returns false without closing the port or re-enabling the start
            // button, unlike the other exits.
            if (!Main.serialComm.write(spr)) {
                Util.appendLine("Erro na comunicação!");
                Main.online = false;
                return false;
            }

            if (Main.debug) {
                Util.appendLine("Enviei SPR " + Integer.toHexString(spr[1]));
            }
            if (Main.debug) {
                Util.appendLine("Verificar se o status foi respondido...");
            }
            try {
                // The reply is handled only inside the catch, that is when the wait is
                // interrupted; a wait that runs its full Main.timeout falls through to the failure
                // accounting below.
                Thread.sleep(Main.timeout);
            } catch (InterruptedException ie) {
                // 0x01 marks a status reply. In debug mode the time since the previous status
                // reply is logged, split into seconds and milliseconds: 2350 ms shows as 2 s 350
                // ms.
                if (Main.inputBuff[0] == 0x01) { //Respondeu o SPR
                    if (Main.debug) {
                        long now = System.currentTimeMillis();
                        Util.appendLine("Timestamp final: " + Long.toString(now));
                        Util.appendLine("Data final: " + Util.formatTimestamp(now));
                        long diffMillis = now - lastTimestamp;
                        long diffSeconds = diffMillis / 1000;
                        long remainingMillis = diffMillis % 1000;
                        Util.appendLine("Diferença: " + Long.toString(diffSeconds) + " s "
                                + Long.toString(remainingMillis) + " ms");
                        lastTimestamp = now;
                        Util.appendLine("Respondeu o status");
                    }
                    //Conferir se o status recebido corresponde ao comando enviado
                    if (Main.inputBuff[2] == Integer.parseInt(comando.getCmd())
                            && Main.inputBuff[3] == Integer.parseInt(comando.getExt())) {
                        // For UNICO or MULTIPLO replies whose first field has format HEX, status
                        // bytes 5-8 are stored, and either the data is logged as hex or, when byte
                        // 4 is non-zero, the error text is logged. The normal parsing below still
                        // runs afterwards.
                        if (resp.getBrs().equals("UNICO") || resp.getBrs().equals("MULTIPLO")) {
                            if (!resp.getReturns().isEmpty() && resp.getReturn(0).getFormat().equals("HEX")) {
                                resp.setValues(Main.inputBuff[5], Main.inputBuff[6], Main.inputBuff[7], Main.inputBuff[8]);
                                if (Main.inputBuff[4] == 0x00) { //Tratar retorno hex
                                    // The length is little-endian over bytes 9 and 10: 0x10 and
                                    // 0x01 give 16 + 256 = 272, so the range from 11 to 11 + 272
                                    // is shown.
                                    int length = Main.inputBuff[9] + (Main.inputBuff[10] << 8);
                                    String hex = Util.intsToHex(Main.inputBuff, 11, 11 + length);
                                    Util.appendLine(hex);
                                } else {
                                    EcfErrorMessages msg = new EcfErrorMessages();
                                    String errorText = msg.getStatusTextWithExtra(Main.inputBuff[4], Main.inputBuff[5], Main.inputBuff[7]);
                                    Util.appendLine(errorText);
                                }
                            }
                        }
                        // Error text is printed when byte 4 is non-zero. In simple mode it is also
                        // printed for a successful last packet (odd byte 5), using the same lookup
                        // on the success code.
                        if ((Main.simple && Main.inputBuff[4] == 0 && Main.inputBuff[5] % 2 != 0) || (Main.inputBuff[4] != 0x00)) {
                            EcfErrorMessages msg = new EcfErrorMessages();
                            String errorText = msg.getStatusTextWithExtra(Main.inputBuff[4], Main.inputBuff[5], Main.inputBuff[7]);
                            Util.appendLine(errorText);
                            // Error 0x0C with extra byte 0x01, on a command marked as printing,
                            // hands over to confirmAndSend, whose result becomes this method's
                            // result; the data of this reply is not parsed.
                            if (Main.inputBuff[4] == 0x0C && Main.inputBuff[5] == 0x01
                                    && comando.getImpressao().equals("SIM")) {
                                //Sem papel: aguardar a troca do rolo e reenviar o comando
                                return confirmAndSend(resp, comando);
                            }
                        }
                        // Status bytes 5-8 are stored for every matching reply, whether it
                        // succeeded or not.
                        resp.setValues(Main.inputBuff[5], Main.inputBuff[6], Main.inputBuff[7], Main.inputBuff[8]);
                        StringBuilder returnBuff = new StringBuilder();
                        // checkadd records whether any '|' separator was seen; without one, the
                        // raw text is printed whole further down.
                        boolean checkadd = false;
                        //Caso comando foi executado com sucesso
                        if (Main.inputBuff[4] == 0x00) {
                            resp.setEnabled(true);

                            // Adjusting the field list applies only to responses that have a
                            // repeat count and are not MULTIPLO. The '|' separators in the data
                            // are counted and compared with the number of declared return fields.
                            if (resp.getCount() != 0 && !resp.getBrs().equals("MULTIPLO")) {

                                int countFlag = 0;
                                // The scan stops when the element after i is the 0x100 end marker,
                                // so the element just before the marker is never read as data.
                                for (int i = 11; Main.inputBuff[i + 1] != 0x100; i++) {
                                    if (Main.inputBuff[i] == '|') {
                                        countFlag++;
                                    }
                                }
                                // Fewer separators than fields, with more than one field declared:
                                // every field flagged multiple is removed, and i-- makes the loop
                                // look again at the index that the next field has moved into.
                                if (resp.getReturns().size() > countFlag && resp.getReturns().size() != 1) { //Possui menos campos que o esperado
                                    //Remover os campos MULTIPLO
                                    int sz = resp.getReturns().size();
                                    for (int i = 0; i < sz; i++) {
                                        if (resp.getReturn(i).isMultiple()) {
                                            resp.removeReturn(i);
                                            sz = resp.getReturns().size();
                                            i--;
                                        }
                                    }

                                    //Caso ainda reste apenas 1 campo
                                    if (countFlag == 1) {
                                        // Possui o campo ERRO
                                        ReturnField r = new ReturnField();
                                        // With a single separator, one field titled Erro with
                                        // empty settings is appended after the remaining fields,
                                        // and resetCount(0) is called on the response.
                                        r.setTitle("Erro");
                                        r.setFormat("");
                                        r.setMultiple(false);
                                        r.setExpectedValue("");
                                        r.setDescription("");
                                        r.setType("");
                                        r.setMaxSize("");
                                        r.setMinSize("");
                                        resp.addReturn(r);
                                        resp.resetCount(0);
                                    }
                                } else if (countFlag > resp.getReturns().size() && !resp.getReturn(0).isMultiple()) {
                                    //Posssui mais campos que o esperado
                                    for (int i = 0; i < countFlag; i++) {
                                        // More separators than fields: from a multiple field that
                                        // follows a non-multiple one, copies of the field at i are
                                        // inserted count positions ahead until the copies cover
                                        // the separators beyond the fixed fields. With 4 fields,
                                        // count 2 and 8 separators, offset is 2 and copies are
                                        // inserted until offCount reaches 6.
                                        if (resp.getReturn(i).isMultiple() && !resp.getReturn(i - 1).isMultiple()) {
                                            int offset = resp.getReturns().size() - resp.getCount();
                                            int offCount = resp.getCount();
                                            while (offCount < (countFlag - offset)) {
                                                for (int o = 0; o < resp.getCount(); o++) {

                                                    ReturnField r = new ReturnField();

                                                    try {
                                                        r.setTitle(resp.getReturn(i).getTitle());
                                                        r.setFormat(resp.getReturn(i).getFormat());
                                                        r.setMultiple(resp.getReturn(i).isMultiple());
                                                        r.setExpectedValue(resp.getReturn(i).getExpectedValue());
                                                        r.setDescription(resp.getReturn(i).getDescription());
                                                        r.setType(resp.getReturn(i).getType());
                                                        r.setMaxSize(resp.getReturn(i).getMaxSize());
                                                        r.setMinSize(resp.getReturn(i).getMinSize());
                                                    } catch (IndexOutOfBoundsException exe) {
                                                        // When i is past the end of the list, a generic
                                                        // field titled Retorno: is inserted instead.
                                                        r.setTitle("Retorno:");
                                                        r.setFormat("");
                                                        r.setMultiple(false);
                                                        r.setExpectedValue("");
                                                        r.setDescription("");
                                                        r.setType("");
                                                        r.setMaxSize("");
                                                        r.setMinSize("");
                                                    }
                                                    resp.insertReturn(r, i + resp.getCount());
                                                    i++;
                                                    offCount++;
                                                } //Inserir a quantidade de campos que o multiplo tem
                                            }
                                        }

                                    }
                                }
                            }
                            //Processar o buffer completo, desmembrar e inserir resposta nos Fields
                            int countFlag = 0;
                            // Main parse: the characters between separators build valorRet, and
                            // each '|' closes the current field, so the data "12|ABC|" fills field
                            // 0 with 12 and field 1 with ABC. Every character, separators
                            // included, is also appended to returnBuff.
                            String valorRet = "";
                            int returnSize = resp.getReturns().size();
                            for (int i = 11; Main.inputBuff[i + 1] != 0x100; i++) {
                                returnBuff.append((char) Main.inputBuff[i]);

                                if (Main.inputBuff[i] == '|') {
                                    checkadd = true;
                                    // A separator beyond the last declared field on a response
                                    // with no repeat count means the command definition lacks
                                    // return fields; the run is stopped and the start button
                                    // re-enabled.
                                    if (countFlag == returnSize && resp.getCount() == 0) {
                                        Util.appendLine("Faltando campos de retorno no xml do comando!");
                                        Main.serialComm.close();
                                        Main.locked = false;
                                        Main.jButtonStart.setEnabled(true);
                                        Main.jButtonStart.getParent().validate();
                                        return false;
                                    } else if ((countFlag + 1) == returnSize && resp.getCount() != 0 && Main.inputBuff[i + 2] != 0x100) {
                                        // On the separator that closes the last declared field,
                                        // when more data follows (the element two ahead is not the
                                        // end marker), a copy of the last count fields is
                                        // appended. With 5 fields and count 2, fields 3 and 4 are
                                        // copied and returnSize becomes 7.
                                        int offset = returnSize - resp.getCount();
                                        for (int o = 0; o < resp.getCount(); o++) {

                                            ReturnField r = new ReturnField();

                                            try {
                                                r.setTitle(resp.getReturn(offset + o).getTitle());
                                                r.setFormat(resp.getReturn(offset + o).getFormat());
                                                r.setMultiple(resp.getReturn(offset + o).isMultiple());
                                                r.setExpectedValue(resp.getReturn(offset + o).getExpectedValue());
                                                r.setDescription(resp.getReturn(offset + o).getDescription());
                                                r.setType(resp.getReturn(offset + o).getType());
                                                r.setMaxSize(resp.getReturn(offset + o).getMaxSize());
                                                r.setMinSize(resp.getReturn(offset + o).getMinSize());
                                            } catch (IndexOutOfBoundsException exe) {
                                                r.setTitle("Retorno:");
                                                r.setFormat("");
                                                r.setMultiple(false);
                                                r.setExpectedValue("");
                                                r.setDescription("");
                                                r.setType("");
                                                r.setMaxSize("");
                                                r.setMinSize("");
                                            }
                                            resp.addReturn(r);
                                        }
                                        returnSize = resp.getReturns().size();
                                    }
                                    // Values of MOEDA fields pass through Util.formatCurrency
                                    // before they are stored.
                                    if (resp.getReturn(countFlag).getFormat().equals("MOEDA")) {
                                        valorRet = Util.formatCurrency(valorRet);
                                    }
                                    try {
                                        // A value with no field at index countFlag is dropped by
                                        // the empty catch, and parsing continues.
                                        resp.getReturn(countFlag).setLabel(valorRet);
                                        if (Main.simple) {
                                            Util.appendText(resp.getReturn(countFlag).getTitle() + ": ");
                                            Util.appendLine(resp.getReturn(countFlag).getLabel());
                                        }
                                    } catch (IndexOutOfBoundsException exe) {
                                    }
                                    valorRet = "";
                                    countFlag++;
                                } else {
                                    // Characters other than separators accumulate here until the
                                    // next '|'.
                                    valorRet = valorRet + (char) Main.inputBuff[i];
                                }

                            } //Fim corrida buffer

                        } else {
                            // A non-zero error code disables the response, and no field is parsed.
                            resp.setEnabled(false);
                        }
                        // For these three titles, and only after a successful reply, the first
                        // labels are parsed as integers and turned into readable text by
                        // StatusMessages; the flags case reads the first three labels.
                        if (comando.getTitulo().equals("CAPTURA FLAGS FISCAIS") && resp.isEnabled()) {
                            int flag031 = Integer.parseInt(resp.getReturn(0).getLabel());
                            int flag039 = Integer.parseInt(resp.getReturn(1).getLabel());
                            int flag047 = Integer.parseInt(resp.getReturn(2).getLabel());
                            StatusMessages stat = new StatusMessages();
                            String retorno = stat.describeFlags(flag031, flag039, flag047);
                            Util.appendLine(retorno);

                        }
                        if (comando.getTitulo().equals("CAPTURA MODO DE FUNCIONAMENTO") && resp.isEnabled()) {
                            int flagModo = Integer.parseInt(resp.getReturn(0).getLabel());
                            StatusMessages stat = new StatusMessages();
                            String retorno = stat.describeEntry("MODO", flagModo);
                            Util.appendLine(retorno);
                        }
                        if (comando.getTitulo().equals("CAPTURA CONTEXTO") && resp.isEnabled()) {
                            int flagModo = Integer.parseInt(resp.getReturn(0).getLabel());
                            StatusMessages stat = new StatusMessages();
                            String retorno = stat.describeEntry("CONTEXTO", flagModo);
                            Util.appendLine(retorno);
                        }
                        //Executado sem erro: solicitar os pacotes seguintes da resposta
                        if (Main.inputBuff[4] == 0x00 && Main.inputBuff[5] % 2 == 0) {
                            // An even byte 5 after success means more packets follow. receiveReply
                            // fetches them into the same returnBuff and resp, and its false result
                            // cancels the command.
                            Main.locked = false;
                            if (Main.debug) {
                                Util.appendLine("Recebi SPR " + Integer.toHexString(Main.inputBuff[7]));
                            }
                            if (!receiveReply(returnBuff, spr, resp)) {
                                return false; //Cancelar comando
                            }
                        } else {
                            // Last packet or error: in simple mode the raw text is printed only
                            // when it is non-empty and no separator was seen.
                            if (returnBuff.length() == 0 && Main.simple) {
                                // Retorno vazio: nada a exibir
                            } else if (checkadd == false && Main.simple) {
                                Util.appendBuilder(returnBuff);
                            }
                        }
                    } else {
                        // Reached when bytes 2 and 3 differ from the decimal values of the
                        // command's code and sub-code ("026" and "000" require 26 and 0). The
                        // response is disabled, and the method still returns true.
                        Util.appendLine("Status recebido não corresponde ao comando enviado");
                        resp.setEnabled(false);
                    }
                    // Any status reply, matching or not, ends the polling loop, and the method
                    // returns true.
                    Main.locked = false;
                    break;
                } else if (Main.inputBuff[0] == 0x11) { //Impressora ocupada
                    // While the printer is busy, bit 4 of byte 2 on a printing command brings up
                    // the dialog about missing paper, unless an earlier NO set Main.ignore. YES
                    // retries, NO ignores the condition for the rest of the run, and Cancel stops.
                    if (Util.isBit4Set(Main.inputBuff[2]) && comando.getImpressao().equals("SIM") && !Main.ignore) {
                        String s = "Impressora sem papel\n"
                                + "Troque o rolo e pressione SIM para continuar,\n"
                                + " NÃO para ignorar\n"
                                + " ou Cancelar para cancelar a execução";
                        int choice = JOptionPane.showConfirmDialog(null, s, "Aviso", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                        if (choice == JOptionPane.NO_OPTION) {
                            Main.ignore = true;
                        } else if (choice == JOptionPane.CANCEL_OPTION) {
                            // Cancel also clears Main.stop, re-enables the start button and closes
                            // the port before returning false.
                            Util.appendLine("Cancelada Execução!");
                            Main.stop = false;
                            Util.appendLine("Encerrando execução dos comandos");
                            Main.jButtonStart.setEnabled(true);
                            Main.jButtonStart.getParent().validate();
                            Main.serialComm.close();
                            return false;
                        }
                    }
                    if (Main.debug) {
                        Util.appendLine("Impressora Ocupada...retransmitindo");
                    }
                    // A busy round adds one to the count, and the accounting after the catch adds
                    // nothing for 0x11.
                    retransmissoes++;
                    Main.locked = false;
                }
            }
            // Every other outcome adds three: garbage, a 0x01 seen without the interrupt (reported
            // as an incomplete packet), or silence. With Main.tries = 6, two such rounds end the
            // run, while six busy rounds are needed for the same.
            if (Main.inputBuff[0] != 0x01 && Main.inputBuff[0] != 0x11 && Main.inputBuff[0] != 0) {
                if (Main.debug) {
                    Util.appendText("Limpando buffer...");
                }
                Main.reseta = true;
                Main.locked = false;
                retransmissoes = retransmissoes + 3;
            } else if (Main.inputBuff[0] == 0x01) {
                if (Main.debug) {
                    Util.appendLine("Impressora respondeu pacote incompleto");
                }
                Main.reseta = true;
                Main.locked = false;
                retransmissoes = retransmissoes + 3;
            } else if (Main.inputBuff[0] == 0) {
                if (Main.debug) {
                    Util.appendLine("Impressora não responde...retransmitindo");
                }
                Main.reseta = true;
                Main.locked = false;
                retransmissoes = retransmissoes + 3;
            }
            // Retry limit reached: the port is closed, the lock released and the start button
            // re-enabled before returning false.
            if (retransmissoes >= Main.tries) {
                if (Main.simple) {
                    Util.appendLine("Excedeu o numero de tentativas!");
                }
                Main.serialComm.close();
                Main.locked = false;
                Main.jButtonStart.setEnabled(true);
                Main.jButtonStart.getParent().validate();
                return false;
            }
            try {
                // Wait Main.time_wak before sending the next status request.
                Thread.sleep(Main.time_wak);
            } catch (InterruptedException ie) {
            }
        } while (true);
        // Reached only through the break after a status reply.
        return true;
    }

    /**
     * Fetches the remaining packets of a multi-packet reply. The packet number in spr[1] is raised
     * before each request, so the first follow-up asks for packet 1, and each reply's byte 7 must
     * echo it. Text keeps being appended to returnBuff and values go into resp's fields; the loop
     * ends on the packet whose byte 5 is odd. Each failed round counts one against Main.tries, and
     * the counter is reset after every good packet.
     */
    private boolean receiveReply(StringBuilder returnBuff, byte spr[], Response resp) {
        int retransmissoes = 0;
        //SPR para verificar se existe resposta ao comando
        spr[1] = (byte) (spr[1] + 1);
        do {
            Main.bytesToRead = 12;
            Main.inputBuff[0] = Main.inputBuff[9] = Main.inputBuff[10] = 0;
            if (Main.stop) {
                Main.stop = false;
                Util.appendLine("Encerrando execução dos comandos");
                Main.jButtonStart.setEnabled(true);
                Main.jButtonStart.getParent().validate();
                Main.serialComm.close();
                return false;
            }
            if (!Main.serialComm.write(spr)) {
                Util.appendLine("Erro na comunicação!");
                Main.online = false;
                return false;
            }
            // spr[1] is a signed byte, so packet numbers above 127 read back negative; adding 256
            // gives the number to print, so (byte) 200 reads as -56 and is logged as c8.
            int printSEQ = 0;
            printSEQ = (int) spr[1];
            if (printSEQ < 0) {
                printSEQ = printSEQ + 256;
            }
            if (Main.debug) {
                Util.appendLine("Enviei SPR " + Integer.toHexString(printSEQ));
            }
            if (Main.debug) {
                Util.appendLine("Verificar se o status foi respondido...");
            }
            try {
                Thread.sleep(Main.timeout);
            } catch (InterruptedException ie) {
                if (Main.inputBuff[0] == 0x01) { //Respondeu o SPR
                    if (Main.debug) {
                        long now = System.currentTimeMillis();
                        Util.appendLine("Timestamp final: " + Long.toString(now));
                        Util.appendLine("Data final: " + Util.formatTimestamp(now));
                        long diffMillis = now - lastTimestamp;
                        long diffSeconds = diffMillis / 1000;
                        long remainingMillis = diffMillis % 1000;
                        Util.appendLine("Diferença: " + Long.toString(diffSeconds) + " s "
                                + Long.toString(remainingMillis) + " ms");
                        lastTimestamp = now;
                        Util.appendLine("Respondeu o status");
                    }
                    if (Main.debug) {
                        Util.appendLine("Recebi SPR " + Integer.toHexString(Main.inputBuff[7]));
                    }
                    // A reply for a different packet number ends the command with true rather than
                    // failing the run.
                    if (spr[1] != (byte) Main.inputBuff[7]) {
                        Main.stop = false;
                        Util.appendLine("Erro - Pacote recebido diferente do solicitado");
                        Util.appendLine("Finalizando Comando");
                        Main.locked = false;
                        return true;
                    }
                    // pos is kept outside the loop because the check after it looks at the element
                    // before the position where parsing stopped.
                    int pos = 11;
                    boolean toAppend = false;
                    if (Main.inputBuff[4] == 0x00) {
                        int cnt = 0;
                        // cnt is the index of the next field to fill; with more than one field it
                        // starts right after the declared ones.
                        if (resp.getReturns().size() > 1) {
                            cnt = resp.getReturns().size();
                        }
                        //Caso múltiplos campos possam se repetir por MFD
                        if (resp.getCount() != 0 && resp.getReturns().size() != 1) {
                            // For repeating groups, the separators in this packet are counted and
                            // cnt moves to the number of fields that already hold a label. Copies
                            // of the first count fields are then appended in whole groups until at
                            // least that many were added, so 5 separators with count 2 add 6
                            // fields.
                            int countFlag = 0;
                            for (int i = 11; Main.inputBuff[i + 1] != 0x100; i++) {
                                if (Main.inputBuff[i] == '|') {
                                    countFlag++;
                                }
                            }
                            cnt = 0;
                            for (int i = 0; i < resp.getReturns().size(); i++) {
                                if (!resp.getReturn(i).getLabel().isEmpty()) {
                                    cnt++;
                                }
                            }
                            int added = 0;
                            while (added < countFlag) {
                                for (int o = 0; o < resp.getCount(); o++) {

                                    ReturnField r = new ReturnField();

                                    try {
                                        r.setTitle(resp.getReturn(o).getTitle());
                                        r.setFormat(resp.getReturn(o).getFormat());
                                        r.setMultiple(resp.getReturn(o).isMultiple());
                                        r.setExpectedValue(resp.getReturn(o).getExpectedValue());
                                        r.setDescription(resp.getReturn(o).getDescription());
                                        r.setType(resp.getReturn(o).getType());
                                        r.setMaxSize(resp.getReturn(o).getMaxSize());
                                        r.setMinSize(resp.getReturn(o).getMinSize());
                                    } catch (IndexOutOfBoundsException exe) {
                                        r.setTitle("Retorno:");
                                        r.setFormat("");
                                        r.setMultiple(false);
                                        r.setExpectedValue("");
                                        r.setDescription("");
                                        r.setType("");
                                        r.setMaxSize("");
                                        r.setMinSize("");
                                    }
                                    resp.addReturn(r);
                                    added++;
                                } //Inserir a quantidade de campos que o multiplo tem
                            }
                        }
                        // MULTIPLO without a count also continues after the fields that already
                        // hold a label.
                        if (resp.getBrs().equals("MULTIPLO") && resp.getCount() == 0) {
                            cnt = 0;
                            for (int i = 0; i < resp.getReturns().size(); i++) {
                                if (!resp.getReturn(i).getLabel().isEmpty()) {
                                    cnt++;
                                }
                            }
                        }
                        //Processar o buffer completo, desmembrar e inserir resposta nos Fields
                        String valorRet = "";
                        for (; Main.inputBuff[pos + 1] != 0x100; pos++) {

                            // Here the separators are left out of returnBuff, unlike in
                            // executeCommand.
                            if (Main.inputBuff[pos] != '|') {
                                returnBuff.append((char) Main.inputBuff[pos]);
                            }
                            if (Main.inputBuff[pos] == '|') {
                                toAppend = true;

                                // A separator on a response that neither repeats nor is MULTIPLO
                                // means the definition lacks fields, and the run stops.
                                if (resp.getCount() == 0 && !resp.getBrs().equals("MULTIPLO")) {
                                    Util.appendLine("Faltando campos de retorno no xml do comando!");
                                    Main.serialComm.close();
                                    Main.locked = false;
                                    Main.jButtonStart.setEnabled(true);
                                    Main.jButtonStart.getParent().validate();
                                    return false;
                                }
                                if (resp.getReturn(cnt).getFormat().equals("MOEDA")) {
                                    valorRet = Util.formatCurrency(valorRet);
                                }

                                // A single repeating field on the last packet receives the whole
                                // accumulated text instead of only the current value.
                                if (resp.getReturns().size() == 1 && resp.getCount() > 0 && Main.inputBuff[5] % 2 != 0) {
                                    resp.getReturn(cnt).setLabel(returnBuff.toString());
                                } else {
                                    resp.getReturn(cnt).setLabel(valorRet);
                                }
                                if (Main.simple) {
                                    Util.appendText(resp.getReturn(cnt).getTitle() + ": ");
                                    Util.appendLine(resp.getReturn(cnt).getLabel());
                                }
                                valorRet = "";
                                // A field flagged multiple stays the target, so each later value
                                // replaces its label; any other field moves cnt on to the next
                                // one.
                                if (!resp.getReturn(cnt).isMultiple()) {
                                    cnt++;
                                }
                            } else {
                                valorRet = valorRet + (char) Main.inputBuff[pos];
                            }

                        }
                        // Trailing text on the last packet that does not end in a separator goes
                        // whole into field 0; if the response has no fields, a field titled Empty
                        // is created to hold it.
                        if (returnBuff.length() > 0 && Main.inputBuff[5] % 2 != 0 && Main.inputBuff[pos - 1] != '|') {
                            try {

                                resp.getReturn(0).setLabel(returnBuff.toString());
                                Util.appendLine(resp.getReturn(0).getTitle() + ": ");
                                Util.appendLine(resp.getReturn(0).getLabel());
                            } catch (IndexOutOfBoundsException exe) {
                                ReturnField r = new ReturnField();
                                r.setTitle("Empty");
                                r.setDescription("Empty");
                                r.setLabel(returnBuff.toString());
                                resp.addReturn(r);
                                Util.appendText(resp.getReturn(0).getTitle() + ": ");
                                Util.appendLine(resp.getReturn(0).getLabel());
                            }
                            toAppend = true;
                        }
                    }
                    // Same rule as in executeCommand: any error, or a successful last packet in
                    // simple mode, prints the status text.
                    if ((Main.simple && Main.inputBuff[4] == 0 && Main.inputBuff[5] % 2 != 0) || (Main.inputBuff[4] != 0x00)) {
                        EcfErrorMessages msg = new EcfErrorMessages();
                        String errorText = msg.getStatusTextWithExtra(Main.inputBuff[4], Main.inputBuff[5], Main.inputBuff[7]);
                        Util.appendLine(errorText);
                    }
                    //Bit 0 do byte 5 zerado: solicitar o próximo pacote
                    boolean lastPacket = true;
                    // Even byte 5: the next packet number is requested at once, because continue
                    // jumps straight to the loop condition and skips both the Main.time_wak pause
                    // and the failure accounting.
                    if (Main.inputBuff[5] % 2 == 0) {
                        Main.locked = false;
                        lastPacket = false;
                        retransmissoes = 0;
                        spr[1] = (byte) (spr[1] + 1);
                    } else {
                        if (toAppend == false && Main.simple) {
                            Util.appendBuilder(returnBuff);
                        }
                        // Last packet: the raw text is printed in simple mode only when no
                        // separator was seen in this packet.
                        Main.locked = false;
                    }
                    if (lastPacket) {
                        return true;
                    }
                    continue;
                } else if (Main.inputBuff[0] == 0x11) { //Impressora ocupada
                    if (Main.debug) {
                        Util.appendLine("Impressora Ocupada...retransmitindo");
                    }
                    retransmissoes++;
                    Main.locked = false;
                }
            }
            // Each failure kind counts one here, so Main.tries rounds in a row without a usable
            // packet stop the run.
            if (Main.inputBuff[0] != 0x01 && Main.inputBuff[0] != 0x11 && Main.inputBuff[0] != 0) {
                if (Main.debug) {
                    Util.appendText("Limpando buffer...");
                }
                Main.reseta = true;
                Main.locked = false;
                retransmissoes++;
            } else if (Main.inputBuff[0] == 0x01) {
                if (Main.debug) {
                    Util.appendLine("Impressora respondeu pacote incompleto");
                }
                Main.reseta = true;
                Main.locked = false;
                retransmissoes++;
            } else if (Main.inputBuff[0] == 0) {
                if (Main.debug) {
                    Util.appendLine("Impressora não responde...retransmitindo");
                }
                Main.reseta = true;
                Main.locked = false;
                retransmissoes++;
            }
            if (retransmissoes >= Main.tries) {
                if (Main.simple) {
                    Util.appendLine("Excedeu o numero de tentativas!");
                }
                Main.serialComm.close();
                Main.locked = false;
                Main.jButtonStart.setEnabled(true);
                Main.jButtonStart.getParent().validate();
                return false;
            }
            try {
                Thread.sleep(Main.time_wak);
            } catch (InterruptedException ie) {
            }
        } while (true);
    }

    /**
     * Sends status requests for packet 0 until any status reply (0x01) arrives, and the content of
     * that reply is not checked. Busy answers count one and other failures count three against
     * Main.tries, as in executeCommand. A stop request or reaching the limit returns false.
     */
    static boolean waitUntilFree() {

        byte spr[] = new byte[2];
        spr[0] = 0x05; //byte de controle SPR
        spr[1] = (byte) 0x00; //SEQ
        int retransmissoes = 0;
        //SPR para verificar se existe resposta ao comando ***
        do {
            Main.bytesToRead = 12;
            Main.inputBuff[0] = Main.inputBuff[9] = Main.inputBuff[10] = 0;
            if (Main.stop) {
                Main.stop = false;
                Util.appendLine("Encerrando execução dos comandos");
                Main.jButtonStart.setEnabled(true);
                Main.jButtonStart.getParent().validate();
                Main.serialComm.close();
                return false;
            }
            if (!Main.serialComm.write(spr)) {
                Util.appendLine("Erro na comunicação!");
                Main.online = false;
                return false;
            }
            // In simple mode the waiting message is printed on every round.
            if (Main.simple) {
                Util.appendLine("Aguarda impressora estar livre para processar comando...");
            }
            try {
                Thread.sleep(Main.timeout);
            } catch (InterruptedException ie) {

                // Returning here leaves 0x01 in Main.inputBuff[0], where confirmAndSend reads it
                // next.
                if (Main.inputBuff[0] == 0x01) { //Respondeu o SPR
                    Main.locked = false;
                    return true;

                } else if (Main.inputBuff[0] == 0x11) { //Impressora ocupada
                    Main.locked = false;
                    retransmissoes++;
                }
            }
            if (Main.inputBuff[0] != 0x01 && Main.inputBuff[0] != 0x11 && Main.inputBuff[0] != 0) {
                Main.reseta = true;
                Main.locked = false;
                retransmissoes = retransmissoes + 3;
            } else if (Main.inputBuff[0] == 0x01) {
                Main.reseta = true;
                Main.locked = false;
                retransmissoes = retransmissoes + 3;
            } else if (Main.inputBuff[0] == 0) {
                Main.reseta = true;
                Main.locked = false;
                retransmissoes = retransmissoes + 3;
            }
            if (retransmissoes >= Main.tries) {
                Util.appendLine("Excedeu o numero de tentativas!");
                Main.serialComm.close();
                Main.locked = false;
                Main.jButtonStart.setEnabled(true);
                Main.jButtonStart.getParent().validate();
                return false;
            }
            try {
                Thread.sleep(Main.time_wak);
            } catch (InterruptedException ie) {
            }
        } while (true);
    }
// <editor-fold defaultstate="collapsed" desc="Send Commands">

    private boolean confirmAndSend(Response resp, CommandFrame comando) {
        // Handles a printer that reported no paper. After the user confirms a roll change, the
        // full command is written again and a one-byte control reply is awaited. An ACK (0x06)
        // leads, when Main.getStatus is set, to a new executeCommand after the optional
        // Main.time_between pause, so repeated paper-outs nest these two calls. Returns false to
        // stop the run.
        Main.locked = false;
        int ok = JOptionPane.showConfirmDialog(null,
                "Impressora sem papel\n"
                + "Troque o rolo e pressione OK para continuar\n"
                + " ou Cancelar para encerrar", "Aviso", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Any answer other than OK, including closing the dialog, cancels the run.
        if (ok != JOptionPane.OK_OPTION) {
            Util.appendLine("Cancelada Execução!");
            Main.jButtonStart.setEnabled(true);
            Main.jButtonStart.getParent().validate();
            Main.serialComm.close();
            return false;
        }

        if (Main.simple) {
            Util.appendLine("Comando - " + comando.getTitulo());
        }
        if (Main.debug) {
            comando.printBytes();
        }

        int retransmissoes = 0;
        do {

            Main.bytesToRead = 1;
            // Only one control byte is expected in reply to the command, and the command is
            // written again on every round, including after a busy answer.
            Main.inputBuff[0] = Main.inputBuff[9] = Main.inputBuff[10] = 0;

            //         Envia comando para impressora
            if (!Main.serialComm.writeBytes(comando.toIntArray().length, comando.toIntArray())) {
                Util.appendLine("Erro na comunicação!");
                Main.online = false;
                return false;
            }
            if (Main.debug) {
                Util.appendLine("Comando enviado");
            }
            try {
                Thread.sleep(Main.timeout);
            } catch (InterruptedException ex) {
                if (Main.inputBuff[0] == 0x06) { //ACK do comando
                    //Sucesso
                    if (Main.debug) {
                        Util.appendLine("Comando aceito");
                    }
                    Main.locked = false;

                    // Without Main.getStatus, the ACK alone completes the resend.
                    if (Main.getStatus) {
                        if (Main.time_between > 0) {
                            try {
                                Thread.sleep(Main.time_between);
                            } catch (InterruptedException exb) {
                            }
                        }
                        // The status is polled as for the first send, and a false result there
                        // stops the run.
                        if (!executeCommand(resp, comando)) {
                            return false;
                        }
                    }
                    break;
                } else if (Main.inputBuff[0] == 0x11) { //Impressora ocupada
                    if (Main.debug) {
                        Util.appendLine("Impressora Ocupada no envio do comando");
                    }
                    // After a busy answer, waitUntilFree polls until the printer answers a status
                    // request, and the command is resent in the next round. Because that helper
                    // leaves 0x01 in inputBuff[0], the checks below add one retry for the round.
                    Main.locked = false;
                    //Aguarda Livre
                    if (!waitUntilFree()) {
                        return false;
                    } else {
                        if (Main.debug) {
                            Util.appendLine("Impressora Liberada");
                        }
                    }
                } else if (Main.inputBuff[0] == 0x15) { //NAK
                    // A NAK skips this command: the buffer is marked for reset and true lets the
                    // run continue.
                    if (Main.simple) {
                        Util.appendLine("Comando inválido...cancelando execução");
                    }
                    Main.reseta = true;
                    Main.locked = false;
                    return true;
                }
            }
            // Any other byte counts one retry, while silence (0) ends the run at once without
            // retrying.
            if (Main.inputBuff[0] != 0x06 && Main.inputBuff[0] != 0x11 && Main.inputBuff[0] != 0x15 && Main.inputBuff[0] != 0) {
                if (Main.debug) {
                    Util.appendText("Limpando buffer...");
                }
                Main.reseta = true;
                Main.locked = false;
                retransmissoes++;
            } else if (Main.inputBuff[0] == 0) {
                if (Main.debug) {
                    Util.appendLine("Impressora não responde");
                }
                Main.reseta = true;
                Main.locked = false;
                Main.serialComm.close();
                Main.jButtonStart.setEnabled(true);
                Main.jButtonStart.getParent().validate();
                return false;
            }
            // The same limit Main.tries applies to these resends.
            if (retransmissoes >= Main.tries) {
                if (Main.simple) {
                    Util.appendLine("Excedeu o numero de tentativas!");
                }
                Main.serialComm.close();
                Main.locked = false;
                Main.jButtonStart.setEnabled(true);
                Main.jButtonStart.getParent().validate();
                return false;
            }
            try {
                Thread.sleep(Main.time_wak);
            } catch (InterruptedException ie) {
            }
        } while (true);
        // Reached only through the break after an ACK.
        return true;
    }
// </editor-fold>

    //Monta o comando de download (MFD, MF, TDM ou SB) com o modo de busca e as referências informadas
    Command buildDownloadCommand(String memory, String searchMode, String startRef, String endRef, ReturnField returnField) {
        // Builds a download command from a memory name, a search mode and references. The memory
        // name selects the command code: MFD 104, MF 103, TDM 105 and SB 102, all with sub-code
        // 000 and reply type RAW; any other name leaves these unset. The MODO parameter is 1 for
        // Date, 2 for CRZ, 3 for COO, and for Full it is 4 with MFD or 3 otherwise. For example
        // MF, CRZ, "1" and "10" give command 103 with parameter values 2, 1 and 10.
        Command command = new Command();
        if (memory.equals("MFD")) {
            command.setTipo("DOWNLOAD");
            command.setTitulo("EXPORTAR ARQUIVO BINÁRIO DA MFD");
            command.setCmd("104");
            command.setExt("000");
            command.setDesc("ESTE COMANDO SERVE PARA FAZER O DOWNLOAD DA MFD");
            command.setBrs("RAW");
        } else if (memory.equals("MF")) {
            command.setTipo("DOWNLOAD");
            command.setTitulo("EXPORTAR ARQUIVO BINÁRIO DA MF");
            command.setCmd("103");
            command.setExt("000");
            command.setDesc("ESTE COMANDO SERVE PARA FAZER O DOWNLOAD DA MF");
            command.setBrs("RAW");
        } else if (memory.equals("TDM")) {
            command.setTipo("DOWNLOAD");
            command.setTitulo("EXPORTAR ARQUIVO BINÁRIO TDM");
            command.setCmd("105");
            command.setExt("000");
            command.setDesc("ESTE COMANDO SERVE PARA FAZER O DOWNLOAD TDM");
            command.setBrs("RAW");
        } else if (memory.equals("SB")) {
            command.setTipo("DOWNLOAD");
            command.setTitulo("EXPORTAR ARQUIVO BINÁRIO DO SB");
            command.setCmd("102");
            command.setExt("000");
            command.setDesc("ESTE COMANDO SERVE PARA FAZER O DOWNLOAD DO SB");
            command.setBrs("RAW");
        }
        if (searchMode.equals("Date")) {
            Parameter param = new Parameter();
            param.setTitulo("MODO");
            param.setDescricaoPar("MODO DE BUSCA DOS DADOS");
            param.setObrigatorio("S");
            param.setFormato("NUM");
            param.setTamMin("1");
            param.setTamMax("1");
            param.setValor("1");
            command.addParameter(param);
        } else if (searchMode.equals("CRZ")) {
            Parameter param = new Parameter();
            param.setTitulo("MODO");
            param.setDescricaoPar("MODO DE BUSCA DOS DADOS");
            param.setObrigatorio("S");
            param.setFormato("NUM");
            param.setTamMin("1");
            param.setTamMax("1");
            param.setValor("2");
            command.addParameter(param);
        } else if (searchMode.equals("COO")) {
            Parameter param = new Parameter();
            param.setTitulo("MODO");
            param.setDescricaoPar("MODO DE BUSCA DOS DADOS");
            param.setObrigatorio("S");
            param.setFormato("NUM");
            param.setTamMin("1");
            param.setTamMax("1");
            param.setValor("3");
            command.addParameter(param);
        } else if (searchMode.equals("Full")) {
            Parameter param = new Parameter();
            param.setTitulo("MODO");
            param.setDescricaoPar("MODO DE BUSCA DOS DADOS");
            param.setObrigatorio("S");
            param.setFormato("NUM");
            param.setTamMin("1");
            param.setTamMax("1");
            if (memory.equals("MFD")) {
                param.setValor("4");
            } else {
                param.setValor("3");
            }
            command.addParameter(param);
            // Full adds two parameters with empty values after MODO, so the list holds three
            // entries even without references.
            Parameter emptyStart = new Parameter();
            emptyStart.setValor("");
            command.addParameter(emptyStart);
            Parameter emptyEnd = new Parameter();
            emptyEnd.setValor("");
            command.addParameter(emptyEnd);
        }
        // Each reference is added only when non-empty, as a number of size 0 to 8; if only the end
        // reference is given, it takes the second position.
        if (!startRef.isEmpty()) {
            Parameter param = new Parameter();
            param.setTitulo("REFERÊNCIA INICIAL");
            param.setDescricaoPar("REFERÊNCIA INICIAL DA BUSCA");
            param.setObrigatorio("S");
            param.setFormato("NUM");
            param.setTamMin("0");
            param.setTamMax("8");
            param.setValor(startRef);
            command.addParameter(param);
        }
        if (!endRef.isEmpty()) {
            Parameter param = new Parameter();
            param.setTitulo("REFERÊNCIA FINAL");
            param.setDescricaoPar("REFERÊNCIA FINAL DA BUSCA");
            param.setObrigatorio("S");
            param.setFormato("NUM");
            param.setTamMin("0");
            param.setTamMax("8");
            param.setValor(endRef);
            command.addParameter(param);
        }
        // The single return is copied field by field from returnField, so the caller decides how
        // the raw reply is described.
        Return ret = new Return();
        ret.setTitulo(returnField.getTitle());
        ret.setTipo(returnField.getType());
        ret.setFormato(returnField.getFormat());
        ret.setDescricaoRet(returnField.getDescription());
        ret.setTamMin(returnField.getMinSize());
        ret.setTamMax(returnField.getMaxSize());
        command.addReturn(ret);
        return command;
    }

}
