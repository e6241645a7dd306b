/*
 * Appends timestamped lines to per-category daily text files in fixed folders under /mnt/extsd,
 * prunes dated files older than a week, and renders bytes as uppercase hex. Each writer method
 * works alone: it creates its folder, names the file after the current yyMMdd date, opens it in
 * append mode, writes "time  message" with a CRLF ending, and closes it. If any writer other than
 * WriteExceptionLog fails, it hands the exception message to WriteExceptionLog. WriteExceptionLog
 * discards its own failures, so a failure there never loops back. The methods keep no shared state
 * and build fresh formatters on every call.
 */
package com.evretro.saleManager.util;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Silences Android lint about SimpleDateFormat and toUpperCase without an explicit locale, so
 * dates, times and hex letters all follow the device's default locale.
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class Util {
	// Appends one line to /mnt/extsd/CodeLog/<yyMMdd>.txt; the other Write...Log and Write...Info
	// methods repeat this exact sequence with a different folder.
	public static void WriteCodeLog(String log)
	{
		try 
		{
	        File directory = new File("/mnt/extsd/CodeLog");
	        // Creates the folder and any missing parents; its false result when the folder already
	        // exists is ignored, so every call can run it.
	        directory.mkdirs();
	 
	        // One clock reading feeds both the file name and the line prefix, so a line written
	        // just before midnight lands in the file for the same day its time belongs to.
	        Date curDate = new Date(System.currentTimeMillis());
	        // yyMMdd gives six digits, year then month then day, so file names sort by date as
	        // plain strings, which DeleteFile depends on.
	        SimpleDateFormat formatter   =   new SimpleDateFormat("yyMMdd");  
	        String   DateStr   =   formatter.format(curDate);
	        // HH:mm:ss:SSS uses the 24-hour clock and puts milliseconds after a colon, as in
	        // 14:03:07:042.
	        formatter   =   new SimpleDateFormat("HH:mm:ss:SSS");  
	        String   TimeStr   =   formatter.format(curDate);
	       
	        String FileName = "/mnt/extsd/CodeLog/" + DateStr + ".txt";
	        FileOutputStream fOut = null;
	        try
	        {
	        		// Passing true appends instead of truncating, so each call adds to the day's
	        		// file rather than replacing it.
	        		fOut = new FileOutputStream(FileName, true);
	        }
	        catch(FileNotFoundException fx)
	        {
	        		// If the first open fails, it creates the file explicitly and tries once more;
	        		// a second failure goes to the outer catch.
	        		new File(FileName).createNewFile();
	        		fOut = new FileOutputStream(FileName, true);
	        }
	       
	        // The writer uses the platform default charset for the text.
	        OutputStreamWriter osw = new OutputStreamWriter(fOut); 
	        // Each entry is the time, two spaces, the message and CRLF; a null message is written
	        // as the word null by string concatenation.
	        osw.append(TimeStr + "  " + log + "\r\n");
	        osw.flush();
	        osw.close();
	        fOut.flush();
	        fOut.close();
		}
		catch (Exception ex)
		{
			// Only the exception message is recorded, so the original log text for this call does
			// not reach any file.
			Util.WriteExceptionLog(ex.getMessage());
		}
	}
	// Same sequence as WriteCodeLog, writing to /mnt/extsd/KeyLog.
	public static void WriteKeyLog(String log)
	{
		try 
		{
	        File directory = new File("/mnt/extsd/KeyLog");
	        directory.mkdirs();
	 
	        Date curDate = new Date(System.currentTimeMillis());
	        SimpleDateFormat formatter   =   new SimpleDateFormat("yyMMdd");  
	        String   DateStr   =   formatter.format(curDate);
	        formatter   =   new SimpleDateFormat("HH:mm:ss:SSS");  
	        String   TimeStr   =   formatter.format(curDate);
	       
	        String FileName = "/mnt/extsd/KeyLog/" + DateStr + ".txt";
	        FileOutputStream fOut = null;
	        try
	        {
	        		fOut = new FileOutputStream(FileName, true);
	        }
	        catch(FileNotFoundException fx)
	        {
	        		new File(FileName).createNewFile();
	        		fOut = new FileOutputStream(FileName, true);
	        }
	       
	        OutputStreamWriter osw = new OutputStreamWriter(fOut); 
	        osw.append(TimeStr + "  " + log + "\r\n");
	        osw.flush();
	        osw.close();
	        fOut.flush();
	        fOut.close();
		}
		catch (Exception ex)
		{
			Util.WriteExceptionLog(ex.getMessage());
		}
	}
	// Same sequence as WriteCodeLog, writing to /mnt/extsd/ShipeMentLog.
	public static void WriteShipeMentInfo(String log)
	{
		try 
		{
	        File directory = new File("/mnt/extsd/ShipeMentLog");
	        directory.mkdirs();
	 
	        Date curDate = new Date(System.currentTimeMillis());
	        SimpleDateFormat formatter   =   new SimpleDateFormat("yyMMdd");  
	        String   DateStr   =   formatter.format(curDate);
	        formatter   =   new SimpleDateFormat("HH:mm:ss:SSS");  
	        String   TimeStr   =   formatter.format(curDate);
	       
	        String FileName = "/mnt/extsd/ShipeMentLog/" + DateStr + ".txt";
	        FileOutputStream fOut = null;
	        try
	        {
	        		fOut = new FileOutputStream(FileName, true);
	        }
	        catch(FileNotFoundException fx)
	        {
	        		new File(FileName).createNewFile();
	        		fOut = new FileOutputStream(FileName, true);
	        }
	       
	        OutputStreamWriter osw = new OutputStreamWriter(fOut); 
	        osw.append(TimeStr + "  " + log + "\r\n");
	        osw.flush();
	        osw.close();
	        fOut.flush();
	        fOut.close();
		}
		catch (Exception ex)
		{
			Util.WriteExceptionLog(ex.getMessage());
		}
	}
	// Same sequence as WriteCodeLog, writing to /mnt/extsd/PrizeLog.
	public static void WritePrizeLog(String log)
	{
		try 
		{
	        File directory = new File("/mnt/extsd/PrizeLog");
	        directory.mkdirs();
	 
	        Date curDate = new Date(System.currentTimeMillis());
	        SimpleDateFormat formatter   =   new SimpleDateFormat("yyMMdd");  
	        String   DateStr   =   formatter.format(curDate);
	        formatter   =   new SimpleDateFormat("HH:mm:ss:SSS");  
	        String   TimeStr   =   formatter.format(curDate);
	       
	        String FileName = "/mnt/extsd/PrizeLog/" + DateStr + ".txt";
	        FileOutputStream fOut = null;
	        try
	        {
	        		fOut = new FileOutputStream(FileName, true);
	        }
	        catch(FileNotFoundException fx)
	        {
	        		new File(FileName).createNewFile();
	        		fOut = new FileOutputStream(FileName, true);
	        }
	       
	        OutputStreamWriter osw = new OutputStreamWriter(fOut); 
	        osw.append(TimeStr + "  " + log + "\r\n");
	        osw.flush();
	        osw.close();
	        fOut.flush();
	        fOut.close();
		}
		catch (Exception ex)
		{
			Util.WriteExceptionLog(ex.getMessage());
		}
	}
	// Same sequence as WriteCodeLog, writing to /mnt/extsd/CoinLog.
	public static void WriteCoinLog(String log)
	{
		try 
		{
	        File directory = new File("/mnt/extsd/CoinLog");
	        directory.mkdirs();
	 
	        Date curDate = new Date(System.currentTimeMillis());
	        SimpleDateFormat formatter   =   new SimpleDateFormat("yyMMdd");  
	        String   DateStr   =   formatter.format(curDate);
	        formatter   =   new SimpleDateFormat("HH:mm:ss:SSS");  
	        String   TimeStr   =   formatter.format(curDate);
	       
	        String FileName = "/mnt/extsd/CoinLog/" + DateStr + ".txt";
	        FileOutputStream fOut = null;
	        try
	        {
	        		fOut = new FileOutputStream(FileName, true);
	        }
	        catch(FileNotFoundException fx)
	        {
	        		new File(FileName).createNewFile();
	        		fOut = new FileOutputStream(FileName, true);
	        }
	       
	        OutputStreamWriter osw = new OutputStreamWriter(fOut); 
	        osw.append(TimeStr + "  " + log + "\r\n");
	        osw.flush();
	        osw.close();
	        fOut.flush();
	        fOut.close();
		}
		catch (Exception ex)
		{
			Util.WriteExceptionLog(ex.getMessage());
		}
	}

	// Walks filePath recursively and deletes each file whose first six characters sort before the
	// date stamp of seven days ago. Folders are entered but never removed themselves.
	public static void DeleteFile(String filePath)
	{
		try
		{
			int day = 7;
			Calendar cal = Calendar.getInstance();
			// Moves the calendar back seven days from now; Calendar rolls correctly across month
			// and year boundaries.
			cal.add(Calendar.DATE, -day); 
			// Strday uses the same yyMMdd form as the writers' file names, so it compares directly
			// with their prefixes.
			String Strday = new SimpleDateFormat("yyMMdd").format(cal.getTime());
			File root = new File(filePath);
			// listFiles returns null when the path is not a readable folder; the loop then throws,
			// the catch absorbs it, and nothing is deleted.
			File files[] = root.listFiles();
	        for (File file : files ) 
	        {
	        		if( file.isDirectory() ) 
	        		{
	        			// Recursion applies the same cutoff in every subfolder, so a root such as
	        			// /mnt/extsd covers all the log folders.
	        			Util.DeleteFile(file.getAbsolutePath());
	        		} 
	        		else 
	        		{
	        			// Names shorter than six characters are skipped, because substring(0, 6)
	        			// would throw on them.
	        			if (file.getName().length() >= 6)
	        			{
	        				String MinFileName = file.getName().substring(0, 6);
	        				// The comparison is a string comparison. A prefix exactly equal to
	        				// Strday returns 0 and is kept, so the file from seven days ago
	        				// survives and older ones go. Names that start with letters sort after
	        				// digits and are never deleted.
	        				if (Strday.compareTo(MinFileName) > 0)
	        				{
	        					file.delete();
	        				}
	        			}
	        		}
			}
		}
		catch (Exception ex)
		{
			// Failures during cleanup are dropped; this call has no effect on its own.
			ex.getMessage();
		}
	}
	// Same write sequence, into /mnt/extsd/ExceptionLog; it is the destination for every other
	// writer's failures.
	public static void WriteExceptionLog(String log)
	{
		try 
		{
	        File directory = new File("/mnt/extsd/ExceptionLog");
	        directory.mkdirs();
	 
	        Date curDate = new Date(System.currentTimeMillis());
	        SimpleDateFormat formatter   =   new SimpleDateFormat("yyMMdd");  
	        String   DateStr   =   formatter.format(curDate);
	        formatter   =   new SimpleDateFormat("HH:mm:ss:SSS");  
	        String   TimeStr   =   formatter.format(curDate);
	       
	        String FileName = "/mnt/extsd/ExceptionLog/" + DateStr + ".txt";
	        FileOutputStream fOut = null;
	        try
	        {
	        		fOut = new FileOutputStream(FileName, true);
	        }
	        catch(FileNotFoundException fx)
	        {
	        		new File(FileName).createNewFile();
	        		fOut = new FileOutputStream(FileName, true);
	        }
	       
	        OutputStreamWriter osw = new OutputStreamWriter(fOut); 
	        osw.append(TimeStr + "  " + log + "\r\n");
	        osw.flush();
	        osw.close();
	        fOut.flush();
	        fOut.close();
		}
		catch (Exception ex)
		{
			// This method only discards the exception and does not call itself, so a failure to
			// write the exception log ends here.
			ex.getMessage();
		}
	}
	// Same sequence as WriteCodeLog, writing to /mnt/extsd/AcceptCashLog.
	public static void WriteAcceptCashLog(String log)
	{
		try 
		{
	        File directory = new File("/mnt/extsd/AcceptCashLog");
	        directory.mkdirs();
	 
	        Date curDate = new Date(System.currentTimeMillis());
	        SimpleDateFormat formatter   =   new SimpleDateFormat("yyMMdd");  
	        String   DateStr   =   formatter.format(curDate);
	        formatter   =   new SimpleDateFormat("HH:mm:ss:SSS");  
	        String   TimeStr   =   formatter.format(curDate);
	       
	        String FileName = "/mnt/extsd/AcceptCashLog/" + DateStr + ".txt";
	        FileOutputStream fOut = null;
	        try
	        {
	        		fOut = new FileOutputStream(FileName, true);
	        }
	        catch(FileNotFoundException fx)
	        {
	        		new File(FileName).createNewFile();
	        		fOut = new FileOutputStream(FileName, true);
	        }
	        OutputStreamWriter osw = new OutputStreamWriter(fOut); 
	        osw.append(TimeStr + "  " + log + "\r\n");
	        osw.flush();
	        osw.close();
	        fOut.flush();
	        fOut.close();
		}
		catch (Exception ex)
		{
			Util.WriteExceptionLog(ex.getMessage());
		}
	}
	// Same sequence as WriteCodeLog, writing to /mnt/extsd/MotorLog.
	public static void WriteMotorOperateLog(String log)
	{
		try 
		{
	        File directory = new File("/mnt/extsd/MotorLog");
	        directory.mkdirs();
	 
	        Date curDate = new Date(System.currentTimeMillis());
	        SimpleDateFormat formatter   =   new SimpleDateFormat("yyMMdd");  
	        String   DateStr   =   formatter.format(curDate);
	        formatter   =   new SimpleDateFormat("HH:mm:ss:SSS");  
	        String   TimeStr   =   formatter.format(curDate);
	       
	        String FileName = "/mnt/extsd/MotorLog/" + DateStr + ".txt";
	        FileOutputStream fOut = null;
	        try
	        {
	        		fOut = new FileOutputStream(FileName, true);
	        }
	        catch(FileNotFoundException fx)
	        {
	        		new File(FileName).createNewFile();
	        		fOut = new FileOutputStream(FileName, true);
	        }
	        OutputStreamWriter osw = new OutputStreamWriter(fOut); 
	        osw.append(TimeStr + "  " + log + "\r\n");
	        osw.flush();
	        osw.close();
	        fOut.flush();
	        fOut.close();
		}
		catch (Exception ex)
		{
			Util.WriteExceptionLog(ex.getMessage());
		}
	}
	// Same sequence as WriteCodeLog, writing to /mnt/extsd/CoinAcceptorLog.
	public static void WriteCoinAcceptorInfo(String log)
	{
		try 
		{
	        File directory = new File("/mnt/extsd/CoinAcceptorLog");
	        directory.mkdirs();
	 
	        Date curDate = new Date(System.currentTimeMillis());
	        SimpleDateFormat formatter   =   new SimpleDateFormat("yyMMdd");  
	        String   DateStr   =   formatter.format(curDate);
	        formatter   =   new SimpleDateFormat("HH:mm:ss:SSS");  
	        String   TimeStr   =   formatter.format(curDate);
	       
	        String FileName = "/mnt/extsd/CoinAcceptorLog/" + DateStr + ".txt";
	        FileOutputStream fOut = null;
	        try
	        {
	        		fOut = new FileOutputStream(FileName, true);
	        }
	        catch(FileNotFoundException fx)
	        {
	        		new File(FileName).createNewFile();
	        		fOut = new FileOutputStream(FileName, true);
	        }
	        OutputStreamWriter osw = new OutputStreamWriter(fOut); 
	        osw.append(TimeStr + "  " + log + "\r\n");
	        osw.flush();
	        osw.close();
	        fOut.flush();
	        fOut.close();
		}
		catch (Exception ex)
		{
			Util.WriteExceptionLog(ex.getMessage());
		}
	}
	// Same sequence as WriteCodeLog, writing to /mnt/extsd/UPSLog.
	public static void WriteUPSInfo(String log)
	{
		try 
		{
	        File directory = new File("/mnt/extsd/UPSLog");
	        directory.mkdirs();
	 
	        Date curDate = new Date(System.currentTimeMillis());
	        SimpleDateFormat formatter   =   new SimpleDateFormat("yyMMdd");  
	        String   DateStr   =   formatter.format(curDate);
	        formatter   =   new SimpleDateFormat("HH:mm:ss:SSS");  
	        String   TimeStr   =   formatter.format(curDate);
	       
	        String FileName = "/mnt/extsd/UPSLog/" + DateStr + ".txt";
	        FileOutputStream fOut = null;
	        try
	        {
	        		fOut = new FileOutputStream(FileName, true);
	        }
	        catch(FileNotFoundException fx)
	        {
	        		new File(FileName).createNewFile();
	        		fOut = new FileOutputStream(FileName, true);
	        }
	        OutputStreamWriter osw = new OutputStreamWriter(fOut); 
	        osw.append(TimeStr + "  " + log + "\r\n");
	        osw.flush();
	        osw.close();
	        fOut.flush();
	        fOut.close();
		}
		catch (Exception ex)
		{
			Util.WriteExceptionLog(ex.getMessage());
		}
	}
	// Same sequence as WriteCodeLog, writing to /mnt/extsd/PrintLog.
	public static void WritePrintInfo(String log)
	{
		try 
		{
	        File directory = new File("/mnt/extsd/PrintLog");
	        directory.mkdirs();
	 
	        Date curDate = new Date(System.currentTimeMillis());
	        SimpleDateFormat formatter   =   new SimpleDateFormat("yyMMdd");  
	        String   DateStr   =   formatter.format(curDate);
	        formatter   =   new SimpleDateFormat("HH:mm:ss:SSS");  
	        String   TimeStr   =   formatter.format(curDate);
	       
	        String FileName = "/mnt/extsd/PrintLog/" + DateStr + ".txt";
	        FileOutputStream fOut = null;
	        try
	        {
	        		fOut = new FileOutputStream(FileName, true);
	        }
	        catch(FileNotFoundException fx)
	        {
	        		new File(FileName).createNewFile();
	        		fOut = new FileOutputStream(FileName, true);
	        }
	        OutputStreamWriter osw = new OutputStreamWriter(fOut); 
	        osw.append(TimeStr + "  " + log + "\r\n");
	        osw.flush();
	        osw.close();
	        fOut.flush();
	        fOut.close();
		}
		catch (Exception ex)
		{
			Util.WriteExceptionLog(ex.getMessage());
		}
	}
	// Converts the first size bytes of src to two hex digits each, with no separators; for example
	// {0x0A, (byte)0xFF} with size 2 gives "0AFF". size must not exceed src.length, or the loop
	// throws ArrayIndexOutOfBoundsException, which is not caught here.
	@SuppressLint("DefaultLocale") 
	public static String bytesToHexString(byte[] src, int size)
	{ 
		String ret = "";
		// A null array or a size of zero or less returns null, not an empty string, so callers
		// must check for null.
		if (src == null || size <= 0)
		    return null;
		  for (int i = 0; i < size; i++)
		  {
		    // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" instead of
		    // the sign-extended "ffffffff".
		    String hex = Integer.toHexString(src[i] & 0xFF);
		    // toHexString drops leading zeros, so values 0 to 15 come back as one digit; padding
		    // keeps each byte two characters wide, so 0x0A becomes "0a".
		    if (hex.length() < 2)
		      hex = "0" + hex; 
		    ret += hex;
		  }
		  // Uppercases the whole string once at the end, in the default locale, instead of once
		  // per byte.
		  ret = ret.toUpperCase();
		  return ret;
	}
}
