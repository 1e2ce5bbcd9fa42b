package support;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Responde o próximo diálogo do JOptionPane que aparecer, como o usuário faria. */
public final class Dialogs {

	private Dialogs() {
	}

	/** Espera o diálogo, escolhe a opção dada (com o valor inicial, num diálogo de entrada) e devolve a mensagem. */
	public static CompletableFuture<String> answer(int option) {
		CompletableFuture<String> message = new CompletableFuture<String>();
		java.util.List<Window> before = java.util.Arrays.asList(Window.getWindows());
		Thread t = new Thread(() -> {
			for (int i = 0; i < 600 && !message.isDone(); i++) {
				for (Window w : Window.getWindows()) {
					JOptionPane pane = w instanceof JDialog && w.isShowing() && !before.contains(w) ? find((Container) w) : null;
					if (pane != null) {
						message.complete(String.valueOf(pane.getMessage()));
						SwingUtilities.invokeLater(() -> {
							pane.setInputValue(pane.getInitialSelectionValue());
							pane.setValue(option);
						});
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
		t.setDaemon(true);
		t.start();
		return message;
	}

	private static JOptionPane find(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JOptionPane) {
				return (JOptionPane) child;
			}
			if (child instanceof Container) {
				JOptionPane p = find((Container) child);
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}
}
