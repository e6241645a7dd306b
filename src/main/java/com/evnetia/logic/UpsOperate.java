/*
 * Drives a UPS over a serial port through static shared state: one port object, its settings and a
 * counter of abnormal power readings. Each command method opens and configures the port on demand,
 * writes a fixed command frame ending in carriage return, reads one reply and logs both directions
 * as hex. Failures, including a missing reply, are reported as -1 rather than thrown.
 * upsCheckStatus is meant to be polled, since its counter only means something across repeated
 * calls.
 */
package com.evnetia.logic;

import android.annotation.SuppressLint;

import com.evretro.saleManager.util.Util;
import com.dwin.navy.serialportapi.SerailPortOpt;

/**
 * UPS操作方法
 */
@SuppressLint("SdCardPath")
public class UpsOperate {

	private static SerailPortOpt serialPort = null;
	public static String comNo = ""; 
	public static String baudRate = "";
	/**
	 * Survives across calls and is only reset by a normal reading, a missing index-38 byte leaving
	 * it unchanged, or reaching six.
	 */
	public static int  AbnormalCount = 0;
	public static boolean OpenPort() {		
		
		try {
			serialPort = new SerailPortOpt();
			
			// comNo and baudRate must hold integers before the first call. Otherwise parseInt
			// throws, the error is logged, no device is opened and the port object is dropped.
			serialPort.mDevNum = Integer.parseInt(comNo);
			serialPort.mSpeed = Integer.parseInt(baudRate);
			serialPort.mDataBits = 8;
			serialPort.mStopBits = 1;
			serialPort.mParity = 'n';
			
			 // Opens and applies speed and 8-N-1 framing only when no descriptor is held yet.
			 if (serialPort.mFd == null) {
				 serialPort.openDev(serialPort.mDevNum);
				 serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
				 serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
			 }	    
		} catch (Exception ex) {
			Util.WriteExceptionLog(ex.getMessage());
			// Clearing the field makes the next command method call OpenPort again.
			serialPort = null;
			return false;
		}
		
		return true;
	}
	
	public static void closeSerialPort(){
		try {
			   // If no port is open, serialPort is null, so this throws inside the try and the
			   // exception is only logged.
			   if(serialPort.mFd != null)
			   {
				   serialPort.closeDev(serialPort.mFd);
			   }
			   serialPort.mFd = null;
			   serialPort = null;
			} catch (Exception ex) {
				Util.WriteExceptionLog(ex.getMessage());
			} 
	}
	
	/**
	 * 查询UPS状态
	 * @return -1：UPS命令执行异常   0：执行成功   1：220V电源丢失超过一分钟未恢复,准备关机
	 */
	public static int upsCheckStatus() {
		 int return_data = 0;
		 
		  try {
			   // If OpenPort fails it leaves serialPort null, so the next dereference throws and
			   // the catch returns -1.
			   if (serialPort == null) {
				   OpenPort();
			   }
			   
			   if(serialPort.mFd == null)
			   {
				   serialPort.openDev(serialPort.mDevNum);
				   serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
				   serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
			   }
			   
			   byte[] SendData = new byte[3];
			   SendData[0] = 0x51;
			   SendData[1] = 0x31;
			   SendData[2] = 0x0D;
			   
			   Util.WriteUPSInfo("upsCheckStatusSend:" + Util.bytesToHexString(SendData, SendData.length));
			   
				// When no descriptor could be opened the write is skipped but the read still runs;
				// no reply then yields -1.
				if(serialPort.mFd != null)
				{
					 serialPort.writeBytes(SendData);
				}
				
				byte[] ReadData = new byte[512];
				int ReadDataLength = serialPort.ReadBytes(ReadData,100,2);
				
				// A failed read returns at once and leaves AbnormalCount as it was.
				if(ReadDataLength < 1)
				{
					return -1;
				}
				
				Util.WriteUPSInfo("upsCheckStatusRead:" + Util.bytesToHexString(ReadData, ReadDataLength));
				
				// Only a reply that reaches index 38 tells the power state.
				if(ReadData != null && ReadDataLength > 38)
				{
					//原电异常，计数加一
					if(ReadData[38] == 0x31){				
						AbnormalCount++;
					}
					//原电正常，计数清零
					else{
					    AbnormalCount = 0;					
					}
					
					// Six consecutive abnormal replies are needed, and the call then returns 1. The
					// count restarts, so this repeats after every further six.
					if(AbnormalCount >= 6){
						AbnormalCount = 0;
						System.out.println("220V电源丢失超过一分钟未恢复,准备关机");
						return_data = 1;
					}
				}
			
			} catch (Exception ex) {
				Util.WriteUPSInfo("状态查询命令异常:" + ex.getMessage());
				return_data = -1;
			}
		
		return return_data;
	}
	
