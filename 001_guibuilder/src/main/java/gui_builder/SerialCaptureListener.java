/*
 * Reads two values from the device over one serial connection and copies them into a form row. It
 * sends two capture commands in turn, built with the same code and title but different parameters,
 * and keeps the first returned item of each. It then disconnects and writes the results into the
 * fields named CRO and NÚMERO DE FABRICAÇÃO. The row is ActionHandler.uiRows at the index
 * SectionMouseListener gives for this listener's key.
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

final class SerialCaptureListener implements ActionListener
{
	private SectionMouseListener owner;

	private final ComponentKey key;

	SerialCaptureListener(SectionMouseListener owner, ComponentKey key)
	{
		this.owner = owner;
		this.key = key;
	}

	public final void actionPerformed(ActionEvent event)
	{
		String[] croParameters = new String[] { "1", "3" };
		String[] croReturns = new String[] { "CRO" };
		// The one connection serves both commands and is closed only after the second answer
		// arrives.
		SerialComm comm = new SerialComm(Main.portName, Main.speed);
		Command croCommand = new Command("026", "000");
		croCommand.setTitulo("Captura de Dados");
		for (int i = 0; i < croParameters.length; i++) croCommand.addParameter(new Parameter(croParameters[i]));
		for (int i = 0; i < croReturns.length; i++) croCommand.addReturn(new Return(croReturns[i]));
		Answer croAnswer = new SendCommand(comm.getInputStream(), comm.getOutputStream(), croCommand, Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug).getAnswer();
		// Only item 0 of each answer is read, matching the single Return slot declared.
		String cro = croAnswer.getBuffItem(0).getValor();
		
		String[] serialParameters = new String[] { "15", "4" };
		String[] serialReturns = new String[] { "SERIAL" };
		Command serialCommand = new Command("026", "000");
		serialCommand.setTitulo("Captura de Dados");
		for (int i = 0; i < serialParameters.length; i++) serialCommand.addParameter(new Parameter(serialParameters[i]));
		for (int i = 0; i < serialReturns.length; i++) serialCommand.addReturn(new Return(serialReturns[i]));
		Answer serialAnswer = new SendCommand(comm.getInputStream(), comm.getOutputStream(), serialCommand, Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug).getAnswer();
		String serialNumber = serialAnswer.getBuffItem(0).getValor();
		comm.disconnect();
		Util.flushLog();
		Iterator iterator = ((FormDefinition)ActionHandler.uiRows.get(this.owner.indexOf(this.key))).getFields().iterator();
		while (iterator.hasNext())
		{
			FormField field = (FormField)iterator.next();
			if (field.getTextField().getName().equals("CRO")) field.getTextField().setText(cro);
			// Both checks run for every field, so fields matching neither name keep their text.
			if (field.getTextField().getName().equals("NÚMERO DE FABRICAÇÃO")) field.getTextField().setText(serialNumber);
		}
	}
}
