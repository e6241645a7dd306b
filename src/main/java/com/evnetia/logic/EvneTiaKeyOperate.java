/*
 * Sends fixed 10-byte command frames to a key-and-light board over one shared static serial port
 * and checks the replies. Each command method opens the port on first use through OpenPort,
 * reopens it when the descriptor is missing, writes the frame, reads the reply into a 512-byte
 * buffer and maps it to an int, logging both directions. Frames run 0x7E, a two-byte length (low
 * byte first, value 10), 0x01, a command byte, two zero bytes, a value byte, a checksum and 0xED.
 * QueryKey also stores a status byte, so ControlPanel reports only what the last valid query saw.
 */
package com.evnetia.logic;

import com.evretro.saleManager.util.Util;
import com.dwin.navy.serialportapi.SerailPortOpt;

public class EvneTiaKeyOperate {

	/**
	 * Shared by every method. It is null until OpenPort succeeds, and a failed OpenPort or
	 * closeSerialPort sets it back to null, which makes the next command reopen it.
	 */
	private  static SerailPortOpt  serialPort=null;
	/**
	 * OpenPort parses both as decimal integers, so they must be set before the first command; an
	 * empty string makes the parse throw and the open fail.
	 */
	public static String comNo="";//串口号
	public static String baudRate="";//波特率
	/**
	 * Holds byte 6 of the last QueryKey reply that passed the header, tail and 0x81 checks.
	 * Invalid or missing replies leave it unchanged.
	 */
	public static byte controlPanelInfo=0;
	/**
	 * comNo and baudRate must hold decimal integer strings before this runs. A parse or open error
	 * is logged, drops the port object and returns false.
	 */
	public static boolean OpenPort() {
		try {
		serialPort = new SerailPortOpt();//串口对象
		serialPort.mDevNum = Integer.parseInt(EvneTiaKeyOperate.comNo) ;
		serialPort.mSpeed = Integer.parseInt(EvneTiaKeyOperate.baudRate);
        serialPort.mDataBits =8;//数据位
		serialPort.mStopBits = 1;//停止位
		serialPort.mParity = 'n';//校验位
		if (serialPort.mFd == null) {
			serialPort.openDev(serialPort.mDevNum); // 打开串口
			serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);// 设置波特率
			serialPort.setParity(serialPort.mFd, serialPort.mDataBits,serialPort.mStopBits, serialPort.mParity);
		}
	}
		catch(Exception ex)
		{
			Util.WriteExceptionLog(ex.getMessage());
			serialPort = null;
			return false;
		}
		return true;
	}
	
	
	public static void closeSerialPort()
	{
		try{
			// With no port object this dereference throws, and the catch only logs it, so a second
			// close only writes a log entry.
			if (serialPort.mFd != null) {
				serialPort.closeDev(serialPort.mFd);
			}
			serialPort.mFd =null;
			serialPort = null;
		}
		catch(Exception ex)
		{
			Util.WriteExceptionLog(ex.getMessage());
		}
	}
	
	public static int ControlPanel()
	{
		// The byte is widened with sign extension, so a stored 0x80 comes back as -128 and 0xFF as
		// -1.
		return controlPanelInfo;
	}
	

 	public static int ResetKey()
 	{
 		//返回值 0:成功或应答不合法
 		//       -1:发送指令失败或异常
 		int return_data =0;
 		try{
			// The result of OpenPort is checked here, so a failed open returns -1 at once instead
			// of dereferencing a null port.
			if(serialPort == null){
				
				if(!OpenPort()){
					return -1;
				}
				
			}
			// Reopens when the object exists but holds no descriptor, reapplying speed and 8N1
			// from its fields.
			if (serialPort.mFd == null) {
				serialPort.openDev(serialPort.mDevNum); // 打开串口
				serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);// 设置波特率
				serialPort.setParity(serialPort.mFd, serialPort.mDataBits,serialPort.mStopBits, serialPort.mParity);
			}
			byte[] SendData = new byte[10];
			SendData[0] = 0x7E;
			SendData[1] = 10;
			SendData[2] = 0;
			SendData[3] = 1;
			SendData[4] = 0x12;
			SendData[5] = 0;
			SendData[6] = 0;
			SendData[7] = 1;
			// The checksum is the low byte of the sum of bytes 0 to 7: 0x7E+10+0+1+0x12+0+0+1 =
			// 156 = 0x9C.
			SendData[8] = (byte) 0x9C;
			SendData[9] = (byte) 0xED;
			Util.WriteKeyLog("ResetKeySend:"+Util.bytesToHexString(SendData, SendData.length));
			// Without a descriptor the write is skipped, but the read below still runs.
			if (serialPort.mFd != null) {
				serialPort.writeBytes(SendData);
			}
			byte[] ReadData = new byte[512];
			int ReadDataLength = serialPort.ReadBytes(ReadData,100,10);
			// An empty read is the only reply problem that yields -1; malformed replies fall
			// through to 0.
			if(ReadDataLength<1){
				return_data= -1;
				return return_data;
			}
			Util.WriteKeyLog("ResetKeyRead:"+Util.bytesToHexString(ReadData,ReadDataLength));
			// 帧头0x7E，帧长由第1、2字节给出，帧尾0xED
			if ((ReadData[0] & 0xFF) == 0x7E) {
				byte length = 0;
				// The cast keeps only the low 8 bits, so byte 2 never contributes: bytes 10,0 give
				// length 10, and the tail is checked at index 9. A length that puts that index
				// outside the buffer throws, and the catch returns -1.
				length = (byte)(ReadData[1] + ReadData[2]*256);
				if ((ReadData[length-1] == (byte) 0xED)) {
					// 0x92 is the command 0x12 with bit 7 set. A match with byte 7 equal to 1 sets
					// 0, the same value as every other non-failing outcome.
					if(ReadData[4]==(byte)0x92){
						if(ReadData[7]==0x01){
							return_data= 0;
						}
					}
				}
			}
		}
		catch(Exception ex){
			Util.WriteExceptionLog("按键异常:"+ex.getMessage());
			return_data= -1;
		}
		return return_data;
		
	}

	//查询按键状态
	//返回值：-1  查询失败
	//        0   无按键按下或应答不合法
	//        1~12 按键值
	public static int QueryKey(){
 		int return_data =0;
 		try{
			if(serialPort == null){
				
				if(!OpenPort()){
					return -1;
				}
				
			}
			if (serialPort.mFd == null) {
				serialPort.openDev(serialPort.mDevNum); // 打开串口
				serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);// 设置波特率
				serialPort.setParity(serialPort.mFd, serialPort.mDataBits,serialPort.mStopBits, serialPort.mParity);
			}
			
			byte[] SendData = new byte[10];
			SendData[0] = 0x7E;
			SendData[1] = 10;
			SendData[2] = 0;
			SendData[3] = 1;
			SendData[4] = 1;
			SendData[5] = 0;
			SendData[6] = 0;
			SendData[7] = 1;
			// 0x7E+10+1+1+1 = 139 = 0x8B, the same sum over bytes 0 to 7 as in ResetKey.
			SendData[8] = (byte) 0x8B;
			SendData[9] = (byte) 0xED;
			
			Util.WriteKeyLog("QueryKeySend:"+Util.bytesToHexString(SendData, SendData.length));
			if (serialPort.mFd != null) {
				serialPort.writeBytes(SendData);
			}
			byte[] ReadData = new byte[512];
			int ReadDataLength = serialPort.ReadBytes(ReadData,100,10);
			if(ReadDataLength<1){
				return_data= -1;
				return return_data;
			}
			Util.WriteKeyLog("QueryKeyRead:"+Util.bytesToHexString(ReadData,ReadDataLength));
			if ((ReadData[0] & 0xFF) == 0x7E) {
				byte length = 0;
				length = (byte)(ReadData[1] + ReadData[2]*256);
				if ((ReadData[length-1] == (byte) 0xED) && ReadData[4]==(byte)0x81) {
					// Stored before the key byte is decoded, so ControlPanel sees it even when the
					// key value is outside 1 to 12.
					controlPanelInfo=ReadData[6];
					// Only 1 to 12 pass through unchanged. Any other byte, negative ones included,
					// leaves 0, the same result as no key pressed.
					switch(ReadData[7])
					{
					case 0:
						return_data= 0;
						break;
					case 1:
						return_data= 1;
						break;
					case 2:
						return_data= 2;
						break;
					case 3:
						return_data= 3;
						break;
					case 4:
						return_data= 4;
						break;
					case 5:
						return_data= 5;
						break;
					case 6:
						return_data= 6;
						break;
					case 7:
						return_data= 7;
						break;
					case 8:
						return_data= 8;
						break;
					case 9:
						return_data= 9;
						break;
					case 10:
						return_data= 10;
						break;
					case 11:
						return_data= 11;
						break;
					case 12:
						return_data= 12;
						break;
					}
				}
			}
		}
		catch(Exception ex){
			Util.WriteExceptionLog("查询按键异常:"+ex.getMessage());
			return_data= -1;
		}					
		return return_data;
		
	}

	
	//  闪灯
	// 返回值   0 成功
	//          -1 发送指令失败或异常
	public static int FlashKey(int flashVal){
 		int return_data =0;
 		try{
			if(serialPort == null){
				
				if(!OpenPort()){
					return -1;
				}
				
			}
			if (serialPort.mFd == null) {
				serialPort.openDev(serialPort.mDevNum); // 打开串口
				serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);// 设置波特率
				serialPort.setParity(serialPort.mFd, serialPort.mDataBits,serialPort.mStopBits, serialPort.mParity);
			}
			byte[] SendData = new byte[10];
			SendData[0] = 0x7E;
			SendData[1] = 10;
			SendData[2] = 0;
			SendData[3] = 1;
			SendData[4] = 2;
			SendData[5] = 0;
			SendData[6] = 0;
			// Only the low 8 bits of flashVal are sent, so 261 becomes 5.
			SendData[7] = (byte)(flashVal);
			// Computed here because byte 7 varies; byte 8 is still 0 when it is summed. For
			// flashVal 5: 0x7E+10+1+2+5 = 144 = 0x90.
			SendData[8] = SumByte(SendData,0,8);
			SendData[9] = (byte) (0xED);
			Util.WriteKeyLog("FlashKeySend:"+Util.bytesToHexString(SendData, SendData.length));
			if (serialPort.mFd != null) {
				serialPort.writeBytes(SendData);
			}
			byte[] ReadData = new byte[512];
			// Any non-empty reply counts as success; its contents are logged but not checked.
			int ReadDataLength = serialPort.ReadBytes(ReadData,100,2);
			if(ReadDataLength<1){
				return_data= -1;
				return return_data;
			}
			Util.WriteKeyLog("FlashKeyRead:"+Util.bytesToHexString(ReadData,ReadDataLength));
		}
		catch(Exception ex){
			Util.WriteExceptionLog("闪灯异常:"+ex.getMessage());
			return_data= -1;
		}					
		return return_data;
		
	}
		
	
	// 出货口闪灯
	// 返回值 0 成功
	// -1 发送指令失败或异常
	public static int GoodsFlashKey() {
		int return_data = 0;
		try {
			if (serialPort == null) {
				if (!OpenPort()) {
					return -1;
				}
			}

			if (serialPort.mFd == null) {
				serialPort.openDev(serialPort.mDevNum); // 打开串口
				serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);// 设置波特率
				serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
			}
			byte[] SendData = new byte[10];
			SendData[0] = 0x7E;
			SendData[1] = 10;
			SendData[2] = 0;
			SendData[3] = 0x01;
			SendData[4] = 0x03;
			SendData[5] = 0x00;
			SendData[6] = 0x00;
			SendData[7] = 0x01;
			SendData[8] = (byte) 0x8D;
			SendData[9] = (byte) 0xED;
			Util.WriteKeyLog("GoodsFlashKeySend:" + Util.bytesToHexString(SendData, SendData.length));
			if (serialPort.mFd != null) {
				serialPort.writeBytes(SendData);
			}
			byte[] ReadData = new byte[512];
			int ReadDataLength = serialPort.ReadBytes(ReadData, 100, 2);
			if (ReadDataLength < 1) {
				return_data = -1;
				return return_data;
			}
			Util.WriteKeyLog("GoodsFlashKeyRead:" + Util.bytesToHexString(ReadData, ReadDataLength));
		}

		catch (Exception ex) {
			Util.WriteExceptionLog("出货口闪灯异常:" + ex.getMessage());
			return_data = -1;
		}
		return return_data;

	}
	
	// 找零闪灯
	// 返回值 0 成功
	// -1 发送指令失败或异常
	public static int PayoutFlashKey() {
		int return_data = 0;
		try {
			if (serialPort == null) {
				if (!OpenPort()) {
					return -1;
				}
			}

			if (serialPort.mFd == null) {
				serialPort.openDev(serialPort.mDevNum); // 打开串口
				serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);// 设置波特率
				serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
			}
			byte[] SendData = new byte[10];
			SendData[0] = 0x7E;
			SendData[1] = 10;
			SendData[2] = 0;
			SendData[3] = 0x01;
			SendData[4] = 0x04;
			SendData[5] = 0x00;
			SendData[6] = 0x00;
			SendData[7] = 0x01;
			// 0x7E+10+1+4+1 = 142 = 0x8E. As in GoodsFlashKey, any non-empty reply gives 0.
			SendData[8] = (byte) 0x8E;
			SendData[9] = (byte) 0xED;
			Util.WriteKeyLog("PayoutFlashKeySend:" + Util.bytesToHexString(SendData, SendData.length));
			if (serialPort.mFd != null) {
				serialPort.writeBytes(SendData);
			}
			byte[] ReadData = new byte[512];
			int ReadDataLength = serialPort.ReadBytes(ReadData, 100, 2);
			if (ReadDataLength < 1) {
				return_data = -1;
				return return_data;
			}
			Util.WriteKeyLog("PayoutFlashKeyRead:" + Util.bytesToHexString(ReadData, ReadDataLength));
		}

		catch (Exception ex) {
			Util.WriteExceptionLog("找零闪灯异常:" + ex.getMessage());
			return_data = -1;
		}
		return return_data;

	}

    	//计算校验和的方法
  		public static byte SumByte(byte[] data,int offset,int length)
  		{
  			// Sums data[offset] through data[offset+length] inclusive, which is length+1 bytes, in
  			// an int and keeps the low byte. Callers place the checksum slot inside that range
  			// while it is still 0.
  			int Result=0;
  			for(int i=offset;i<=offset+length;i++)
  			{
  				Result +=data[i];
  			}
  			return (byte) (Result);
  		}
}
