/*
 * Loads the command catalogue with XmlStore and flattens it to text. It then checks that saving
 * the list to a new file and loading it back gives the same text, apart from one parameter value
 * set before saving.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Test;

import protocol.CommandComp;
import protocol.ParameterComp;
import protocol.ReturnComp;
import support.Program;

public class XmlStoreTest {

	/**
	 * Writes one '/'-separated line per command from getTipo, getTitulo, getCmd, getExt and the
	 * rest, then a " p " line per parameter and an " r " line per return.
	 */
	private static String describe(List commands) {
		StringBuilder s = new StringBuilder();
		for (Object o : commands) {
			CommandComp c = (CommandComp) o;
			s.append(c.getTipo()).append('/').append(c.getTitulo()).append('/').append(c.getCmd()).append('/').append(c.getExt())
					.append('/').append(c.getBrs()).append('/').append(c.getImpressao()).append('/').append(c.getDesc()).append('\n');
			for (Object p : c.getAllPrm()) {
				ParameterComp pc = (ParameterComp) p;
				s.append(" p ").append(pc.getTitulo()).append('/').append(pc.getValor()).append('/').append(pc.getTamMin()).append('/')
						.append(pc.getTamMax()).append('/').append(pc.getFormato()).append('/').append(pc.getObrigatorio()).append('/')
						.append(pc.getDescricaoPar()).append('\n');
			}
			for (Object r : c.getAllRtn()) {
				ReturnComp rc = (ReturnComp) r;
				s.append(" r ").append(rc.getTitulo()).append('/').append(rc.getValorEsp()).append('/').append(rc.getTipo()).append('/')
						.append(rc.getFormato()).append('/').append(rc.getDescricaoRet()).append('\n');
			}
		}
		return s.toString();
	}

	@Test
	public void catalogueLoadsAndASavedSequenceLoadsBackEqual() throws Exception {
		List commands = new XmlStore().load(Program.CATALOGUE.getPath());
		String text = describe(commands);
		assertTrue(text.contains("LEITURAS/LEITURA DE INFORMAÇÕES/026/000/UNICO/NAO/"));
		// The empty field after each title is the parameter's value, so these catalogue parameters
		// load with none; lengths run from 1 to 3.
		assertTrue(text.contains(" p Grupo//1/3/NUM/S/GRUPO DA INFORMAÇÃO\n p Indice//1/3/NUM/S/"));
		assertTrue(text.contains(" r Valor//"));

		((CommandComp) commands.get(0)).getParameter(0).setValor("31122026");
		File saved = File.createTempFile("sequencia", ".xml");
		assertTrue(new XmlStore().save(saved.getPath(), commands));
		// replaceFirst changes only the first "p DATA//", the line of the parameter given a value
		// above; every other line must reload unchanged.
		assertEquals(text.replaceFirst("p DATA//", "p DATA/31122026/"), describe(new XmlStore().load(saved.getPath())));
	}
}
