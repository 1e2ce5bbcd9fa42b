/*
 * Turns a download type and search mode into a protocol Command with ordered parameters, then runs
 * it on two threads that share this object's package-private fields. startDownload starts
 * DownloadWorker, which opens the port if needed, names the file, creates the DownloadFlow and
 * only then starts the DownloadProgressUpdater thread built in the constructor; the updater shows
 * speed and handles stop requests until the worker sets finished. When no file path is given,
 * buildFileName runs two 026 queries through CommandControlerExecution on the worker thread and
 * builds the name from their returned values.
 */
package controller;

import main.Main;

import raltenia.comm.DownloadFlow;
import raltenia.comm.SerialComm;
import raltenia.protocol.Answer;
import raltenia.protocol.Command;
import raltenia.protocol.Parameter;
import raltenia.protocol.Return;

import utils.Util;

/**
 * Downloads files from the ECF.
 */
public final class FileDownloader {

    private String type;
    private String searchMode;
    private String startRef;
    private String endRef;
    /**
     * Chosen by type in the constructor and appended by buildFileName; stays empty when the type
     * matches no branch.
     */
    private String extension = "";
    /**
     * Empty means DownloadWorker replaces it with the result of buildFileName before creating the
     * file.
     */
    String filePath = "";
    Command command = null;
    Thread runThread;
    /**
     * Built in the constructor but started by DownloadWorker right after downloadFlow is assigned,
     * so the updater never reads a null flow.
     */
    Thread controlThread;
    /**
     * Null until the worker creates it; the updater reads its packet count, pushes new settings
     * into it and interrupts it on stop.
     */
    DownloadFlow downloadFlow;
    /**
     * When still null at run time, the worker opens a SerialComm from Main.portName and
     * Main.speed.
     */
    SerialComm comm;
    /**
     * Set by the worker after its try block, so it becomes true whether the download succeeded or
     * an exception was caught; the updater loops until then.
     */
    boolean finished;
    /**
     * Absolute path of the saved file, set only when the flow's answer reports success; stays
     * empty otherwise.
     */
    String savedPath = "";
    /**
     * Joined with the generated name by buildFileName; not used when filePath is given.
     */
    private String directory = "";
    boolean verbose = false;

