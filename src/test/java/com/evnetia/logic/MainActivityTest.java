/*
 * Starts MainActivity under Robolectric while the panel pair answers every door query with the
 * same reply. It runs the main looper forward and checks both the frames sent and the lines
 * appended to the day's key log. It then destroys the activity and checks that no more queries go
 * out. closePort closes the EvnetiaFightControl port afterwards.
 */
package com.evnetia.logic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.evnetia.DeviceStandIn;

/**
 * The app's start, run under Robolectric against the control-panel stand-in on port 5. The
 * panel answers the door and ticket-slot byte given as -Dpanel.doors (hex, default 09: door 1
 * open, door 2 closed, ticket taken); every poll's frames are printed from the KeyLog.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String QUERY = "7E0005010300000004ED";

	@After
	public void closePort() {
		EvnetiaFightControl.closeSerialPort();
	}

	@Test
	public void startPollsDoorsAndTicketSlotEverySecond() throws Exception {
		int doors = Integer.parseInt(System.getProperty("panel.doors", "09"), 16);
		// The byte before ED is (0x01 + 0x83 + doors) & 0xFF. For the default 09 that is 8D,
		// giving the same reply the panel test decodes.
		String reply = String.format("7E00050183%02X%02X00%02XED", 0, doors, (0x01 + 0x83 + doors) & 0xFF);
		File keyLog = new File("/mnt/extsd/KeyLog/" + new SimpleDateFormat("yyMMdd").format(new Date()) + ".txt");
		// Only bytes appended after this length are read. length() is 0 for a missing file, and
		// then the whole file is read.
		long before = keyLog.length();
		try (DeviceStandIn panel = new DeviceStandIn(5).answerAlways(QUERY, reply)) {
			ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
			// Running 3200 ms of main-looper time yields four polls.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));

			byte[] log = Files.readAllBytes(keyLog.toPath());
			// Log lines are split on CRLF.
			List<String> lines = Arrays.asList(new String(log, (int) before, log.length - (int) before,
					StandardCharsets.UTF_8).split("\r\n"));
			lines.forEach(System.out::println);
			assertEquals(QUERY.repeat(4), panel.received());
			// Each poll logs the reply after QueryControlStatusRead:, so exactly four lines end
			// with it.
			assertEquals(4, lines.stream().filter(l -> l.endsWith("QueryControlStatusRead:" + reply)).count());

			// Destroying the activity ends the polling.
			start.destroy();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
			// Two more seconds bring no new query, so polling stopped with the activity.
			assertEquals(QUERY.repeat(4), panel.received());
		}
	}
}
