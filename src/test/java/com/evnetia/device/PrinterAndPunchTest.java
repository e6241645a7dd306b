/*
 * Checks the bytes PrintDevice writes for tickets and its self-check, that PrizePunchDevice counts
 * any answer as success, and that types none of these classes handle write nothing. The printer is
 * given no answers, so only the written bytes are compared. received() accumulates within one
 * pair, so each check includes the earlier tickets. closePorts closes both static ports after each
 * test.
 */
package com.evnetia.device;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import com.evnetia.DeviceStandIn;
import com.evnetia.logic.PrintOperate;
import com.evnetia.logic.PrizePunch;

public class PrinterAndPunchTest {
	// "幸运号码 123\n" in GB18030.
	private static final String LUCKY = "D0D2D4CBBAC5C2EB203132330A";
	private static final String FEED_AND_CUT = "1B64081B69";

	@After
	public void closePorts() {
		PrintOperate.closeSerialPort();
		PrizePunch.closeSerialPort();
	}

	@Test
	public void ticketsSendTheirLinesThenAlignFeedAndCut() throws Exception {
		PrintDevice printer = new PrintDevice("MS1", "25", "9600");
		try (DeviceStandIn dev = new DeviceStandIn(25)) {
			assertEquals(0, printer.printLuckyNumInfo(Arrays.asList("幸运号码 123\n")));
			// The line is followed by an extra 0A, then 1B6101, then the feed and cut.
			assertEquals(LUCKY + "0A" + "1B6101" + FEED_AND_CUT, dev.received());
			assertEquals(0, printer.printPrizeInfo(Arrays.asList("幸运号码 123\n", "123\n")));
			// The first ticket repeats at the start. The second writes both lines, then a block of
			// 1D commands between 1B6101 and the feed and cut.
			assertEquals(LUCKY + "0A" + "1B6101" + FEED_AND_CUT + LUCKY + "3132330A" + "0A" + "1B6101" + "1D5001"
					+ "1D77021D68781D66001D48001D6B490D7B413131313131313131323331" + FEED_AND_CUT, dev.received());
			assertEquals(0, printer.printSelfCheck());
			// Only the last 14 digits, the seven bytes the self-check writes, are compared.
			assertEquals("1D284102000002", dev.received().substring(dev.received().length() - 14));
		}
	}

	@Test
	public void punchGivesOneOnAnyAnswer() throws Exception {
		PrizePunchDevice punch = new PrizePunchDevice("PUNCH1", "26", "9600");
		try (DeviceStandIn dev = new DeviceStandIn(26)) {
			dev.answer("7E0005010200060009ED", "01");
			assertEquals(1, punch.Punch());
			// No answer is left, so the call gives -1, but received() shows the frame was written
			// again.
			assertEquals(-1, punch.Punch());
			assertEquals("7E0005010200060009ED".repeat(2), dev.received());
		}
	}

	@Test
	public void otherTypesSendNothing() throws Exception {
		try (DeviceStandIn dev = new DeviceStandIn(27)) {
			// QuerySensorStatus gives an array whose first entry is 0; the other calls give 0.
			// None of them write.
			assertEquals(0, new ControlPanelDevice("CONTROLPANEL2", "27", "9600").ResetKey());
			assertEquals(0, new ControlPanelDevice("CONTROLPANEL2", "27", "9600").QuerySensorStatus()[0]);
			assertEquals(0, new KeyDevice("FULEIKEY2", "27", "9600").QueryKey());
			assertEquals(0, new GoodsDevice("GOODS1", "27", "9600").goodsSellCase(1, 2, 3));
			assertEquals(0, new MotorDevice("MOTOR2", "27", "9600").cutPaper(1));
			assertEquals(0, new PrintDevice("MS2", "27", "9600").printSelfCheck());
			assertEquals(0, new PrizePunchDevice("PUNCH2", "27", "9600").Punch());
			assertEquals("", dev.received());
		}
	}
}
