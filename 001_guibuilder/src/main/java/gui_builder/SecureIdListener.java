package gui_builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import main.Main;

import raltenia.comm.SendCommand;
import raltenia.comm.SerialComm;
import raltenia.protocol.Answer;
import raltenia.protocol.Command;
import raltenia.protocol.Return;

import utils.CipherHelper;
import utils.Util;

    /*
     * Execute cmd 138-000 and store the encrypted secure id
     */

final class SecureIdListener implements ActionListener {
    private SectionMouseListener owner;

    // constructor
    SecureIdListener(SectionMouseListener owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // A single return is requested, so the reply's item 0 holds the whole id.
        String[] returns = {"Dados"};

        // create new serial port object with port name and speed specified
        SerialComm serial = new SerialComm(Main.portName, Main.speed);

        // create new command for obtaining ecf secure id
        Command cmd = new Command("138", "000");
        cmd.setTitulo("Identificação Segura");

        // add command returns
        for (int i = 0; i < returns.length; i++) {
            cmd.addReturn(new Return(returns[i]));
        }

        SendCommand serialSend = new SendCommand(serial.getInputStream(),
                serial.getOutputStream(), cmd, Main.tries, 
                Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, 
                Main.simple, Main.debug);
        
        // The answer is read before disconnecting so the reply is complete.
        Answer reply = serialSend.getAnswer();

        // disconnect from serial port
        serial.disconnect();

        // gets data from serial answer
        String data = reply.getBuffItem(0).getValor();

        //append received id to text area
        Util.appendLine(data);
        
        // request cipher helper instantiation
        CipherHelper fiscoEncrypt = null;
        // The key comes from the modulus and exponent stored by CaptureKeysListener, so that
        // capture has to run first.
        fiscoEncrypt = new CipherHelper();

        // setting modulus and exponent captured from the printer
        fiscoEncrypt.setKey(owner.modulus, 
                owner.exponent);

        // encrypt data using CipherHelper
        try {
            // When the answer is empty, encryptedLogin keeps whatever value it already had.
            if (!data.isEmpty())
                owner.encryptedLogin = fiscoEncrypt.encrypt(data);
        } catch (IllegalBlockSizeException | BadPaddingException
                | NoSuchAlgorithmException | NoSuchProviderException
                | NoSuchPaddingException | InvalidKeySpecException
                | InvalidKeyException | NumberFormatException ex) {
            // without the printer's public key nothing is encrypted
            owner.encryptedLogin = null;
            // Clearing encryptedLogin on failure stops EncryptLoginListener from using an id
            // encrypted earlier. The error is also written to the output area.
            Util.appendLine("Erro ao criptografar a identificação segura (capture as chaves antes): " + ex);
        }



    }

}
