/*
 * Stand-in for the board vendor's serial-port library (JNI on the machine's board), which no
 * registry serves. It does the same work with plain file I/O on the tty device file
 * <prefix><n>, the prefix taken from the system property "serialport.prefix" (default
 * /dev/ttyS), and applies the line settings with stty. Only what the drivers call is here.
 */
package com.dwin.navy.serialportapi;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SerailPortOpt {
	// A wait shorter than this still gives a device that answers at once the time to do so.
	private static final int MIN_WAIT_MS = 100;
	// Once the asked-for count has come, a read ends when the line has been quiet this long.
	private static final int QUIET_MS = 20;

	public FileDescriptor mFd;
	public int mDevNum;
	public int mSpeed;
	public int mDataBits;
	public int mStopBits;
	public int mParity;

	private String path;
	private RandomAccessFile port;
	private FileInputStream input;

	// Opens <prefix><devNum> read-write. When it cannot, mFd stays null and nothing is thrown.
	public void openDev(int devNum) {
		path = System.getProperty("serialport.prefix", "/dev/ttyS") + devNum;
		try {
			if (!new File(path).exists()) {
				return;
			}
			port = new RandomAccessFile(path, "rw");
			input = new FileInputStream(port.getFD());
			mFd = port.getFD();
		} catch (IOException ex) {
			mFd = null;
		}
	}

	// Raw mode, no echo, and reads that never block.
	public void setSpeed(FileDescriptor fd, int speed) {
		if (fd != null) {
			stty("raw", "-echo", "min", "0", "time", "0", String.valueOf(speed));
		}
	}

	// parity: 'n' none, 'o' odd, 'e' even, 'm' mark, 's' space.
	public void setParity(FileDescriptor fd, int dataBits, int stopBits, int parity) {
		if (fd == null) {
			return;
		}
		List<String> args = new ArrayList<>(Arrays.asList("cs" + dataBits, stopBits == 2 ? "cstopb" : "-cstopb"));
		switch (Character.toLowerCase((char) parity)) {
			case 'o': args.addAll(Arrays.asList("parenb", "parodd", "-cmspar")); break;
			case 'e': args.addAll(Arrays.asList("parenb", "-parodd", "-cmspar")); break;
			case 'm': args.addAll(Arrays.asList("parenb", "parodd", "cmspar")); break;
			case 's': args.addAll(Arrays.asList("parenb", "-parodd", "cmspar")); break;
			default: args.add("-parenb");
		}
		stty(args.toArray(new String[0]));
	}

	public void writeBytes(byte[] data) {
		try {
			port.write(data);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	// Fills buf from index 0 until len bytes have come and the line has gone quiet, or until the
	// wait (in ms) is over. Returns the count: 0 when nothing came or no port is open.
	public int ReadBytes(byte[] buf, int wait, int len) {
		if (mFd == null) {
			return 0;
		}
		long last = System.currentTimeMillis();
		long deadline = last + Math.max(wait, MIN_WAIT_MS);
		int count = 0;
		try {
			while (count < buf.length) {
				long now = System.currentTimeMillis();
				int pending = input.available();
				if (pending > 0) {
					count += Math.max(0, input.read(buf, count, Math.min(pending, buf.length - count)));
					last = now;
				} else if (now >= deadline || (count >= len && now - last >= QUIET_MS)) {
					break;
				} else {
					Thread.sleep(2);
				}
			}
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
		return count;
	}

	public int MeiReadBytes(byte[] buf, int wait, int len) {
		return ReadBytes(buf, wait, len);
	}

	// The port's input; a read gives -1 at once when nothing is pending.
	public InputStream getInputStream() {
		return input;
	}

	public void closeDev(FileDescriptor fd) {
		try {
			if (port != null) {
				port.close();
			}
		} catch (IOException ex) {
			// already closed
		}
	}

	private void stty(String... settings) {
		List<String> cmd = new ArrayList<>(Arrays.asList("stty", "-F", path));
		cmd.addAll(Arrays.asList(settings));
		try {
			new ProcessBuilder(cmd).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
		} catch (IOException ex) {
			// no stty: the line keeps its settings
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}
}
