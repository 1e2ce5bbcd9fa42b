/*
 * Runs one of two loops that carry per-channel byte streams over a single framed link. A driver
 * thread builds two in-memory pipes per configured channel. It then repeatedly turns bytes written
 * by users into frames (start mark, control byte with the channel in the low six bits, sequence,
 * 16-bit length, payload, checksum) on cfg.m_WriteComm, replays queued resends, and forwards data
 * read back from each channel's input stream to the users. An input thread parses frames from
 * cfg.m_ReadComm and writes them, under the channel mutex, to that channel's output stream. Both
 * loops stop once close() clears running.
 */
package raltenia.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

import com.Ostermiller.util.CircularByteBuffer;

import org.apache.log4j.Logger;

public class ElementaryTransportThread extends ElementaryTransportConstants
		implements Runnable {
	/**
	 * Payload cap for one frame. Larger writes are split into slices of this size, which keeps the
	 * 16-bit length field in range and sets the pipe capacity in run().
	 */
	private static final int MAX_WRITE_SLICE = 16412;
	private int type; // 1 - driver, 2 - receive
	private ElementaryTransportConfig cfg;
	private static final Logger log = Logger
			.getLogger(ElementaryTransportThread.class);
	private List<InputStream> internalInputStream;
	private List<OutputStream> internalOutputStream;
	private List<InputStream> externalInputStream;
	private List<OutputStream> externalOutputStream;
	/**
	 * 64 KiB buffer that EtpRead fills; the driver clears it only after its contents have been
	 * written to a user pipe.
	 */
	private ByteBuffer byteBuffer;
	/**
	 * Starts with no permits. createPipes adds two once every channel's pipes exist, which opens
	 * the gate in the stream getters.
	 */
	private Semaphore sem;
	/**
	 * volatile because close() is called from a thread other than the one running the loop.
	 */
	private volatile boolean running;

	/**
	 * Chooses JDK piped streams over CircularByteBuffer pipes. Nothing in this class sets it, so
	 * the circular-buffer branch is used.
	 */
	private boolean piped = false;

	/**
	 * Only allocates empty lists. The pipes are created when run() starts as a driver, so the
	 * stream getters block until then.
	 */
	public ElementaryTransportThread(ElementaryTransportConfig config, int type) {

		sem = new Semaphore(0);
		this.type = type;

		this.cfg = config;
		this.internalInputStream = new ArrayList<InputStream>();
		this.internalOutputStream = new ArrayList<OutputStream>();
		this.externalInputStream = new ArrayList<InputStream>();
		this.externalOutputStream = new ArrayList<OutputStream>();

	}

	/**
	 * Blocks until the driver has created the pipes, then gives the permit back so later callers
	 * pass too; returns null if interrupted while waiting. channel is a position in
	 * cfg.m_Channels, not a channel id, and this stream delivers bytes the driver read back from
	 * the link.
	 */
	public InputStream getInputStream(int channel) {
		try {
			sem.acquire();
			sem.release(1);
		} catch (InterruptedException e) {
			return null;
		}
		return externalInputStream.get(channel);
	}

	/**
	 * Same gate as getInputStream. Bytes written here are framed and sent by the driver loop.
	 */
	public OutputStream getOutputStream(int channel) {
		try {
			sem.acquire();
			sem.release(1);
		} catch (InterruptedException e) {
			return null;
		}
		return externalOutputStream.get(channel);
	}

	@Override
	public void run() {
		this.running = true;
		if (this.type == ETP_DRIVER) {
			// Pipe capacity fits one full slice plus header and checksum byte. If pipe creation
			// fails, the driver loop never starts and the getters' gate stays closed.
			if (this.createPipes(MAX_WRITE_SLICE
					+ ElementaryTransportHeader.sizeof() + 1) == 0) {
				Thread.currentThread().setPriority((Thread.MIN_PRIORITY));
				this.etpDriver();
			}

		} else if (type == ETP_INPUT) {
			try {
				this.etpInput();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Users write to the external output and the driver reads the matching internal input; the
	 * driver writes the internal output and users read the external input. All four lists are
	 * indexed by channel position.
	 */
	private int createPipes(int size) {

		for (int i = 0; i < cfg.m_Channels.size(); i++) {

			if (this.piped) {
				PipedInputStream inInputStream = new PipedInputStream(size);
				PipedOutputStream inOutputStream = new PipedOutputStream();
				PipedInputStream exInputStream = new PipedInputStream(size);

				PipedOutputStream exOutputStream = new PipedOutputStream();

				internalInputStream.add(inInputStream);
				internalOutputStream.add(inOutputStream);
				externalInputStream.add(exInputStream);
				externalOutputStream.add(exOutputStream);

				try {
					inInputStream.connect(exOutputStream);
					inOutputStream.connect(exInputStream);

				} catch (IOException e) {
					KLOGERR("%s", e.getMessage());
					return -1;
				}

			} else {
				
				CircularByteBuffer pipe1 = new CircularByteBuffer(size,true);
				CircularByteBuffer pipe2 = new CircularByteBuffer(size,true);
				
				internalInputStream.add(pipe1.getInputStream());
				internalOutputStream.add(pipe2.getOutputStream());
				
				externalInputStream.add(pipe2.getInputStream());
				externalOutputStream.add(pipe1.getOutputStream());
			
			}
		}

		// Released only after every channel is added, so a getter never sees a partly filled list.
		sem.release(2);

		return 0;
	}

	/**
	 * Each pass first drains resend queues and pending user data per channel, then forwards at
	 * most one chunk read back from a channel, then sleeps.
	 */
	private void etpDriver() {
		if (internalInputStream.size() < 1 || internalOutputStream.size() < 1) {

			KLOGERR("%s: Synchronization failure - restarting", __FUNCTION__);
			return;
		}

		long sleepTime = 50;

		int[] channelArs = new int[1];
		byteBuffer = ByteBuffer.allocate(65536);
		while (this.running) {

			int index = 0;
			long startTime = System.nanoTime();
			for (InputStream inputStrm : internalInputStream) {

				try {
					// The channel is looked up by an id equal to its list position, so ids are
					// expected to match configuration order.
					ElementaryTransportChannel etpchn = FindChannel(
							cfg.m_Channels, index);

					// Replays frames the peer NACKed. Each queued sequence is looked up by its low
					// byte, the same key used when frames are stored, and sequences with no stored
					// frame are skipped.
					while (!etpchn.seqParaReenviar.isEmpty()) {
						int seq = etpchn.seqParaReenviar.pop();
						byte[] buffer = etpchn.pacotesGuardados.get((byte) seq);
						try {
							if (buffer != null) {
								WriteByteS(cfg.m_WriteComm,
										buffer, 0, buffer.length);
							}
						} catch (InterruptedException e) {
							log.error(e.getMessage());
							e.printStackTrace();
						}
					}
					if (inputStrm.available() >= 1) {
						int avail = inputStrm.available();
						byte[] buf = new byte[avail];
						log.debug("Read: " + inputStrm.read(buf));
						// The list index doubles as the ctrl value, so the frame carries only the
						// channel bits and no ACK/NACK flags.
						EtpWrite(buf, index);
					}
				} catch (IOException e) {

					KLOGERR("%s", e.getMessage());
				}

				index++;
			}

			int result;

			index = 0;
			try {
				// EtpRead stores the list index of the channel it read in channelArs[0]. A
				// positive result is the byte count to copy into that channel's user pipe.
				result = EtpRead(this.byteBuffer, channelArs);
			} catch (IOException e1) {
				log.error(e1.getMessage());
				result = -1;
				e1.printStackTrace();
			}
			if (result >= 1) {
				try {
					internalOutputStream.get(channelArs[0]).write(
							byteBuffer.array(), 0, result);
					byteBuffer.clear();
				} catch (IOException e) {
					KLOGERR("%s", e.getMessage());
				}
			}

			long endTime = System.nanoTime();

			sleepTime = endTime - startTime;
			try {
				// Elapsed time is never negative, so the max always yields 700000 ns: every pass
				// sleeps about 0.7 ms regardless of the work done.
				Thread.sleep(0, (int) Math.max(700000L, 700000 - sleepTime));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}

	private void KLOGERR(String form, Object... args) {
		log.error(String.format(form, args));
	}

	private void etpInput() throws InterruptedException {
		byte channel;

		ByteBuffer rdbuf = ByteBuffer.allocate(65536);
		int l;

		ElementaryTransportChannel chn = null;

		while (running) {

			long startTime = System.nanoTime();
			// Returns the total frame length, or -1 when the frame is too large, -2 on checksum
			// mismatch, -3 when stopped or the stream fails.
			l = ReceiveFrame(cfg.m_ReadComm, rdbuf);

			if (l > 0) {
				cfg.m_Received++;
				// The low six bits of the control byte are the channel id; the upper two are flag
				// bits.
				channel = (byte) (rdbuf.get(1) & 0x3F);
				// Caches the last channel, so consecutive frames on one channel skip the linear
				// search.
				if ((chn == null)
						|| (chn != null && chn.getChannelId() != channel))
					chn = FindChannel(cfg.m_Channels, channel);

				if (chn != null) {
					// Holding the channel mutex keeps EtpRead and SendFrame from seeing the
					// sequence or the stream mid-update.
					WaitSemaphore(chn.getMutex(), 0);
					// Records the peer's sequence so an ACK/NACK sent by SendFrame can echo it.
					chn.setSeqNew(rdbuf.get(2));
					if (chn.isNew()) {
						// sequence gaps are not acted upon
						chn.getSeqNew();
						chn.getSeq();
					}
					chn.setNew(false);

					// The listener gets the whole frame, header and checksum included, before it
					// is written to the channel stream.
					if (chn.getNotify() != null) {
						chn.notifyListener(cfg.m_Dev.m_Id, chn.getChannelId(),
								rdbuf.array(), l);
					}

					try {
						chn.getOutputStream().write(rdbuf.array(), 0, l);
					} catch (IOException e) {
						e.printStackTrace();
					}
					rdbuf.clear();

					PostSemaphore(chn.getMutex());

				} else {
					// drop the frame of an unknown channel
					rdbuf.clear();
				}

			} else {
				switch (l) {
				case -1: // ETP_READ_NOMEM
					cfg.m_ReadErrorNoMem++;
					break;
				case -2: // ETP_READ_CRCERR
					cfg.m_ReadErrorCrc++;
					break;
				default:
					break;
				}
			}

			long endTime = System.nanoTime();

			long sleepTime = endTime - startTime;
			try {
				// Same computation as the driver's: each pass sleeps 4 ms plus 700000 ns, about
				// 4.7 ms.
				Thread.sleep(4, (int) Math.max(700000, 700000 - sleepTime));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}

	private void PostSemaphore(final Semaphore i) {

		i.release();

	}

	/**
	 * clear() resets position and limit but leaves the bytes in place.
	 */
	private void FreeEtpBuffer(ByteBuffer buffer) {
		buffer.clear();
	}

	/**
	 * With a positive timeout, a helper thread interrupts the caller if it is still WAITING after
	 * that many milliseconds, making acquire throw InterruptedException. Every call here passes 0,
	 * so it is a plain blocking acquire.
	 */
	private void WaitSemaphore(final Semaphore i, final int timeout)
			throws InterruptedException {
		final Thread threadAquiring = Thread.currentThread();

		if (timeout >= 1) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(timeout);
						if (threadAquiring.getState() == Thread.State.WAITING) {
							threadAquiring.interrupt();
						}

					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

			}).start();
		}
		i.acquire();

	}

	/**
	 * Linear search returning the first channel with a matching id, or null.
	 */
	private ElementaryTransportChannel FindChannel(
			List<ElementaryTransportChannel> channels, int channel) {
		Iterator<ElementaryTransportChannel> iterator = channels.iterator();
		while (iterator.hasNext()) {
			ElementaryTransportChannel tmp = iterator.next();
			if (tmp.getChannelId() == channel) {
				return tmp;
			}
		}

		return null;
	}

	/**
	 * State machine: skip to a start mark, read the rest of the header, then read payload plus
	 * checksum into buffer and verify the checksum. The start mark also goes into buffer, so a
	 * frame begins at its position 0.
	 */
	private int ReceiveFrame(InputStream handle, ByteBuffer buffer)
			throws InterruptedException {
		int state = STATE_READ_SOM;
		int r;
		int len = 0;
		r = -2;

		ByteBuffer b = new ElementaryTransportHeader().getBytes();
		if (b == null)
			return -1;
		do {

			// Checked before every step, so close() or a failed read ends parsing with -3.
			if (!running)
				return -3;

			if (r == -3)
				return -3;

			switch (state) {
			case STATE_READ_SOM:
				r = ReadByte(handle);

				// Bytes before a start mark are discarded one at a time.
				if (r == SOM) {
					b.clear();
					b.put((byte) SOM);
					state = STATE_READ_CTRL;
				}
				break;

			case STATE_READ_CTRL: {
				r = ReadByteS(handle, b, 1,
						ElementaryTransportHeader.sizeof() - 1);
				// a read may bring only part of the header
				while (r >= 0 && b.position() < ElementaryTransportHeader.sizeof()) {
					r = ReadByteS(handle, b, b.position(),
							ElementaryTransportHeader.sizeof() - b.position());
				}
				if (r < 0) {
					state = STATE_READ_SOM; // back to "looking for start" state
					break;
				}

				// Big-endian length in bytes 3 and 4; for example, 0x01 0x2C gives 300 payload
				// bytes.
				len = ((b.get(3) & 0xff) << 8 | (b.get(4) & 0xff));

				// The frame needs header, payload and checksum; with a 65536-byte buffer, any
				// length above 65536 minus header minus 1 is rejected.
				if (ElementaryTransportHeader.sizeof() + len + 1 > buffer
						.capacity()) {
					log.warn("Frame length exceeds buffer: " + len);
					FreeEtpBuffer(buffer);
					return -1;
				}

				buffer.put(b.array());
				state = STATE_READ_DATA;
				break;
			}

			case STATE_READ_DATA: {
				int count = 0;

				state = STATE_FINISHED;
				// Asks for the payload plus the checksum byte; a single read may return fewer.
				r = ReadByteS(handle, buffer, ElementaryTransportHeader.sizeof(), len + 1);
				if (r < 0) {
					FreeEtpBuffer(buffer);
					return r;
				}

				while (r < (len + 1)) {
					int n = ReadByteS(handle, buffer, r, len + 1 - r);
					if (n < 0) {
						FreeEtpBuffer(buffer);
						return n;
					}
					r += n;

					// Up to three short follow-up reads are tolerated, each followed by a 1 µs
					// pause. If a fourth still leaves the frame incomplete, a NACK is prepared,
					// the buffer is cleared and parsing restarts at the start mark. Example with
					// len+1 = 100 and reads of 40, then 20, 10, 10, 10: after the fourth follow-up
					// r is 90, so a NACK is prepared.
					if ((count) < 3 || r >= (len + 1)) {
						count++;

						Thread.sleep(0, 1000); // delay for 1uS
						continue;
					} else {
						log.warn("Nack:Dados incompletos: r:" + r + "!="
								+ (len + 1));
						Nack((byte) (b.get(1) & 0xff), (byte) (b.get(2) & 0xff));

						FreeEtpBuffer(buffer);

						state = STATE_READ_SOM;
						break;
					}
				}

				break;
			}
			default:

				break;
			}

		} while (state != STATE_FINISHED);

		// Total length is header plus payload plus checksum. The checksum covers every byte before
		// the last, and b is reused to hold the computed value.
		len = len + ElementaryTransportHeader.sizeof() + 1;
		// calculate checksum
		b.put(0, CalcChecksum(buffer.array(), len - 1));

		if (b.get(0) != buffer.get(len - 1)) {
			log.error("Etp CKS error: " + b.get(0) + "!="
					+ buffer.get(len - 1));
			FreeEtpBuffer(b);
			FreeEtpBuffer(buffer);
			return -2;
		}

		// Success - free the header buffer
		FreeEtpBuffer(b);
		log.debug("ReceiveFrame: " + len);
		return len; // return TOTAL buffer len

	}

	/**
	 * Builds an empty frame (length 0) from the received control byte with the NACK bit 0x40 set
	 * and the received sequence. Here it is only stored in the channel's saved-frame map under
	 * that sequence, replacing what was there; it is not written to the link.
	 */
	private void Nack(byte ctrl, byte b) {
		byte[] hdr = new byte[6];

		int pos = 0;

		hdr[pos++] = (byte) SOM;
		hdr[pos++] = (byte) ((ctrl & 0xFF) | 0x40);
		hdr[pos++] = b;
		hdr[pos++] = 0;
		hdr[pos++] = 0;
		hdr[pos++] = CalcChecksum(hdr, hdr.length - 1);

		ElementaryTransportChannel etpchn = FindChannel(cfg.m_Channels,
				ctrl & 0x3F);
		if (etpchn != null) {
			GuardaPacoteParaReenviar(etpchn, hdr);
		}

	}

	/**
	 * Makes one read call of at most len bytes, drops whatever exceeds the buffer's remaining
	 * space and appends at the current position. offset is only compared with that position for a
	 * warning. End of stream or IOException gives -3.
	 */
	private synchronized int ReadByteS(InputStream handle, ByteBuffer buffer,
			int offset, int len) {
		int ret;

		try {
			byte[] ar = new byte[len];
			if (buffer.position() != offset) {
				log.warn("offset is different " + buffer.position() + " "
						+ offset);
			}
			ret = handle.read(ar);
			if (ret < 0) {
				return -3;
			}
			if (ret > buffer.remaining()) {
				ret = buffer.remaining();
			}
			buffer.put(ar, 0, ret);

			return ret;
		} catch (IOException e) {
			return -3;
		}

	}

	/**
	 * Returns the next byte as 0..255, or -3 at end of stream or on IOException.
	 */
	private synchronized int ReadByte(InputStream handle)
			throws InterruptedException {
		try {
			int ret = handle.read();
			if (ret >= 0) {
				return ret;
			} else {
				return -3;
			}

		} catch (IOException e) {
			return -3;
		}
	}

	/**
	 * The first switch only validates the request and the second dispatches it. Only
	 * DEV_CFG_CHANGE_IOCTL is accepted, installing the listener on the channel with that id; any
	 * other request gives -ENOTTY.
	 */
	public int EtpIoctl(int request,
			ElementaryTransportListener elementaryTransportListener, int channel) {

		int ret = 0;

		switch (request) {
		case DEV_CFG_CHANGE_IOCTL:
			break;

		default:
			ret = -ENOTTY;
			break;

		}

		if (ret != 0)
			return ret;

		switch (request) {

		case DEV_CFG_CHANGE_IOCTL:
			ret = do_SetNotify(this.cfg, channel, elementaryTransportListener);
			break;

		default:
			ret = -ENOTTY;
			break;

		}

		return ret;
	}

	/**
	 * Returns 0, -EINVAL for a null config or listener, or -ENOENT for an unknown channel id. An
	 * existing listener is replaced.
	 */
	private int do_SetNotify(ElementaryTransportConfig cfg, int channel,
			ElementaryTransportListener notify) {

		if (cfg == null || notify == null)
			return -EINVAL;
		ElementaryTransportChannel chn = FindChannel(cfg.m_Channels, channel);
		if (chn == null)
			return -ENOENT;

		chn.setNotify(notify);

		return 0;
	}

	/**
	 * Polls channels in list order, each under its mutex, and returns at the first one that yields
	 * bytes.
	 */
	private int EtpRead(ByteBuffer byteBuffer, int[] channel)
			throws IOException {

		int ret = -EAGAIN;

		int chn, ch, reqsize;
		ElementaryTransportChannel etpchn;

		int buf_size = byteBuffer.capacity();
		for (chn = 0; chn < cfg.m_Channels.size(); chn++) {

			etpchn = cfg.m_Channels.get(chn);
			ret = -EAGAIN; // a NACK on an earlier channel does not skip this one

			if (etpchn == null)
				return -ENOENT;

			try {
				WaitSemaphore(etpchn.getMutex(), 0);

			} catch (InterruptedException e) {
				continue;
			}

			InputStream in = etpchn.getInputStream();

			// Six bytes is the size of the empty frame Nack builds, so a channel holding fewer is
			// skipped.
			if (etpchn.getReadBufferSize() < 6) {
				PostSemaphore(etpchn.getMutex());
				continue;
			}

			int i = 0;
			int som = in.read();
			int ctrl, seq, lenH, lenL;
			// After a start mark, the four header bytes are consumed and reqsize becomes the
			// payload length, capped at buffer capacity. Otherwise the bytes are treated as raw
			// and everything buffered is taken.
			if (som == SOM) {
				ctrl = in.read();
				seq = in.read();
				lenH = in.read();
				lenL = in.read();
				reqsize = lenH << 8 | lenL;
				if (reqsize > buf_size) {
					reqsize = buf_size;
				}
				// The NACK bit requests a resend. The channel is cleared, the sequence is queued
				// for the driver loop, and -7 moves the search on to the next channel.
				if ((ctrl & 0x40) == 0x40) {
					etpchn.clear();

					ReenviaEste(etpchn, seq);
					ret = -7;
				}
			} else {
				byteBuffer.put((byte) som);
				i++;
				reqsize = etpchn.getReadBufferSize();
				if (reqsize > buf_size) {
					reqsize = buf_size;
				}
			}
			if (ret == -EAGAIN) {

				log.debug("EtpRead" + chn + ": " + reqsize);

				// The byte is read before i < reqsize is tested, so once reqsize bytes are stored,
				// one more is consumed and dropped; for a frame written by etpInput that byte is
				// the checksum.
				while ((ch = in.read()) != -1 && i < reqsize) {
					byteBuffer.put((byte) ch);
					i++;

				}
				if (i != 0) {
					ret = i;
				}
			}

			PostSemaphore(etpchn.getMutex());

			// Reports the list position, not the channel id, because the driver indexes its pipe
			// lists with it.
			if (ret >= 0) {
				if (channel.length >= 1) {
					channel[0] = chn;
				}
				return ret;
			}

		}

		return ret;
	}

	private void ReenviaEste(ElementaryTransportChannel etpchn, int seq) {
		log.debug("Reenvia por favor o " + seq);
		etpchn.seqParaReenviar.push(seq);

	}

	/**
	 * flags is used as the control byte. Example: 40000 bytes go out as frames of 16412, 16412 and
	 * 7176 bytes. The return value reflects only the last slice, and an empty buffer returns 0.
	 */
	private int EtpWrite(byte[] buffer, int flags) {

		int ret = 0;
		int i;
		for (i = 0; i < buffer.length; i += MAX_WRITE_SLICE)
			try {
				ret = SendFrame(buffer, i,
						Math.min(buffer.length - i, MAX_WRITE_SLICE), flags);
				switch (ret) {
				case -EINVAL:
					break;
				case -EIO:
					cfg.m_WriteErrorTimeout++;
					break;
				case -ENOMEM:
					cfg.m_WriteErrorNoMem++;
					break;
				default:
					cfg.m_Sent++;
					ret = buffer.length;
					break;
				}
			} catch (InterruptedException e) {

				ret = -EAGAIN;
			}

		return ret;
	}

	private int SendFrame(byte[] buffer, int offset, int size, int ctrl)
			throws InterruptedException {
		byte channel;
		int ret;
		int len = 0;
		boolean isAckNack = false;

		if (buffer == null || size < 0) {
			log.error("Parametros invalidos");
			return -EINVAL;
		}

		// compute header

		channel = (byte) (ctrl & 0x3F);

		ElementaryTransportChannel etpchn = FindChannel(cfg.m_Channels, channel);
		if (etpchn == null) {
			log.error("Parametros invalidos");
			return -EINVAL;
		}

		byte[] hdr = new byte[ElementaryTransportHeader.sizeof() + 1 + size];

		// The channel mutex is held only while the sequence is changed;
		// header+data packing is done outside of it.
		// For ACK/NACK the peer's sequence is reused.

		isAckNack = (ctrl & 0xC0) != 0;
		WaitSemaphore(etpchn.getMutex(), 0);
		// Data frames take the next sequence number and mark the channel new. ACK/NACK frames
		// (either of the top two control bits) echo the peer sequence recorded by etpInput.
		if (!isAckNack) {
			etpchn.setSeq(etpchn.getSeq() + 1);

			etpchn.setNew(true);

		} else {
			etpchn.setNew(false);
			etpchn.setSeq(etpchn.getSeqNew());
		}

		PostSemaphore(etpchn.getMutex());

		int pos = 0;
		hdr[pos++] = (byte) SOM;
		hdr[pos++] = (byte) (ctrl & 0xFF);
		// Only the low 8 bits are sent, so sequence numbers wrap every 256 frames.
		hdr[pos++] = (byte) etpchn.getSeq();
		hdr[pos++] = (byte) ((size >> 8) & 0xff);
		hdr[pos++] = (byte) ((size) & 0xff);

		System.arraycopy(buffer, offset, hdr, pos, size);
		hdr[size + ElementaryTransportHeader.sizeof()] = CalcChecksum(hdr,
				hdr.length - 1);

		ret = WriteByteS(cfg.m_WriteComm, hdr, 0, hdr.length);
		// Stored even when the write failed, keyed by the sequence byte, so a later NACK can
		// replay it; a frame 256 sequences later replaces it.
		GuardaPacoteParaReenviar(etpchn, hdr);
		if (ret <= 0) {
			log.error("Erro de I/O");
			return -EIO;
		}
		len += ret;

		log.debug("SendFrame(" + hdr[2] + "):" + len);
		if (len > 0)
			return len;

		return ret;
	}

	private void GuardaPacoteParaReenviar(ElementaryTransportChannel etpchn,
			byte[] hdr) {

		etpchn.pacotesGuardados.put(hdr[2], hdr);
	}

	/**
	 * Returns size on success or -2 if the stream throws. SendFrame turns any result of 0 or less
	 * into -EIO.
	 */
	private synchronized int WriteByteS(OutputStream m_WriteComm, byte[] buffer,
			int offset, int size) throws InterruptedException {
		try {
			m_WriteComm.write(buffer, offset, size);
		} catch (IOException e) {
			return -2;
		}
		return size;
	}

	/**
	 * Delegates to ElementaryTransport.CalcChecksum starting at offset 0 with the given count,
	 * narrowed to a byte.
	 */
	private byte CalcChecksum(byte[] hdr, int size) {

		return (byte) ElementaryTransport.CalcChecksum(hdr, 0, size);
	}

	/**
	 * Only clears the flag. Each loop notices it at its next check, so a thread blocked inside a
	 * read stays there until that read returns.
	 */
	public void close() {
		this.running = false;

	}

}
