/*
 * Sends framed binary commands over one shared serial port to a motor controller and turns each
 * reply into an integer result. Every command method follows the same path: it opens the port
 * lazily through OpenPort when needed, then builds a frame. The frame starts with 0x7E, carries
 * its total length in byte 1, a target address in byte 3 and a command byte in byte 4, and ends
 * with a checksum byte and a closing 0xED. The method logs and writes the frame, reads a reply of
 * a fixed minimum length, and checks the reply's start byte, its trailer and its echoed command
 * byte. Each command has two overloads: one fixed to address 0x01 and one taking addr. comNo and
 * baudRate must hold decimal strings before the first command, and closeSerialPort drops the port
 * so that the next command reopens it.
 */
package com.evnetia.logic;

import android.annotation.SuppressLint;

import com.evretro.saleManager.util.Util;
import com.dwin.navy.serialportapi.SerailPortOpt;

@SuppressLint("SdCardPath")
public class CoorDinateGood {
	/**
	 * The single port object shared by every command; null means not yet opened, or dropped after
	 * a failure or a close, and each command calls OpenPort when it finds it null.
	 */
	private static SerailPortOpt serialPort = null;
	
	/**
	 * Device number read by Integer.parseInt in OpenPort; with the empty default that call throws,
	 * so OpenPort returns false until this holds a decimal number.
	 */
	public static String comNo = "";
	/**
	 * Line speed, also parsed with Integer.parseInt in OpenPort, so it must be a decimal string.
	 */
	public static String baudRate = "";

	/**
	 * Creates a fresh port object, fills it with the configured device number and speed plus fixed
	 * 8 data bits, 1 stop bit and no parity ('n'), then opens and configures the device. Returns
	 * true on success and false after logging any exception, including a NumberFormatException
	 * from a non-numeric comNo or baudRate.
	 */
	public static boolean OpenPort() {
		try {
			serialPort = new SerailPortOpt();
			serialPort.mDevNum = Integer.parseInt(comNo);
			serialPort.mSpeed = Integer.parseInt(baudRate);
			serialPort.mDataBits = 8;
			serialPort.mStopBits = 1;
			serialPort.mParity = 'n';
			// Open, then speed, then parity: the later two calls pass serialPort.mFd, so openDev
			// has to run first.
			if (serialPort.mFd == null) {
				serialPort.openDev(serialPort.mDevNum);
				serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
				serialPort.setParity(serialPort.mFd, serialPort.mDataBits,
										serialPort.mStopBits, serialPort.mParity);
			}
		} catch (Exception ex) {
			// The port object is dropped, so the next command tries OpenPort again.
			Util.WriteExceptionLog(ex.getMessage());
			serialPort = null;
			return false;
		}
		return true;
	}
	
	/**
	 * Closes the device if it has a descriptor and clears both mFd and serialPort, so the next
	 * command goes through OpenPort again. If serialPort is already null, the dereference throws
	 * NullPointerException, which is caught and logged.
	 */
	public static void closeSerialPort(){
		try {
			if(serialPort.mFd != null)
				serialPort.closeDev(serialPort.mFd);
			serialPort.mFd = null;
			serialPort = null;
		} catch (Exception ex) {
			Util.WriteExceptionLog(ex.getMessage());
		}
	}
	
	/**
	 * Sends command 0x22 to address 0x01 as a prebuilt ten-byte frame. Returns 1 when the reply's
	 * status bit is set and -1 on a clear bit, a short reply or an exception. Returns 0 when the
	 * reply does not start with 0x7E or fails the trailer or command check.
	 */
	public static int ResetGoods() {
		int return_data = 0;
		try {
			// OpenPort's result is not checked; if it fails, serialPort stays null and the next
			// line throws NullPointerException, which the catch turns into -1.
			if (serialPort == null){
				OpenPort();
			}
			// Reopens the device on an existing port object whose descriptor is missing, using the
			// settings already stored on it.
			if (serialPort.mFd == null) {
				serialPort.openDev(serialPort.mDevNum);
				serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
				serialPort.setParity(serialPort.mFd, serialPort.mDataBits,
										serialPort.mStopBits, serialPort.mParity);
			}
			// Byte 1 is the total frame length (10), and byte 8 equals what SumByte would give:
			// 0x7E+0x0A+0x01+0x22+0x01 = 0xAC as a byte. ResetGoods(1) builds exactly this frame.
			byte[] SendData = { 0x7E, 0x0A, 0x00, 0x01, 0x22, 0x00, 0x00, 0x01, (byte)0xAC, (byte)0xED };
			Util.WriteShipeMentInfo("ResetGoodSend:"+Util.bytesToHexString(SendData, SendData.length));
			// Without a descriptor the write is skipped but the read below still runs, and a read
			// returning fewer than 10 bytes ends in -1.
			if (serialPort.mFd != null)
				serialPort.writeBytes(SendData);
				
			//处理返回信息
			int ReadDataLength = 0;
			byte[] ReadData = new byte[512];
			// Anything shorter than ten bytes returns -1 before it is logged or parsed.
			ReadDataLength = serialPort.ReadBytes(ReadData, 200, 10);
			if (ReadDataLength < 10) {
				return -1;
			}

			Util.WriteShipeMentInfo("ResetGoodsRead:"+Util.bytesToHexString(ReadData, ReadDataLength));
			if ((ReadData[0] & 0xFF) == 0x7E) {
				byte length = 0;
				// The cast to byte keeps only the low eight bits, to which ReadData[2]*256 adds
				// nothing, so length equals ReadData[1] as a signed byte. A reply with 0x0A there
				// has its trailer checked at index 9. A length byte of 0 or above 0x7F makes the
				// index negative, and the resulting exception becomes -1.
				length = (byte) (ReadData[1] + ReadData[2] * 256);
				// The reply's command byte is the request's with the high bit set, so 0x22 becomes
				// 0xA2; any other value leaves return_data at 0.
				if (ReadData[length-1] == (byte)0xED && ReadData[4] == (byte)0xA2) {
					// Only bit 0 of byte 7, the third byte from the end of a ten-byte reply,
					// decides success.
					if ((ReadData[7]&0x01) == 0x01)
						return_data=1;
					else
						return_data=-1;
				}
			}
		} catch (Exception ex) {
			Util.WriteShipeMentInfo("复位货道异常:"+ex.getMessage());
			return_data = -1;
		}
		return return_data;
	}
	
