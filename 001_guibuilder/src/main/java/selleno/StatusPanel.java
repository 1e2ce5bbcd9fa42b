/*
 * Shows a titled status strip with a coloured dot, a text label and a reconnect button, kept in
 * step with the global online flag in Main. The constructor reads that flag once; initPanel adds
 * the label and button and starts a StatusUpdater thread that rebuilds them whenever the flag
 * changes. Clicking the button reopens the serial port, resynchronises the command sequence and
 * asks the printer for its manufacturer and model, storing the pair in Main.whichManufacturer.
 */
package selleno;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import main.Main;

import raltenia.comm.SendCommand;
import raltenia.comm.SerialComm;
import raltenia.protocol.Answer;
import raltenia.protocol.Command;
import raltenia.protocol.Parameter;
import raltenia.protocol.Return;

import printer.driver.CommandRunner;

import utils.Util;

public final class StatusPanel extends JPanel implements ActionListener {

	private int dotX = 12, dotY = 24, dotWidth = 10, dotHeight = 10;
	
	boolean offline = false;
	
	private Thread statusThread;
	
	/**
	 * Index 0 is the online text and index 1 the offline text; entry 0 captures whichManufacturer
	 * at construction, and StatusUpdater rewrites it when the connection comes back.
	 */
	String[] statusTexts = {Main.whichManufacturer+" ON", "Impressora OFF-LINE" };
	
	/**
	 * Picks the statusTexts entry shown: 0 online, 1 offline.
	 */
	byte statusIndex = 0;
	
	JButton reconnectButton;
	
	public StatusPanel() {
		// When starting offline, the start button and operation menu stay disabled until
		// StatusUpdater sees Main.online turn true.
		if ( !Main.online ) {
			offline = true;
			statusIndex = 1;
			
			Main.jButtonStart.setEnabled( false );
			Main.jMenuOperation.setEnabled( false );
		}
	}
	
	public final void initPanel( int x, int y ) {
		this.setPreferredSize( new Dimension(328, 50) );
		this.setBorder( BorderFactory.createTitledBorder("Status") );
		this.setLayout( new FlowLayout( FlowLayout.LEFT, 20, -5 ) );
		
		// The label must be child 0 and the button child 1, because StatusUpdater removes children
		// by those indexes before re-adding them.
		this.add( new JLabel(statusTexts[statusIndex]) );
		this.add( getReconnectButton() );
		
		// The same panel serves as both state holder and container, and the thread loops with no
		// exit.
		statusThread = new Thread( new StatusUpdater( this, this ) );
		statusThread.start();
	}
	
	final JButton getReconnectButton() {
		if ( reconnectButton == null ) {
			reconnectButton = new JButton("RECONECTAR");
			reconnectButton.setFont( new Font("Dialog", Font.PLAIN, 12) );
			reconnectButton.addActionListener( this );
			// Starts disabled; StatusUpdater enables it only after seeing the connection go
			// offline, and disables it again when it returns.
			reconnectButton.setEnabled( false );
		}
		return reconnectButton;
	}
	
	@Override
	protected final void paintComponent( Graphics g ) {
		super.paintComponent( g );
		
		Graphics2D g2d = ( Graphics2D ) g;
		g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

		if ( offline ) {
			g2d.setColor( Color.red );
			g2d.fillOval( dotX, dotY, dotWidth, dotHeight );
			
		} else {
			g2d.setColor( Color.green );
			g2d.fillOval( dotX, dotY, dotWidth, dotHeight );
		}
		g2d.setColor( Color.black );
	}
	
	@Override
	public final void actionPerformed( ActionEvent ae ) {
		// The action command defaults to the button text, so only the reconnect button matches.
		if ( ae.getActionCommand().equals("RECONECTAR") ) {
			if ( !CommandRunner.openPort(Main.portName, Main.speed) ) {
				Main.online = false;
				return;
			}
			
			Main.locked = false;
			Main.thr1 = Thread.currentThread();
			// A sequence of -1 means no answer came back; Main.serialComm is closed either way
			// before the check.
			Main.seq = CommandRunner.syncSequenceWithDialog();
			Main.serialComm.close();
			
			if ( Main.seq == -1 ) {
				JOptionPane.showMessageDialog( this, "Impressora não responde na porta: "+Main.portName, "WinITFI2 RAT", JOptionPane.ERROR_MESSAGE );
				Main.online = false;
				return;
			}
			
			// Setting the flag lets StatusUpdater switch the strip to online on its next poll, up
			// to three seconds later.
			Main.online = true;
			
			Command command = new Command();
			command.setTitulo( "Captura Fabricante" );
			command.setCmd( "026" );
			command.setExt( "000" );
			command.setSeq( Main.seq );

			/*
			 * Parâmetro 1: grupo
			 */
			Parameter parameter = new Parameter();
			parameter.setTitulo( "Grupo" );
			parameter.setValor( "15" );
			command.addParameter( parameter );

			/*
			 * Parâmetro 2: indice
			 */
			parameter = new Parameter();
			parameter.setTitulo( "Indice" );
			parameter.setValor( "1" );
			command.addParameter( parameter );

			/*
			 * Retorno 1: conteudo
			 */
			Return rett = new Return();
			rett.setTitulo( "Marca" );
			command.addReturn( rett );

			// Both queries go over this one new connection and reuse Main.seq; each takes the
			// first buffer item of its answer as the returned text.
			SerialComm serialComm = new SerialComm( Main.portName, Main.speed );

			SendCommand sendCommand = new SendCommand(
					serialComm.getInputStream(), serialComm.getOutputStream(),
					command, Main.tries, Main.time_wak,
					Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug );
			Answer answer = null;
			answer = sendCommand.getAnswer();

			String manufacturer = answer.getBuffItem( 0 ).getValor();
			
			
			// MODELO
			
			command = new Command();
			command.setTitulo( "Captura Fabricante" );
			command.setCmd( "026" );
			command.setExt( "000" );
			command.setSeq( Main.seq );

			/*
			 * Parâmetro 1: grupo
			 */
			parameter = new Parameter();
			parameter.setTitulo( "Grupo" );
			parameter.setValor( "15" );
			command.addParameter( parameter );

			/*
			 * Parâmetro 2: indice
			 */
			parameter = new Parameter();
			parameter.setTitulo( "Indice" );
			parameter.setValor( "2" );
			command.addParameter( parameter );

			/*
			 * Retorno 1: conteudo
			 */
			rett = new Return();
			rett.setTitulo( "Modelo" );
			command.addReturn( rett );
			
			sendCommand = new SendCommand(
					serialComm.getInputStream(), serialComm.getOutputStream(),
					command, Main.tries, Main.time_wak,
					Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug );
			answer = null;
			answer = sendCommand.getAnswer();
			String modelName = answer.getBuffItem( 0 ).getValor();
			
			serialComm.disconnect();
			
			// For example, answers X and Y give "X Y", which StatusUpdater uses the next time it
			// builds the online label.
			Main.whichManufacturer = manufacturer+" "+modelName;
			
			Util.flushLog();
		}
	}
	
}
