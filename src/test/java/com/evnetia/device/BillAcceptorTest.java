/*
 * Drives BillAcceptor for types MEIBILL1 on port 12 and JCM1 on port 13, plus the static MEI and
 * JCM drivers, against DeviceStandIn. The tests check the exact bytes each call writes and the
 * code it returns for scripted replies. Each test registers answers before making the calls they
 * serve, then compares received() with the expected frames. The drivers keep static ports, flags
 * and counters, so clearState zeroes them before every test and closePorts closes both ports after
 * it.
 */
package com.evnetia.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.evnetia.DeviceStandIn;
import com.evnetia.logic.JcmBillValidatorOperate;
import com.evnetia.logic.MeiBillValidatorOperate;

public class BillAcceptorTest {
	private static final String MEI_POLL = "3333";
	private static final String MEI_STACK = "350136";
	private static final String JCM_POLL = "FC05112756";
	private static final String JCM_STACK = "FC0541A204";
	private static final String JCM_RESET = "FC05402B15";
	private static final String JCM_ENABLE = "FC06C30004D6";
	/**
	 * The port strings must match the DeviceStandIn port each test opens, or the acceptor writes
	 * to no pair.
	 */
	private final BillAcceptor mei = new BillAcceptor("MEIBILL1", "12", "9600");
	private final BillAcceptor jcm = new BillAcceptor("JCM1", "13", "9600");

	@Before
	public void clearState() {
		// These statics survive between tests. Without this reset, an escrow or failure count from
		// one test would change the codes in the next.
		MeiBillValidatorOperate.ReadInputtedMountFlag = false;
		JcmBillValidatorOperate.CanBillAddFlag = false;
		JcmBillValidatorOperate.cashBoxFailCount = 0;
		JcmBillValidatorOperate.jcmFailCount = 0;
	}

	@After
	public void closePorts() {
		JcmBillValidatorOperate.closeSerialPort();
		// The catch lets closePorts be called in the middle of a test, as jcmPollStatuses does,
		// whether or not the MEI port is open.
		try {
			MeiBillValidatorOperate.closeSerialPort();
		} catch (NullPointerException notOpen) {
			// this test did not open it
		}
	}

	@Test
	public void meiCommandsAndPollStackThenPayABillOnce() throws Exception {
		try (DeviceStandIn dev = new DeviceStandIn(12)) {
			// The "3030" rule serves the reset once. The "34" rule stays and answers the enable,
			// disable and temporary commands.
			dev.answer("3030", "00").answerAlways("34", "00");
			assertEquals(1, mei.paperReset());
			assertEquals(1, mei.paperEnable());
			assertEquals(1, mei.paperDisabled());
			assertEquals(1, mei.paperTemporary());
			// These four commands write 24 bytes, 48 hex digits, which is why the poll check below
			// starts at index 48.
			assertEquals("303000" + "34FFFFFFFF3000" + "34000000003400" + "34FFFFFFFF3000", dev.received());

			// A "91" poll reply makes paperPoll write the stack frame and return 0. The following
			// "81" reply pays 10. A further "81" with no stack before it pays 0, so one bill is
			// paid only once.
			dev.answer(MEI_POLL, "91").answer(MEI_STACK, "00");
			assertEquals(0, mei.paperPoll());
			dev.answer(MEI_POLL, "81");
			assertEquals(10, mei.paperPoll());
			dev.answer(MEI_POLL, "81");
			assertEquals(0, mei.paperPoll());
			// Every poll goes out as the poll bytes followed by four zero bytes.
			String poll = MEI_POLL + "00" + "000000";
			assertEquals(poll + MEI_STACK + "00" + poll + poll, dev.received().substring(48));
		}
	}

	@Test
	public void meiDriverReadsSetupAndBillCount() throws Exception {
		// Calls made straight to the static driver take their port and baud from these fields.
		MeiBillValidatorOperate.comNo = "12";
		MeiBillValidatorOperate.baudRate = "9600";
		try (DeviceStandIn dev = new DeviceStandIn(12)) {
			dev.answer("3131", "0101020304050607080910").answer("3636", "112233445566778899AABB")
					.answer("34FFFF000032", "00");
			// Each rule answers only once. A second GetSetup therefore finds no reply and gives
			// null, and paperEnable then gives -1.
			assertEquals(11, MeiBillValidatorOperate.GetSetup().length);
			assertArrayEquals(new byte[] { 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88, (byte) 0x99, (byte) 0xAA, (byte) 0xBB },
					MeiBillValidatorOperate.GetBillCount());
			assertEquals(1, MeiBillValidatorOperate.mRobittemporary());
			assertNull(MeiBillValidatorOperate.GetSetup());
			assertEquals(-1, mei.paperEnable());
		}
	}