	/**
	 * Same exchange as ResetGoods() but aimed at the given address, with the checksum computed
	 * instead of fixed.
	 */
	public static int ResetGoods(int addr) {
		int return_data = 0;
		try {
			if (serialPort == null){
				OpenPort();
			}
			if (serialPort.mFd == null) {
				serialPort.openDev(serialPort.mDevNum);
				serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
				serialPort.setParity(serialPort.mFd, serialPort.mDataBits,
										serialPort.mStopBits, serialPort.mParity);
			}
			byte[] SendData = new byte[10];
			SendData[0] = 0x7E;
			SendData[1] = 0x0A;
			SendData[2] = 0x00;
			// Only the low eight bits of addr are sent, so 257 addresses the same unit as 1.
			SendData[3] = (byte)addr;
			SendData[4] = 0x22;
			SendData[5] = 0x00;
			SendData[6] = 0x00;
			SendData[7] = 0x01;
			// SumByte adds indexes 0 through 8 inclusive; SendData[8] is still 0 here, so the sum
			// covers just the eight bytes before it.
			SendData[8] = SumByte(SendData, 0, 8);
			SendData[9] = (byte)0xED;
			Util.WriteShipeMentInfo("ResetGoodSend:"+Util.bytesToHexString(SendData, SendData.length));
			if (serialPort.mFd != null)
				serialPort.writeBytes(SendData);
				
			//处理返回信息
			int ReadDataLength = 0;
			byte[] ReadData = new byte[512];
			ReadDataLength = serialPort.ReadBytes(ReadData, 200, 10);
			if (ReadDataLength < 10) {
				return -1;
			}

			Util.WriteShipeMentInfo("ResetGoodsRead:"+Util.bytesToHexString(ReadData, ReadDataLength));
			if ((ReadData[0] & 0xFF) == 0x7E) {
				byte length = 0;
				length = (byte) (ReadData[1] + ReadData[2] * 256);
				// As in the fixed-address form, a reply whose trailer or 0xA2 command does not
				// match returns 0 rather than -1.
				if (ReadData[length-1] == (byte)0xED && ReadData[4] == (byte)0xA2) {
					if ((ReadData[7]&0x01) == 0x01)
						return_data=1;
					else
						return_data=-1;
				}
			}
		} catch (Exception ex) {
			Util.WriteShipeMentInfo("复位货道异常:"+ex.getMessage());
			return_data = -1;
		}
		return return_data;
	}
	
