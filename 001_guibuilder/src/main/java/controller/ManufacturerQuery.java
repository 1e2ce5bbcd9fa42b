/*
 * Lazily created singleton that sends command 026 with group 15 and index 2 over the given port,
 * tagged with Main.seq, and returns the first answer value. A reply shorter than two characters is
 * replaced by the last longer reply seen, which is null until one arrives.
 */
package controller;

import main.Main;

import raltenia.comm.SendCommand;
import raltenia.comm.SerialComm;
import raltenia.protocol.Command;
import raltenia.protocol.Parameter;
import raltenia.protocol.Return;

public final class ManufacturerQuery {

    private String lastModel;

    private static ManufacturerQuery instance;

    public static ManufacturerQuery getInstance() {

        if (instance == null) {
            instance = new ManufacturerQuery();
        }

        return instance;
    }

    private ManufacturerQuery() {
    }

    public final String readManufacturer(final SerialComm comm) {

        //send command to serial line to obtain manufacturer
        //Setar aqui o modelo do comando
        final Command command = new Command();
        command.setTitulo("Captura Fabricante");
        command.setCmd("026");
        command.setExt("000");
        // Uses Main.seq as it is at call time; this method does not change it.
        command.setSeq(Main.seq);

        //Setar aqui os parâmetros do comando e retornos esperados
        //Setar parâmetros
        final Parameter par1 = new Parameter();
        par1.setTitulo("Grupo");
        par1.setValor("15");
        command.addParameter(par1);

        final Parameter par2 = new Parameter();
        par2.setTitulo("Indice");
        par2.setValor("2");
        command.addParameter(par2);

        //Setar retornos esperados
        final Return ret = new Return();
        ret.setTitulo("Modelo");
        command.addReturn(ret);

        //enviar
        SendCommand toSend = new SendCommand(
                comm.getInputStream(),
                comm.getOutputStream(),
                command,
                Main.tries,
                Main.time_wak,
                Main.timeout,
                Main.time_between,
                Main.areaOut,
                Main.simple,
                Main.debug);
        
        // Runs on the calling thread with the shared settings from Main and reads buffer item 0 of
        // the answer.
        String model = toSend.getAnswer().getBuffItem(0).getValor();
        
        //Resposta curta: usa o último valor lido
        if(model.length() < 2) {
        	// Example: a reply of X returns the model remembered earlier, while a reply of AB is
        	// returned and remembered for later calls.
        	model = lastModel;
        }else {
        	this.lastModel = model;
        }

        return model;
    }
}
