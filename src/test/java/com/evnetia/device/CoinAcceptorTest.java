/*
 * Drives CoinAcceptor of type YL1 on port 11 against DeviceStandIn. The tests check the command
 * frames, the poll reply's sum byte, and how new events are counted from the acceptor's counter.
 * pollReply builds valid poll answers, which the tests then vary or spoil. CoinOperate keeps
 * eventCount between polls, so clearCounter zeroes it before each test and closePort closes the
 * port after it.
 */
package com.evnetia.device;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.evnetia.DeviceStandIn;
import com.evnetia.logic.CoinOperate;

public class CoinAcceptorTest {
	private static final String POLL = "020001E518";
	private final CoinAcceptor coin = new CoinAcceptor("YL1", "11", "9600");

	@Before
	public void clearCounter() {
		// eventCount holds the last counter seen; each poll pays only the events past it.
		CoinOperate.eventCount = 0;
	}

	@After
	public void closePort() {
		CoinOperate.closeSerialPort();
	}

	// The acceptor's poll answer: the echo of the request, then dest 1, length 11, source 2,
	// header 0, the event counter and five events; the last byte makes the frame sum to 0.
	private static String pollReply(int counter, String events) {
		String frame = POLL + "010B0200" + String.format("%02X", counter) + events;
		int sum = 0;
		// Adds every byte of the frame. For example, a sum of 0x1F2 gives -0x1F2 & 0xFF = 0x0E,
		// and 0x1F2 + 0x0E = 0x200, which is 0 in a byte.
		for (int i = 0; i < frame.length(); i += 2) {
			sum += Integer.parseInt(frame.substring(i, i + 2), 16);
		}
		return frame + String.format("%02X", -sum & 0xFF);
	}

	// Each answer holds the echo of the request, then the acceptor's reply: an ACK, or for the
	// self-check its fault code 00.
	@Test
	public void commandsSendTheirFramesAndGiveOneOnAnAnswer() throws Exception {
		String[] frames = { "03000101FB", "02000101FC", "020001E815", "020101F0010B", "020201E7030011", "020201E7000014" };
		try (DeviceStandIn dev = new DeviceStandIn(11)) {
			for (String frame : frames) {
				dev.answer(frame, frame + (frame.equals("020001E815") ? "0101020000FC" : "01000200FD"));
			}
			assertEquals(1, coin.coinReset());
			assertEquals(1, coin.coinClearEvent());
			assertEquals(1, coin.coinSelfCheck());
			assertEquals(1, coin.coinTestSoleNoid());
			assertEquals(1, coin.coinEnable());
			assertEquals(1, coin.coinDisable());
			assertEquals(String.join("", frames), dev.received());
			// The reset's one answer is used up, so this call gets no reply and gives -1.
			assertEquals(-1, coin.coinReset());
		}
	}

	@Test
	public void pollPaysTheNewEventsOnce() throws Exception {
		try (DeviceStandIn dev = new DeviceStandIn(11)) {
			// coinEventCount returns the counter without paying anything. A reply that is only the
			// echo leaves the result at 5.
			dev.answer(POLL, pollReply(5, "01020000000000000000"));
			assertEquals(5, coin.coinEventCount());
			dev.answer(POLL, POLL);
			assertEquals(5, coin.coinEventCount());
			// Counter 6 after 5 is one new event, and the first event "0102" pays 2. Repeating 6
			// brings no new event, so the poll pays 0.
			dev.answer(POLL, pollReply(6, "01020000000000000000"));
			assertEquals(2, coin.coinPoll());
			dev.answer(POLL, pollReply(6, "01020000000000000000"));
			assertEquals(0, coin.coinPoll());
			assertEquals(POLL.repeat(4), dev.received());
		}
	}

	@Test
	public void pollRules() throws Exception {
		try (DeviceStandIn dev = new DeviceStandIn(11)) {
			CoinOperate.eventCount = 5;
			String badSum = pollReply(7, "02030000000000000000");
			// Replacing the last byte breaks the sum, so the poll pays 0 and eventCount stays at
			// 5.
			dev.answer(POLL, badSum.substring(0, badSum.length() - 2) + "00");
			assertEquals(0, coin.coinPoll());
			assertEquals(5, CoinOperate.eventCount);

			dev.answer(POLL, pollReply(7, "02030203000000000000"));
			// Counter 7 after 5 is two events, and the following case shows "0102" pays 2 and
			// "0203" pays 1.
			assertEquals((2 + 2) / 2, coin.coinPoll());
			dev.answer(POLL, pollReply(9, "01020203000000000000"));
			assertEquals(2 + 1, coin.coinPoll());

			// Counted across the wrap: 3 + 255 - 120 events, read as five.
			CoinOperate.eventCount = 120;
			dev.answer(POLL, pollReply(3, "01020102010201020102"));
			assertEquals(5 * 2, coin.coinPoll());

			// The counter is unsigned: 127 to 128, 254 to 255 and 255 to 1 are one event each.
			CoinOperate.eventCount = 127;
			dev.answer(POLL, pollReply(128, "01020102010201020102"));
			assertEquals(2, coin.coinPoll());
			dev.answer(POLL, pollReply(254, "01020102010201020102"));
			// coinEventCount only records 254 without paying, so the next poll sees exactly one
			// event.
			assertEquals(254, coin.coinEventCount());
			dev.answer(POLL, pollReply(255, "01020102010201020102"));
			assertEquals(2, coin.coinPoll());
			dev.answer(POLL, pollReply(1, "01020102010201020102"));
			assertEquals(2, coin.coinPoll());

			dev.answer(POLL, pollReply(0, "00000000000000000000"));
			// Counter 0 gives -2 and sets eventCount to 0. With no answer left, the next poll
			// gives -1.
			assertEquals(-2, coin.coinPoll());
			assertEquals(0, CoinOperate.eventCount);
			assertEquals(-1, coin.coinPoll());
		}
	}

	@Test
	public void anotherTypeSendsNothing() throws Exception {
		try (DeviceStandIn dev = new DeviceStandIn(11)) {
			CoinAcceptor other = new CoinAcceptor("YL2", "11", "9600");
			assertEquals(0, other.coinReset());
			assertEquals(0, other.coinPoll());
			assertEquals("", dev.received());
		}
	}
}
