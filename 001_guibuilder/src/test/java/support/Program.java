package support;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import exclusive.ActionHandler;
import exclusive.PrincipalUI;
import gui_builder.Layout;
import main.Main;
import printer.driver.PortConnection;
import protocol.CommandComp;
import protocol.CommandGroup;
import standin.EcfStandIn;
import utils.XmlStore;

/**
 * O programa como Main o deixa depois da partida, ligado ao stand-in da
 * impressora por um par de pseudo-terminais: catálogo carregado e agrupado,
 * janela principal criada (não exibida).
 */
public final class Program {

	/**
	 * Falls back to the working directory when basedir is unset.
	 */
	public static final File CATALOGUE = new File(System.getProperty("basedir", "."), "comandos_cotepe.xml");

	private static PrincipalUI ui;

	private Program() {
	}

	/**
	 * The program is built only once, so every test shares this window and Main's statics and must
	 * put back what it changes.
	 */
	public static synchronized PrincipalUI start() throws Exception {
		if (ui == null) {
			EcfStandIn ecf = StandIn.onPty();
			Main.portName = StandIn.PORT;
			Main.serialComm = new PortConnection();
			Main.online = true;
			Main.viewSummary = false;
			Main.seq = 1;
			Main.tries = 5;
			Main.time_wak = 100;
			Main.whichManufacturer = ecf.info.get("15|1") + " " + ecf.info.get("15|2");
			Main.categories = group(new XmlStore().load(CATALOGUE.getPath()));
			SwingUtilities.invokeAndWait(() -> ui = new PrincipalUI());
			Layout.principalUI = ui;
		}
		return ui;
	}

	/** Agrupa os comandos consecutivos de mesmo tipo, como Main. */
	private static List group(List commands) {
		List groups = new ArrayList();
		CommandGroup group = null;
		for (Object o : commands) {
			CommandComp c = (CommandComp) o;
			if (group == null || !group.toString().equals(c.getTipo())) {
				group = new CommandGroup();
				group.setName(c.getTipo());
				groups.add(group);
			}
			group.addCommand(c);
		}
		return groups;
	}

	/** LIMPA FILA e põe os comandos na fila, como o duplo clique na árvore; uma repetição, sem delay. */
	public static void queue(String... titles) throws Exception {
		// The queue is cleared first so it holds exactly these rows, in the given order.
		click("LIMPA FILA");
		ui.jTextField1.setText("1");
		ui.jTextField2.setText("0");
		for (String title : titles) {
			// Each title is added on the EDT, and the sequence is refreshed after each one.
			SwingUtilities.invokeAndWait(() -> {
				ActionHandler.addCommandsByTitle(Arrays.asList(title), 10000);
				ActionHandler.refreshSequence();
			});
		}
	}

	/** Aperta o botão (ou item de menu) de texto dado da janela principal. */
	public static void click(String text) throws Exception {
		AbstractButton b = button(ui.getRootPane(), text);
		// This names the missing button instead of failing later on null.
		if (b == null) {
			throw new IllegalArgumentException("Botão não encontrado: " + text);
		}
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/** O botão (ou item de menu) de texto dado dentro do contêiner. */
	public static AbstractButton button(Container c, String text) {
		// A JMenu's items live in its popup, not among its children.
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
		for (Component child : children) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = button((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** Espera a condição por até 20 s. */
	public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// The loop polls for 400 × 50 ms = 20 s and returns quietly on timeout, so the caller must
		// assert afterwards.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
	}
}
