/*
 * A per-device record that ElementaryTransport.create fills through public fields: the device, its
 * read and write streams, thread ids, the channel list and counters.
 */
package raltenia.protocol;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ElementaryTransportConfig {
	public ElementaryTransportDevice m_Dev;
	public int m_DriverTid;
	public int m_InputTid;
	public List<ElementaryTransportChannel> m_Channels;
	public InputStream m_ReadComm;
	public OutputStream m_WriteComm;
	public int m_Received;
	public int m_ReadErrorNoMem;
	public int m_ReadErrorCrc;
	public int m_Sent;
	public int m_WriteErrorNoMem;
	public int m_WriteErrorTimeout;
}