    /**
     * Prepares a file downloader for execution.
     *
     * @param type "MFD", "MF", "TDM", "SB", "CFE" or "140" to "144"
     * @param searchMode "Date", "CRZ", "COO", "Full", "CCF" or "Key"
     * @param startRef initial reference, or ECF number for remote access
     * @param endRef final reference, or RZ number for remote access
     * @param filePath File path to save the downloaded file (generated when empty)
     * @param directory File directory to save the downloaded file
     * @param verbose not used
     */
    public FileDownloader(final String type, final String searchMode, final String startRef, final String endRef, final String filePath, final String directory,
            final boolean verbose) {

        //Copiar atributos
        this.finished = false;
        this.type = type;
        this.searchMode = searchMode;
        this.startRef = startRef;
        this.endRef = endRef;
        this.filePath = filePath;
        // The verbose argument is ignored; true here makes the worker log the saved path and
        // disconnect the port after each download.
        this.verbose = true;
        this.directory = directory;

        //Gerar comando referente ao tipo
        this.command = new Command();

        // MFD, MF, TDM and SB are RAW binary downloads that differ only in command code, title and
        // extension.
        if (this.type.equals("MFD")) {

            this.command.setTipo("DOWNLOAD");
            this.command.setTitulo("EXPORTAR ARQUIVO BINÁRIO DA MFD");
            this.command.setCmd("104");
            this.command.setExt("000");
            this.command.setDesc("ESTE COMANDO SERVE PARA FAZER O DOWNLOAD DA MFD");
            this.command.setBrs("RAW");
            this.extension = ".MFD";
        } else if (this.type.equals("MF")) {

            this.command.setTipo("DOWNLOAD");
            this.command.setTitulo("EXPORTAR ARQUIVO BINÁRIO DA MF");
            this.command.setCmd("103");
            this.command.setExt("000");
            this.command.setDesc("ESTE COMANDO SERVE PARA FAZER O DOWNLOAD DA MF");
            this.command.setBrs("RAW");
            this.extension = ".MF";
        }
        else if (this.type.equals("TDM")) {

            this.command.setTipo("DOWNLOAD");
            this.command.setTitulo("EXPORTAR ARQUIVO BINÁRIO TDM");
            this.command.setCmd("105");
            this.command.setExt("000");
            this.command.setDesc("ESTE COMANDO SERVE PARA FAZER O DOWNLOAD TDM");
            this.command.setBrs("RAW");
            this.extension = ".TDM";
        } else if (this.type.equals("SB")) {

            this.command.setTipo("DOWNLOAD");
            this.command.setTitulo("EXPORTAR ARQUIVO BINÁRIO DO SB");
            this.command.setCmd("102");
            this.command.setExt("000");
            this.command.setDesc("ESTE COMANDO SERVE PARA FAZER O DOWNLOAD DO SB");
            this.command.setBrs("RAW");
            this.extension = ".BIN";
        }
        
        // A separate if rather than part of the else-if chain; the type strings are distinct, so
        // at most one branch matches either way.
        if (this.type.equals("CFE")) {

            this.command.setTipo("CUPOM FISCAL");
            this.command.setTitulo("INFORMAÇÕES DO CFE");
            this.command.setCmd("150");
            this.command.setExt("000");
            this.command.setDesc("EXPORTA OS ARQUIVOS DE CUPONS FISCAIS ELETRÔNICOS NO FORMATO XML");
            this.command.setBrs("TEXTO");
            this.extension = ".xml";
        }
        
        // Types 140 to 144 share the remote-access tipo, which later selects the ECF-number and RZ
        // parameters and makes the worker drop the saved file's last byte.
        if (this.type.equals("140")) {
            this.command.setTipo("FISCO - ACESSO REMOTO");
            this.command.setTitulo("Identificação do ECF");
            this.command.setCmd("140");
            this.command.setExt("000");
            this.command.setDesc("Identificação do ECF");
            this.command.setBrs("TEXTO");
            this.extension = ".txt";
        }
        
        if (this.type.equals("141")) {
            this.command.setTipo("FISCO - ACESSO REMOTO");
            this.command.setTitulo("Pesquisa de atualização de Software Básico");
            this.command.setCmd("141");
            this.command.setExt("000");
            this.command.setDesc("Pesquisa de atualização de Software Básico");
            this.command.setBrs("TEXTO");
            this.extension = ".txt";
        }
        
        if (this.type.equals("142")) {
            this.command.setTipo("FISCO - ACESSO REMOTO");
            this.command.setTitulo("Pesquisa de Intervencoes Realizadas");
            this.command.setCmd("142");
            this.command.setExt("000");
            this.command.setDesc("Pesquisa de Intervencoes Realizadas");
            this.command.setBrs("TEXTO");
            this.extension = ".txt";
        }
        
        if (this.type.equals("143")) {
            this.command.setTipo("FISCO - ACESSO REMOTO");
            this.command.setTitulo("Leitura REMOTA DA MT");
            this.command.setCmd("143");
            this.command.setExt("000");
            this.command.setDesc("Leitura REMOTA DA MT");
            this.command.setBrs("TEXTO");
            this.extension = ".txt";
        }
        
        if (this.type.equals("144")) {
            this.command.setTipo("FISCO - ACESSO REMOTO");
            this.command.setTitulo("Leitura REMOTA DA MF");
            this.command.setCmd("144");
            this.command.setExt("000");
            this.command.setDesc("Leitura REMOTA DA MF");
            this.command.setBrs("TEXTO");
            this.extension = ".txt";
        }
        
        //Gerar parâmetro de tipo de procura
        if (this.searchMode.equals("Date")) {

            // Each search mode adds one MODO parameter as the first parameter; the code depends on
            // mode and sometimes type: Date 1, CRZ 2, COO 3 (2 for CFE), Full 4 for MFD or 3, CCF
            // 3, Key 4. An unmatched mode adds none, so the reference parameters become the first
            // ones.
            final Parameter parameter = new Parameter();
            parameter.setTitulo("MODO");
            parameter.setDescricaoPar("MODO DE BUSCA DOS DADOS");
            parameter.setObrigatorio("S");
            parameter.setFormato("NUM");
            parameter.setTamMin("1");
            parameter.setTamMax("1");
            parameter.setValor("1");
            this.command.addParameter(parameter);

        } else if (this.searchMode.equals("CRZ")) {

            final Parameter parameter = new Parameter();
            parameter.setTitulo("MODO");
            parameter.setDescricaoPar("MODO DE BUSCA DOS DADOS");
            parameter.setObrigatorio("S");
            parameter.setFormato("NUM");
            parameter.setTamMin("1");
            parameter.setTamMax("1");
            parameter.setValor("2");
            this.command.addParameter(parameter);

        } else if (this.searchMode.equals("COO")) {

            final Parameter parameter = new Parameter();
            parameter.setTitulo("MODO");
            parameter.setDescricaoPar("MODO DE BUSCA DOS DADOS");
            parameter.setObrigatorio("S");
            parameter.setFormato("NUM");
            parameter.setTamMin("1");
            parameter.setTamMax("1");
            // For CFE, COO uses the same code 2 that CRZ uses for other types.
            if (this.type.equals("CFE")) {
                parameter.setValor("2");
            } else {
                parameter.setValor("3");
            }
            this.command.addParameter(parameter);

        } else if (this.searchMode.equals("Full")) {

            //Modo Completo
            final Parameter parameter = new Parameter();
            parameter.setTitulo("MODO");
            parameter.setDescricaoPar("MODO DE BUSCA DOS DADOS");
            parameter.setObrigatorio("S");
            parameter.setFormato("NUM");
            parameter.setTamMin("1");
            parameter.setTamMax("1");

            //MFD usa modo 4, os demais usam 3
            if (this.type.equals("MFD")) {
                // Example: MFD with Full gives MODO 4 followed by two empty references; MF with
                // Full gives MODO 3 and the same two empty references.
                parameter.setValor("4");
            } else {
                parameter.setValor("3");
            }
            this.command.addParameter(parameter);

            //Parâmetros de referência vazios
            final Parameter parameter1 = new Parameter();
            // The two empty parameters fill the reference slots, so Full sends three values
            // without startRef or endRef; a non-empty startRef or endRef is appended after them as
            // further parameters.
            parameter1.setValor("");
            this.command.addParameter(parameter1);

            final Parameter parameter2 = new Parameter();
            parameter2.setValor("");
            this.command.addParameter(parameter2);

        } else if (this.searchMode.equals("CCF")) {

            final Parameter parameter = new Parameter();
            parameter.setTitulo("MODO");
            parameter.setDescricaoPar("MODO DE BUSCA DOS DADOS");
            parameter.setObrigatorio("S");
            parameter.setFormato("NUM");
            parameter.setTamMin("1");
            parameter.setTamMax("1");
            parameter.setValor("3");
            this.command.addParameter(parameter);

        } else if (this.searchMode.equals("Key")) {

            final Parameter parameter = new Parameter();
            parameter.setTitulo("MODO");
            parameter.setDescricaoPar("MODO DE BUSCA DOS DADOS");
            parameter.setObrigatorio("S");
            parameter.setFormato("NUM");
            parameter.setTamMin("1");
            parameter.setTamMax("1");
            parameter.setValor("4");
            this.command.addParameter(parameter);
        }

        //Se houver referência de início, somar
        if (!this.startRef.isEmpty()) {

            // For remote access startRef is the optional ECF number of up to 3 digits; other types
            // get a required initial reference of up to 44 digits, added only when startRef is
            // non-empty.
            if (this.command.getTipo().equals("FISCO - ACESSO REMOTO")) {
                final Parameter parameter = new Parameter();
                parameter.setTitulo("NÚMERO DO ECF");
                parameter.setDescricaoPar("NÚMERO DO ECF");
                parameter.setObrigatorio("N");
                parameter.setFormato("NUM");
                parameter.setTamMin("0");
                parameter.setTamMax("3");
                parameter.setValor(startRef);
                this.command.addParameter(parameter);
            } else {
                final Parameter parameter = new Parameter();
                parameter.setTitulo("REFERÊNCIA INICIAL");
                parameter.setDescricaoPar("REFERÊNCIA INICIAL DA BUSCA");
                parameter.setObrigatorio("S");
                parameter.setFormato("NUM");
                parameter.setTamMin("0");
                parameter.setTamMax("44");
                parameter.setValor(startRef);
                this.command.addParameter(parameter);
            }
        }else{
            // Remote access always carries the ECF-number slot, sent empty when startRef is empty.
            if(this.startRef.isEmpty() && this.command.getTipo().equals("FISCO - ACESSO REMOTO")){
            	
            	final Parameter parameter = new Parameter();
                parameter.setTitulo("NÚMERO DO ECF");
                parameter.setDescricaoPar("NÚMERO DO ECF");
                parameter.setObrigatorio("N");
                parameter.setFormato("NUM");
                parameter.setTamMin("0");
                parameter.setTamMax("3");
                parameter.setValor("");
                this.command.addParameter(parameter);
            	
            }
        }

        //Se houver referência final, colocar também
        if (!this.endRef.isEmpty()) {

        	// For remote access endRef is the required RZ number of 1 to 2 digits; other types get
        	// a final reference of up to 44 digits.
        	if (this.command.getTipo().equals("FISCO - ACESSO REMOTO")) {
                final Parameter parameter = new Parameter();
                parameter.setTitulo("NÚMERO DE RZ");
                parameter.setDescricaoPar("NÚMERO DE RZ");
                parameter.setObrigatorio("S");
                parameter.setFormato("NUM");
                parameter.setTamMin("1");
                parameter.setTamMax("2");
                parameter.setValor(endRef);
                this.command.addParameter(parameter);
        	} else {
	            final Parameter parameter = new Parameter();
	            parameter.setTitulo("REFERÊNCIA FINAL");
	            parameter.setDescricaoPar("REFERÊNCIA FINAL DA BUSCA");
	            parameter.setObrigatorio("S");
	            parameter.setFormato("NUM");
	            parameter.setTamMin("0");
	            parameter.setTamMax("44");
	            parameter.setValor(endRef);
	            this.command.addParameter(parameter);
        	}
        }else{
            // With endRef empty only CFE still gets an empty final reference; example: CFE, COO,
            // startRef 10 and endRef empty give MODO 2, initial reference 10 and an empty final
            // reference.
            if(this.endRef.isEmpty() && this.type.equals("CFE")){
                final Parameter parameter = new Parameter();
                parameter.setTitulo("REFERÊNCIA FINAL");
                parameter.setDescricaoPar("REFERÊNCIA FINAL DA BUSCA");
                parameter.setObrigatorio("S");
                parameter.setFormato("NUM");
                parameter.setTamMin("0");
                parameter.setTamMax("44");
                parameter.setValor("");
                this.command.addParameter(parameter);
            }
        }

        //Adicionar um retorno genérico
        final Return ret = new Return();
        // A single untitled return slot is expected for every type.
        this.command.addReturn(ret);

        //Thread de controle (monitoramento)
        this.controlThread = new Thread(new DownloadProgressUpdater(this));
        this.controlThread.setName("Execution Controler");
    }