	/**
	 * Queries status with command 0x11 on address 0x01 and maps the 0x91 reply to a result code
	 * chosen mainly by byte 6. A short reply or an exception gives -1, and a mismatched start,
	 * trailer or command gives 0.
	 */
	public static int ShipMentStatus(){
		int return_data = 0;
		try {
			if (serialPort == null){
				OpenPort();
			}
			if (serialPort.mFd == null) {
				serialPort.openDev(serialPort.mDevNum);
				serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
				serialPort.setParity(serialPort.mFd, serialPort.mDataBits,
										serialPort.mStopBits, serialPort.mParity);
			}

			// Checksum 0x9B is the byte sum 0x7E+0x0A+0x01+0x11+0x01, matching SumByte;
			// ShipMentStatus(1) sends the same frame.
			byte[] SendData = { 0x7E, 0x0A, 0x00, 0x01, 0x11, 0x00, 0x00, 0x01, (byte)0x9B, (byte)0xED };
			Util.WriteShipeMentInfo("ShipMentStatusSend:"+Util.bytesToHexString(SendData, SendData.length));
			if (serialPort.mFd != null)
				serialPort.writeBytes(SendData);
			int ReadDataLength = 0;
			byte[] ReadData = new byte[512];
			// At least 17 bytes are required because indexes up to 14 are read below.
			ReadDataLength = serialPort.ReadBytes(ReadData, 200, 17);
			if (ReadDataLength < 17) {
				return -1;
			}
			// Pauses half a second after a full reply and before logging and parsing it. The
			// addressed overload has no such pause.
			Thread.sleep(500);
			Util.WriteShipeMentInfo("ShipMentStatusRead:"+Util.bytesToHexString(ReadData, ReadDataLength));
			if ((ReadData[0] & 0xFF) == 0x7E) {
				byte length = 0;
				length = (byte) (ReadData[1] + ReadData[2] * 256);
				if (ReadData[length-1] == (byte)0xED && ReadData[4] == (byte)0x91) {
					// Byte 6 selects one branch; within the first two branches, bit 5 of byte 8
					// picks between two codes.
					if (ReadData[6] == (byte)0x00) {
						//出货成功
						if (((ReadData[8] >> 5) & 1) != 0){
							Util.WriteShipeMentInfo("出货成功,关门成功(出货成功可以下次购买)+14");
							return_data = 14;
						}
						//出货失败
						if (((ReadData[8] >> 5) & 1) == 0){
							Util.WriteShipeMentInfo("出货失败+25");
							return_data = 25;
						}
				}else if (ReadData[6] == (byte)0x01){
					// Bit 5 set gives 27, clear gives 21.
					if (((ReadData[8] >> 5) & 1) != 0){
						Util.WriteShipeMentInfo("货物被取走(货物已掉出但是没有归位)+27");
						return_data = 27;
					}
					if (((ReadData[8] >> 5) & 1) == 0){
						Util.WriteShipeMentInfo("货到忙碌不能出货+21");
						return_data = 21;
					}
					//关门失败
					if (((ReadData[8] >> 7) & 1) != 0){
						Util.WriteShipeMentInfo("关门失败+29");
						return_data = 29;
					}
				} else if (ReadData[6] == (byte)0x02){
					// Code 22 is set without a log line.
					return_data = 22;
				} else if(ReadData[6] == (byte)0x03){	//传感器故障
					Util.WriteShipeMentInfo("传感器故障+26");
					return_data = 26;
				} else if (ReadData[11] != 0x00 && ReadData[12] != 0x00 && ReadData[13] != 0x00){
					Util.WriteShipeMentInfo("货道异常,请分析错误日志!!");
				} else if (ReadData[14] != 0x00){
					if((ReadData[14]&0x01) == 0x01)
						Util.WriteShipeMentInfo("ShipMentStatusRead:1前置电机故障");
					if((ReadData[14]&0x02) == 0x02)
						Util.WriteShipeMentInfo("ShipMentStatusRead:2后置电机故障");
					if((ReadData[14]&0x03) == 0x03)
						Util.WriteShipeMentInfo("ShipMentStatusRead:3左右电机故障");
					if((ReadData[14]&0x04) == 0x04)
						Util.WriteShipeMentInfo("ShipMentStatusRead:4推货电机故障");
				}
				}
			}
		} catch (Exception ex) {
			// Exceptions, including an out-of-range index from the length byte, go to the
			// exception log and give -1.
			Util.WriteExceptionLog("获取货道状态:"+ex.getMessage());
			return_data = -1;
		}
		return return_data;
	}
	
