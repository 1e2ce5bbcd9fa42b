package support;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import standin.EcfStandIn;

/** Liga o stand-in da impressora ao lado do programa: por pipes, ou por um par de pseudo-terminais (socat). */
public final class StandIn {

	/** Porta do lado do programa no par de pseudo-terminais deste teste. */
	public static final String PORT = "/tmp/ttyECFtest" + ProcessHandle.current().pid();
	private static final String FAR = PORT + "b";
	private static EcfStandIn ptyEcf;

	static {
		System.setProperty("gnu.io.rxtx.SerialPorts", PORT);
	}

	public final EcfStandIn ecf;
	public final InputStream in;
	public final OutputStream out;

	/** O stand-in dado, atendendo por pipes. */
	public StandIn(EcfStandIn ecf) throws IOException {
		this.ecf = ecf;
		PipedInputStream toEcf = new PipedInputStream(1 << 16);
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
			Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + PORT, "pty,raw,echo=0,link=" + FAR).start();
			Runtime.getRuntime().addShutdownHook(new Thread(socat::destroy));
			for (int i = 0; i < 50 && !new java.io.File(FAR).exists(); i++) {
				Thread.sleep(100);
			}
			EcfStandIn ecf = new EcfStandIn();
			start(() -> ecf.serve(new FileInputStream(FAR), new FileOutputStream(FAR)));
			ptyEcf = ecf;
		}
		return ptyEcf;
	}
}
