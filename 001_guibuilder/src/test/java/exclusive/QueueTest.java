/*
 * Tests the command queue held in ActionHandler.uiRows. Its rows must follow the queued commands,
 * and a row's values must stay with it when another row is removed. INICIAR must run the queue on
 * ecf with repetitions. A zero date, missing repetitions or flags refused by the printer must stop
 * the run. The tree filter must narrow the command list, and LIMPAR must restore it. field(row,
 * index) reads the index-th parameter field of a row.
 */
package exclusive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.Test;

import gui_builder.FormDefinition;
import gui_builder.FormField;
import main.Main;
import standin.EcfStandIn;
import support.Dialogs;
import support.Program;
import support.StandIn;

public class QueueTest {

	static FormField field(int row, int index) {
		// The index counts parameter fields in order; return fields are kept apart in
		// getSimpleFields.
		return (FormField) ActionHandler.uiRows.get(row).getFields().get(index);
	}

	private static List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (FormDefinition row : ActionHandler.uiRows) {
			titles.add(row.getTitle());
		}
		return titles;
	}

	@Test
	public void queueRowsFollowTheCommandsAndARowIsRemoved() throws Exception {
		Program.start();
		Program.queue("AJUSTAR RELÓGIO", "EXECUÇÃO SCRIPT PYTHON", "LEITURA DE INFORMAÇÕES");
		assertEquals(Arrays.asList("AJUSTAR RELÓGIO", "EXECUÇÃO SCRIPT PYTHON", "LEITURA DE INFORMAÇÕES"), titles());
		assertEquals("DATA", field(0, 0).getTextField().getName());
		assertEquals("FLAG HORARIO DE VERAO", field(0, 2).getTextField().getName());
		// A parameter titled SCRIPT PYTHON gets a text area, as in buildCommandGui, so
		// getTextField is null on that field.
		assertNull(field(1, 0).getTextField());
		assertEquals("SCRIPT PYTHON", field(1, 0).getTextArea().getName());
		assertEquals("Indice", field(2, 1).getLabel().getText());
		// The info row has one return value, so it has one simple field.
		assertEquals(1, ActionHandler.uiRows.get(2).getSimpleFields().size());

		field(2, 0).getTextField().setText("15");
		SwingUtilities.invokeAndWait(() -> ActionHandler.removeCommand(1));
		assertEquals(Arrays.asList("AJUSTAR RELÓGIO", "LEITURA DE INFORMAÇÕES"), titles());
		// The 15 typed in the last row moves with it when the middle row is removed, and it is now
		// at index 1.
		assertEquals("15", field(1, 0).getTextField().getText());
	}

	@Test
	public void startRunsTheQueueOnThePrinter() throws Exception {
		PrincipalUI ui = Program.start();
		EcfStandIn ecf = StandIn.onPty();
		Program.queue("LEITURA DE INFORMAÇÕES", "LEITURA DE INFORMAÇÕES");
		field(0, 0).getTextField().setText("15");
		field(0, 1).getTextField().setText("1");
		field(1, 0).getTextField().setText("15");
		field(1, 1).getTextField().setText("2");
		// Two repetitions and zero delay.
		ui.jTextField1.setText("2");
		ui.jTextField2.setText("0");
		Main.areaOut.setText("");
		int before = ecf.received.size();
		Program.click("INICIAR");
		Program.await(() -> Main.jButtonStart.isEnabled());

		// Two commands run twice give four messages. The fourth is the second command's second
		// run, and its second field is the 2 typed above.
		assertEquals(Main.areaOut.getText(), before + 4, ecf.received.size());
		assertEquals("2", ecf.received.get(before + 3).fields()[1]);
		String out = Main.areaOut.getText();
		assertTrue(out, out.contains("Valor: ACME") && out.contains("Valor: ECF-IF 3000"));
		// The progress line counts every run, so two commands times two repetitions give 4 of 4.
		assertTrue(out, out.contains("Comando 4 de 4"));
	}

	@Test
	public void clockWithZeroDateIsRefused() throws Exception {
		Program.start();
		EcfStandIn ecf = StandIn.onPty();
		Program.queue("AJUSTAR RELÓGIO");
		// A date of 0 must be refused before sending. The dialog appears, the start button comes
		// back on and nothing is received.
		field(0, 0).getTextField().setText("0");
		int before = ecf.received.size();
		java.util.concurrent.CompletableFuture<String> message = Dialogs.answer(JOptionPane.OK_OPTION);
		Program.click("INICIAR");
		assertEquals("Data/Hora inválida no parâmetro", message.get());
		assertTrue(Main.jButtonStart.isEnabled());
		assertEquals(before, ecf.received.size());
	}

	@Test
	public void startWithoutRepetitionsIsRefused() throws Exception {
		PrincipalUI ui = Program.start();
		Program.queue("LEITURA DE INFORMAÇÕES");
		ui.jTextField1.setText("12ab");
		// The field holds no text after 12ab is set, so INICIAR finds no repetitions.
		assertEquals("", ui.jTextField1.getText());
		java.util.concurrent.CompletableFuture<String> message = Dialogs.answer(JOptionPane.OK_OPTION);
		Program.click("INICIAR");
		assertEquals("Informe as Repetições e o Delay Global(ms)!", message.get());
		assertTrue(Main.jButtonStart.isEnabled());
	}

	@Test
	public void flagsRefusedByThePrinterEndTheRun() throws Exception {
		Program.start();
		EcfStandIn ecf = StandIn.onPty();
		// Removing the 3|1 entry makes ecf reject the flags request. The finally block puts the
		// entry back so later tests see it.
		String flags = ecf.info.remove("3|1");
		try {
			Program.queue("CAPTURA FLAGS FISCAIS");
			Main.areaOut.setText("");
			Program.click("INICIAR");
			Program.await(() -> Main.jButtonStart.isEnabled());
			assertTrue(Main.areaOut.getText(), Main.jButtonStart.isEnabled());
			assertTrue(Main.areaOut.getText(), Main.areaOut.getText().contains("Conteúdo de parâmetro inválido no comando"));
		} finally {
			ecf.info.put("3|1", flags);
		}
	}

	@Test
	public void filterShowsOnlyMatchingCommandsAndClearShowsAll() throws Exception {
		PrincipalUI ui = Program.start();
		TreeModel model = ui.treeCommands.getModel();
		Object root = model.getRoot();
		ui.jTextField3.setText("captura");
		// The filter reacts on key release, so the test calls the field's first key listener
		// directly with a released event.
		KeyEvent typed = new KeyEvent(ui.jTextField3, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a');
		SwingUtilities.invokeAndWait(() -> ui.jTextField3.getKeyListeners()[0].keyReleased(typed));
		assertEquals(1, model.getChildCount(root));
		Object group = model.getChild(root, 0);
		assertEquals("LEITURAS", group.toString());
		// With the filter set to captura, only one group remains, and it holds three matching
		// leaves.
		assertEquals(3, model.getChildCount(group));
		assertTrue(model.getChild(group, 0).toString().startsWith("CAPTURA"));

		Program.click("LIMPAR");
		// Without a filter all six groups come back, and child 3 of group 3 exists again.
		assertEquals(6, model.getChildCount(root));
		assertNotNull(model.getChild(model.getChild(root, 3), 3));
	}
}
