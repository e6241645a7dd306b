/*
 * Drives a socat pseudo-terminal pair so tests can script the serial devices. The constructor
 * clears old links, starts socat, waits for both links, opens the held end and starts a daemon
 * thread running serve. answer and answerAlways add rules to a shared list under its lock. serve
 * copies every byte read into received, appends its hex to pending, writes the reply of the first
 * rule found there, and trims pending past the match. received() waits until the line is quiet,
 * and close stops socat before closing the streams.
 */
package com.evnetia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.evretro.saleManager.util.HexByteDumper;
import com.evretro.saleManager.util.Util;

/**
 * Stand-in for the machine's serial devices (boards, acceptors, readers, UPS), which are hardware.
 * It starts socat with a pseudo-terminal pair: one end linked at <serialport.prefix><n>, which
 * the serial-port stand-in opens as port n, the other at <prefix><n>.dev, held here. It records
 * the bytes the program sends and answers each request with the reply it was given. Frames are
 * written as hex, as Util.bytesToHexString writes them; spaces are ignored.
 */
public class DeviceStandIn implements AutoCloseable {
	private final Process socat;
	private final FileInputStream in;
	private final FileOutputStream out;
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	/**
	 * Each entry holds the request hex, the reply hex, and "once" or "always". Rules are checked
	 * in the order added, so an earlier rule wins when two both match.
	 */
	private final List<String[]> answers = new ArrayList<>();
	/**
	 * Hex of the bytes read but not yet consumed by a match. Because matching runs on this text, a
	 * request split across two reads still matches.
	 */
	private String pending = "";
	/**
	 * Time of the last read; received() polls it to decide the line has gone quiet.
	 */
	private long lastByte = System.currentTimeMillis();

	public DeviceStandIn(int port) throws Exception {
		String link = System.getProperty("serialport.prefix", "/dev/ttyS") + port;
		File end = new File(link + ".dev");
		// Links from an earlier run are removed first, so the wait below only succeeds once socat
		// has made new ones.
		new File(link).delete();
		end.delete();
		end.getParentFile().mkdirs();
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + link, "pty,raw,echo=0,link=" + end)
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Waits up to 500 × 10 ms, about five seconds. If the links never appear, opening the end
		// below throws.
		for (int i = 0; i < 500 && !(new File(link).exists() && end.exists()); i++) {
			Thread.sleep(10);
		}
		in = new FileInputStream(end);
		out = new FileOutputStream(end);
		Thread reader = new Thread(this::serve, "device-" + port);
		// As a daemon, a reader blocked in read does not keep the JVM running after the tests.
		reader.setDaemon(true);
		reader.start();
	}

	/** Answers the next request that holds these bytes with the reply, once. */
	public DeviceStandIn answer(String request, String reply) {
		synchronized (answers) {
			answers.add(new String[] { hex(request), hex(reply), "once" });
		}
		return this;
	}

	/** Answers every request that holds these bytes with the reply. */
	public DeviceStandIn answerAlways(String request, String reply) {
		synchronized (answers) {
			answers.add(new String[] { hex(request), hex(reply), "always" });
		}
		return this;
	}

	/** Sends bytes that no request asked for, as a scanner does. */
	public void send(String data) throws IOException {
		out.write(bytes(hex(data)));
		out.flush();
	}

	/** All bytes received so far, once the line has been quiet for 50 ms. */
	public String received() throws InterruptedException {
		// Sleeps at least once before checking, so bytes the program has just written have time to
		// arrive and be counted.
		do {
			Thread.sleep(50);
		} while (System.currentTimeMillis() - lastByte < 50);
		synchronized (received) {
			return received.size() == 0 ? "" : Util.bytesToHexString(received.toByteArray(), received.size());
		}
	}

	private void serve() {
		byte[] buf = new byte[512];
		try {
			// The loop ends when read returns -1, or through the catch when the pair goes away.
			for (int n; (n = in.read(buf)) > 0;) {
				lastByte = System.currentTimeMillis();
				synchronized (received) {
					received.write(buf, 0, n);
				}
				pending += Util.bytesToHexString(buf, n);
				synchronized (answers) {
					for (String[] a : answers) {
						int at = pending.indexOf(a[0]);
						// An odd index is a match that straddles two bytes. For example, "33" in
						// "1333" is first found at 1, and the search moves on to find it at 2.
						while (at % 2 != 0 && at >= 0) {
							at = pending.indexOf(a[0], at + 1);
						}
						if (at >= 0) {
							// Everything up to and including the matched request is dropped, so
							// older unmatched bytes cannot satisfy a rule added later.
							pending = pending.substring(at + a[0].length());
							if (a[2].equals("once")) {
								answers.remove(a);
							}
							out.write(bytes(a[1]));
							out.flush();
							// At most one reply is written per read. A second request in the same
							// chunk waits in pending until the next read rechecks it.
							break;
						}
					}
				}
			}
		} catch (IOException ex) {
			// the pair is gone
		}
	}

	@Override
	public void close() throws Exception {
		socat.destroy();
		// Waiting here means socat has exited before the streams are closed.
		socat.waitFor();
		in.close();
		out.close();
	}

	/** The hex of ASCII text, for replies that are text. */
	public static String hexOf(String text) {
		// US_ASCII encoding turns any character outside ASCII into '?'.
		return HexByteDumper.getHexDump(text.getBytes(StandardCharsets.US_ASCII));
	}

	private static String hex(String text) {
		// Lets callers space out frames and write either case, since pending holds uppercase hex
		// with no spaces.
		return text.replace(" ", "").toUpperCase();
	}

	private static byte[] bytes(String hex) {
		// Pairs digits as HexByteDumper.toStringHex does, but keeps bytes, since replies need not
		// be text.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