	/**
	 * Addressed form of the status query. The frame differs from ShipMentStatus() only in byte 3
	 * and the checksum derived from it, and the reply is decoded into the same codes without the
	 * half-second pause.
	 */
	public static int ShipMentStatus(int addr) {
		int return_data = 0;
		try {
			if (serialPort == null){
				OpenPort();
			}
			if (serialPort.mFd == null) {
				serialPort.openDev(serialPort.mDevNum);
				serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
				serialPort.setParity(serialPort.mFd, serialPort.mDataBits,
										serialPort.mStopBits, serialPort.mParity);
			}

			byte[] SendData = new byte[10];
			SendData[0] = 0x7E;
			SendData[1] = 0x0A;
			SendData[2] = 0x00;
			SendData[3] = (byte)addr;
			SendData[4] = 0x11;
			SendData[5] = 0x00;
			SendData[6] = 0x00;
			SendData[7] = 0x01;
			SendData[8] = SumByte(SendData, 0, 8);
			SendData[9] = (byte)0xED;
			Util.WriteShipeMentInfo("ShipMentStatusSend:"+Util.bytesToHexString(SendData, SendData.length));
			if (serialPort.mFd != null)
				serialPort.writeBytes(SendData);
			int ReadDataLength = 0;
			byte[] ReadData = new byte[512];
			ReadDataLength = serialPort.ReadBytes(ReadData, 200, 17);
			if (ReadDataLength < 17) {
				return -1;
			}
			Util.WriteShipeMentInfo("ShipMentStatusRead:"+Util.bytesToHexString(ReadData, ReadDataLength));
			if ((ReadData[0] & 0xFF) == 0x7E) {
				byte length = 0;
				length = (byte) (ReadData[1] + ReadData[2] * 256);
				if (ReadData[length-1] == (byte)0xED && ReadData[4] == (byte)0x91 && ReadData[4] == (byte)0x91) {
					if (ReadData[6] == (byte)0x00) {
						//出货成功
						if (((ReadData[8] >> 5) & 1) != 0){
							Util.WriteShipeMentInfo("出货成功,关门成功(出货成功可以下次购买)+14");
							return_data = 14;
						}
						//出货失败
						if (((ReadData[8] >> 5) & 1) == 0){
							Util.WriteShipeMentInfo("出货失败+25");
							return_data = 25;
						}
				}else if (ReadData[6] == (byte)0x01){
					if (((ReadData[8] >> 5) & 1) != 0){
						Util.WriteShipeMentInfo("货物被取走(货物已掉出但是没有归位)+27");
						return_data = 27;
					}
					if (((ReadData[8] >> 5) & 1) == 0){
						Util.WriteShipeMentInfo("货到忙碌不能出货+21");
						return_data = 21;
					}
					//关门失败
					if (((ReadData[8] >> 7) & 1) != 0){
						Util.WriteShipeMentInfo("关门失败+29");
						return_data = 29;
					}
				} else if (ReadData[6] == (byte)0x02){
					// As in the unaddressed form, 22 is returned without logging.
					return_data = 22;
				} else if(ReadData[6] == (byte)0x03){	//传感器故障
					Util.WriteShipeMentInfo("传感器故障+26");
					return_data = 26;
				} else if (ReadData[11] != 0x00 && ReadData[12] != 0x00 && ReadData[13] != 0x00){
					Util.WriteShipeMentInfo("货道异常,请分析错误日志!!");
				} else if (ReadData[14] != 0x00){
					if((ReadData[14]&0x01) == 0x01)
						Util.WriteShipeMentInfo("ShipMentStatusRead:1前置电机故障");
					if((ReadData[14]&0x02) == 0x02)
						Util.WriteShipeMentInfo("ShipMentStatusRead:2后置电机故障");
					if((ReadData[14]&0x03) == 0x03)
						Util.WriteShipeMentInfo("ShipMentStatusRead:3左右电机故障");
					if((ReadData[14]&0x04) == 0x04)
						Util.WriteShipeMentInfo("ShipMentStatusRead:4推货电机故障");
				}
				}
			}
		} catch (Exception ex) {
			Util.WriteExceptionLog("获取货道状态:"+ex.getMessage());
			return_data = -1;
		}
		return return_data;
	}
	
	
	//电机测试后置和左右电机
	public static int CoorDinateCaseGood(int YLine,int XLine) {
			// Sends command 0x35 to address 0x01 with a Y value tagged 0x02 and an X value tagged
			// 0x03, each as two big-endian bytes, and expects a reply of at least 16 bytes with
			// command 0xB5. Returns 1 when bit 0 of reply byte 13 is set, -1 on a clear bit, a
			// short reply or an exception, and 0 when the frame markers do not match.
			int return_data = 0;
			try {
				if (serialPort == null){
					OpenPort();
				}
				if (serialPort.mFd == null) {
					serialPort.openDev(serialPort.mDevNum);
					serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
					serialPort.setParity(serialPort.mFd, serialPort.mDataBits,
											serialPort.mStopBits, serialPort.mParity);
				}
				byte[] SendData = new byte[14];
				SendData[0] = 0x7E;
				// 0x0E is the total length, 14, matching the array size, so a changed payload
				// needs both updated.
				SendData[1] = 0x0E;
				SendData[2] = 0x00;
				SendData[3] = 0x01;
				SendData[4] = 0x35;
				SendData[5] = 0x00;
				SendData[6] = 0x02;
				// High byte first: YLine = 300 (0x012C) is sent as 0x01 then 0x2C, and bits above
				// the low sixteen are masked off.
				SendData[7] = (byte)((YLine&0xFF00)>>8);
				SendData[8] = (byte)(YLine&0x00FF);
				SendData[9] = 0x03;
				SendData[10] = (byte)((XLine&0xFF00)>>8);
				SendData[11] = (byte)(XLine&0x00FF);
				// Sums indexes 0 through 12; index 12 is still zero, so only the twelve bytes
				// before it count.
				SendData[12] = SumByte(SendData, 0, 12);
				SendData[13] = (byte)0xED;
				Util.WriteShipeMentInfo("CoorDinateCaseGoodSend:"+Util.bytesToHexString(SendData, SendData.length));
				if (serialPort.mFd != null)
					serialPort.writeBytes(SendData);
				int ReadDataLength = 0;
				byte[] ReadData = new byte[512];
				ReadDataLength = serialPort.ReadBytes(ReadData, 200, 16);
				if (ReadDataLength < 16) {
					return -1;
				}
				Util.WriteShipeMentInfo("CoorDinateCaseGoodRead:"+Util.bytesToHexString(ReadData, ReadDataLength));
				if ((ReadData[0] & 0xFF) == 0x7E) {
					byte length = 0;
					length = (byte) (ReadData[1] + ReadData[2] * 256);
					if (ReadData[length-1] == (byte)0xED && ReadData[4] == (byte)0xB5) {
						// Byte 13 is the third byte from the end of a 16-byte reply.
						if ((ReadData[13]&0x01) == 0x01)
							return_data=1;
						else
							return_data=-1;
					}
				}
			} catch (Exception ex) {
				Util.WriteExceptionLog("电机测试后置和左右电机异常异常:"+ex.getMessage());
				return_data = -1;
			}
			return return_data;
		}
	
