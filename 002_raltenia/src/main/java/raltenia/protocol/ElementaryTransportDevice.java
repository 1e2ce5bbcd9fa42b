/*
 * Wraps a read/write stream pair, either passed in or opened as file streams on the same path,
 * together with a channel count. The id comes from a static counter shared by all devices, so ids
 * run 0, 1, 2 in construction order. ElementaryTransport.create registers the transport threads
 * through setThread. Stream lookups and etpIoctl go to the first registered thread, so create must
 * run before them.
 */
package raltenia.protocol;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ElementaryTransportDevice {
    public int m_Id;
    public String m_DeviceName;
    public int m_NumChannels;
    public InputStream inputStream;
    public OutputStream outputStream;
    private List<ElementaryTransportThread> threads;

    private static int seqNumber = 0;

    public ElementaryTransportDevice(int numChannels, InputStream inputStream,OutputStream outputStream) {
        m_NumChannels = numChannels;
        this.inputStream = inputStream;
        this.outputStream = outputStream;
        m_DeviceName = "InputOutputStream";
        m_Id = getSequenceDevice();

    }


    /**
     * Synchronized so that two devices built at the same time never get the same id.
     */
    private static synchronized int getSequenceDevice() {
        return seqNumber++;
    }


    public ElementaryTransportDevice(String path, int numChannels) throws FileNotFoundException {
        m_NumChannels = numChannels;
        inputStream = new FileInputStream(path);
        outputStream = new FileOutputStream(path);
        m_DeviceName = path;
        m_Id = getSequenceDevice();
    }

    public InputStream getInputStream(int channel) {
        // Requires create to have registered threads first; index 0 is the driver thread.
        return threads.get(0).getInputStream(channel);
    }

    public OutputStream getOutputStream(int channel) {
        return threads.get(0).getOutputStream(channel);
    }

    public void setThread(ElementaryTransportThread thread) {
        if (threads == null) {
            threads = new ArrayList<ElementaryTransportThread>();
        }
        threads.add(thread);
    }

    public int etpIoctl(int request, ElementaryTransportListener elementaryTransportListener, int channel) {
        return threads.get(0).EtpIoctl(request, elementaryTransportListener, channel);
    }

    /**
     * Does nothing when no threads were registered.
     */
    public void close() {
        if (threads != null) {
            for (ElementaryTransportThread t : threads) {
                if (t != null) {
                    t.close();
                }
            }
        }
    }
}
