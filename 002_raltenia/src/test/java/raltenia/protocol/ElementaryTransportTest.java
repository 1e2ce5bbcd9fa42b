/*
 * Runs pairs of ElementaryTransportDevice instances against each other over in-memory circular
 * buffers, one buffer per direction, each device started by ElementaryTransport.create. The cases
 * check that data written on a channel comes out on the same channel of the peer and that a frame
 * with a wrong checksum is not delivered. They also check that long messages and headers split
 * over short reads arrive whole, and that the reader thread stays idle once its input has ended.
 */
package raltenia.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

import com.Ostermiller.util.CircularByteBuffer;

public class ElementaryTransportTest {

	/**
	 * Polls at most 400 times, sleeping 10 ms when nothing is available, so it gives up after
	 * about 4 s and returns what arrived; a short result then fails the caller's assertion.
	 * ISO-8859-1 maps each byte to one char, so byte values survive the conversion.
	 */
	private static String read(InputStream in, int n) throws Exception {
		byte[] b = new byte[n];
		int got = 0;
		for (int i = 0; i < 400 && got < n; i++) {
			if (in.available() > 0) {
				got += in.read(b, got, Math.min(in.available(), n - got));
			} else {
				Thread.sleep(10);
			}
		}
		return new String(b, 0, got, StandardCharsets.ISO_8859_1);
	}

	@Test
	public void twoChannelsCrossTheLinkAndABadChecksumIsDropped() throws Exception {
		CircularByteBuffer aToB = new CircularByteBuffer(1 << 16, true);
		CircularByteBuffer bToA = new CircularByteBuffer(1 << 16, true);
		ElementaryTransportDevice a = new ElementaryTransportDevice(2, bToA.getInputStream(), aToB.getOutputStream());
		ElementaryTransportDevice b = new ElementaryTransportDevice(2, aToB.getInputStream(), bToA.getOutputStream());
		OutputStream line = aToB.getOutputStream();
		assertEquals(0, new ElementaryTransport().create(Arrays.asList(a)));
		assertEquals(0, new ElementaryTransport().create(Arrays.asList(b)));
		int[] notified = new int[2];
		// The callback adds each reported length to its channel's counter, so notified[1] ends
		// holding the sum of the lengths given for channel 1.
		b.etpIoctl(ElementaryTransportConstants.DEV_CFG_CHANGE_IOCTL, (dev, channel, frame, len) -> notified[channel] += len, 1);

		a.getOutputStream(0).write("canal zero".getBytes(StandardCharsets.ISO_8859_1));
		a.getOutputStream(1).write("canal um".getBytes(StandardCharsets.ISO_8859_1));
		b.getOutputStream(1).write("resposta".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals("canal zero", read(b.getInputStream(0), 10));
		assertEquals("canal um", read(b.getInputStream(1), 8));
		assertEquals("resposta", read(a.getInputStream(1), 8));
		// That sum for channel 1 must be 14.
		assertEquals(5 + 8 + 1, notified[1]);

		byte[] frame = { 0x55, 0x01, 0x09, 0x00, 0x02, 'x', 'y', 0 };
		// Checksum of the first 7 bytes plus one, so this frame can never pass the check.
		frame[7] = (byte) (ElementaryTransport.CalcChecksum(frame, 0, 7) + 1);
		// Written straight onto the a-to-b stream while holding that stream's lock.
		synchronized (line) {
			line.write(frame);
		}
		// A valid send after the bad frame; these must be the first bytes b yields on channel 1.
		a.getOutputStream(1).write("ok".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals("ok", read(b.getInputStream(1), 2)); // "xy", de soma errada, não foi entregue
		a.close();
		b.close();
	}

	@Test
	public void aMessageLargerThanAFrameArrivesWholeInPtySizedReads() throws Exception {
		CircularByteBuffer aToB = new CircularByteBuffer(1 << 17, true);
		CircularByteBuffer bToA = new CircularByteBuffer(1 << 17, true);
		ElementaryTransportDevice a = new ElementaryTransportDevice(2, pty(bToA.getInputStream()), aToB.getOutputStream());
		ElementaryTransportDevice b = new ElementaryTransportDevice(2, pty(aToB.getInputStream()), bToA.getOutputStream());
		new ElementaryTransport().create(Arrays.asList(a));
		new ElementaryTransport().create(Arrays.asList(b));
		// 40000 bytes cycling a to z, far above the 4096-byte reads of pty, so the message spans
		// many reads.
		byte[] message = new byte[40000];
		for (int i = 0; i < message.length; i++) {
			message[i] = (byte) ('a' + i % 26);
		}
		a.getOutputStream(1).write(message);
		assertArrayEquals(message, read(b.getInputStream(1), message.length).getBytes(StandardCharsets.ISO_8859_1));
		a.close();
		b.close();
	}

	@Test
	public void aHeaderSplitAcrossReadsIsJoined() throws Exception {
		CircularByteBuffer aToB = new CircularByteBuffer(1 << 16, true);
		CircularByteBuffer bToA = new CircularByteBuffer(1 << 16, true);
		ElementaryTransportDevice a = new ElementaryTransportDevice(2, pty(bToA.getInputStream(), 3), aToB.getOutputStream());
		ElementaryTransportDevice b = new ElementaryTransportDevice(2, pty(aToB.getInputStream(), 3), bToA.getOutputStream());
		new ElementaryTransport().create(Arrays.asList(a));
		new ElementaryTransport().create(Arrays.asList(b));
		a.getOutputStream(1).write("ola".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals("ola", read(b.getInputStream(1), 3));
		a.close();
		b.close();
	}

	@Test
	public void theEndOfTheLineDoesNotKeepTheReaderBusy() throws Exception {
		CircularByteBuffer line = new CircularByteBuffer(1 << 16, true);
		// Closing the writer leaves the reader at end of stream from the start.
		line.getOutputStream().close();
		ElementaryTransportDevice a = new ElementaryTransportDevice(2, line.getInputStream(), new CircularByteBuffer(1 << 16, true).getOutputStream());
		new ElementaryTransport().create(Arrays.asList(a));
		Thread.sleep(300);
		java.lang.management.ThreadMXBean threads = java.lang.management.ManagementFactory.getThreadMXBean();
		long id = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// The input thread is found by its name, built from the device's m_Id.
			if (t.getName().equals("etp" + a.m_Id + " Input")) {
				id = t.getId();
			}
		}
		long before = threads.getThreadCpuTime(id);
		Thread.sleep(1000);
		long busy = threads.getThreadCpuTime(id) - before;
		a.close();
		// The reader may use at most 300 ms of CPU (300000000 ns) in the measured second.
		assertTrue("CPU do leitor em 1 s: " + busy / 1000000 + " ms", busy < 300000000L);
	}

	// como um pseudo-terminal: cada leitura traz no máximo 4096 bytes
	private static InputStream pty(InputStream in) {
		return pty(in, 4096);
	}

	/**
	 * Only the bulk read is capped; with max 3 a header is split over several reads, as
	 * aHeaderSplitAcrossReadsIsJoined needs.
	 */
	private static InputStream pty(InputStream in, int max) {
		return new FilterInputStream(in) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, max));
			}
		};
	}
}