    /**
     * Returns true at once without waiting; the outcome shows up later in savedPath and finished,
     * both set by the worker. Call once, since the worker starts the single controlThread.
     */
    public final boolean startDownload() {

        //Thread de execução (trabalhador)
        this.runThread = new Thread(new DownloadWorker(this));
        this.runThread.setName("Execution Run");
        this.runThread.start();
        return true;
    }

    //Gerador automático de nome de arquivo
    //Usa a extensão e o diretório definidos na construção da classe
    final String buildFileName(final SerialComm comm) {

        //Captura o número de série do ECF
        final String cmd = "026";
        final String ext = "000";
        final String titulo = "Captura número de série";

        // Group 15 with index 4 selects the value used as the file name prefix; the second query
        // below sends group 9 with an empty index for the date/time value.
        final String par1 = "15";
        final String par2 = "4";

        final Command refCommand = new Command(cmd, ext);

        refCommand.setTitulo(titulo);
        final Parameter parameter1 = new Parameter(par1);
        refCommand.addParameter(parameter1);

        final Parameter parameter2 = new Parameter(par2);
        refCommand.addParameter(parameter2);

        // The loop runs exactly once, adding one return slot; the value is read from buffer item
        // 0.
        for (int i = 0; i <= 0; i++) {
            final Return ret = new Return();
            refCommand.addReturn(ret);
        }

        // Runs on the calling worker thread and blocks it, polling isRunning every 10 ms until the
        // runner sets end.
        final CommandControlerExecution refExec = new CommandControlerExecution(comm, refCommand);
        refExec.startExec();

        while (refExec.isRunning()) {
            try {
                Thread.sleep(10);
            } catch (final InterruptedException e) {
            }
        }
        
        // Setting Main.stop carries a cancel forward: the second query's monitor can see it and
        // interrupt, and once the download starts DownloadProgressUpdater clears it and interrupts
        // the flow.
        if(refExec.isInterrupted()) {
        	Main.stop = true;
        }

        final Answer refAnswer = refExec.getAnswer();

        // Reads buffer item 0 of the answer and uses its value as is in the file name.
        final String refValue = refAnswer.getBuffItem(0).getValor();

        String sysDate = "";

        final String refGroup = "9";
        final String refIndex = "";
        final String refTit = "Captura data/hora";

        final Command refCommand2 = new Command(cmd, ext);

        refCommand2.setTitulo(refTit); //Mesmo comando 026

        final Parameter parameter3 = new Parameter(refGroup);
        refCommand2.addParameter(parameter3);

        final Parameter parameter4 = new Parameter(refIndex);
        refCommand2.addParameter(parameter4);

        for (int i = 0; i <= 0; i++) {
            final Return ret = new Return();
            refCommand2.addReturn(ret);
        }

        final CommandControlerExecution refExec2 = new CommandControlerExecution(comm, refCommand2);
        refExec2.startExec();

        while (refExec2.isRunning()) {
            try {
                Thread.sleep(10);
            } catch (final InterruptedException e) {
            }
        }
        
        if(refExec2.isInterrupted()) {
        	Main.stop = true;
        }

        final Answer refAnswer2 = refExec2.getAnswer();
        
        // Success is only printed to standard output; the code goes on to read buffer item 0
        // either way.
        System.out.println(refAnswer2.getSucesso());
        
        sysDate = refAnswer2.getBuffItem(0).getValor();
        
        // Splits the first 14 characters into two parts, e.g. 12345678901234 gives
        // 12345678_901234; a value shorter than 14 characters throws
        // StringIndexOutOfBoundsException.
        sysDate = sysDate.substring(0, 8) + "_" + sysDate.substring(8, 14);

        String fileName = "";

        // SB downloads (.BIN) get an SB prefix; e.g. prefix value X with extension .MFD gives
        // X_12345678_901234.MFD, while with .BIN it gives SBX_12345678_901234.BIN.
        if (this.extension.equals(".BIN")) {

            fileName = "SB" + refValue + "_" + sysDate + this.extension;
        } else {

            fileName = refValue + "_" + sysDate + this.extension;
        }

        // The directory is joined with the platform separator, so an empty directory yields a path
        // that starts with the separator.
        Util.appendLine("Nome do arquivo: " + fileName);

        //Retorna Diretorio + nome
        return this.directory + java.io.File.separator + fileName;
    }
}
