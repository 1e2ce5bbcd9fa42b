package support;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import standin.EcfStandIn;
import standin.ModemStandIn;

/** Liga o stand-in da impressora ao lado do programa: por pipes, ou por um par de pseudo-terminais (socat). */
public final class StandIn {

	/** Porta do lado do programa no par de pseudo-terminais deste teste. */
	public static final String PORT = "/tmp/ttyECFtest" + ProcessHandle.current().pid();
	/** Porta do modem GSM, no segundo par de pseudo-terminais. */
	public static final String MODEM = "/tmp/ttyGSMtest" + ProcessHandle.current().pid();
	private static EcfStandIn ptyEcf;
	private static ModemStandIn ptyModem;

	static {
		// RXTX only probes the ports listed in this property, so both links are named here, before
		// any port lookup. The pid suffix keeps concurrent test JVMs on separate links.
		System.setProperty("gnu.io.rxtx.SerialPorts", PORT + java.io.File.pathSeparator + MODEM);
	}

	public final EcfStandIn ecf;
	public final InputStream in;
	public final OutputStream out;

	/** O stand-in dado, atendendo por pipes. */
	public StandIn(EcfStandIn ecf) throws IOException {
		this.ecf = ecf;
		PipedInputStream toEcf = new PipedInputStream(1 << 16);
		// PipedInputStream waits up to a second between checks unless flushed, so every write
		// flushes to avoid delaying replies.
		out = new PipedOutputStream(toEcf) {
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				super.write(b, off, len);
				flush(); // acorda o leitor do pipe já
			}
		};
		PipedInputStream fromEcf = new PipedInputStream(1 << 16);
		PipedOutputStream ecfOut = new PipedOutputStream(fromEcf);
		in = fromEcf;
		start(() -> ecf.serve(toEcf, ecfOut));
	}

	interface Serving {
		void run() throws IOException;
	}

	private static void start(Serving serving) {
		// Daemon, so a loop still blocked on its stream never keeps the JVM alive. IOException is
		// the normal end when a stream closes; runtime errors are printed and rethrown.
		Thread t = new Thread(() -> {
			try {
				serving.run();
			} catch (IOException e) {
				// fim do teste
			} catch (RuntimeException e) {
				e.printStackTrace();
				throw e;
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** O stand-in que atende a porta PORT (o mesmo em todo o teste), com o par de pseudo-terminais aberto. */
	public static synchronized EcfStandIn onPty() throws Exception {
		if (ptyEcf == null) {
			EcfStandIn ecf = new EcfStandIn();
			String far = pair(PORT);
			start(() -> ecf.serve(new FileInputStream(far), new FileOutputStream(far)));
			ptyEcf = ecf;
		}
		return ptyEcf;
	}

	/** O stand-in do modem que atende a porta MODEM. */
	public static synchronized ModemStandIn modemOnPty() throws Exception {
		if (ptyModem == null) {
			ModemStandIn modem = new ModemStandIn();
			String far = pair(MODEM);
			start(() -> modem.serve(new FileInputStream(far), new FileOutputStream(far)));
			ptyModem = modem;
		}
		return ptyModem;
	}

	/** Abre um par de pseudo-terminais (socat) e devolve a ponta que o stand-in atende. */
	private static String pair(String near) throws Exception {
		String far = near + "b";
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + near, "pty,raw,echo=0,link=" + far).start();
		Runtime.getRuntime().addShutdownHook(new Thread(socat::destroy));
		// Waits at most 5 s (50 × 100 ms) for socat to create the link; the path is returned
		// either way.
		for (int i = 0; i < 50 && !new java.io.File(far).exists(); i++) {
			Thread.sleep(100);
		}
		return far;
	}
}