	/**
	 * Same as the two-argument form but addressed to addr; with addr 1 the frames are identical.
	 */
	public static int CoorDinateCaseGood(int addr,int YLine,int XLine) {
		int return_data = 0;
		try {
			if (serialPort == null){
				OpenPort();
			}
			if (serialPort.mFd == null) {
				serialPort.openDev(serialPort.mDevNum);
				serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
				serialPort.setParity(serialPort.mFd, serialPort.mDataBits,
										serialPort.mStopBits, serialPort.mParity);
			}
			byte[] SendData = new byte[14];
			SendData[0] = 0x7E;
			SendData[1] = 0x0E;
			SendData[2] = 0x00;
			SendData[3] = (byte)addr;
			SendData[4] = 0x35;
			SendData[5] = 0x00;
			SendData[6] = 0x02;
			SendData[7] = (byte)((YLine&0xFF00)>>8);
			SendData[8] = (byte)(YLine&0x00FF);
			SendData[9] = 0x03;
			SendData[10] = (byte)((XLine&0xFF00)>>8);
			SendData[11] = (byte)(XLine&0x00FF);
			SendData[12] = SumByte(SendData, 0, 12);
			SendData[13] = (byte)0xED;
			Util.WriteShipeMentInfo("CoorDinateCaseGoodSend:"+Util.bytesToHexString(SendData, SendData.length));
			if (serialPort.mFd != null)
				serialPort.writeBytes(SendData);
			int ReadDataLength = 0;
			byte[] ReadData = new byte[512];
			ReadDataLength = serialPort.ReadBytes(ReadData, 200, 16);
			if (ReadDataLength < 16) {
				return -1;
			}
			Util.WriteShipeMentInfo("CoorDinateCaseGoodRead:"+Util.bytesToHexString(ReadData, ReadDataLength));
			if ((ReadData[0] & 0xFF) == 0x7E) {
				byte length = 0;
				length = (byte) (ReadData[1] + ReadData[2] * 256);
				// 0xB5 is 0x35 with the high bit set.
				if (ReadData[length-1] == (byte)0xED && ReadData[4] == (byte)0xB5) {
					if ((ReadData[13]&0x01) == 0x01)
						return_data=1;
					else
						return_data=-1;
				}
			}
		} catch (Exception ex) {
			Util.WriteExceptionLog("电机测试后置和左右电机异常异常:"+ex.getMessage());
			return_data = -1;
		}
		return return_data;
	}
	//电机测试前置
	public static int PreposeMotorCase(int ZLine) {
		// Sends command 0x36 to address 0x01 in an 11-byte frame carrying one Z value, tagged
		// 0x01, as two big-endian bytes. Success is bit 0 of byte 10 in a reply of at least 13
		// bytes with command 0xB6, and it also writes a success line; -1 and 0 follow the same
		// pattern as the other commands.
		int return_data = 0;
		try {
			if (serialPort == null){
				OpenPort();
			}
			if (serialPort.mFd == null) {
				serialPort.openDev(serialPort.mDevNum);
				serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
				serialPort.setParity(serialPort.mFd, serialPort.mDataBits,
										serialPort.mStopBits, serialPort.mParity);
			}
			byte[] SendData = new byte[11];
			SendData[0] = 0x7E;
			SendData[1] = 0x0B;
			SendData[2] = 0x00;
			SendData[3] = 0x01;
			SendData[4] = 0x36;
			SendData[5] = 0x00;
			SendData[6] = 0x01;
			SendData[7] = (byte)((ZLine&0xFF00)>>8);
			SendData[8] = (byte)(ZLine&0x00FF);
			// Sums indexes 0 through 9, while index 9 is still zero.
			SendData[9] = SumByte(SendData, 0, 9);
			SendData[10] = (byte)0xED;
			Util.WriteShipeMentInfo("PreposeMotorCaseSend:"+Util.bytesToHexString(SendData, SendData.length));
			if (serialPort.mFd != null)
				serialPort.writeBytes(SendData);
			int ReadDataLength = 0;
			byte[] ReadData = new byte[512];
			// Thirteen bytes are required so that byte 10, third from the end, exists.
			ReadDataLength = serialPort.ReadBytes(ReadData, 200, 13);
			if (ReadDataLength < 13) {
				return -1;
			}
			Util.WriteShipeMentInfo("PreposeMotorCaseRead:"+Util.bytesToHexString(ReadData, ReadDataLength));
			if ((ReadData[0] & 0xFF) == 0x7E) {
				byte length = 0;
				length = (byte) (ReadData[1] + ReadData[2] * 256);
				if (ReadData[length-1] == (byte)0xED && ReadData[4] == (byte)0xB6) {
					if ((ReadData[10]&0x01) == 0x01)
					{
						Util.WriteShipeMentInfo("设置成功标志");
						return_data=1;
					}
					else
						return_data=-1;
				}
			}
		} catch (Exception ex) {
			Util.WriteExceptionLog("电机测试前置电机异常:"+ex.getMessage());
			return_data = -1;
		}
		return return_data;
	}
	
	/**
	 * Addressed form of PreposeMotorCase; unlike the single-argument form, it waits one second
	 * after a full reply before logging and parsing.
	 */
	public static int PreposeMotorCase(int addr,int ZLine) {
		int return_data = 0;
		try {
			if (serialPort == null){
				OpenPort();
			}
			if (serialPort.mFd == null) {
				serialPort.openDev(serialPort.mDevNum);
				serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
				serialPort.setParity(serialPort.mFd, serialPort.mDataBits,
										serialPort.mStopBits, serialPort.mParity);
			}
			byte[] SendData = new byte[11];
			SendData[0] = 0x7E;
			SendData[1] = 0x0B;
			SendData[2] = 0x00;
			SendData[3] = (byte)addr;
			SendData[4] = 0x36;
			SendData[5] = 0x00;
			SendData[6] = 0x01;
			SendData[7] = (byte)((ZLine&0xFF00)>>8);
			SendData[8] = (byte)(ZLine&0x00FF);
			SendData[9] = SumByte(SendData, 0, 9);
			SendData[10] = (byte)0xED;
			Util.WriteShipeMentInfo("PreposeMotorCaseSend:"+Util.bytesToHexString(SendData, SendData.length));
			if (serialPort.mFd != null)
				serialPort.writeBytes(SendData);
			int ReadDataLength = 0;
			byte[] ReadData = new byte[512];
			ReadDataLength = serialPort.ReadBytes(ReadData, 200, 13);
			if (ReadDataLength < 13) {
				return -1;
			}
			// The sleep runs only after at least 13 bytes arrived; a short reply returns -1 at
			// once.
			Thread.sleep(1000);
			Util.WriteShipeMentInfo("PreposeMotorCaseRead:"+Util.bytesToHexString(ReadData, ReadDataLength));
			if ((ReadData[0] & 0xFF) == 0x7E) {
				byte length = 0;
				length = (byte) (ReadData[1] + ReadData[2] * 256);
				if (ReadData[length-1] == (byte)0xED && ReadData[4] == (byte)0xB6) {
					if ((ReadData[10]&0x01) == 0x01)
					{
						Util.WriteShipeMentInfo("设置成功标志");
						return_data=1;
					}
					else
						return_data=-1;
				}
			}
		} catch (Exception ex) {
			Util.WriteExceptionLog("电机测试前置电机异常:"+ex.getMessage());
			return_data = -1;
		}
		return return_data;
	}
	
