/*
 * Drives GoodsDevice of type GOODS2 on port 23 against DeviceStandIn. The tests check reset,
 * status and motion frames, both for the default board 1 and for an explicit board number, and the
 * codes the device decodes from board answers. answer and status build replies of a set length
 * with one chosen byte, so each case varies a single byte. CoorDinateGood keeps the port open
 * across calls and closePort closes it after each test.
 */
package com.evnetia.device;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import com.evnetia.DeviceStandIn;
import com.evnetia.logic.CoorDinateGood;

public class GoodsDeviceTest {
	private final GoodsDevice goods = new GoodsDevice("GOODS2", "23", "9600");

	@After
	public void closePort() {
		CoorDinateGood.closeSerialPort();
	}

	// A board answer of the given length: the command with 0x80 set, the flag at flagAt.
	private static String answer(int command, int length, int flagAt, int flag) {
		// Example: answer(0x22, 10, 7, 1) gives 7E0A0001A2, then bytes 5 to 8 as 00 00 01 00, then
		// ED. That is ten bytes, matching the length byte.
		StringBuilder b = new StringBuilder(String.format("7E%02X0001%02X", length, command | 0x80));
		for (int i = 5; i < length - 1; i++) {
			b.append(i == flagAt ? String.format("%02X", flag) : "00");
		}
		return b.append("ED").toString();
	}

	// A status answer: status byte 6 and flag byte 8.
	private static String status(int status, int flags) {
		// Seventeen bytes counted from 0, matching the length 0x11.
		return String.format("7E1100019100%02X00%02X00000000000000ED", status, flags);
	}

	@Test
	public void resetAndShipmentStatusAtBoardOneAndAnAddress() throws Exception {
		try (DeviceStandIn dev = new DeviceStandIn(23)) {
			// goodsReset(2) and goodsStatus(2) write 02 where the default writes 01, and the byte
			// before ED rises by one with it.
			dev.answer("7E0A000122000001ACED", answer(0x22, 10, 7, 1)).answer("7E0A000222000001ADED", answer(0x22, 10, 7, 1))
					.answer("7E0A0001110000019BED", status(0, 0x20)).answer("7E0A0002110000019CED", status(0, 0x20));
			assertEquals(1, goods.goodsReset());
			assertEquals(1, goods.goodsReset(2));
			assertEquals(14, goods.goodsStatus());
			assertEquals(14, goods.goodsStatus(2));
			assertEquals("7E0A000122000001ACED7E0A000222000001ADED7E0A0001110000019BED7E0A0002110000019CED", dev.received());
		}
	}

	@Test
	public void statusBytesGiveTheirCodes() throws Exception {
		// Each row is the status byte, the flag byte and the code goodsStatus must give. The flag
		// changes the result: status 1 gives 27 with 0x20, 29 with 0x80 and 21 with neither.
		int[][] cases = { { 0, 0x20, 14 }, { 0, 0, 25 }, { 1, 0x20, 27 }, { 1, 0, 21 }, { 1, 0x80, 29 }, { 2, 0, 22 }, { 3, 0, 26 }, { 4, 0, 0 } };
		try (DeviceStandIn dev = new DeviceStandIn(23)) {
			for (int[] c : cases) {
				dev.answer("7E0A0003110000019DED", status(c[0], c[1]));
				assertEquals(c[2], goods.goodsStatus(3));
			}
			dev.answer("7E0A0003110000019DED", "7E1100019100");
			// An answer cut off after six bytes gives -1.
			assertEquals(-1, goods.goodsStatus(3));
			dev.answer("7E0A0003110000019DED", "7F110001910000002000000000000000ED");
			// An answer starting 7F instead of 7E gives 0.
			assertEquals(0, goods.goodsStatus(3));
			// This rule matches only the first seven bytes of the frame. The answer's flag of 0
			// makes goodsReset give -1.
			dev.answer("7E0A0003220000", answer(0x22, 10, 7, 0));
			assertEquals(-1, goods.goodsReset(3));
		}
	}

	@Test
	public void motionFramesCarryPositionsHighByteFirst() throws Exception {
		String[] board1 = { "7E0E0001350002012C030002F6ED", "7E0B0001360001012CEEED", "7E110001370001012C020002030003FFED",
				"7E0A000138000203C6ED", "7E090001390005C6ED" };
		String[] board3 = { "7E0E0003350002012C030002F8ED", "7E0B0003360001012CF0ED", "7E110003370001012C02000203000301ED",
				"7E0A000338000203C8ED", "7E090003390005C8ED" };
		// Each row is the command, answer length and flag position for one motion call, in the
		// order the calls are made.
		int[][] shapes = { { 0x35, 16, 13 }, { 0x36, 13, 10 }, { 0x37, 19, 16 }, { 0x38, 12, 9 }, { 0x39, 11, 8 } };
		try (DeviceStandIn dev = new DeviceStandIn(23)) {
			for (int i = 0; i < shapes.length; i++) {
				dev.answer(board1[i], answer(shapes[i][0], shapes[i][1], shapes[i][2], 1));
				dev.answer(board3[i], answer(shapes[i][0], shapes[i][1], shapes[i][2], 1));
			}
			// Calls without a board number go to board 1 and the others to board 3. The frames
			// differ only in that byte and the byte before ED, and 300 appears as 01 2C.
			assertEquals(1, goods.CoorDinateCaseGood(300, 2));
			assertEquals(1, goods.PreposeMotorCase(300));
			assertEquals(1, goods.goodsSellCase(300, 2, 3));
			assertEquals(1, goods.CoorDinateHome(2, 3));
			assertEquals(1, goods.PreposeMotorHome(5));
			assertEquals(1, goods.CoorDinateCaseGood(3, 300, 2));
			assertEquals(1, goods.PreposeMotorCase(3, 300));
			assertEquals(1, goods.goodsSellCase(3, 300, 2, 3));
			assertEquals(1, goods.CoorDinateHome(3, 2, 3));
			assertEquals(1, goods.PreposeMotorHome(3, 5));
			assertEquals(String.join("", board1) + String.join("", board3), dev.received());

			dev.answer(board3[2], answer(0x37, 19, 16, 0));
			// A flag of 0 gives -1. The second call finds no answer left and also gives -1.
			assertEquals(-1, goods.goodsSellCase(3, 300, 2, 3));
			assertEquals(-1, goods.goodsSellCase(3, 300, 2, 3));
		}
	}
}
