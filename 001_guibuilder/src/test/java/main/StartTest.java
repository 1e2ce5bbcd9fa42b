/*
 * Works on the one shared program that Program.start builds. It checks that
 * CommandRunner.choosePort syncs on the saved port and reads the manufacturer, and that an empty
 * port asks the user and stays offline. It also checks that saved settings reach Main's static
 * fields and the properties file. Each test restores the Main fields it changed, because later
 * tests share them.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

import javax.swing.JOptionPane;

import org.junit.Test;

import exclusive.PrincipalUI;
import gui_builder.ConfigActionListener;
import gui_builder.PrinterConfigFrame;
import gui_builder.SplashWindow;
import printer.driver.CommandRunner;
import standin.EcfStandIn;
import support.Dialogs;
import support.Program;
import support.StandIn;
import utils.PropertiesStore;

public class StartTest {

	@Test
	public void savedPortIsSyncedAndIdentifiedAndOfflineStaysOffline() throws Exception {
		PrincipalUI ui = Program.start();
		EcfStandIn ecf = StandIn.onPty();
		Main.thr1 = Thread.currentThread();
		Main.sp = new SplashWindow(1);
		// Seq -1 and an empty manufacturer make the assertions below prove that choosePort set
		// both itself.
		Main.seq = -1;
		Main.whichManufacturer = "";
		assertEquals(StandIn.PORT, CommandRunner.choosePort());
		Main.sp.close();
		assertTrue(Main.online);
		assertTrue(Main.seq >= 0 && Main.seq < 256);
		assertEquals(ecf.info.get("15|1") + " " + ecf.info.get("15|2"), Main.whichManufacturer);

		Main.portName = "";
		Main.sp = new SplashWindow(1);
		// Set up before the call so the port question is answered with OK; question.get() then
		// yields that dialog's message.
		CompletableFuture<String> question = Dialogs.answer(JOptionPane.OK_OPTION);
		assertEquals("", CommandRunner.choosePort());
		Main.sp.close();
		assertTrue(question.get().startsWith("Selecione a porta"));
		assertFalse(Main.online);
		Main.online = true;
		Main.portName = StandIn.PORT;
	}

	@Test
	public void savedSettingsReachMainAndTheProperties() throws Exception {
		PrincipalUI ui = Program.start();
		PrinterConfigFrame frame = new PrinterConfigFrame();
		frame.triesField.setText("7");
		frame.timeoutField.setText("800");
		// Selecting the errors-only option is what turns Main.simple off.
		frame.errorsOnlyRadio.setSelected(true);
		new ConfigActionListener(frame).actionPerformed(new ActionEvent(frame, 0, "Salvar"));
		assertEquals(7, Main.tries);
		assertEquals(800, Main.timeout);
		assertFalse(Main.simple);
		assertTrue(Main.update);

		ui.windowClosing(null);
		Properties saved = new PropertiesStore().load();
		assertEquals("7", saved.getProperty("prop.tries"));
		assertEquals("800", saved.getProperty("prop.timeout"));
		assertEquals("false", saved.getProperty("prop.simple"));
		assertEquals(StandIn.PORT, saved.getProperty("prop.portName"));
		// Tries returns to the 5 that Program.start sets, since start does its setup only once.
		Main.tries = 5;
		Main.timeout = 1000;
		Main.simple = true;
		Main.update = false;
	}
}