	//出货指令
	public static int goodsSellCase(int ZLine,int YLine,int XLine) {
		// Sends command 0x37 to address 0x01 in a 17-byte frame with Z, Y and X values tagged
		// 0x01, 0x02 and 0x03, each as two big-endian bytes. Returns 1 or -1 from inside the reply
		// check by bit 0 of byte 16, -1 on a short reply or an exception, and 0 when the start,
		// trailer or command 0xB7 do not match.
		int return_data = 0;
		try {
			if (serialPort == null){
				OpenPort();
			}
			if (serialPort.mFd == null) {
				serialPort.openDev(serialPort.mDevNum);
				serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
				serialPort.setParity(serialPort.mFd, serialPort.mDataBits,
										serialPort.mStopBits, serialPort.mParity);
			}
			byte[] SendData = new byte[17];
			SendData[0] = 0x7E;
			// 0x11 is 17, the frame's total length.
			SendData[1] = 0x11;
			SendData[2] = 0x00;
			SendData[3] = 0x01;
			SendData[4] = 0x37;
			SendData[5] = 0x00;
			SendData[6] = 0x01;
			// ZLine 2, YLine 300 and XLine 5 fill bytes 7 to 14 with 00 02 02 01 2C 03 00 05.
			SendData[7] = (byte)((ZLine&0xFF00)>>8);
			SendData[8] = (byte)(ZLine&0x00FF);
			SendData[9] = 0x02;
			SendData[10] = (byte)((YLine&0xFF00)>>8);
			SendData[11] = (byte)(YLine&0x00FF);
			SendData[12] = 0x03;
			SendData[13] = (byte)((XLine&0xFF00)>>8);
			SendData[14] = (byte)(XLine&0x00FF);
			// Sums indexes 0 through 15 while index 15 is still zero.
			SendData[15] = SumByte(SendData, 0, 15);
			SendData[16] = (byte)0xED;
			Util.WriteShipeMentInfo("goodsSellCaseSend:"+Util.bytesToHexString(SendData, SendData.length));
			if (serialPort.mFd != null)
				serialPort.writeBytes(SendData);
			int ReadDataLength = 0;
			byte[] ReadData = new byte[512];
			// A reply must be at least 19 bytes so that byte 16 can be read.
			ReadDataLength = serialPort.ReadBytes(ReadData, 200, 19);
			if (ReadDataLength < 19) {
				return -1;
			}
			// Waits one second after the full reply before logging and parsing; the addressed
			// overload does not wait.
			Thread.sleep(1000);
			Util.WriteShipeMentInfo("goodsSellCaseRead:"+Util.bytesToHexString(ReadData, ReadDataLength));
			if ((ReadData[0] & 0xFF) == 0x7E) {
				byte length = 0;
				length = (byte) (ReadData[1] + ReadData[2] * 256);
				if (ReadData[length-1] == (byte)0xED && ReadData[4] == (byte)0xB7) {
					// Returns directly here, whereas the addressed overload stores the same value
					// in return_data, so both give the same result.
					if ((ReadData[16]&0x01) == 0x01)
					{
						return 1;
					}
					else
						return -1;
				}
			}
		} catch (Exception ex) {
			Util.WriteExceptionLog("出货指令异常:"+ex.getMessage());
			return_data = -1;
		}
		return return_data;
	}
	
	/**
	 * Addressed form of goodsSellCase; the frame differs only in byte 3 and its checksum.
	 */
	public static int goodsSellCase(int addr,int ZLine,int YLine,int XLine) {
		int return_data = 0;
		try {
			if (serialPort == null){
				OpenPort();
			}
			if (serialPort.mFd == null) {
				serialPort.openDev(serialPort.mDevNum);
				serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
				serialPort.setParity(serialPort.mFd, serialPort.mDataBits,
										serialPort.mStopBits, serialPort.mParity);
			}
			byte[] SendData = new byte[17];
			SendData[0] = 0x7E;
			SendData[1] = 0x11;
			SendData[2] = 0x00;
			SendData[3] = (byte)addr;
			SendData[4] = 0x37;
			SendData[5] = 0x00;
			SendData[6] = 0x01;
			SendData[7] = (byte)((ZLine&0xFF00)>>8);
			SendData[8] = (byte)(ZLine&0x00FF);
			SendData[9] = 0x02;
			SendData[10] = (byte)((YLine&0xFF00)>>8);
			SendData[11] = (byte)(YLine&0x00FF);
			SendData[12] = 0x03;
			SendData[13] = (byte)((XLine&0xFF00)>>8);
			SendData[14] = (byte)(XLine&0x00FF);
			SendData[15] = SumByte(SendData, 0, 15);
			SendData[16] = (byte)0xED;
			Util.WriteShipeMentInfo("goodsSellCaseSend:"+Util.bytesToHexString(SendData, SendData.length));
			if (serialPort.mFd != null)
				serialPort.writeBytes(SendData);
			int ReadDataLength = 0;
			byte[] ReadData = new byte[512];
			ReadDataLength = serialPort.ReadBytes(ReadData, 200, 19);
			if (ReadDataLength < 19) {
				return -1;
			}
			Util.WriteShipeMentInfo("goodsSellCaseRead:"+Util.bytesToHexString(ReadData, ReadDataLength));
			if ((ReadData[0] & 0xFF) == 0x7E) {
				byte length = 0;
				length = (byte) (ReadData[1] + ReadData[2] * 256);
				if (ReadData[length-1] == (byte)0xED && ReadData[4] == (byte)0xB7) {
					if ((ReadData[16]&0x01) == 0x01)
					{
						return_data=1;
					}
					else
						return_data=-1;
				}
			}
		} catch (Exception ex) {
			Util.WriteExceptionLog("出货指令异常:"+ex.getMessage());
			return_data = -1;
		}
		return return_data;
	}
	
