/*
 * Handles the configuration window's buttons by matching each event's action command against fixed
 * button captions. It saves settings into static fields of Main, refreshes the port list, connects
 * to a printer on the selected port, or forces the port closed. Data flows from the owner frame's
 * public controls into Main, and comes back to the frame only through the port combo model and the
 * status field. Connecting first opens the port and syncs a sequence number, then opens a separate
 * serial link to query the manufacturer.
 */
package gui_builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;

import main.Main;

import raltenia.comm.SendCommand;
import raltenia.comm.SerialComm;
import raltenia.protocol.Answer;
import raltenia.protocol.Command;
import raltenia.protocol.Parameter;
import raltenia.protocol.Return;

import controller.ManufacturerQuery;
import printer.driver.CommandRunner;
import printer.driver.PortConnection;
import utils.Util;

/**
 * This class will represent the actions to certain components of the config frame
 *
 * @see ActionListener
 */
public final class ConfigActionListener implements ActionListener {
	/**
	 * The parent                    
	 * 
	 */
	private PrinterConfigFrame owner;
	
	/**
	 * Keeps the frame whose public radios, text fields and port combo the handlers read and
	 * update.
	 */
	public ConfigActionListener(PrinterConfigFrame owner) {
		this.owner = owner;
	}
	
	/**
	 * This method gets any action on the gui and makes something for it
	 * 
	 * @param event
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {
		// Each command is tested in its own if; because the captions differ, at most one branch
		// runs per event.
		if(event.getActionCommand().equals("Salvar")) {
			
			// If neither radio of a pair is selected, the matching Main field keeps its previous
			// value; this holds for every radio pair below.
			if(this.owner.statusYesRadio.isSelected())
				Main.getStatus = true;
			if(this.owner.statusNoRadio.isSelected())
				Main.getStatus = false;
			// The log-mode radios map to flag pairs: simple gives debug=false and simple=true,
			// debug gives both true, errors-only gives both false.
			if(this.owner.simpleRadio.isSelected()) {
				Main.debug = false;
				Main.simple = true;
			}
			if(this.owner.debugRadio.isSelected()) {
				Main.debug = true;
				Main.simple = true;
			}
			if(this.owner.errorsOnlyRadio.isSelected()) {
				Main.debug = false;
				Main.simple = false;
			}
			if(this.owner.autoIncYesRadio.isSelected())
				Main.dataAutoInc = true;
			if(this.owner.autoIncNoRadio.isSelected())
				Main.dataAutoInc = false;
			if(this.owner.summaryYesRadio.isSelected())
				Main.viewSummary = true;
			if(this.owner.summaryNoRadio.isSelected())
				Main.viewSummary = false;
			// Integer.parseInt throws NumberFormatException on empty or non-numeric text; nothing
			// here catches it, so the save stops partway with earlier values already stored.
			Main.tries = Integer.parseInt(this.owner.triesField.getText().trim());
			int time_wak = Integer.parseInt(this.owner.wakTimeField.getText().trim());
			// A value under 100 only raises a warning; it is still saved on the next line.
			if (time_wak < 100) {
				JOptionPane.showMessageDialog(this.owner, 
							"Recomenda-se que o valor (tempo de WAK) seja maior ou igual a 100", "WinITFI2 RAT", JOptionPane.WARNING_MESSAGE);
			}
			Main.time_wak = time_wak;
			Main.timeout = Integer.parseInt(this.owner.timeoutField.getText().trim());
			Main.time_between = Integer.parseInt(this.owner.timeBetweenField.getText().trim());
			int size_out = Integer.parseInt(this.owner.outputSizeField.getText().trim());
			// Only 1 to 500 is accepted. For example, 600 shows the warning and returns, so the
			// frame stays open and Main.update is not set, yet the flags, tries, WAK time, timeout
			// and time-between are already written to Main.
			if((size_out > 0) && (size_out <= 500))
			{
				// The log is flushed only when the size actually changes, and before the new size
				// takes effect.
				if (Main.size_out != size_out)
					Util.flushLog();
				Main.size_out = size_out;
			}
			else
			{
				JOptionPane.showMessageDialog(this.owner, 
						"Valor (Tam. da sa\u00edda) deve ser entre 1 e 500", "WinITFI2 RAT", JOptionPane.WARNING_MESSAGE);
			
				return;
			}
			Main.update = true;
			this.owner.setVisible(false);
		}
		if(event.getActionCommand().equals("Atualizar lista de portas")) {
			String[] portNames;
			ArrayList portList = PortConnection.listPorts();
			
			portNames = new String[portList.size()];
			
			// toArray fills the presized array; it throws ArrayStoreException if listPorts
			// returned any non-String element.
			portList.toArray(portNames);
			this.owner.portComboBox.setModel(new DefaultComboBoxModel(portNames));
			
		}
		if(event.getActionCommand().equals("Conectar")) {
			String selPort = (String)this.owner.portComboBox.getSelectedItem();
			// If the port cannot be opened, the printer is marked offline and nothing else
			// changes.
			if(!CommandRunner.openPort(selPort, Main.speed)) {
				Main.online = false;
				this.owner.portStatusField.setText("Impressora OFF-LINE");
				return;
			}
			Main.locked = false;
			Main.thr1 = Thread.currentThread();
			Main.seq = CommandRunner.syncSequenceWithDialog();
			// The shared connection is closed before the sync result is checked, so the port is
			// released on both outcomes.
			Main.serialComm.close();
			// A sync result of -1 is treated as no reply on the selected port.
			if(Main.seq == -1) {
				JOptionPane.showMessageDialog(this.owner, "Impressora n\u00e3o responde na porta: " + selPort,"WinITFI2 RAT", JOptionPane.ERROR_MESSAGE);
				Main.online = false;
				this.owner.portStatusField.setText("Impressora OFF-LINE");
				return;
			}
			
			// The port name is recorded only after a successful sync; the query below reopens the
			// port through a new SerialComm.
			Main.portName = selPort;
			
			Command cmd = new Command();
	
			cmd.setTitulo("Captura Fabricante");
			cmd.setCmd("026");
			cmd.setExt("000");
			cmd.setSeq(Main.seq);
			
			Parameter paramGrupo = new Parameter();
			paramGrupo.setTitulo("Grupo");
			paramGrupo.setValor("15");
			cmd.addParameter(paramGrupo);
			
			Parameter paramIndice = new Parameter();
			paramIndice.setTitulo("Indice");
			paramIndice.setValor("1");
			cmd.addParameter(paramIndice);
			
			Return ret = new Return();
			ret.setTitulo("Marca");
			cmd.addReturn(ret);
			
			SerialComm comm = new SerialComm(Main.portName, Main.speed);
			SendCommand send = new SendCommand(comm.getInputStream(), comm
								.getOutputStream(), cmd, Main.tries, Main.time_wak, Main.timeout,
								Main.time_between, Main.areaOut, Main.simple, Main.debug);
	
			Answer answer = send.getAnswer();
			
			// The brand comes from the answer's first buffer item; the model is then read over the
			// same still-open link, before it is disconnected.
			String whichManufacturer = answer.getBuffItem(0).getValor();
			ManufacturerQuery manuQuery = ManufacturerQuery.getInstance();
			String prnModel = manuQuery.readManufacturer(comm);			
			
			comm.disconnect();
			
			Main.whichManufacturer = whichManufacturer + " " + prnModel;
			
			Util.flushLog();
			
			// The printer is marked online only after the manufacturer query has finished.
			Main.online = true;
			this.owner.portStatusField.setText("Impressora conectada na porta " + Main.portName);
			return;
		}
		if(event.getActionCommand().equals("For\u00e7ar Desconex\u00e3o da Porta")) {
			// When no shared connection exists, this command does nothing.
			if(Main.serialComm != null) {
				Main.serialComm.close();
				Main.online = false;
				this.owner.portStatusField.setText("Impressora OFF-LINE");
				
				// drop the old connection and request garbage collection before creating a new one
				Main.serialComm = null;
				System.gc();
				// Leaves Main.serialComm holding a fresh PortConnection rather than null, so later
				// code that uses it finds an object there.
				Main.serialComm = new PortConnection();
				
				Util.flushLog();
				return;
			}
		}
	}
}
