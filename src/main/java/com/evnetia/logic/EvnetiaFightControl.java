/*
 * Drives a second serial device with reset, light and status commands. Each method opens the
 * shared port lazily, sends one frame, reads the reply into a 512-byte buffer and judges it by
 * fixed positions: the header at 0, the tail at 9 (10 for the flash reply), the reply code at 4
 * and the result at 7. Command methods return 1, 0 or -1. The two status queries decode bit flags
 * into int arrays and return null when nothing is read or an exception occurs. The result of
 * OpenPort is not checked here, so a failed open leaves serialPort null, and the next dereference
 * is caught as -1 or null.
 */
package com.evnetia.logic;

import com.evretro.saleManager.util.Util;
import com.dwin.navy.serialportapi.SerailPortOpt;

/**
 * Uses the same static serial pattern as EvneTiaKeyOperate, with its own port and settings. Bytes 1
 * and 2 hold 0x0005, or 0x0006 in the 11-byte flash frame. That equals the count of bytes from
 * index 3 up to the byte before the checksum, and the checksum sums those same bytes. Replies echo
 * the command with 0x80 set.
 */
public class EvnetiaFightControl {
		/**
		 * This port is separate from the one in EvneTiaKeyOperate. It is null until OpenPort
		 * succeeds and is reset to null on open failure or close.
		 */
		private  static SerailPortOpt  serialPort=null;
		/**
		 * OpenPort parses both as decimal integers, so set both before the first call.
		 */
		public static String comNo="";//串口号
		public static String baudRate="";//波特率
		/**
		 * comNo and baudRate must be decimal integer strings before this runs. An error is logged,
		 * drops the port object and returns false.
		 */
		public static boolean OpenPort() {
			try {
			serialPort = new SerailPortOpt();//串口对象
			serialPort.mDevNum = Integer.parseInt(EvnetiaFightControl.comNo) ;
			serialPort.mSpeed = Integer.parseInt(EvnetiaFightControl.baudRate);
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
			// A null port makes this throw, and the catch only logs it.
			try{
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
		
		// 复位
		// 返回值 1  成功
		// 0  失败
		// -1 指令发送失败、数据不合法或异常
		public static int ResetKey() {
			int return_data = 0;
			try {
				// The open result is ignored. If the open fails, serialPort stays null and the
				// next line throws, so the catch returns -1.
				if (serialPort == null) {
					OpenPort();
				}
				if (serialPort.mFd == null) {
					serialPort.openDev(serialPort.mDevNum); // 打开串口
					serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);// 设置波特率
					serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
				}
				// Bytes 1, 5 and 6 keep their default 0, so the length field reads 0x0005 and the
				// checksum covers 0x01+0x12+0x01 = 0x14.
				byte[] SendData = new byte[10];
				SendData[0] = 0x7E;
				SendData[2] = 0x05;
				SendData[3] = 0x01;
				SendData[4] = 0x12;
				SendData[7] = 0x01;
				SendData[8] = 0x14;
				SendData[9] = (byte) 0xED;
				Util.WriteKeyLog("ResetKeySend:" + Util.bytesToHexString(SendData, SendData.length));
				if (serialPort.mFd != null) {
					serialPort.writeBytes(SendData);
				}
				byte[] ReadData = new byte[512];
				int ReadDataLength = serialPort.ReadBytes(ReadData, 100, 2);
				if (ReadDataLength < 1) {
					return_data = -1;
					return return_data;
				}
				Util.WriteKeyLog("ResetKeyRead:" + Util.bytesToHexString(ReadData, ReadDataLength));
				// Requires the 10-byte reply shape. Comparing the byte with the int 0x7E works
				// because 0x7E is below 0x80, while 0xED needs the byte cast.
				if (ReadData[0] != 0x7E || ReadData[9] != (byte) 0xED) {
					return_data = -1;
					return return_data;
				}
				// A well-formed reply with another code or result byte leaves 0.
				if (ReadData[4] == (byte) 0x92 && ReadData[7] == 0x01) {
					return_data = 1;
					return return_data;
				}
			} catch (Exception ex) {
				Util.WriteExceptionLog("复位异常:" + ex.getMessage());
				return_data = -1;
			}
			return return_data;
		}

		//  闪灯
		// 返回值  1 成功
		// 0  失败
		// -1 指令发送失败、数据不合法或异常
		public static int FlashKey(int flashNo,int flashMode,int flashSpeed){
	 		int return_data =0;
	 		try{
				if(serialPort == null){					
					OpenPort();
				}
				if (serialPort.mFd == null) {
					serialPort.openDev(serialPort.mDevNum); // 打开串口
					serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);// 设置波特率
					serialPort.setParity(serialPort.mFd, serialPort.mDataBits,serialPort.mStopBits, serialPort.mParity);
				}
				// One byte longer than the other frames so that it can hold three parameters.
				byte[] SendData = new byte[11];
				SendData[0] = 0x7E;
				SendData[1] = 0x00;
				SendData[2] = 0x06;
				SendData[3] = 0x01;
				SendData[4] = 0x06;
				SendData[5] = 0x00;
				SendData[6] = (byte)flashNo;
				SendData[7] = (byte)flashMode;
				SendData[8] = (byte) flashSpeed;
				// Sums bytes 3 to 8 while byte 9 is still 0. For flashNo 2, flashMode 1 and
				// flashSpeed 3 that is 1+6+0+2+1+3 = 13 = 0x0D.
				SendData[9] = SumByte(SendData,3,5);
				SendData[10] = (byte) 0xED;
				Util.WriteKeyLog("FlashKeySend:"+Util.bytesToHexString(SendData, SendData.length));
				if (serialPort.mFd != null) {
					serialPort.writeBytes(SendData);
				}
				byte[] ReadData = new byte[512];
				int ReadDataLength = serialPort.ReadBytes(ReadData,100,2);
				if(ReadDataLength<1){
					return_data= -1;
					return return_data;
				}
				Util.WriteKeyLog("FlashKeyRead:"+Util.bytesToHexString(ReadData,ReadDataLength));
				// The reply must follow the 11-byte layout, with its tail at index 10.
				if ((ReadData[0] & 0xFF) != 0x7E || ReadData[10] != (byte) 0xED) {
					return_data= -1;
					return return_data;
				}	
				
				// Only the reply code is checked. Byte 7 plays no part here, unlike in ResetKey
				// and CutPaperFlashKey.
				if(ReadData[4]==(byte)0x86){
					return_data= 1;
					return return_data;
				}					
			}
			catch(Exception ex){
				Util.WriteExceptionLog("闪灯控制接口异常:"+ex.getMessage());
				return_data= -1;
			}					
			return return_data;
			
		}
		
		//  出票口闪灯
		// 返回值 1成功
		// 0失败
		// -1 指令发送失败、数据不合法或异常
		public static int CutPaperFlashKey() {
			int return_data = 0;
			try {
				if (serialPort == null) {
					OpenPort();
				}
				if (serialPort.mFd == null) {
					serialPort.openDev(serialPort.mDevNum); // 打开串口
					serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);// 设置波特率
					serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
				}
				byte[] SendData = new byte[10];
				SendData[0] = 0x7E;
				SendData[1] = 0x00;
				SendData[2] = 0x05;
				SendData[3] = 0x01;
				SendData[4] = 0x02;
				SendData[5] = 0x00;
				SendData[6] = 0x01;
				SendData[7] = 0x00;
				// Fixed checksum: 0x01+0x02+0x01 = 0x04.
				SendData[8] = 0x04;
				SendData[9] = (byte) 0xED;
				Util.WriteKeyLog("CutPaperFlashKeySend:" + Util.bytesToHexString(SendData, SendData.length));
				if (serialPort.mFd != null) {
					serialPort.writeBytes(SendData);
				}
				byte[] ReadData = new byte[512];
				int ReadDataLength = serialPort.ReadBytes(ReadData, 100, 10);
				if (ReadDataLength < 1) {
					return_data = -1;
					return return_data;
				}
				Util.WriteKeyLog("CutPaperFlashKeyRead:" + Util.bytesToHexString(ReadData, ReadDataLength));
				if (ReadData[0] != 0x7E || ReadData[9] != (byte) 0xED) {
					return_data = -1;
					return return_data;
				}
				// Success needs reply code 0x82 and result byte 1; any other well-formed reply
				// leaves 0.
				if (ReadData[4] == (byte) 0x82 && ReadData[7] == 0x01) {
					return_data = 1;
					return return_data;
				}
			} catch (Exception ex) {
				Util.WriteExceptionLog(" 出票口闪灯异常:" + ex.getMessage());
				return_data = -1;
			}
			return return_data;
		}
		
		
		//传感器状态
		//返回值 [0] [1]
		// 第一位 0 传感器异常  1正常
		// 第二位 0  震动报警
        public static int[] QuerySensorStatus(){
        	// Starts as {0, 0}, which is also the result when the reply has the wrong header or
        	// code.
        	int[] return_data = new int[2];
	 		try{
				if(serialPort == null){					
					OpenPort();
				}
				if (serialPort.mFd == null) {
					serialPort.openDev(serialPort.mDevNum); // 打开串口
					serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);// 设置波特率
					serialPort.setParity(serialPort.mFd, serialPort.mDataBits,serialPort.mStopBits, serialPort.mParity);
				}
				byte[] SendData = new byte[10];
				SendData[0] = 0x7E;
				SendData[1] = 0x00;
				SendData[2] = 0x05;
				SendData[3] = 0x01;
				SendData[4] = 0x05;
				SendData[8] = 0x06;
				SendData[9] = (byte) ( 0xED);
				Util.WriteKeyLog("QuerySensorStatusSend:"+Util.bytesToHexString(SendData, SendData.length));
				if (serialPort.mFd != null) {
					serialPort.writeBytes(SendData);
				}
				byte[] ReadData = new byte[512];
				int ReadDataLength = serialPort.ReadBytes(ReadData,100,2);
				if(ReadDataLength<1){
					// No reply gives null rather than an array, so callers must check for null
					// before indexing.
					return null;
				}
				Util.WriteKeyLog("QuerySensorStatusRead:"+Util.bytesToHexString(ReadData,ReadDataLength));
				// The tail byte is not checked here, unlike in the command methods.
				if((ReadData[0]) == 0x7E && ReadData[4]==(byte)0x85){
					// flag[7] is bit 0 and flag[6] is bit 1 of byte 7: 0x03 gives {1, 1} and 0x01
					// gives {1, 0}. The else-if tests cover both possible bit values.
					byte[] flag = getBooleanArray(ReadData[7]);
					if(flag[7]==0){
						return_data[0]=0;//传感器异常
					}else if(flag[7]==1){
						return_data[0]=1;//传感器正常
					}
					if(flag[6]==0){
						return_data[1]=0;//震动报警
					}else if(flag[6]==1){//震动正常
						return_data[1]=1;
					}
				}					
			}
			catch(Exception ex){
				Util.WriteExceptionLog("传感器和震动报警异常:"+ex.getMessage());
				return_data  = null;
			}    	
        	return return_data;
        	
        }
        
        // return data[0]  -2  1号门打开	 -3  1号门关闭
		//             data[1]  -4  2号门打开   -5  2号门关闭
		//             data[2]  -6  出票口被取   -7  出票口未取
		//		       data[3]  -8 状态字节为0   -9 状态字节为1
		public static int[] QueryControlStatus() {
			// Entries stay 0 if the reply has the wrong header or code. Entry 3 also stays 0 when
			// byte 7 is neither 0 nor 1.
			int[] return_data = new int[4];
			try {
				if (serialPort == null) {
					OpenPort();
				}
				if (serialPort.mFd == null) {
					serialPort.openDev(serialPort.mDevNum); // 打开串口
					serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);// 设置波特率
					serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
				}

				byte[] SendData = new byte[10];
				SendData[0] = 0x7E;
				SendData[1] = 0x00;
				SendData[2] = 0x05;
				SendData[3] = 0x01;
				SendData[4] = 0x03;
				SendData[5] = 0x00;
				SendData[6] = 0x00;
				SendData[7] = 0x00;
				SendData[8] = 0x04;
				SendData[9] = (byte) (0xED);
				Util.WriteKeyLog("QueryControlStatusSend:" + Util.bytesToHexString(SendData, SendData.length));
				if (serialPort.mFd != null) {
					serialPort.writeBytes(SendData);
				}
				byte[] ReadData = new byte[512];
				int ReadDataLength = serialPort.ReadBytes(ReadData, 100, 10);
				if (ReadDataLength < 1) {
					return null;
				}
				Util.WriteKeyLog("QueryControlStatusRead:" + Util.bytesToHexString(ReadData, ReadDataLength));
				if ((ReadData[0] & 0xFF) == 0x7E && ReadData[4] == (byte) 0x83) {

					// Bits 0, 1 and 3 of byte 6 each pick one of two codes, so 0x09 gives -2, -5
					// and -6. The masked value is never negative, so each else branch runs
					// whenever its if fails.
					if (((ReadData[6] & 0x01)) > 0) {
						return_data[0] = -2;
					} else if (((ReadData[6] & 0x01)) <= 0) {
						return_data[0] = -3;
					}
					if (((ReadData[6] & 0x02)) > 0) {
						return_data[1] = -4;
					} else if (((ReadData[6] & 0x02)) <= 0) {
						return_data[1] = -5;
					}
					if (((ReadData[6] & 0x08)) > 0) {
						return_data[2] = -6;
					} else if (((ReadData[6] & 0x08)) <= 0) {
						return_data[2] = -7;
					}
					if(ReadData[7]==0){
						return_data[3] = -8;
					}else if(ReadData[7]==1){
						return_data[3] = -9;
					}
				}
			} catch (Exception ex) {
				Util.WriteExceptionLog("传感器和震动报警异常:" + ex.getMessage());
				return_data = null;
			}
			return return_data;
		}
        
        //数组中包含的数字的总和！  
        public  static byte SumByte(byte[] data,int offset,int length)  
		{  
			// Sums data[offset] through data[offset+length] inclusive, which is length+1 bytes.
			// FlashKey passes 3 and 5 to cover indices 3 to 8.
			int Result=0;  
			for(int i=offset;i<=offset+length;i++)  
			{  
				Result +=data[i];  
			}  
			return (byte) (Result); 
		}
     
        // 将字节拆为8位，array[0]为最高位，array[7]为最低位
        public static byte[] getBooleanArray(byte b) { 
        	byte[] array = new byte[8]; 
        	// Fills index 7 down to 0 from the low bit upward. The shift is arithmetic on a signed
        	// byte, but each step reads only the lowest bit, so index 0 still gets bit 7: 0x85
        	// gives {1,0,0,0,0,1,0,1}.
        	for (int i = 7; i >= 0; i--) { 
		        	array[i] = (byte)(b & 1); 
		        	b = (byte) (b >> 1); 
		        	} 
        	return array;
		}

}