	//後置和左右電機歸位
		public static int CoorDinateHome(int YLine,int XLine) {
			// Sends command 0x38 to address 0x01 with YLine and XLine each cast to a single byte
			// in bytes 6 and 7, so only their low eight bits travel; YLine 257 goes out as 0x01.
			// The result is bit 0 of byte 9 in a reply of at least 12 bytes carrying command 0xB8,
			// with -1 and 0 as in the other commands.
			int return_data = 0;
			try {
				if (serialPort == null){
					OpenPort();
				}
				if (serialPort.mFd == null) {
					serialPort.openDev(serialPort.mDevNum);
					serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
					serialPort.setParity(serialPort.mFd, serialPort.mDataBits,
											serialPort.mStopBits, serialPort.mParity);
				}
				byte[] SendData = new byte[10];
				SendData[0] = 0x7E;
				SendData[1] = 0x0A;
				SendData[2] = 0x00;
				SendData[3] = 0x01;
				SendData[4] = 0x38;
				SendData[5] = 0x00;
				// No tag bytes precede these values, unlike the frames of CoorDinateCaseGood and
				// goodsSellCase.
				SendData[6] = (byte)YLine;
				SendData[7] = (byte)XLine;
				// Indexes 0 through 8 are summed; index 8 is zero at that moment.
				SendData[8] = SumByte(SendData, 0, 8);
				SendData[9] = (byte)0xED;
				Util.WriteShipeMentInfo("CoorDinateHomeSend:"+Util.bytesToHexString(SendData, SendData.length));
				if (serialPort.mFd != null)
					serialPort.writeBytes(SendData);
				int ReadDataLength = 0;
				byte[] ReadData = new byte[512];
				// Twelve bytes cover status byte 9, the checksum and the trailer.
				ReadDataLength = serialPort.ReadBytes(ReadData, 200, 12);
				if (ReadDataLength < 12) {
					return -1;
				}
				Util.WriteShipeMentInfo("CoorDinateHomeRead:"+Util.bytesToHexString(ReadData, ReadDataLength));
				if ((ReadData[0] & 0xFF) == 0x7E) {
					byte length = 0;
					length = (byte) (ReadData[1] + ReadData[2] * 256);
					if (ReadData[length-1] == (byte)0xED && ReadData[4] == (byte)0xB8) {
						if ((ReadData[9]&0x01) == 0x01)
							return_data=1;
						else
							return_data=-1;
					}
				}
			} catch (Exception ex) {
				Util.WriteExceptionLog("后置和左右电机归位异常:"+ex.getMessage());
				return_data = -1;
			}
			return return_data;
		}
		
		/**
		 * Addressed variant; with addr 1 it sends the same ten bytes as CoorDinateHome(YLine,
		 * XLine).
		 */
		public static int CoorDinateHome(int addr,int YLine,int XLine) {
			int return_data = 0;
			try {
				if (serialPort == null){
					OpenPort();
				}
				if (serialPort.mFd == null) {
					serialPort.openDev(serialPort.mDevNum);
					serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
					serialPort.setParity(serialPort.mFd, serialPort.mDataBits,
											serialPort.mStopBits, serialPort.mParity);
				}
				byte[] SendData = new byte[10];
				SendData[0] = 0x7E;
				SendData[1] = 0x0A;
				SendData[2] = 0x00;
				SendData[3] = (byte)addr;
				SendData[4] = 0x38;
				SendData[5] = 0x00;
				SendData[6] = (byte)YLine;
				SendData[7] = (byte)XLine;
				SendData[8] = SumByte(SendData, 0, 8);
				SendData[9] = (byte)0xED;
				Util.WriteShipeMentInfo("CoorDinateHomeSend:"+Util.bytesToHexString(SendData, SendData.length));
				if (serialPort.mFd != null)
					serialPort.writeBytes(SendData);
				int ReadDataLength = 0;
				byte[] ReadData = new byte[512];
				ReadDataLength = serialPort.ReadBytes(ReadData, 200, 12);
				if (ReadDataLength < 12) {
					return -1;
				}
				Util.WriteShipeMentInfo("CoorDinateHomeRead:"+Util.bytesToHexString(ReadData, ReadDataLength));
				if ((ReadData[0] & 0xFF) == 0x7E) {
					byte length = 0;
					length = (byte) (ReadData[1] + ReadData[2] * 256);
					if (ReadData[length-1] == (byte)0xED && ReadData[4] == (byte)0xB8) {
						if ((ReadData[9]&0x01) == 0x01)
							return_data=1;
						else
							return_data=-1;
					}
				}
			} catch (Exception ex) {
				Util.WriteExceptionLog("后置和左右电机归位异常:"+ex.getMessage());
				return_data = -1;
			}
			return return_data;
		}
	
