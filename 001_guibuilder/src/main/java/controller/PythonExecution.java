/*
 * Shared state for one script run: startExecution launches a ScriptRunner thread, while the
 * PythonOutputReader thread made here polls outputReader and finished. isRunning stays true until
 * finishSession sets finished, which is volatile so polling threads see the change.
 */
package controller;

import java.io.PipedReader;

import org.python.util.PythonInterpreter;

import raltenia.comm.SerialComm;

public final class PythonExecution {
	
	String script;
	Thread executionThread;
	Thread controlThread;
	PythonInterpreter interpreter;
	PipedReader outputReader;
	SerialComm comm;
	volatile boolean finished;
	
	public PythonExecution(final String script)
	{
		this.script = script;
		this.finished = false;
		
		controlThread = new Thread(new PythonOutputReader(this));
		controlThread.setName("Execution Controler");
	}
	
	public final boolean startExecution()
	{
		executionThread = new Thread(new ScriptRunner(this));
		executionThread.setName("Execution Run");
		executionThread.start();
		return true;
	}
	
	static void finishSession(final PythonExecution session, final boolean finished)
	{
		session.finished = finished;
	}
	
	public final boolean isRunning()
	{
		if(finished)
		{
			return false;
		}
		return true;
	}
}
