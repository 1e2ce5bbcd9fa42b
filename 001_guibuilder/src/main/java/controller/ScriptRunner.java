/*
 * Executes the session's Python script with the serial link bound as serialComm, pipes interpreter
 * output into the session's reader, then disconnects and finishes the session, including after a
 * script error.
 */
package controller;

import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;

import main.Main;

import org.python.core.PyException;
import org.python.util.PythonInterpreter;

import raltenia.comm.SerialComm;

import utils.Util;

final class ScriptRunner implements Runnable {
	private PythonExecution session;

	ScriptRunner(PythonExecution session) {
		this.session = session;
	}

	@Override
	public final void run() {
		session.comm = new SerialComm(Main.portName, Main.speed);

		PipedWriter pw = new PipedWriter();

		try {
			// If the pipe cannot connect, the port closes and the session ends before any script
			// runs.
			session.outputReader = new PipedReader(pw);
		} catch (IOException e1) {
			Util.appendLine("Erro " + e1);
			session.comm.disconnect();
			PythonExecution.finishSession(session, true);
			return;
		}

		try {
			session.interpreter = new PythonInterpreter();

			session.interpreter.setOut(pw);
			session.interpreter.setErr(pw);
			session.interpreter.set("this", this);
			session.interpreter.set("serialComm", session.comm);

			// Started only once the pipe and interpreter exist on the session.
			session.controlThread.start();

			session.interpreter.exec(session.script);

			// Waits 50 ms when unread output remains in the pipe.
			if (session.outputReader.ready()) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {

				}
			}
		} catch (PyException e) {
			// A script error while Main.stop is set is taken as a requested stop and not shown in
			// a dialog.
			if (Main.stop) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException interruptedException) {
				}
			} else {
				StringWriter w = new StringWriter();
				e.printStackTrace(new PrintWriter(w));
				JOptionPane.showMessageDialog(Main.areaOut,
						e.getMessage() + "\n" + w.toString(), "WinITFI2 RAT",
						JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (IOException ioe) {
		}
		session.comm.disconnect();
		PythonExecution.finishSession(session, true);
	}
}
