/*
 * Fills a form row's date, time and DST-flag text fields from a value read off the device. On each
 * action it opens a serial link with the port settings in Main and sends one capture command. It
 * then disconnects, slices the single returned value at fixed offsets and copies the pieces into
 * the fields named DATA, HORA and FLAG HORARIO DE VERAO. The target row is ActionHandler.uiRows at
 * the index SectionMouseListener gives for this listener's key.
 */
package gui_builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import main.Main;

import raltenia.comm.SendCommand;
import raltenia.comm.SerialComm;
import raltenia.protocol.Answer;
import raltenia.protocol.Command;
import raltenia.protocol.Parameter;
import raltenia.protocol.Return;

import exclusive.ActionHandler;

import utils.Util;

final class DateTimeCaptureListener implements ActionListener
{
    private SectionMouseListener owner;
    
    private final ComponentKey key;
    
    DateTimeCaptureListener(SectionMouseListener owner, ComponentKey key)
    {
        this.owner = owner;
        this.key = key;
    }
    
    public final void actionPerformed(ActionEvent event)
    {
        // One Parameter is added per entry in array order, and one Return slot is declared for the
        // single value read back.
        String[] parameters = new String[] { "9", "" };
        
        String[] returns = new String[] { "Data/Hora" };
        
        SerialComm comm = new SerialComm(Main.portName, Main.speed);
        Command command = new Command("026", "000");
        command.setTitulo("Captura de Dados");
        
        int i;
        for (i = 0; i < parameters.length; i++) {
            command.addParameter(new Parameter(parameters[i]));
        }
        for (i = 0; i < returns.length; i++) {
            command.addReturn(new Return(returns[i]));
        }
        Answer answer = new SendCommand(comm.getInputStream(), comm.getOutputStream(), command, Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug).getAnswer();
        comm.disconnect();
        
        // The offsets assume a value of at least 15 characters: two for day, two for month, four
        // for year, two each for hour, minute and second, then one flag character; a shorter value
        // makes substring throw StringIndexOutOfBoundsException.
        String day = answer.getBuffItem(0).getValor().substring(0, 2);
        String month = answer.getBuffItem(0).getValor().substring(2, 4);
        String year = answer.getBuffItem(0).getValor().substring(4, 8);
        String hour = answer.getBuffItem(0).getValor().substring(8, 10);
        String minute = answer.getBuffItem(0).getValor().substring(10, 12);
        String second = answer.getBuffItem(0).getValor().substring(12, 14);
        String dstFlag = answer.getBuffItem(0).getValor().substring(14, 15);
        
        Util.flushLog();
        Iterator iterator = ((FormDefinition)ActionHandler.uiRows.get(this.owner.indexOf(this.key))).getFields().iterator();
        
        while (iterator.hasNext())
        {
            FormField field = (FormField)iterator.next();
            if (field.getTextField().getName().equals("DATA")) {
                // DATA gets characters 0 to 7 in the order received, and HORA below gets
                // characters 8 to 13, so each field holds one unbroken slice of the reply.
                field.getTextField().setText(day + month + year);
            }
            if (field.getTextField().getName().equals("HORA")) {
                field.getTextField().setText(hour + minute + second);
            }
            if (field.getTextField().getName().equals("FLAG HORARIO DE VERAO")) {
                field.getTextField().setText(dstFlag);
            }
        }
    }
}