	//前置電機歸位
	public static int PreposeMotorHome(int ZLine) {
		// Sends command 0x39 to address 0x01 in a nine-byte frame whose only payload is the low
		// byte of ZLine. Returns 1 when bit 0 of byte 8 is set in a reply of at least 11 bytes
		// with command 0xB9, -1 on a clear bit or a failure, and 0 when the markers do not match.
		int return_data = 0;
		try {
			if (serialPort == null){
				OpenPort();
			}
			if (serialPort.mFd == null) {
				serialPort.openDev(serialPort.mDevNum);
				serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
				serialPort.setParity(serialPort.mFd, serialPort.mDataBits,
										serialPort.mStopBits, serialPort.mParity);
			}
			byte[] SendData = new byte[9];
			SendData[0] = 0x7E;
			SendData[1] = 0x09;
			SendData[2] = 0x00;
			SendData[3] = 0x01;
			SendData[4] = 0x39;
			SendData[5] = 0x00;
			SendData[6] = (byte)ZLine;
			// Index 7 is still zero when summed.
			SendData[7] = SumByte(SendData, 0, 7);
			SendData[8] = (byte)0xED;
			Util.WriteShipeMentInfo("PreposeMotorHomeSend:"+Util.bytesToHexString(SendData, SendData.length));
			if (serialPort.mFd != null)
				serialPort.writeBytes(SendData);
			int ReadDataLength = 0;
			byte[] ReadData = new byte[512];
			ReadDataLength = serialPort.ReadBytes(ReadData, 200, 11);
			if (ReadDataLength < 11) {
				return -1;
			}
			Util.WriteShipeMentInfo("PreposeMotorHomeRead:"+Util.bytesToHexString(ReadData, ReadDataLength));
			if ((ReadData[0] & 0xFF) == 0x7E) {
				byte length = 0;
				length = (byte) (ReadData[1] + ReadData[2] * 256);
				if (ReadData[length-1] == (byte)0xED && ReadData[4] == (byte)0xB9) {
					if ((ReadData[8]&0x01) == 0x01)
						return_data=1;
					else
						return_data=-1;
				}
			}
		} catch (Exception ex) {
			Util.WriteExceptionLog("前置电机归位异常:"+ex.getMessage());
			return_data = -1;
		}
		return return_data;
	}
	
	/**
	 * Addressed variant of PreposeMotorHome with the same reply handling.
	 */
	public static int PreposeMotorHome(int addr,int ZLine) {
		int return_data = 0;
		try {
			if (serialPort == null){
				OpenPort();
			}
			if (serialPort.mFd == null) {
				serialPort.openDev(serialPort.mDevNum);
				serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
				serialPort.setParity(serialPort.mFd, serialPort.mDataBits,
										serialPort.mStopBits, serialPort.mParity);
			}
			byte[] SendData = new byte[9];
			SendData[0] = 0x7E;
			SendData[1] = 0x09;
			SendData[2] = 0x00;
			SendData[3] = (byte)addr;
			SendData[4] = 0x39;
			SendData[5] = 0x00;
			// Only the low eight bits of ZLine are sent, as in the unaddressed form.
			SendData[6] = (byte)ZLine;
			SendData[7] = SumByte(SendData, 0, 7);
			SendData[8] = (byte)0xED;
			Util.WriteShipeMentInfo("PreposeMotorHomeSend:"+Util.bytesToHexString(SendData, SendData.length));
			if (serialPort.mFd != null)
				serialPort.writeBytes(SendData);
			int ReadDataLength = 0;
			byte[] ReadData = new byte[512];
			ReadDataLength = serialPort.ReadBytes(ReadData, 200, 11);
			if (ReadDataLength < 11) {
				return -1;
			}
			Util.WriteShipeMentInfo("PreposeMotorHomeRead:"+Util.bytesToHexString(ReadData, ReadDataLength));
			if ((ReadData[0] & 0xFF) == 0x7E) {
				byte length = 0;
				length = (byte) (ReadData[1] + ReadData[2] * 256);
				if (ReadData[length-1] == (byte)0xED && ReadData[4] == (byte)0xB9) {
					if ((ReadData[8]&0x01) == 0x01)
						return_data=1;
					else
						return_data=-1;
				}
			}
		} catch (Exception ex) {
			Util.WriteExceptionLog("前置电机归位异常:"+ex.getMessage());
			return_data = -1;
		}
		return return_data;
	}
	
	/**
	 * Adds data[offset] through data[offset+length] inclusive, so it reads length+1 bytes, and
	 * returns the low eight bits of the total. The int sum can go negative because Java bytes are
	 * signed, but casting back to byte gives the same value as an unsigned sum modulo 256;
	 * 0x7E+0x0A+0x01+0x22+0x01 yields 0xAC. Every caller passes offset 0 and the checksum slot's
	 * index as length while that slot is still zero.
	 */
	public static byte SumByte(byte[] data,int offset,int length)
	{
		int Result=0;
		for(int i=offset;i<=offset+length;i++)
		{
			Result+=data[i];
		}
		// An index past the end of data throws ArrayIndexOutOfBoundsException before this line is
		// reached.
		return (byte) Result;
	}
}
