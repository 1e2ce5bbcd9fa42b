/*
 * Sets up transport over one or more devices. For each device it builds an
 * ElementaryTransportConfig holding the device's streams and one ElementaryTransportChannel per
 * channel. It then starts a driver thread and an input thread over that shared config and
 * registers both on the device, driver first. Failures return negated error constants from
 * ElementaryTransportConstants, and 0 means success.
 */
package raltenia.protocol;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.apache.log4j.Logger;

public class ElementaryTransport extends ElementaryTransportConstants {

	private static final Logger log = Logger.getLogger(ElementaryTransport.class);

	private List<ElementaryTransportConfig> etp_cfg;

	private ElementaryTransportThread EtpDriver;
	private ElementaryTransportThread EtpInput;



	static int CalcChecksum(byte[] buffer, int offset, int size) {
		return UpdateChecksum(0, buffer, offset, size);
	}

	/**
	 * Adds each byte as an unsigned value from 0 to 255 with no wraparound, so bytes 0xFF and 0x01
	 * from a start of 0 give 256.
	 */
	public static int UpdateChecksum(int start, byte[] buffer, int offset, int size) {
		int checksum = start;
		int size2 = offset + size;
		for (int i = offset; i < size2; i++) {
			checksum += (buffer[i] & 0xFF);
		}
		return checksum;
	}

	public int create(List<ElementaryTransportDevice> etp_dev) {
		InputStream hRead;
		OutputStream hWrite;
		int count;

		// An empty list returns -EINVAL, but null entries inside a non-empty list are skipped
		// instead.
		if (etp_dev.size() == 0) {
			return -EINVAL;
		}

		// Each call starts a fresh config list. A missing stream returns -ENXIO even though
		// earlier devices in the list already have running threads.
		etp_cfg = null;
		for (ElementaryTransportDevice dev : etp_dev) {
			if (dev == null) {
				log.debug("Failed: Parameter to create ETP are invalid ");
				continue;
			}

			hWrite = dev.outputStream;
			if (hWrite == null) {
				log.debug(__FUNCTION__ + "failed: Could not open \"" + dev.m_DeviceName + "\" device for writing");
				return -ENXIO;
			}

			hRead = dev.inputStream;
			if (hRead == null) {
				log.debug(__FUNCTION__ + " failed: Could not open \"" + dev.m_DeviceName + "\" device for reading");
				return -ENXIO;
			}

			ElementaryTransportConfig etp_next = new ElementaryTransportConfig();
			if (etp_cfg == null) {
				etp_cfg = new ArrayList<ElementaryTransportConfig>();
			}
			etp_cfg.add(etp_next);
			
			etp_next.m_Dev = dev;
			etp_next.m_DriverTid = -1;
			etp_next.m_InputTid = -1;
			etp_next.m_WriteComm = hWrite;
			etp_next.m_ReadComm = hRead;

			for (count = 0; count < dev.m_NumChannels; count++) {
				ElementaryTransportChannel chn = new ElementaryTransportChannel();
				chn.setChannelId(count);
				chn.setSeq(0);
				chn.setSeqNew(0);
				chn.setNew(false);
				chn.setNotify(null);
				// A one-permit semaphore, so at most one holder per channel at a time.
				chn.setMutex(new Semaphore(1));

				if (etp_next.m_Channels == null) {
					etp_next.m_Channels = new ArrayList<ElementaryTransportChannel>();
				}
				etp_next.m_Channels.add(chn);

			}

			String str = String.format("etp%d Driver", dev.m_Id);

			// The driver is registered before the input thread, so the device's threads.get(0)
			// calls reach the driver.
			EtpDriver = new ElementaryTransportThread(etp_next, ETP_DRIVER);
			CreateThread(str, 14, 768, PET_CREATE_DEFAULT, etp_next.m_DriverTid, EtpDriver);
			dev.setThread(EtpDriver);

			str = String.format("etp%d Input", dev.m_Id);

			EtpInput = new ElementaryTransportThread(etp_next, ETP_INPUT);
			CreateThread(str, 13, 768, PET_CREATE_DEFAULT, etp_next.m_InputTid, EtpInput);
			dev.setThread(EtpInput);


			str = String.format("etp%d", dev.m_Id);
			log.debug(str);
		}

		return 0;
	}

	// prio is on a 0..31 scale; stack, petCreateDefault and tid are ignored
	private int CreateThread(String str, int prio, int stack, int petCreateDefault, int tid,
			ElementaryTransportThread etpTask) {
		Thread etpThread = new Thread(etpTask);
		etpThread.setName(str);
		// Integer division maps both 14 and 13 to Java priority 4.
		etpThread.setPriority(prio * 10 / 32);
		etpThread.start();
		return 0;
	}

}
