/*
 * Checks how XDLDevice types XDL1 to XDL4 on port 31 cut the answer to a 1B31 read into a number,
 * and how CodeDevice XK1 on port 32 reads codes the scanner sends unasked. A malformed answer
 * gives null, while XDL4 gives an empty string. Reads open the static GetSecurityNumber and
 * CodeReader ports, which closePorts closes after each test.
 */
package com.evnetia.device;

import static com.evnetia.DeviceStandIn.hexOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

import com.evnetia.DeviceStandIn;
import com.evnetia.logic.CodeReader;
import com.evnetia.logic.GetSecurityNumber;

public class ReadersTest {
	private static final String READ = "1B31";

	@After
	public void closePorts() {
		GetSecurityNumber.closeSerialPort();
		CodeReader.closeSerialPort();
	}

	@Test
	public void securityNumberReadersCutTheirAnswers() throws Exception {
		try (DeviceStandIn dev = new DeviceStandIn(31)) {
			dev.answer(READ, hexOf("AB1230456789012345\r\n"));
			// XDL1 keeps 0456789012345 from this 18-character answer.
			assertEquals("0456789012345", new XDLDevice("XDL1", "31", "9600").ReadSecurityNumber());
			dev.answer(READ, hexOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ1\r\n"));
			assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ1\r\n", new XDLDevice("XDL2", "31", "9600").ReadSecurityNumber());
			dev.answer(READ, hexOf("0123FG1234567890123456\r\n"));
			assertEquals("G1234567890123456", new XDLDevice("XDL3", "31", "9600").ReadSecurityNumber());
			assertEquals(READ.repeat(3), dev.received());

			dev.answer(READ, hexOf("AB123456789012\r\n"));
			// Null for a 14-character answer, a 26-character one, one ending in \r\r, and one
			// without the character after F.
			assertNull(new XDLDevice("XDL1", "31", "9600").ReadSecurityNumber());
			dev.answer(READ, hexOf("ABCDEFGHIJKLMNOPQRSTUVWXY1\r\n"));
			assertNull(new XDLDevice("XDL2", "31", "9600").ReadSecurityNumber());
			dev.answer(READ, hexOf("AB1230456789012345\r\r"));
			assertNull(new XDLDevice("XDL1", "31", "9600").ReadSecurityNumber());
			dev.answer(READ, hexOf("0123F1234567890123456\r\n"));
			assertNull(new XDLDevice("XDL3", "31", "9600").ReadSecurityNumber());
			// XDL4 gives the empty string, not the null a malformed answer gives.
			assertEquals("", new XDLDevice("XDL4", "31", "9600").ReadSecurityNumber());
		}
	}

	@Test
	public void closingTheXdl1PortMakesTheNextReadOpenItAgain() throws Exception {
		XDLDevice xdl = new XDLDevice("XDL1", "31", "9600");
		try (DeviceStandIn dev = new DeviceStandIn(31)) {
			dev.answer(READ, hexOf("AB01234567890123456\r\n"));
			assertEquals("01234567890123456", xdl.ReadSecurityNumber());
		}
		// The first pair is gone, so the next read must open the port again on the new pair.
		xdl.closeSerialPort();
		try (DeviceStandIn dev = new DeviceStandIn(31)) {
			dev.answer(READ, hexOf("AB09876543210987654\r\n"));
			assertEquals("09876543210987654", xdl.ReadSecurityNumber());
		}
	}

	@Test
	public void codeScannerReturnsACodeThatEndsInLineFeedReturn() throws Exception {
		CodeDevice scanner = new CodeDevice("XK1", "32", "9600");
		try (DeviceStandIn dev = new DeviceStandIn(32)) {
			// Nothing has been sent yet, so the read gives null.
			assertNull(scanner.CodeRead());
			dev.send(hexOf("HTTP://A.B/C\n\r"));
			assertEquals("HTTP://A.B/C\n\r", scanner.CodeRead());
			dev.send(hexOf("SHORT\n\r"));
			// A short code, and one ending \r\n rather than \n\r, both give the empty string.
			assertEquals("", scanner.CodeRead());
			dev.send(hexOf("HTTP://A.B/C\r\n"));
			assertEquals("", scanner.CodeRead());
			assertNull(new CodeDevice("XK2", "32", "9600").CodeRead());
			// The scanner only reads, so nothing is written to it.
			assertEquals("", dev.received());
		}
	}
}
