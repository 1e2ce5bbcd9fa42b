/*
 * Runs one protocol command over a serial connection on a worker thread. startExec starts an
 * ExecutionRunner, which builds the SendCommand, starts the ExecutionMonitor thread made in the
 * constructor, stores the answer and sets end; callers poll isRunning, then read getAnswer and
 * isInterrupted.
 */
package controller;

import raltenia.comm.SendCommand;
import raltenia.comm.SerialComm;
import raltenia.protocol.Answer;
import raltenia.protocol.Command;

public class CommandControlerExecution {
	
	SerialComm comm;
	Command co;
	SendCommand sc;
	Thread executionControler;
	private Thread executionRun;
	volatile boolean end = false;
	Answer answer;
	boolean isInterrupted;
	public CommandControlerExecution(SerialComm comm, Command co)
	{
		this.comm = comm;
		this.co = co;
		isInterrupted = false;
		createExec();
	}
	
	private void createExec()
	{
		executionControler = new Thread(new ExecutionMonitor(this));
		executionControler.setName("Execution Controler");
	}
	
	public boolean isInterrupted()
	{
		return isInterrupted;
	}
	
	/**
	 * Call once per instance: a second runner would start the single monitor thread again, which
	 * Thread forbids.
	 */
	public boolean startExec()
	{
		executionRun = new Thread(new ExecutionRunner(this));
		executionRun.setName("Execution Run");
		executionRun.start();
		return true;
	}
	
	public boolean isRunning()
	{
		if(end)
		{
			return false;
		}
		return true;
	}
	
	public Answer getAnswer()
	{
		return answer;
	}	
}
