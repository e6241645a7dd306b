/*
 * Drives the static MeiBillOrCoin bill and coin commands against a DeviceStandIn on port 14, which
 * replies to scripted request frames and records every byte the driver writes. The checked
 * transcripts show the driver writing 00 after each reply it reads. Each test sets the static port
 * fields first and closes the port afterwards, because that static state outlasts a single test.
 */
package com.evnetia.logic;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.evnetia.DeviceStandIn;

public class MeiBillOrCoinTest {
	private static final String ACK = "00";

	@Before
	public void setPort() {
		MeiBillOrCoin.comNo = "14";
		MeiBillOrCoin.baudRate = "9600";
		// Reset to 1 before each test because the poll test sets this static field to 1.5.
		MeiBillOrCoin.CardinalNumber = 1;
	}

	@After
	public void closePort() {
		MeiBillOrCoin.closeSerialPort();
	}

	@Test
	public void billAndCoinCommandsSendTheirFrames() throws Exception {
		try (DeviceStandIn dev = new DeviceStandIn(14)) {
			dev.answer("3030", ACK).answer("3131", "0102030405060708090A0B").answer("3636", "0102030405060708090A0B")
					.answer("34FFFFFFFF30", ACK).answer("340000000034", ACK).answer("34FFFFFFFF30", ACK)
					.answer("34FFFF000032", ACK).answer("0909", "01").answer("0A0A", "000003000102")
					.answer("0CFFFFFFFF08", ACK).answer("0C000000000C", ACK);
			assertEquals(1, MeiBillOrCoin.Reset());
			assertEquals(11, MeiBillOrCoin.GetSetup().length);
			assertEquals(11, MeiBillOrCoin.GetBillCount().length);
			assertEquals(1, MeiBillOrCoin.mUseBill());
			assertEquals(1, MeiBillOrCoin.mRobitBill());
			assertEquals(1, MeiBillOrCoin.mTemporary());
			MeiBillOrCoin.mRobittemporary();
			assertEquals(1, MeiBillOrCoin.coinGetSetupInfo());
			// The expected 6 is 3+1+2, the nonzero bytes of the scripted answer 000003000102. The
			// zero delta means the returned floating value must match exactly.
			assertEquals(3 + 1 + 2, MeiBillOrCoin.coinMoneyPipelineStatus(), 0);
			assertEquals(1, MeiBillOrCoin.coinUsefullAllType());
			assertEquals(1, MeiBillOrCoin.coinForbitAllType());
			// mUseBill and mTemporary both send 34FFFFFFFF30. mRobittemporary's result is not
			// checked, but its frame must still appear for the transcript to match.
			assertEquals("3030" + ACK + "3131" + ACK + "3636" + ACK + "34FFFFFFFF30" + ACK + "340000000034" + ACK
					+ "34FFFFFFFF30" + ACK + "34FFFF000032" + ACK + "0909" + ACK + "0A0A" + ACK
					+ "0CFFFFFFFF08" + ACK + "0C000000000C" + ACK, dev.received());
		}
	}

	@Test
	public void tubeStatusKeepsOnePortOpen() throws Exception {
		try (DeviceStandIn dev = new DeviceStandIn(14)) {
			dev.answerAlways("0A0A", "000003000102");
			for (int i = 0; i < 3; i++) {
				assertEquals(3 + 1 + 2, MeiBillOrCoin.coinMoneyPipelineStatus(), 0);
			}
			// Three polls must leave exactly one descriptor in /proc/self/fd that links to the
			// resolved tty, so the driver reuses one open port. This check works only on Linux.
			Path tty = Paths.get(System.getProperty("serialport.prefix") + "14").toRealPath();
			assertEquals(1, Files.list(Paths.get("/proc/self/fd")).filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(tty);
				} catch (IOException ex) {
					return false;
				}
			}).count());
		}
	}

	@Test
	public void billPollStacksAnEscrowAndPaysTheStackedType() throws Exception {
		try (DeviceStandIn dev = new DeviceStandIn(14)) {
			dev.answer("3333", "90").answer("350136", ACK);
			assertEquals(0, MeiBillOrCoin.mPoll());
			assertEquals("3333" + ACK + "350136" + ACK, dev.received());
			// With CardinalNumber raised from 1 to 1.5, poll answer 81 gives 15, so the returned
			// amount is scaled by this field.
			MeiBillOrCoin.CardinalNumber = 1.5;
			dev.answer("3333", "81");
			assertEquals(15, MeiBillOrCoin.mPoll());
			dev.answer("3333", "08");
			assertEquals(-3, MeiBillOrCoin.mPoll());
			// Nothing is scripted for the enable frame here, so the command gets no reply and
			// returns -1.
			assertEquals(-1, MeiBillOrCoin.mUseBill());
		}
	}
}
