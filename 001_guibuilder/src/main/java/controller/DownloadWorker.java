package controller;

import java.io.File;
import java.io.RandomAccessFile;

import main.Main;

import raltenia.comm.DownloadFlow;
import raltenia.comm.SerialComm;

import utils.Util;

/**
 * Downloads a file from a serial Flow<br><br> The Worker creates a {@link DownloadFlow} and waits until the download is finished.
 */
final class DownloadWorker implements Runnable {
    private FileDownloader download;

    DownloadWorker(final FileDownloader download) {
        this.download = download;
    }

    @Override
    public final void run() {

		/*
         * Check for validity of Serial COMM
		 */
        if (download.comm == null) {
            // Opens the port with Main's current settings when the caller supplied none.
            download.comm = new SerialComm(Main.portName, Main.speed);
        }

		/*
		 * Check if must create the file path
		 */
        if (download.filePath.isEmpty()) {

            // buildFileName queries the device over comm. It must run after comm exists and before
            // the file is created.
            download.filePath = download.buildFileName(download.comm);
        }

        //Se o arquivo existir, deletar
        final File file = new File(download.filePath);

        if (file.exists()) {

            Util.appendLine("Arquivo já existe...Arquivo deletado");
            // The old file is removed so that createNewFile below reports a new file. raf is
            // opened only when that call returns true.
            file.delete();
        }

        RandomAccessFile raf = null;
        
        try {

            if (file.createNewFile()) {

                Util.appendLine("Arquivo criado com sucesso.");

                raf = new RandomAccessFile(download.filePath, "rw");
            }

            int packetsPerReport;
            
            if(Main.debug) {
            	packetsPerReport = 100;
            } else {
            	packetsPerReport = 10;
            }
            
            // The 12 * 60 * 60 * 1000 argument is 43,200,000 ms, i.e. 12 hours. The last argument
            // is 100 in debug mode and 10 otherwise.
            download.downloadFlow = new DownloadFlow(	download.comm.getInputStream(),
					download.comm.getOutputStream(),
					download.command,
					raf,
					Main.tries,
					Main.time_wak, 
					Main.timeout, 
					Main.areaOut, 
					Main.simple, 
					Main.debug,
					12 * 60 * 60 * 1000,
					packetsPerReport);
            
            // The progress thread reads download.downloadFlow as soon as it runs, so it is started
            // only after downloadFlow is assigned.
            download.controlThread.start();
           
            // savedPath stays empty unless the answer reports success. The remote-access step
            // below opens savedPath.
            if (download.downloadFlow.getAnswer().getSucesso()) {

                download.savedPath = file.getAbsolutePath();

                if (download.verbose) {

                    Util.appendLine("Arquivo salvo com sucesso: " + download.savedPath);
                }
            }

            raf.close();
            
         
            if (download.command.getTipo().equals("FISCO - ACESSO REMOTO")) {
	           
	            //
	             //-----------------------------------------------------------------------
	             // POS PROCESSAMENTO DE ARQUIVOS ACESSO REMOTO
	             //
	             // Objetivo:
	             // Remover o último byte do arquivo
	             // Lê tudo em memória, apaga o arquivo e o recria sem o byte final
	             //-----------------------------------------------------------------------
	             
	            final RandomAccessFile raf2 = new RandomAccessFile(download.savedPath, "r");
	             //Ler tudo menos o último byte
	            final byte[] memory = new byte[(int) raf2.length() - 1];
	            raf2.readFully(memory, 0, (int) raf2.length() - 1);
	            raf2.close();
	             //deleta
	            final File rawFile = new File(download.savedPath);
	            rawFile.delete();
	            final File tFile = new File(download.savedPath);
	            tFile.createNewFile();
	             //recria
	            final RandomAccessFile raf3 = new RandomAccessFile(download.savedPath, "rw");
	            raf3.write(memory);
	            raf3.close();
            }
            
        } catch (final Exception e) {
            // Any failure is only logged. finished is still set below, so the progress window
            // always closes.
            Util.appendLine("Erro no download: " + e);
        }
        if (download.verbose) {

            // The constructor always sets verbose to true, so the port is disconnected after every
            // download.
            download.comm.disconnect();
        }

        //Update UI flag to end
        download.finished = true;
    }
}
