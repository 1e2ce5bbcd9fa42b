package gui_builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import main.Main;

import raltenia.comm.SendCommand;
import raltenia.comm.SerialComm;
import raltenia.protocol.Answer;
import raltenia.protocol.Command;
import raltenia.protocol.Parameter;
import raltenia.protocol.Return;

    /*
     * Sends command 026-000 via serial port and stores the returned
     * public key modulus and exponent
     */

final class CaptureKeysListener implements ActionListener {
    private SectionMouseListener owner;

    // constructor
    CaptureKeysListener(SectionMouseListener owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Parameters are added in array order. Return names are added in order too, so reply item
        // 0 is the modulus and item 1 the exponent.
        String[] parameters = {"20", "2"};
        String[] returns = {"Módulo", "Expoente"};

        // create new serial port object with port name and speed specified
        SerialComm serial = new SerialComm(Main.portName, Main.speed);

        // create new command from parameters and returns
        Command cmd = new Command("026", "000");
        cmd.setTitulo("Captura de Dados");

        // add command parameters
        for (int i = 0; i < parameters.length; i++) {
            cmd.addParameter(new Parameter(parameters[i]));
        }

        // add command returns
        for (int i = 0; i < returns.length; i++) {
            cmd.addReturn(new Return(returns[i]));
        }

        SendCommand serialSend = new SendCommand(serial.getInputStream(),
                serial.getOutputStream(), cmd, Main.tries, 
                Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, 
                Main.simple, Main.debug);
        
        // The answer is taken before the port is closed. Disconnecting first would cut the reply
        // short.
        Answer reply = serialSend.getAnswer();

        // disconnect from serial port
        serial.disconnect();

        // assign encoded values to modulus and exponent
        owner.modulus = reply.getBuffItem(0).getValor();
        // SecureIdListener later reads these two values to set its cipher key, so this capture has
        // to run before the secure id is obtained.
        owner.exponent = reply.getBuffItem(1).getValor();

    }

}
