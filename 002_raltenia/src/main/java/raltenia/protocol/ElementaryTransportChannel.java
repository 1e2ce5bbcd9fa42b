/*
 * Holds the per-channel state that ElementaryTransport.create sets up and the transport threads
 * share. This covers a channel id, two sequence numbers and a flag, an optional listener, and a
 * one-permit semaphore. It also holds a 64 KiB circular byte buffer whose output stream feeds its
 * input stream.
 */
package raltenia.protocol;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.Semaphore;

import com.Ostermiller.util.CircularByteBuffer;

public class ElementaryTransportChannel {
	private int m_ChannelId;
	private int m_Seq;
	private int m_SeqNew;
	private boolean m_New;
	private ElementaryTransportListener m_Notify;
	private Semaphore m_Mutex;
	/**
	 * The second argument is the library's blocking-write flag, so writers wait while 65536 bytes
	 * are still unread.
	 */
	private CircularByteBuffer m_ReadBuffer = new CircularByteBuffer(65536, true);

	public Map<Byte, byte[]> pacotesGuardados;
	
	Stack<Integer> seqParaReenviar = new Stack<Integer>();

	public void notifyListener(int id, int channelId, byte[] readbuffer, int l) {
		// Does nothing when no listener is set, and create starts every channel with a null
		// listener.
		if (getNotify() != null) {
			getNotify().notify(id, channelId, readbuffer, l);
		}
	}

	public ElementaryTransportChannel(){
		pacotesGuardados = new HashMap<Byte, byte[]>();		
	}
	
	public synchronized InputStream getInputStream() {
		return m_ReadBuffer.getInputStream();
	}

	public synchronized OutputStream getOutputStream() {
		return m_ReadBuffer.getOutputStream();
	}

	public Semaphore getMutex() {
		return m_Mutex;
	}

	public void setMutex(Semaphore m_Mutex) {
		this.m_Mutex = m_Mutex;
	}

	public ElementaryTransportListener getNotify() {
		return m_Notify;
	}

	public void setNotify(ElementaryTransportListener m_Notify) {
		this.m_Notify = m_Notify;
	}

	public int getChannelId() {
		return m_ChannelId;
	}

	public void setChannelId(int m_ChannelId) {
		this.m_ChannelId = m_ChannelId;
	}

	public synchronized int getSeq() {
		return m_Seq;
	}

	public synchronized void setSeq(int m_Seq) {
		this.m_Seq = m_Seq;
	}

	public int getSeqNew() {
		return m_SeqNew;
	}

	public void setSeqNew(int m_SeqNew) {
		this.m_SeqNew = m_SeqNew;
	}

	public boolean isNew() {
		return m_New;
	}

	public void setNew(boolean m_New) {
		this.m_New = m_New;
	}

	/**
	 * The number of bytes written to the buffer but not yet read.
	 */
	public int getReadBufferSize() {
		return m_ReadBuffer.getAvailable();
	}

	/**
	 * Discards any unread bytes.
	 */
	public void clear() {
		m_ReadBuffer.clear();
	}
}
