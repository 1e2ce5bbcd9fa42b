/*
 * Starts the program: shows a splash window, reads settings from the properties store into public
 * static fields, closes the console streams, picks the serial port, loads command definitions from
 * XML files, groups them into categories and opens the GUI. The static fields are shared state for
 * the whole program; the printer readers and the script opener read portName, speed, tries,
 * timeout, time_wak, time_between, areaOut, simple, debug and globalPath directly from here, so
 * main() must run before those handlers fire.
 */
package main;

import printer.driver.CommandRunner;
import printer.driver.PortConnection;

import gui_builder.Layout;
import gui_builder.SplashWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.log4j.Logger;

import protocol.CommandComp;
import protocol.CommandGroup;

import utils.PropertiesStore;
import utils.Util;
import utils.XmlStore;

public class Main {
    
    /** Versao do programa. */
    public static final String SOFT_VERSION = "1.5";
    
    /** Titulo do programa. */
    public static final String SOFT_NAME = "WinITFI2 RAT";
    
    /** The about. Referente ao programa. */
    public static final String ABOUT = "\nAplicativo para manutenção e configuração"
            + "\ndas impressoras Acme desenvolvidas"
            + "\na partir do Convênio 09/09"
            + "\nDesenvolvido pela Acme SA"
            + "\nTodos os direitos reservados";
    
    /** The about image path. Referente ao caminho da imagem utilizada. */
    public static final String ABOUT_IMG_PATH = "/images/logo_bema_lit.png";
    
    public static int seq = -1;
    
    public static int bytesToRead = 0;
    
    public static int[] inputBuff = new int[8218];
    
    public static boolean reseta = false;
    
    /** Thread principal. */
    public static Thread thr1;
    
    /**
     * Baud rate passed to every SerialComm the printer readers open; main() does not change it,
     * unlike the timing values below.
     */
    public static int speed = 230400;
    
    public static PortConnection serialComm;
    
    public static List categories = null;
    
    public static JTextArea areaOut = null;

    public static JPanel areaIn = null;
    
    public static boolean stop = false;
    
    public static boolean locked = true;
    
    public static JButton jButtonStart = null;
    
    public static JMenu jMenuOperation = null;
    
    public static boolean online = true;
    
    public static boolean download = false;
    
    public static boolean update = false;
    
    public static boolean ignore = false;
    
    /** Janela de abertura. */
    public static SplashWindow sp;
    
    /**
     * Starting folder for file choosers, set at startup from prop.globalPath or the working
     * directory and updated by ScriptFileOpener after each approved choice.
     */
    public static String globalPath = "";
    
    public static boolean getStatus = true;
    
    public static boolean debug = false;
    
    public static boolean simple = true;
    
    /**
     * Defaults for the SendCommand retry and timing settings; main() overwrites them from the
     * properties file, and they keep these values only if reading stops first.
     */
    public static int tries = 20;
    
    public static int timeout = 1000;
    
    public static int time_wak = 500;
    
    public static int time_between = 0;
    
    public static int size_out = 10;
    
    public static boolean dataAutoInc = true;
    
    public static boolean viewSummary = true;
    
    public static String portName = "";
    
    public static String whichManufacturer = "";
    
    public static String URL_BASE = "https://ecf.ms.gov.br:8443/routerHttp";
    
    private static final Logger log = Logger.getLogger(Main.class);
    
