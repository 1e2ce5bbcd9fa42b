/*
 * Answers SMS requests. responseSms finds the sender of a stored message and deletes that message;
 * if the sender is on the EnabledPhones list, it replies with fiscal printer readings.
 * initSmsModel clears every stored message.
 */
package raltenia.model;

import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;

import org.apache.log4j.Logger;

import raltenia.controller.SmsAtCommandController;
import raltenia.delegation.Facade;
import raltenia.sandbox.FiscalPrinter;
import raltenia.util.FormatConverter;

public class SmsModel {
	
	private static final Logger log = Logger.getLogger(SmsModel.class);
	
	private SmsAtCommandController smsAtComamnd;
	
	private FiscalPrinter fiscalPrinter;

	public SmsModel(){
		smsAtComamnd = new SmsAtCommandController();
	}
	
	public void initSmsModel() throws IOException, PortInUseException, NoSuchPortException, UnsupportedCommOperationException {
		smsAtComamnd.deleteAllSms();
	}
	
	public void responseSms(String id) throws PortInUseException, NoSuchPortException, UnsupportedCommOperationException, IOException {
		String msg = null;
		
		String phone = smsAtComamnd.getPhone(id);
		
		// The message is deleted before the phone check, so requests from phones not on the list
		// are also removed.
		smsAtComamnd.deleteSms(id);
		
		if (isValidPhone(phone)) {
			msg = createMessage();
			smsAtComamnd.sendSms(phone, msg);
		} else {
			log.debug("Not enabled phone :" + phone);
		}
	}
	
	private String createMessage() {
		String serial, coo, gt, vb;
		String respMessage;
		
		Facade facade = Facade.getInstance();
		
		// While a fiscal-mode session is open, the printer is not queried at all and the busy text
		// is returned.
		if (facade.isFiscalModeSessionOpened()) {
			return "Impressora ocupada. Tente novamente mais tarde.";
		}
		
		fiscalPrinter = facade.getFiscalPrinter();

		serial = fiscalPrinter.getSerialNumber();
		coo = FormatConverter.stringToDecimal(fiscalPrinter.getCoo(), 0);
		gt = FormatConverter.stringToDecimal(fiscalPrinter.getGt(), 2);
		vb = FormatConverter.stringToDecimal(fiscalPrinter.getVb(), 2);

		// A serial that is null or shorter than 20 characters gives the same busy text instead of
		// the readings.
		if(serial == null || serial.length() < 20){
			respMessage = "Impressora ocupada. Tente novamente mais tarde.";
			
		} else {
			// The fields are separated by carriage returns only.
			respMessage = "NS: " + serial + "\r" + "GT:" + gt + "\r" 
					 	  + "COO: " + coo + "\r" + "VB:" + vb;
		}
		
		log.debug(respMessage);
		return respMessage;
	}

	private boolean isValidPhone(String phone) {
		EnabledPhones enabledPhones = EnabledPhones.getInstance();
		return enabledPhones.isEnabledPhone(phone);
	}
}