	/**
	 * UPS延时关机 (主板断电)
	 * @return -1：UPS命令执行异常   0：执行成功
	 */
	public static int closeUPS() {
		int return_data = 0;
		 
		  try {
			   if (serialPort == null) {
				   OpenPort();
			   }
			   
			   if(serialPort.mFd == null)
			   {
				   serialPort.openDev(serialPort.mDevNum);
				   serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
				   serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
			   }
			   
			   // Restore time 0000: the UPS stays off after the shutdown.
			   String tSpan ="0000";
			   
			   // The four ASCII digits fill indices 4 to 7 exactly, leaving index 8 for the
			   // terminator.
			   byte[] timeSpan = tSpan.getBytes("UTF-8");
			   byte[] SendData = new byte[9];
			   SendData[0] = 0x53;
			   SendData[1] = 0x30;
			   SendData[2] = 0x32;
			   SendData[3] = 0x52;
			   System.arraycopy(timeSpan, 0, SendData, 4, timeSpan.length);
			   SendData[8] = 0x0D;
			   
			   Util.WriteUPSInfo("closeUPSSend:" + Util.bytesToHexString(SendData, SendData.length));
			   
				if(serialPort.mFd != null)
				{
					 serialPort.writeBytes(SendData);
				}
				
				byte[] ReadData = new byte[512];
				int ReadDataLength = serialPort.ReadBytes(ReadData,100,2);
				
				// Any reply of at least one byte counts as success; its content is logged, not
				// checked.
				if(ReadDataLength < 1)
				{
					return -1;
				}
				
				Util.WriteUPSInfo("closeUPSRead:" + Util.bytesToHexString(ReadData, ReadDataLength));
			    
			} catch (Exception ex) {
				Util.WriteUPSInfo("状态查询命令异常:" + ex.getMessage());
			    return_data = -1;
			}
		 
		return return_data;
	}
	
	/**
	 * UPS 主板延时开机
	 * @return -1：UPS命令执行异常   0：执行成功
	 */
	public static int closeUPSMain() {
		int return_data = 0;
		 
		  try {
			   if (serialPort == null) {
				   OpenPort();
			   }
			   
			   if(serialPort.mFd == null)
			   {
				   serialPort.openDev(serialPort.mDevNum);
				   serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
				   serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
			   }
			   
			   // Same frame as closeUPS, but with the digits "0003" at indices 4 to 7 where
			   // closeUPS sends "0000".
			   byte[] SendData = new byte[9];
			   SendData[0] = 0x53;
			   SendData[1] = 0x30;
			   SendData[2] = 0x32;
			   SendData[3] = 0x52;
			   SendData[4] = 0x30; 
			   SendData[5] = 0x30; 
			   SendData[6] = 0x30; 
			   SendData[7] = 0x33;
			   SendData[8] = 0x0D;
			   
			   Util.WriteUPSInfo("closeUPSMainSend:" + Util.bytesToHexString(SendData, SendData.length));
			   
				if(serialPort.mFd != null)
				{
					 serialPort.writeBytes(SendData);
				}
				
				byte[] ReadData = new byte[512];
				int ReadDataLength = serialPort.ReadBytes(ReadData,100,2);
				
				if(ReadDataLength < 1)
				{
					return -1;
				}
				
				// As in closeUPS, any non-empty reply yields 0 whatever it contains.
				Util.WriteUPSInfo("closeUPSMainRead:" + Util.bytesToHexString(ReadData, ReadDataLength));
			    
			} catch (Exception ex) {
				Util.WriteUPSInfo("状态查询命令异常:" + ex.getMessage());
			    return_data = -1;
			}
		 
		return return_data;
	}
	
	/// <summary>
	/// 读取BCC码
	/// </summary>
	public static byte GetBCC(byte[] temp, int len)
	{
	   // XOR of the first len bytes, for example {0x01, 0x03} gives 0x02; len 0 returns 0, and len
	   // beyond the array length throws.
	   byte bcc = 0;
	   for (int i = 0; i < len; i++)
	   {
	      bcc ^= temp[i];
	   }
	   return bcc;
	}
}