    public static void main(String[] args) {
        sp = new SplashWindow(1);
        try {
            // Keeps the splash window up for about a second before loading starts.
            Thread.sleep(1000);
        } catch (InterruptedException ia) {
            ia.printStackTrace();
        }

        PropertiesStore propertyStore = new PropertiesStore();
        try {
            // Each property is read through a fresh load() call. A missing integer key makes
            // Integer.parseInt throw NumberFormatException, which jumps to the catch and skips
            // every later setting, leaving those at their defaults; a missing boolean key instead
            // makes Boolean.parseBoolean return false.
            if (propertyStore.load().getProperty("prop.globalPath") == null) {
                globalPath = System.getProperty("user.dir");
            } else {
                globalPath = propertyStore.load().getProperty("prop.globalPath");
            }
            tries = Integer.parseInt(propertyStore.load().getProperty("prop.tries"));
            timeout = Integer.parseInt(propertyStore.load().getProperty("prop.timeout"));
            time_wak = Integer.parseInt(propertyStore.load().getProperty("prop.time_wak"));
            time_between = Integer.parseInt(propertyStore.load().getProperty("prop.time_between"));
            size_out = Integer.parseInt(propertyStore.load().getProperty("prop.size_out"));
            dataAutoInc = Boolean.parseBoolean(propertyStore.load().getProperty("prop.dataAutoInc"));
            getStatus = Boolean.parseBoolean(propertyStore.load().getProperty("prop.getStatus"));
            debug = Boolean.parseBoolean(propertyStore.load().getProperty("prop.debug"));
            simple = Boolean.parseBoolean(propertyStore.load().getProperty("prop.simple"));
            viewSummary = Boolean.parseBoolean(propertyStore.load().getProperty("prop.viewSummary"));
            String url_base = propertyStore.load().getProperty("prop.url_base");
            // URL_BASE, portName and whichManufacturer keep their built-in values when their keys
            // are absent.
            if (url_base != null) {
                URL_BASE = url_base;
            }
            if (propertyStore.load().getProperty("prop.portName") != null) {
                portName = propertyStore.load().getProperty("prop.portName");
            }
            if (propertyStore.load().getProperty("prop.whichManufacturer") != null) {
                whichManufacturer = propertyStore.load().getProperty("prop.whichManufacturer");
            }
        } catch (IOException | NumberFormatException io) {
            io.printStackTrace();
        }
        
        /*
         * Fecha as saídas padrão do console.
         */
        System.out.close();
        // With both console streams closed, later output to them, printStackTrace included, is
        // dropped, so errors after this point show only through the log4j logger or dialogs.
        System.err.close();
        /**
         * Captura a referência da thread atual.
         */
        thr1 = Thread.currentThread();
        
        /**
         * Inicializa a porta de comunicação serial.
         */
        serialComm = new PortConnection();
        // The port chosen here replaces any portName read from the properties file, and the
        // printer readers open SerialComm on this name.
        portName = CommandRunner.choosePort();
        
        /**
         * Inicializa o leitor de Arquivos XML.
         */
        XmlStore xmlStorage = new XmlStore();
        
        /**
         * Instancia a lista de configuração dos dados dos comandos.
         */
        List commands = new ArrayList();
        
        // Files are appended in a fixed order: the two named files first, then comandos1.xml
        // through comandos9.xml, skipping any that do not exist. An exception from any load stops
        // the remaining loads but keeps the commands already added, and a warning dialog is shown.
        try {
            /** Carrega o arquivo XML. */
            if (Util.fileExists("comandos_cotepe.xml")) {
                commands.addAll(xmlStorage.load("comandos_cotepe.xml"));
            }

            if (Util.fileExists("comandos_fab_bematech.xml")) {
                commands.addAll(xmlStorage.load("comandos_fab_bematech.xml"));
            }

            for (int i = 1; i < 10; i++) {
                String filename = "comandos" + i + ".xml";
                if (Util.fileExists(filename)) {
                    commands.addAll(xmlStorage.load(filename));
                }
            }// fim do for
        } catch (Exception e) {
            log.debug("Erro - " + e);
            JOptionPane.showMessageDialog(null,
                    "Erro ao abrir arquivo de comandos disponíveis",
                    SOFT_NAME, JOptionPane.WARNING_MESSAGE);
        }
        
        /**
         * Agrupa os comandos consecutivos de mesmo tipo em categorias.
         */
        categories = new ArrayList();
        String lastTipo = "";
        CommandGroup grupo = null;
        for (Iterator iter = commands.iterator(); iter.hasNext();) {
            CommandComp commandComponent = (CommandComp) iter.next();
            String tipo = commandComponent.getTipo();
            // A group is closed only when the type changes, so only consecutive commands share
            // one: types A, A, B, A give three groups, A with two commands, then B, then A. The
            // empty starting lastTipo keeps the first pass from adding the still-null grupo.
            if (!tipo.equals(lastTipo) && !lastTipo.equals("")) {
                categories.add(grupo);
            }
            if (!tipo.equals(lastTipo)) {
                grupo = new CommandGroup();
                grupo.setName(tipo);
            }
            grupo.addCommand(commandComponent);
            lastTipo = tipo;
            // The last group is added once the iterator is exhausted, since no later type change
            // would close it; an empty command list leaves categories empty.
            if (!iter.hasNext()) {
                categories.add(grupo);
            }
        }
        // Layout failures, including an unsupported look and feel, are only logged at debug level,
        // with no dialog shown.
        try {
            /** Instancia a interface gráfica. */
            new Layout().enableGui();
        } catch (ClassNotFoundException ex) {
            log.debug("Erro - " + ex);
        } catch (InstantiationException ex) {
            log.debug("Erro - " + ex);
        } catch (IllegalAccessException ex) {
            log.debug("Erro - " + ex);
        } catch (UnsupportedLookAndFeelException ex) {
            log.debug("Erro - " + ex);
        }
    }
    
    /**
     * Obtém versão de revisão.
     * 
     * @return String Versão de revisão
     */
    public static String getRevision() {
        // Name and version are joined by a single space.
        return SOFT_NAME + " " + SOFT_VERSION;
    }
}
