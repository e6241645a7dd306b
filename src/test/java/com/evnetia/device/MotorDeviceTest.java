/*
 * Drives MotorDevice of type MOTOR1 on port 24 against DeviceStandIn. Each command is a two-step
 * exchange: the device writes a command frame and gets a short reply, then writes ECHO and decodes
 * the result frame that result builds. The codes depend on bytes 2, 6 and 9 of that frame.
 * closePort closes the MotorOperate port after each test.
 */
package com.evnetia.device;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import com.evnetia.DeviceStandIn;
import com.evnetia.logic.MotorOperate;

public class MotorDeviceTest {
	private static final String CUT = "A5011101000000000000DA6E";
	private static final String QUERY = "A5011200000000000000DA6C";
	private static final String ECHO = "9E01";
	private final MotorDevice motor = new MotorDevice("MOTOR1", "24", "9600");

	@After
	public void closePort() {
		MotorOperate.closeSerialPort();
	}

	// A result frame with byte 2, byte 6 and byte 9 as given.
	private static String result(int b2, int b6, int b9) {
		return String.format("A501%02X000000%02X0000%02XDA00", b2, b6, b9);
	}

	@Test
	public void cutPaperConfirmsEchoesAndReadsTheResult() throws Exception {
		try (DeviceStandIn dev = new DeviceStandIn(24)) {
			// Each row is byte 2, byte 9 and the code cutPaper gives. 0x55 in byte 2 gives 1,
			// otherwise byte 9 selects the error code.
			int[][] cases = { { 0x55, 0, 1 }, { 0, 5, -2 }, { 0, 3, -3 }, { 0, 1, -5 } };
			for (int[] c : cases) {
				dev.answer(CUT, "8701").answer(ECHO, result(c[0], 0, c[1]));
				assertEquals(c[2], motor.cutPaper(1));
			}
			assertEquals((CUT + ECHO).repeat(cases.length), dev.received());
			dev.answer(CUT, "8801");
			// An "8801" first reply gives -4. Once the answers are used up, the next call gives
			// -1.
			assertEquals(-4, motor.cutPaper(1));
			assertEquals(-1, motor.cutPaper(1));
		}
	}

	@Test
	public void cardLengthAndStatus() throws Exception {
		try (DeviceStandIn dev = new DeviceStandIn(24)) {
			// Above 102 the length goes out as 128 * high + low: 150 is 01 16.
			dev.answer("A5011000000000000116DA79", "8701").answer(ECHO, result(0x55, 0, 0));
			assertEquals(1, motor.setCardLength(150, 1));
			// 80 is at most 102, so it goes out as the single low byte, 00 50.
			dev.answer("A5011000000000000050DA3E", "8701").answer(ECHO, result(0x55, 0, 0));
			assertEquals(1, motor.setCardLength(80, 1));
			assertEquals("A5011000000000000116DA79" + ECHO + "A5011000000000000050DA3E" + ECHO, dev.received());

			// Each row is byte 2, byte 6, byte 9 and the code checkStatus gives.
			int[][] cases = { { 0x55, 0, 0, 1 }, { 0x55, 0, 0x21, -5 }, { 0x55, 0, 0x20, -7 }, { 0, 6, 0, -8 } };
			for (int[] c : cases) {
				dev.answer(QUERY, "8701").answer(ECHO, result(c[0], c[1], c[2]));
				assertEquals(c[3], motor.checkStatus(1));
			}
			// With no answer left, checkStatus gives -2, where cutPaper gave -1.
			assertEquals(-2, motor.checkStatus(1));
		}
	}
}
