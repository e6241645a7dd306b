/*
 * Checks UpsOperate's status polling and shutdown commands against a DeviceStandIn on port 33 at
 * 2400 baud, capturing System.out to look for the shutdown notice. Setup clears the static
 * AbnormalCount so counts don't carry over between tests. Teardown restores stdout and closes the
 * static port.
 */
package com.evnetia.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.evnetia.DeviceStandIn;

public class UpsOperateTest {
	private static final String QUERY = "51310D";
	private static final String NOTICE = "220V电源丢失超过一分钟未恢复,准备关机";
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void setUp() throws Exception {
		UpsOperate.comNo = "33";
		UpsOperate.baudRate = "2400";
		UpsOperate.AbnormalCount = 0;
		System.setOut(new PrintStream(printed, true, "UTF-8"));
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
		UpsOperate.closeSerialPort();
	}

	// A status answer whose byte 38, the first status bit, tells whether mains power failed.
	private static String status(char mainsFailed) {
		return DeviceStandIn.hexOf("(208.4 140.0 208.4 034 59.9 2.05 35.0 " + mainsFailed + "0000000\r");
	}

	private String printed() throws Exception {
		return printed.toString("UTF-8");
	}

	@Test
	public void sixAbnormalAnswersInARowGiveTheShutdownNotice() throws Exception {
		try (DeviceStandIn ups = new DeviceStandIn(33)) {
			for (int i = 0; i < 5; i++) {
				ups.answer(QUERY, status('1'));
				assertEquals(0, UpsOperate.upsCheckStatus());
			}
			ups.answer(QUERY, status('0'));
			assertEquals(0, UpsOperate.upsCheckStatus());
			// One normal answer after five abnormal ones clears the count, so the notice needs six
			// abnormal answers in a row.
			assertEquals(0, UpsOperate.AbnormalCount);
			for (int i = 0; i < 5; i++) {
				ups.answer(QUERY, status('1'));
				UpsOperate.upsCheckStatus();
			}
			assertFalse(printed().contains(NOTICE));
			ups.answer(QUERY, status('1'));
			// The sixth abnormal answer returns 1, prints the notice and clears the count again.
			assertEquals(1, UpsOperate.upsCheckStatus());
			assertTrue(printed().contains(NOTICE));
			assertEquals(0, UpsOperate.AbnormalCount);
			// Twelve calls sent twelve queries, one per call.
			assertEquals(QUERY.repeat(12), ups.received());
			// No answer is scripted now, so the check returns -1.
			assertEquals(-1, UpsOperate.upsCheckStatus());
		}
	}

	@Test
	public void delayedShutdownAndPowerOnSendTheirFrames() throws Exception {
		try (DeviceStandIn ups = new DeviceStandIn(33)) {
			ups.answerAlways("53303252", "0D");
			assertEquals(0, UpsOperate.closeUPS());
			assertEquals(0, UpsOperate.closeUPSMain());
			// The two commands send the same frame except for one byte before the closing 0D. Each
			// returns 0 on the 0D answer.
			assertEquals("53303252303030300D" + "53303252303030330D", ups.received());
		}
	}
}
