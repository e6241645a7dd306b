/*
 * Converts between bytes and their hex text. getHexDump writes two digits for each byte, and
 * toStringHex reads such pairs back and decodes the result as UTF-8.
 */
package com.evretro.saleManager.util;

import java.nio.charset.StandardCharsets;

/**
 * 十六进制文本与字节的互转
 */
public class HexByteDumper {
	// Two uppercase hex digits a byte, as Util.bytesToHexString writes them.
	public static String getHexDump(byte[] data)
	{
		return data.length == 0 ? "" : Util.bytesToHexString(data, data.length);
	}

	// Gives back the text that hex such as getHexDump's encodes, read as UTF-8.
	public static String toStringHex(String hex)
	{
		// Integer division drops an odd last digit, so seven digits make three bytes.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
