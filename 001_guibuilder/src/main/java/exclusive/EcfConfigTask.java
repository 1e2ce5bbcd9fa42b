/*
 * Runs the ECF board setup on whatever thread executes run() and reports each step to Observers.
 * Every step opens its own serial connection, sends one command with a JSON parameter, checks the
 * answer and disconnects. Fixed pauses and bounded polling loops sit between the steps. Failures
 * arrive as ConfigException or as rethrown communication exceptions, which run() turns into
 * ErrorMessage notifications before publishing the final 1.
 */
package exclusive;

import flexjson.JSONSerializer;

import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import main.Main;

import org.apache.log4j.Logger;

import raltenia.comm.SendCommand;
import raltenia.comm.SerialComm;
import raltenia.model.ConfigBasic;
import raltenia.protocol.Answer;
import raltenia.protocol.Command;
import raltenia.protocol.ConfigurationProtocolJson;
import raltenia.protocol.Parameter;
import raltenia.protocol.Return;
import protocol.EcfErrorMessages;

/**
 * 
 * Tarefa assíncrona para configurar o android. Observadores podem observar o
 * progresso:
 * 
 * Integer - status (0 no início, 1 ao terminar), String - mensagem de
 * progresso, Boolean - sucesso, ErrorMessage - erro
 */
public class EcfConfigTask extends Observable implements Runnable {

	private final static Logger LOG = Logger.getLogger(EcfConfigTask.class);
	/**
	 * Sent as is in manual mode, ahead of the encoded configuration and without passing through
	 * encodeConfig; the base URL is read once, when the class loads.
	 */
	private final static String CONFIG_INIT = "{\"class\":\"pamplona.model.ConfigInit\",\"urlBase\":\""
			+ Main.URL_BASE
			+ "\",\"urlRegister\":null,\"urlRegisterVerify\":null,\"value\":\"1\"}";

	private ConfigBasic config;
	/**
	 * False runs the registration check and register pack steps; true sends CONFIG_INIT and skips
	 * both.
	 */
	private boolean manual;

	/**
	 * Construtor
	 * 
	 * @param observer
	 * @param config
	 * @param manual
	 */
	public EcfConfigTask(Observer observer, ConfigBasic config, boolean manual) {
		// Registered before run() can start, so this observer receives the initial 0 status.
		addObserver(observer);
		this.config = config;
		this.manual = manual;
	}

	/**
	 * Método: tarefa
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		try {
			// Observable only notifies while its changed flag is set; this call arms it for the 0
			// status, and publishProgress re-arms it after each notification.
			setChanged();
			publishProgress(0);
			// Modo Automático
			if (!manual) {
				publishProgress("Verificando cadastro.");
				int state = queryRegisterStatus();
				// waitForRegistration treats state 2 as registered, so a board already in that
				// state stops the automatic flow here.
				if (state == 2) {
					throw new ConfigException("ECF já cadastrado...");
				}
				pause(500);
				publishProgress("Configurando.");
				// Each byte array is one chunk from ConfigurationProtocolJson and goes out as its
				// own command, 100 ms apart.
				List<byte[]> config = encodeConfig(this.config);
				for (byte[] b : config) {
					sendConfigLine(b);
					pause(100);
				}
				pause(500);
				publishProgress("Reiniciando.");
				// Polls every 30 s for up to 10 rounds, so this step can take about five minutes
				// before it fails.
				waitForConfigured();
				pause(500);
				publishProgress("Cadastrando.");
				sendRegisterPack();
				// Two minutes before polling starts; waitForRegistration then checks every 5 s for
				// up to 50 rounds.
				pause(120000);
				publishProgress("Verificando Cadastro.");
				waitForRegistration();
				publishProgress("Cadastrado.");
				publishProgress(true);
			} else {
				// Modo manual
				publishProgress("Configurando modo manual. Aguarde.");
				sendConfigLine(EcfConfigTask.CONFIG_INIT.getBytes());
				pause(100);
				List<byte[]> config = encodeConfig(this.config);
				for (byte[] b : config) {
					sendConfigLine(b);
					pause(100);
				}
				// Unlike the automatic flow, no waitForConfigured or register pack step runs
				// before the registration poll.
				pause(70000);
				publishProgress("Verificando Configuração.");
				waitForRegistration();
				publishProgress("Inicializado.");
				publishProgress(true);
			}
		} catch (ConfigException e) {
			// A ConfigException reaches observers twice: first its text as a progress String, then
			// as an ErrorMessage.
			publishProgress(e.getMessage());
			publishProgress(new ErrorMessage(e.getMessage()));
		} catch (Exception e) {
			// falha de comunicação relançada pelos métodos seriais
			publishProgress(new ErrorMessage("Erro de comunicação com o ECF: " + e));
		} finally {
			// Runs on every path, so observers always get the closing 1 after any error
			// notification.
			publishProgress(1);
		}

	}

	/**
	 * Método: codifica a configuração.
	 * 
	 * @param config
	 * @return
	 */
	private static List encodeConfig(ConfigBasic config) {
		// Serializes the whole ConfigBasic to JSON, then ConfigurationProtocolJson turns those
		// bytes into the list of chunks that run() sends one by one.
		JSONSerializer js = new JSONSerializer();
		String result = js.serialize(config);
		ConfigurationProtocolJson c = new ConfigurationProtocolJson();
		return c.encode(result.getBytes());
	}

