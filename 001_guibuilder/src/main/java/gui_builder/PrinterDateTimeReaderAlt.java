/*
 * Reads the printer's date, time and daylight-saving flag over the serial port and places them in
 * the DATA, HORA and FLAG HORARIO DE VERAO fields of one form row. Each action opens its own
 * SerialComm on Main.portName and Main.speed, sends a single command through SendCommand using
 * Main's retry and timing settings, and disconnects before the reply is parsed. The target row is
 * the exclusive.ActionHandler.uiRows entry whose index the builder returns for the stored
 * component key.
 */
package gui_builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import main.Main;

import raltenia.comm.SendCommand;
import raltenia.comm.SerialComm;
import raltenia.protocol.Answer;
import raltenia.protocol.Command;
import raltenia.protocol.Parameter;
import raltenia.protocol.Return;

/**
 * <p>
 * Lê a data e a hora da impressora e preenche os campos DATA, HORA e
 * FLAG HORARIO DE VERAO da linha.
 * </p>
 */
final class PrinterDateTimeReaderAlt implements ActionListener {
    
    /** The builder. */
    private SectionMouseListener builder;
    
    /** The component. */
    private final ComponentKey componentKey;
    
    /**
     * Instancia um novo printer date time reader alt.
     * 
     * @param builder
     *            the builder
     * @param componentKey
     *            the component
     */
    PrinterDateTimeReaderAlt(final SectionMouseListener builder, final ComponentKey componentKey) {
        this.builder = builder;
        this.componentKey = componentKey;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        String[] in = { "9", "" };
        String[] out = { "Data/Hora" };
        SerialComm serialComm = new SerialComm(Main.portName, Main.speed);
        Command command = new Command("026", "000");
        command.setTitulo("Captura de Dados");
        for (int i = 0; i < in.length; i++) {
            command.addParameter(new Parameter(in[i]));
        }
        for (int i = 0; i < out.length; i++) {
            // out has one entry, so this loop runs once and adds a single Return named after
            // out[0].
            command.addReturn(new Return(out[0]));
        }
        
        SendCommand cmd = new SendCommand(serialComm.getInputStream(), serialComm.getOutputStream(), command, Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug);
        Answer retorno = cmd.getAnswer();
        // The connection is released before the reply is sliced, so later steps work only on the
        // Answer already held.
        serialComm.disconnect();
        // All seven pieces come from the first buffer item: two digits each for day and month,
        // four for year, two each for hour, minute and second, then one flag character. The value
        // must be at least 15 characters long, or substring throws
        // StringIndexOutOfBoundsException.
        String dia = retorno.getBuffItem(0).getValor().substring(0, 2);
        String mes = retorno.getBuffItem(0).getValor().substring(2, 4);
        String ano = retorno.getBuffItem(0).getValor().substring(4, 8);
        String hora = retorno.getBuffItem(0).getValor().substring(8, 10);
        String minuto = retorno.getBuffItem(0).getValor().substring(10, 12);
        String segundo = retorno.getBuffItem(0).getValor().substring(12, 14);
        String horario_verao = retorno.getBuffItem(0).getValor().substring(14, 15);
        utils.Util.flushLog();
        
        ArrayList<FormField> componentsRow = exclusive.ActionHandler.uiRows
                .get(builder.indexOf(componentKey)).getFields();
        // Each field is checked against all three names, so a row holding only some of them gets
        // only those filled.
        for (FormField componentForm : componentsRow) {
            if (componentForm.getTextField().getName().equals("DATA")) {
                componentForm.getTextField().setText(dia + mes + ano);
            }
            if (componentForm.getTextField().getName().equals("HORA")) {
                componentForm.getTextField().setText(
                        hora + minuto +segundo);
            }
            if (componentForm.getTextField().getName().equals("FLAG HORARIO DE VERAO")) {
                componentForm.getTextField().setText(horario_verao);
            }
        }
    }
}
