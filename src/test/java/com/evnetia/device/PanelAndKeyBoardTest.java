/*
 * Drives ControlPanelDevice on port 21 and KeyDevice on port 22 against DeviceStandIn. The tests
 * check the panel's command and query frames, how door, ticket-slot and sensor bytes decode, and
 * the keyboard's key query and lamp commands. Answers are registered once, so calls repeated after
 * they run out show the no-reply codes. closePorts closes both static driver ports after each
 * test.
 */
package com.evnetia.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

import com.evnetia.DeviceStandIn;
import com.evnetia.logic.EvneTiaKeyOperate;
import com.evnetia.logic.EvnetiaFightControl;

public class PanelAndKeyBoardTest {
	private static final String RESET = "7E0005011200000114ED";
	private static final String SENSORS = "7E0005010500000006ED";
	private static final String DOORS = "7E0005010300000004ED";
	private final ControlPanelDevice panel = new ControlPanelDevice("CONTROLPANEL1", "21", "9600");
	private final KeyDevice keys = new KeyDevice("FULEIKEY1", "22", "9600");

	@After
	public void closePorts() {
		EvnetiaFightControl.closeSerialPort();
		EvneTiaKeyOperate.closeSerialPort();
	}

	@Test
	public void panelCommandsSendTheirFrames() throws Exception {
		try (DeviceStandIn dev = new DeviceStandIn(21)) {
			dev.answer(RESET, "7E0005019200000194ED").answer("7E00060106000101020BED", "7E000601860001010290ED")
					.answer("7E0005010200010004ED", "7E0005018200010186ED");
			assertEquals(1, panel.ResetKey());
			// The checksum covers bytes 3 to 8: number 1, mode 1, speed 2.
			assertEquals(1, panel.ControlFlash(1, 1, 2));
			assertEquals(1, panel.CutPaperFlash());
			assertEquals(RESET + "7E00060106000101020BED" + "7E0005010200010004ED", dev.received());

			dev.answer(RESET, "7E0005019200000093ED");
			// A reply differing at byte 7 and in the byte before ED gives 0.
			assertEquals(0, panel.ResetKey());
			dev.answer(RESET, "7F0005019200000194ED");
			// A wrong first byte, a wrong last byte, or no reply at all each give -1.
			assertEquals(-1, panel.ResetKey());
			dev.answer(RESET, "7E0005019200000194EE");
			assertEquals(-1, panel.ResetKey());
			assertEquals(-1, panel.ResetKey());
		}
	}

	@Test
	public void panelQueriesDecodeDoorsTicketSlotAndSensors() throws Exception {
		try (DeviceStandIn dev = new DeviceStandIn(21)) {
			dev.answer(DOORS, "7E000501830009008DED");
			// Byte 09 gives -2, -5, -6, -8 and byte 02 gives their partners -3, -4, -7, -9.
			assertArrayEquals(new int[] { -2, -5, -6, -8 }, panel.QuerySensorStatus());
			dev.answer(DOORS, "7E0005018300020187ED");
			assertArrayEquals(new int[] { -3, -4, -7, -9 }, panel.QuerySensorStatus());
			dev.answer(SENSORS, "7E0005018500000389ED");
			// 03 and 02 differ only in bit 0, and only the first entry changes.
			assertArrayEquals(new int[] { 1, 1 }, panel.Query());
			dev.answer(SENSORS, "7E0005018500000288ED");
			assertArrayEquals(new int[] { 0, 1 }, panel.Query());
			assertEquals(DOORS + DOORS + SENSORS + SENSORS, dev.received());
			// With the answers used up, both queries give null.
			assertNull(panel.QuerySensorStatus());
			assertNull(panel.Query());
		}
	}

	@Test
	public void keyBoardGivesTheKeyAndPanelByteAndLightsItsLamps() throws Exception {
		String query = "7E0A0001010000018BED";
		try (DeviceStandIn dev = new DeviceStandIn(22)) {
			for (int key = 1; key <= 13; key++) {
				// The reply carries 0x40 + key at byte 6 and the key at byte 7. QueryKey gives
				// keys 1 to 12 and 0 for 13. outControlInfo writes nothing and gives byte 6 of the
				// last QueryKey reply.
				dev.answer(query, String.format("7E0A00018100%02X%02X00ED", 0x40 + key, key));
				assertEquals(key <= 12 ? key : 0, keys.QueryKey());
				assertEquals(0x40 + key, keys.outControlInfo());
			}
			assertEquals(query.repeat(13), dev.received());

			dev.answer("7E0A0001120000019CED", "7E7600707F37FD7C6FE9");
			assertEquals(0, keys.ResetKey());
			// The reset's one answer is used up, so the second call gives -1.
			assertEquals(-1, keys.ResetKey());
			// A prefix rule that answers every frame to board 1. All three flash commands give 0
			// with it.
			dev.answerAlways("7E0A0001", "00");
			assertEquals(0, keys.FlashKey(5));
			assertEquals(0, keys.GoodsFlashKey());
			assertEquals(0, keys.PayoutFlashKey());
			assertEquals("7E0A00010200000590ED" + "7E0A0001030000018DED" + "7E0A0001040000018EED",
					dev.received().substring(query.length() * 13 + 40));
		}
	}
}