	/**
	 * Método: para enviar comandos de configuração.
	 * 
	 * @param line
	 * @throws ConfigException
	 */
	private static void sendConfigLine(byte[] line) throws ConfigException {
		try {
			// A new connection is opened for each command with the port settings held in Main; 20
			// is passed where waitForConfigured passes its tries count.
			SerialComm sc = new SerialComm(Main.portName, Main.speed);
			Command c = new Command("255", "016");
			c.setTitulo("Configura placa de comunicacao");
			c.addParameter(new Parameter(new String(line)));
			c.addReturn(new Return("Modulo"));
			SendCommand sendCommand = new SendCommand(sc.getInputStream(),
					sc.getOutputStream(), c, 20, Main.time_wak, Main.timeout,
					Main.time_between, Main.areaOut, Main.simple, Main.debug);
			Answer answer = sendCommand.getAnswer();
			sc.disconnect();
			int cat = answer.getCat();
			int ret[] = answer.getRet();
			EcfErrorMessages m = new EcfErrorMessages();
			// A nonzero category becomes readable text from EcfErrorMessages, using the first
			// return code; zero with no success flag gets a generic message.
			if (cat != 0)
				throw new ConfigException(m.getStatusText(cat, ret[0]));
			if (!answer.getSucesso())
				throw new ConfigException("Erro enviando comando configuração.");
		} catch (ConfigException cfe) {
			// ConfigException passes through unchanged; any other failure is rethrown as is by
			// sneakyThrow and, if it is an Exception, lands in run()'s communication handler.
			throw cfe;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Método: para consultar o estado do cadastro.
	 * 
	 * @return
	 * @throws ConfigException
	 */
	private static int queryRegisterStatus() throws ConfigException {
		try {
			SerialComm sc = new SerialComm(Main.portName, Main.speed);
			Command c = new Command("255", "016");
			c.setTitulo("Configura placa de comunicacao");
			c.addParameter(new Parameter(
					"{\"class\":\"pamplona.model.RegisterStatus\"}"));
			c.addReturn(new Return("State"));
			SendCommand sendCommand = new SendCommand(sc.getInputStream(),
					sc.getOutputStream(), c, 20, Main.time_wak, Main.timeout,
					Main.time_between, Main.areaOut, Main.simple, Main.debug);
			Answer answer = sendCommand.getAnswer();
			sc.disconnect();
			int cat = answer.getCat();
			int ret[] = answer.getRet();
			EcfErrorMessages m = new EcfErrorMessages();
			if (cat != 0)
				throw new ConfigException(m.getStatusText(cat, ret[0]));
			if (!answer.getSucesso())
				throw new ConfigException("Erro enviando comando.");
			LOG.debug("Status: " + answer.getBuffItem(0).getValor());
			// The first answer item is parsed as the state number; a non-numeric value throws
			// NumberFormatException, which the catch below rethrows.
			return new Integer(answer.getBuffItem(0).getValor()).intValue();
		} catch (ConfigException cfe) {
			throw cfe;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * 
	 * Método: espera a atualização
	 * 
	 * @throws ConfigException
	 */
	private void waitForConfigured() throws ConfigException {
		// Espera configuração
		boolean ok = false;
		int ii = 0;
		do {
			pause(30000);
			int tries = 3;
			try {
				SerialComm sc = new SerialComm(Main.portName, Main.speed);
				Command c = new Command("255", "016");
				c.setTitulo("Configura placa de comunicacao");
				c.addParameter(new Parameter(
						"{\"class\":\"pamplona.model.RegisterStatus\"}"));
				c.addReturn(new Return("State"));
				
				SendCommand sendCommand = new SendCommand(sc.getInputStream(),
						sc.getOutputStream(), c, tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug);
				
				Answer answer = sendCommand.getAnswer();
				sc.disconnect();
				int cat = answer.getCat();
				int ret[] = answer.getRet();
				// A failed answer is not an error here, only another round; only exceptions from
				// the serial layer end the loop early.
				ok = (cat == 0) && answer.getSucesso();
			} catch (Throwable e) {
				throw sneakyThrow(e);
			}
			if (ok) {
				return;
			} else {
				LOG.error("Aguardadando configuração " + ii);
			}
		} while (++ii < 10);
		if (!ok)
			throw new ConfigException("Placa não comunica. 1");
	}

	/**
	 * Método: enviar pacote de cadastro
	 * 
	 * @throws ConfigException
	 */
	private void sendRegisterPack() throws ConfigException {
		boolean ok = false;
		int ii = 0;
		// Only ConfigException is retried, after a 10 s pause, for at most 10 attempts; other
		// failures leave at once through sneakyThrow.
		do {
			LOG.info("--->Register Pack: " + ii);
			try {
				SerialComm sc = new SerialComm(Main.portName, Main.speed);
				Command c = new Command("255", "016");
				c.setTitulo("Configura placa de comunicacao");
				c.addParameter(new Parameter(
						"{\"class\":\"pamplona.model.RegisterPack\"}"));
				c.addReturn(new Return("State"));
				
				SendCommand sendCommand = new SendCommand(sc.getInputStream(),
										sc.getOutputStream(), c,
										5, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug);
				
				Answer answer = sendCommand.getAnswer();
				sc.disconnect();
				int cat = answer.getCat();
				int ret[] = answer.getRet();
				EcfErrorMessages m = new EcfErrorMessages();
				if (cat != 0)
					throw new ConfigException(m.getStatusText(cat, ret[0]));
				if (!answer.getSucesso())
					throw new ConfigException(
							"Erro enviando comando de cadastro. 1");
				ok = true;

			} catch (ConfigException cfe) {
				LOG.error("Register Pack: " + cfe.getMessage());
				ok = false;
				++ii;
				pause(10000);
			} catch (Throwable e) {
				throw sneakyThrow(e);
			}

		} while (!ok && (ii < 10));
		if (!ok)
			throw new ConfigException(
					"Erro enviando comando de cadastro. 2");
	}

	/**
	 * Método: espera pelo cadastro
	 * 
	 * @throws ConfigException
	 */
	private void waitForRegistration() throws ConfigException {
		boolean ok = false;
		int ii = 0;
		do {
			pause(5000);
			// A ConfigException from the query is not caught, so one failed query ends the wait;
			// any state other than 2 starts another 5 s round.
			int state = queryRegisterStatus();
			if (state == 2) {
				ok = true;
				break;
			} else {
				LOG.error("Aguardadando configuração " + ii);
			}
		} while (++ii < 50);
		if (!ok)
			throw new ConfigException("Erro no cadastro do ECF");
	}

	/**
	 * Método: causa uma pausa
	 * 
	 * @param millis
	 */
	private static void pause(int millis) {
		try {
			// An interrupt is logged and ignored, so the pause ends early and the caller carries
			// on.
			Thread.sleep(millis);
		} catch (InterruptedException ie) {
			LOG.error("Error");
		}
	}

	/**
	 * Método: publicar o progresso para os observadores.
	 * 
	 * @param progress
	 */
	private void publishProgress(Object progress) {
		// notifyObservers clears the changed flag, so setChanged afterwards re-arms it for the
		// next call.
		notifyObservers(progress);
		setChanged();
	}

	/**
	 * Relança a exceção recebida sem exigir sua declaração.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes the cast a no-op, so the original throwable propagates; the
		// RuntimeException return type lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}

}