	@Test
	public void jcmCommandsSendTheirFrames() throws Exception {
		JcmBillValidatorOperate.comNo = "13";
		JcmBillValidatorOperate.baudRate = "9600";
		// The frames are listed in the order the calls below are made. Each gets the same reply,
		// registered once.
		String[] frames = { JCM_RESET, JCM_ENABLE, "FC07C0FFFF9545", "FC07C000002DB5",
				"FC07C10000F1EF", "FC06C4000C9B", "FC07C50000908C", "FC06C200DCCF" };
		try (DeviceStandIn dev = new DeviceStandIn(13)) {
			for (String frame : frames) {
				dev.answer(frame, "FC0550AA05");
			}
			assertEquals(1, jcm.paperReset());
			assertEquals(1, jcm.paperEnable());
			assertEquals(1, jcm.paperDisabled());
			assertEquals(1, jcm.paperEnableAllBill());
			assertEquals(1, JcmBillValidatorOperate.SetAllSecurityNormal());
			assertEquals(1, JcmBillValidatorOperate.SetDirection());
			assertEquals(1, JcmBillValidatorOperate.OptionFunction());
			assertEquals(1, JcmBillValidatorOperate.SetCommunitToPoll());
			assertEquals(String.join("", frames), dev.received());
			// The reset's one answer was used by the first paperReset, so this call gets no reply
			// and gives -1.
			assertEquals(-1, jcm.paperReset());
		}
	}

	@Test
	public void jcmPollStacksAnEscrowThenPaysItsCode() throws Exception {
		// Each pair is the code placed in the first poll reply and the amount the next poll must
		// pay. For example, 99 is written as FC0613630000 and the following "16" reply pays 5.
		int[][] paid = { { 97, 1 }, { 98, 0 }, { 99, 5 }, { 100, 10 }, { 101, 20 }, { 102, 50 }, { 103, 100 } };
		try (DeviceStandIn dev = new DeviceStandIn(13)) {
			dev.answerAlways(JCM_STACK, "FC0550AA05");
			for (int[] bill : paid) {
				dev.answer(JCM_POLL, String.format("FC0613%02X0000", bill[0]));
				assertEquals(0, jcm.paperPoll());
				dev.answer(JCM_POLL, "FC05160000");
				assertEquals(bill[1], jcm.paperPoll());
			}
			// Each bill costs poll, stack, poll, so the triple repeats once for each of the seven
			// bills.
			assertEquals((JCM_POLL + JCM_STACK + JCM_POLL).repeat(paid.length), dev.received());
			// A further "16" reply with no escrow since the last payment pays 0.
			dev.answer(JCM_POLL, "FC05160000");
			assertEquals(0, jcm.paperPoll());
		}
	}

	@Test
	public void jcmPollStatuses() throws Exception {
		try (DeviceStandIn dev = new DeviceStandIn(13)) {
			dev.answer(JCM_POLL, "FC05150000");
			assertEquals(0, jcm.paperPoll());
			dev.answer(JCM_POLL, "FC05430000");
			assertEquals(-2, jcm.paperPoll());
			dev.answer(JCM_POLL, "FC051A0000");
			assertEquals(0, jcm.paperPoll());
			// Shows what each reply drew: after the "15" reply the driver writes FC0550AA05, after
			// "43" nothing, and after "1A" the enable frame.
			assertEquals(JCM_POLL + "FC0550AA05" + JCM_POLL + JCM_POLL + JCM_ENABLE, dev.received());

			// Repeated "44" replies give 0 four times and -3 on the fifth, so the driver counts
			// them across calls.
			dev.answerAlways(JCM_POLL, "FC05440000");
			for (int i = 1; i < 5; i++) {
				assertEquals(0, jcm.paperPoll());
			}
			assertEquals(-3, jcm.paperPoll());
		}
		try (DeviceStandIn dev = new DeviceStandIn(13)) {
			// Closing the port after the new pair exists makes the next poll reopen it on this
			// pair rather than the one closed above.
			closePorts();
			dev.answerAlways(JCM_POLL, "FC05470000");
			// Fifteen "47" replies give 0 each. After them the driver writes a reset and
			// jcmFailCount is back at 0.
			for (int i = 1; i <= 15; i++) {
				assertEquals(0, jcm.paperPoll());
			}
			assertEquals(JCM_POLL.repeat(15) + JCM_RESET, dev.received());
			assertEquals(0, JcmBillValidatorOperate.jcmFailCount);
		}
	}

	@Test
	public void anotherTypeSendsNothing() throws Exception {
		try (DeviceStandIn dev = new DeviceStandIn(12)) {
			// An unhandled type name writes nothing and gives 0. So do mei.paperEnableAllBill and
			// jcm.paperTemporary below.
			BillAcceptor other = new BillAcceptor("MEIBILL2", "12", "9600");
			assertEquals(0, other.paperReset());
			assertEquals(0, other.paperPoll());
			assertEquals(0, other.paperEnable());
			assertEquals(0, mei.paperEnableAllBill());
			assertEquals(0, jcm.paperTemporary());
			assertEquals("", dev.received());
		}
	}
}
