package support;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Responde o próximo diálogo que aparecer, como o usuário faria. */
public final class Dialogs {

	private Dialogs() {
	}

	/** Espera o diálogo do JOptionPane, escolhe a opção dada (com o valor inicial, num diálogo de entrada) e devolve a mensagem. */
	public static CompletableFuture<String> answer(int option) {
		CompletableFuture<String> message = new CompletableFuture<String>();
		whenShown(JOptionPane.class, pane -> {
			message.complete(String.valueOf(pane.getMessage()));
			// For an input dialog, this makes the dialog return its initial value.
			pane.setInputValue(pane.getInitialSelectionValue());
			pane.setValue(option);
		});
		return message;
	}

	/** Escolhe o arquivo no próximo JFileChooser que aparecer. */
	public static void choose(File file) {
		whenShown(JFileChooser.class, chooser -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Espera um diálogo novo que contenha um componente do tipo dado e o trata no EDT. */
	private static <T extends Component> void whenShown(Class<T> type, Consumer<T> handle) {
		// Windows open before the call are never answered, so call this before the action that
		// opens the dialog.
		java.util.List<Window> before = java.util.Arrays.asList(Window.getWindows());
		Thread t = new Thread(() -> {
			// The loop polls for 600 × 50 ms = 30 s. If nothing appears in that time, the future
			// never completes and get() blocks.
			for (int i = 0; i < 600; i++) {
				for (Window w : Window.getWindows()) {
					T found = w instanceof JDialog && w.isShowing() && !before.contains(w) ? find((Container) w, type) : null;
					if (found != null) {
						// The dialog is handled on the EDT. Setting the value closes it.
						SwingUtilities.invokeLater(() -> handle.accept(found));
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// The thread is a daemon so one still waiting cannot keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Searches depth first and returns the first component of the given type, or null.
	 */
	private static <T extends Component> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
