/*
 * Tests Util's log writers and its removal of old logs. The writer test uses the fixed folder
 * /mnt/extsd/<name>, where each writer appends to a file named for the day as yyMMdd. The cleanup
 * test works in a JUnit temporary folder, so its dated files never touch real logs.
 */
package com.evretro.saleManager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void eachWriterAppendsATimedLineToItsDailyFile() throws Exception {
		Map<String, Consumer<String>> writers = new LinkedHashMap<>();
		writers.put("CodeLog", Util::WriteCodeLog);
		writers.put("KeyLog", Util::WriteKeyLog);
		writers.put("ShipeMentLog", Util::WriteShipeMentInfo);
		writers.put("PrizeLog", Util::WritePrizeLog);
		writers.put("CoinLog", Util::WriteCoinLog);
		writers.put("ExceptionLog", Util::WriteExceptionLog);
		writers.put("AcceptCashLog", Util::WriteAcceptCashLog);
		writers.put("MotorLog", Util::WriteMotorOperateLog);
		writers.put("CoinAcceptorLog", Util::WriteCoinAcceptorInfo);
		writers.put("UPSLog", Util::WriteUPSInfo);
		writers.put("PrintLog", Util::WritePrintInfo);
		String day = new SimpleDateFormat("yyMMdd").format(new Date());
		for (Map.Entry<String, Consumer<String>> writer : writers.entrySet()) {
			// nanoTime makes the text unique, so the match finds this run's lines even though the
			// daily file keeps lines from earlier runs.
			String text = "测试 " + writer.getKey() + " " + System.nanoTime();
			writer.getValue().accept(text);
			writer.getValue().accept(text + " 2");
			String log = new String(Files.readAllBytes(new File("/mnt/extsd/" + writer.getKey(), day + ".txt").toPath()));
			// The two new lines must end the file, each written as
			// hours:minutes:seconds:milliseconds, two spaces, the text and CRLF. The (?s).* lets
			// earlier content come first.
			assertTrue(writer.getKey(), log.matches("(?s).*\\d\\d:\\d\\d:\\d\\d:\\d{3}  " + text + "\r\n"
					+ "\\d\\d:\\d\\d:\\d\\d:\\d{3}  " + text + " 2\r\n"));
		}
	}

	@Test
	public void deleteFileRemovesLogsOlderThanSevenDays() throws Exception {
		SimpleDateFormat yyMMdd = new SimpleDateFormat("yyMMdd");
		Calendar cal = Calendar.getInstance();
		String today = yyMMdd.format(cal.getTime());
		cal.add(Calendar.DATE, -7);
		// A file dated exactly seven days back is kept, and one dated eight days back is deleted.
		String cutoff = yyMMdd.format(cal.getTime());
		cal.add(Calendar.DATE, -1);
		String older = yyMMdd.format(cal.getTime());
		File sub = folder.newFolder("KeyLog");
		File[] deleted = { folder.newFile(older + ".txt"), new File(sub, older + ".txt") };
		File[] kept = { folder.newFile(cutoff + ".txt"), folder.newFile(today + ".txt"), folder.newFile("readme.txt"),
				folder.newFile("a.txt"), new File(sub, today + ".txt"), sub };
		// new File creates nothing, so the two files inside KeyLog are made by writing to them.
		// This also checks that DeleteFile goes into subfolders.
		for (File f : new File[] { deleted[1], kept[4] }) {
			Files.write(f.toPath(), "x".getBytes(StandardCharsets.UTF_8));
		}
		Util.DeleteFile(folder.getRoot().getPath());
		for (File f : deleted) {
			assertFalse(f.getName(), f.exists());
		}
		for (File f : kept) {
			assertTrue(f.getName(), f.exists());
		}
		// What remains is the seven-day-old file, today's file, readme.txt, a.txt and KeyLog.
		// Names that are not dates are left alone.
		assertEquals(5, folder.getRoot().list().length);
	}
}
