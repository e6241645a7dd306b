/*
 * Drives a bill validator over one serial port through static methods that each write a fixed
 * command frame, read back a reply and log both. Every command method opens the port on demand: it
 * calls OpenPort when serialPort is null and reopens the device when the object holds no
 * descriptor, so comNo and baudRate must be set before the first command. The setup commands
 * return 1 when any reply arrives and -1 when none does or something throws. Poll reads the third
 * byte of its reply, answers some values with SetToBox, SetACKCommond, ResetBill or SetRehibit,
 * and keeps the bill flag, bill type and two failure counters in static fields across calls.
 */
package com.evnetia.logic;

import android.annotation.SuppressLint;

import com.evretro.saleManager.util.Util;
import com.dwin.navy.serialportapi.SerailPortOpt;

@SuppressLint("SdCardPath")
public class JcmBillValidatorOperate {
	
   /**
    * The one port object that every method shares. It is null until OpenPort succeeds, and it
    * becomes null again after closeSerialPort or a failed OpenPort.
    */
   private static SerailPortOpt serialPort = null;
	
   /**
    * Set both fields before any command runs, because they start empty. Changing them later has no
    * effect while a port object exists, since command methods call OpenPort only when serialPort
    * is null.
    */
   public static String comNo = "";	 
   public static	String baudRate = "";	
   
   /**
    * Counts Poll replies whose third byte is 0x45 to 0x4a. Other replies never clear it, so the
    * hits need not be consecutive. On the 15th hit it goes back to 0 and ResetBill is sent.
    */
   public static int jcmFailCount=0; 
   
   /**
    * Set by a 0x13 Poll reply and cleared by the next 0x16 reply, so each recorded bill is turned
    * into an amount at most once.
    */
   public static boolean CanBillAddFlag = false;
   /**
    * Holds ReadData[3] from the 0x13 reply. The byte is signed, so a value above 0x7f arrives
    * negative and Poll maps it to 0.
    */
   public static int BillType = 0;
   
   /**
    * Counts Poll replies whose third byte is 0x44, and other replies never reset it. The first
    * four hits return 0; the fifth makes Poll return -3 and restarts the count at 0.
    */
   public static int cashBoxFailCount=0;
   
	/**
	 * Builds a new port object on every call. If comNo or baudRate is not numeric, the exception
	 * is logged, the port object dropped and false returned.
	 */
	public static boolean OpenPort(){ 
		try {		   
			serialPort = new SerailPortOpt();
			serialPort.mDevNum = Integer.parseInt(comNo);	
			serialPort.mSpeed = Integer.parseInt(baudRate);
			// The framing is fixed at 8 data bits, 1 stop bit and parity 'n'. Only the device
			// number and the speed come from the strings.
			serialPort.mDataBits = 8;
			serialPort.mStopBits = 1;
			serialPort.mParity = 'n';
			
			if(serialPort.mFd==null){
				// setSpeed and setParity both take mFd and read it after openDev, so they must
				// stay after it.
				serialPort.openDev(serialPort.mDevNum);
				serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
				serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
			}                
		} catch (Exception ex) {
			Util.WriteExceptionLog(ex.getMessage());
			// Dropping the object makes the next command method call OpenPort again.
			serialPort = null;
			return false;
		}
		return true;
	} 
	
	
	///<summary>
	///关闭串口。
	public static void closeSerialPort()
	{
		// If serialPort is already null, the field access throws and the exception is only logged.
		// A second call therefore has no effect beyond a log entry.
		try {
			//串口不为空时，关闭串口。
			if (serialPort.mFd != null)
				serialPort.closeDev(serialPort.mFd);

			// Clearing both mFd and the field makes the next command build and open a fresh port
			// object.
			serialPort.mFd = null;
			serialPort = null;
		}catch (Exception ex) {
			Util.WriteExceptionLog(ex.getMessage());
		}	       
	}  
	   
	  ///<summary>
	  ///发送复位命令
	  public static int ResetBill(){ 
			// Returns 1 when at least one byte comes back and -1 when nothing is read or anything
			// throws. The content of the reply is not examined.
			int return_data = 0;			
			
			try 
			{	
			   // If OpenPort fails here, serialPort stays null and the next line throws, so the
			   // call still ends in -1 through the catch.
			   if(serialPort == null)
		        	OpenPort();
			   
			   // Handles a port object that exists but holds no descriptor. The settings come from
			   // the object itself, not from comNo and baudRate.
			   if(serialPort.mFd==null){
					serialPort.openDev(serialPort.mDevNum);
					serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
					serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
			   }
			   
			   // The second byte equals the frame's byte count: 5 here, 7 in the seven-byte frames
			   // and 6 in the six-byte ones.
			   byte[] SendData = new byte[]{(byte)0xfc,(byte)0x05,(byte)0x40,(byte)0x2b,(byte)0x15};					
			   Util.WriteAcceptCashLog("ResetBillSend:" + Util.bytesToHexString(SendData, SendData.length));
				
		       // Without a descriptor nothing is written, but the read below still runs, so the
		       // result then depends on what ReadBytes returns.
		       if(serialPort.mFd != null){
		    	   serialPort.writeBytes(SendData);
		       }
				
			
		       byte[] ReadData = new byte[512];
		       // ReadDataLength, not the 512-byte buffer size, decides both the -1 test and how
		       // many bytes are logged.
		       int ReadDataLength = serialPort.ReadBytes(ReadData,100,2);
		       
		       if(ReadDataLength < 1){
		    	   return -1;
		       }
		       
		       if(ReadData == null)
				{
					return return_data;
				}
				
	            Util.WriteAcceptCashLog("ResetBillRead:" + Util.bytesToHexString(ReadData, ReadDataLength));
				
				return_data = 1;
				return return_data;
						
			} 
			catch (Exception ex) 
			{
				Util.WriteExceptionLog("\u05bd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03bb\ufffd\ucce3:"+ex.getMessage());
				return_data = -1;
				return return_data;
			}	
	  }
	  
	  ///<summary>
	  ///禁止所有面额的纸币
	  public static int InhibitAllBillType(){
			// Follows the same open, send, read and return rules as ResetBill, with a seven-byte
			// frame. A result of 1 means only that some reply arrived, not what it said.
			int return_data = 0;			
			
			try 
			{	
			   if(serialPort == null)
		        	OpenPort();
			   
			   if(serialPort.mFd==null){
					serialPort.openDev(serialPort.mDevNum);
					serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
					serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
			   }
			   
			   // This frame differs from UsefulAllBillType's frame in bytes 3 and 4 (0xff 0xff
			   // here, 0x00 0x00 there) and in its last two bytes.
			   byte[] SendData = new byte[]{(byte)0xfc,(byte)0x07,(byte)0xc0,(byte)0xff,(byte)0xff,(byte)0x95,(byte)0x45};	
			   Util.WriteAcceptCashLog("InhibitAllBillTypeSend:" + Util.bytesToHexString(SendData, SendData.length));
				
		       if(serialPort.mFd != null){
		    	   serialPort.writeBytes(SendData);
		       }
				
			
		       byte[] ReadData = new byte[512];
		       int ReadDataLength = serialPort.ReadBytes(ReadData,100,2);
		       
		       if(ReadDataLength < 1){
		    	   return -1;
		       }
		       
		       if(ReadData == null)
				{
					return return_data;
				}
				
	            Util.WriteAcceptCashLog("InhibitAllBillTypeRead:" + Util.bytesToHexString(ReadData, ReadDataLength));
				
				return_data = 1;
				return return_data;
						
			} 
			catch (Exception ex) 
			{
				Util.WriteExceptionLog("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05bd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3:"+ex.getMessage());
				return_data = -1;
				return return_data;
			}	
	  }
	  
	  ///<summary>
	  ///激活所有面额的纸币
	  public static int UsefulAllBillType(){
			// Mirrors InhibitAllBillType with 0x00 0x00 in place of 0xff 0xff. It returns 1 on any
			// reply and -1 on none or on an exception.
			int return_data = 0;			
			
			try 
			{	
			   if(serialPort == null)
		        	OpenPort();
			   
			   if(serialPort.mFd==null){
					serialPort.openDev(serialPort.mDevNum);
					serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
					serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
			   }
			   
			   byte[] SendData = new byte[]{(byte)0xfc,(byte)0x07,(byte)0xc0,(byte)0x00,(byte)0x00,(byte)0x2d,(byte)0xb5};		
			   Util.WriteAcceptCashLog("UsefulAllBillTypeSend:" + Util.bytesToHexString(SendData, SendData.length));
				
		       if(serialPort.mFd != null){
		    	   serialPort.writeBytes(SendData);
		       }
				
			
		       byte[] ReadData = new byte[512];
		       int ReadDataLength = serialPort.ReadBytes(ReadData,100,2);
		       
		       if(ReadDataLength < 1){
		    	   return -1;
		       }
		       
		       if(ReadData == null)
				{
					return return_data;
				}
				
	           Util.WriteAcceptCashLog("UsefulAllBillTypeRead:" + Util.bytesToHexString(ReadData, ReadDataLength));
				
				return_data = 1;
				return return_data;
						
			} 
			catch (Exception ex) 
			{
				Util.WriteExceptionLog("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05bd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3:"+ex.getMessage());
				return_data = -1;
				return return_data;
			}	
	  }
	  
	  ///<summary>
	  ///所有面额的纸币安全级别设为正常
	  public static int SetAllSecurityNormal(){
			// Uses the same pattern with a seven-byte frame whose third byte is 0xc1. The result
			// rules match ResetBill.
			int return_data = 0;			
			
			try 
			{	
			   if(serialPort == null)
		        	OpenPort();
			   
			   if(serialPort.mFd==null){
					serialPort.openDev(serialPort.mDevNum);
					serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
					serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
			   }
			   
			   byte[] SendData = new byte[]{(byte)0xfc,(byte)0x07,(byte)0xc1,(byte)0x00,(byte)0x00,(byte)0xf1,(byte)0xef};
			   Util.WriteAcceptCashLog("SetAllSecurityNormalSend:" + Util.bytesToHexString(SendData, SendData.length));
				
		       if(serialPort.mFd != null){
		    	   serialPort.writeBytes(SendData);
		       }
				
			
		       byte[] ReadData = new byte[512];
		       int ReadDataLength = serialPort.ReadBytes(ReadData,100,2);
		       
		       if(ReadDataLength < 1){
		    	   return -1;
		       }
		       
		       if(ReadData == null)
				{
					return return_data;
				}
				
	           Util.WriteAcceptCashLog("SetAllSecurityNormalRead:" + Util.bytesToHexString(ReadData, ReadDataLength));
				
				return_data = 1;
				return return_data;
						
			} 
			catch (Exception ex) 
			{
				Util.WriteExceptionLog("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05bd\ufffd\ufffd\ufffd\ufffd\ufffd\u0370\ufffd\u022b\ufffd\ufffd\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd\ucce3:"+ex.getMessage());
				return_data = -1;
				return return_data;
			}	
	  }
	  
	  ///<summary>
	  ///取消启动阻止
	  public static int SetRehibit(){
			// Sends a six-byte frame. Poll calls this on its own when a reply's third byte is
			// 0x1a, and Poll ignores the 1 or -1 it gets back.
			int return_data = 0;			
			
			try 
			{	
			   if(serialPort == null)
		        	OpenPort();
			   
			   if(serialPort.mFd==null){
					serialPort.openDev(serialPort.mDevNum);
					serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
					serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
			   }
			   
			   byte[] SendData = new byte[]{(byte)0xfc,(byte)0x06,(byte)0xc3,(byte)0x00,(byte)0x04,(byte)0xd6};		
			   Util.WriteAcceptCashLog("SetRehibitSend:" + Util.bytesToHexString(SendData, SendData.length));
				
		       if(serialPort.mFd != null){
		    	   serialPort.writeBytes(SendData);
		       }
				
			
		       byte[] ReadData = new byte[512];
		       int ReadDataLength = serialPort.ReadBytes(ReadData,100,2);
		       
		       if(ReadDataLength < 1){
		    	   return -1;
		       }
		       
		       if(ReadData == null)
				{
					return return_data;
				}
				
	            Util.WriteAcceptCashLog("SetRehibitRead:" + Util.bytesToHexString(ReadData, ReadDataLength));
				
				return_data = 1;
				return return_data;
						
			} 
			catch (Exception ex) 
			{
				Util.WriteExceptionLog("\ufffd\ufffd\ufffd\ufffd\u05bd\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3:"+ex.getMessage());
				return_data = -1;
				return return_data;
			}	
	  }
	  
	  
///<summary>
	  ///设置纸币方向
	  public static int SetDirection(){
			// Sends a six-byte frame whose third byte is 0xc4. The result rules match ResetBill.
			int return_data = 0;			
			
			try 
			{	
			   if(serialPort == null)
		        	OpenPort();
			   
			   if(serialPort.mFd==null){
					serialPort.openDev(serialPort.mDevNum);
					serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
					serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
			   }
			   
			   byte[] SendData = new byte[]{(byte)0xfc,(byte)0x06,(byte)0xc4,(byte)0x00,(byte)0x0c,(byte)0x9b};			   
			   Util.WriteAcceptCashLog("SetDirectionSend:" + Util.bytesToHexString(SendData, SendData.length));
				
		       if(serialPort.mFd != null){
		    	   serialPort.writeBytes(SendData);
		       }
				
			
		       byte[] ReadData = new byte[512];
		       int ReadDataLength = serialPort.ReadBytes(ReadData,100,2);
		       
		       if(ReadDataLength < 1){
		    	   return -1;
		       }
		       
		       if(ReadData == null)
				{
					return return_data;
				}
				
	            Util.WriteAcceptCashLog("SetDirectionRead:" + Util.bytesToHexString(ReadData, ReadDataLength));
				
				return_data = 1;
				return return_data;
						
			} 
			catch (Exception ex) 
			{
				Util.WriteExceptionLog("\ufffd\ufffd\ufffd\ufffddirection\ufffd\ucce3:"+ex.getMessage());
				return_data = -1;
				return return_data;
			}	
	  }
	  
	  ///<summary>
	  ///设置选项功能
	  public static int OptionFunction(){
			// Sends a seven-byte frame whose third byte is 0xc5. It returns 1 on any reply and -1
			// on none or on an exception.
			int return_data = 0;			
			
			try 
			{	
			   if(serialPort == null)
		        	OpenPort();
			   
			   if(serialPort.mFd==null){
					serialPort.openDev(serialPort.mDevNum);
					serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
					serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
			   }
			   
			   byte[] SendData = new byte[]{(byte)0xfc,(byte)0x07,(byte)0xc5,(byte)0x00,(byte)0x00,(byte)0x90,(byte)0x8c};		   
			   Util.WriteAcceptCashLog("OptionFunctionSend:" + Util.bytesToHexString(SendData, SendData.length));
				
		       if(serialPort.mFd != null){
		    	   serialPort.writeBytes(SendData);
		       }
				
			
		       byte[] ReadData = new byte[512];
		       int ReadDataLength = serialPort.ReadBytes(ReadData,100,2);
		       
		       if(ReadDataLength < 1){
		    	   return -1;
		       }
		       
		       if(ReadData == null)
				{
					return return_data;
				}
						
	            Util.WriteAcceptCashLog("OptionFunctionRead:" + Util.bytesToHexString(ReadData, ReadDataLength));
				
				return_data = 1;
				return return_data;
						
			} 
			catch (Exception ex) 
			{
				Util.WriteExceptionLog("OptionFunction\ufffd\ucce3:"+ex.getMessage());
				return_data = -1;
				return return_data;
			}	
	  }
	  
	  
	  ///<summary>
	  ///设置通信为Poll
	  public static int SetCommunitToPoll(){
			// Sends a six-byte frame whose third byte is 0xc2. The result rules match ResetBill.
			int return_data = 0;			
			
			try 
			{	
			   if(serialPort == null)
		        	OpenPort();
			   
			   if(serialPort.mFd==null){
					serialPort.openDev(serialPort.mDevNum);
					serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
					serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
			   }
			   
			   byte[] SendData = new byte[]{(byte)0xfc,(byte)0x06,(byte)0xc2,(byte)0x00,(byte)0xdc,(byte)0xcf};
			   Util.WriteAcceptCashLog("SetCommunitToPollSend:" + Util.bytesToHexString(SendData, SendData.length));
				
		       if(serialPort.mFd != null){
		    	   serialPort.writeBytes(SendData);
		       }
				
			
		       byte[] ReadData = new byte[512];
		       int ReadDataLength = serialPort.ReadBytes(ReadData,100,2);
		       
		       if(ReadDataLength < 1){
		    	   return -1;
		       }
		       
		       if(ReadData == null)
				{
					return return_data;
				}				
				
	           Util.WriteAcceptCashLog("SetCommunitToPollRead:" + Util.bytesToHexString(ReadData, ReadDataLength));
				
				return_data = 1;
				return return_data;
						
			} 
			catch (Exception ex) 
			{
				Util.WriteExceptionLog("SetCommunitToPoll\ufffd\ucce3:"+ex.getMessage());
				return_data = -1;
				return return_data;
			}	
	  }
	   
	  ///<summary>
	  ///发送压钞入箱命令
	  public static void SetToBox(){
			// Poll calls this right after a 0x13 reply. It returns nothing and only logs its reply
			// without checking the length, so Poll gets no sign of whether a reply came.
			try 
			{	
			   if(serialPort == null)
		        	OpenPort();
			   
			   if(serialPort.mFd==null){
					serialPort.openDev(serialPort.mDevNum);
					serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
					serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
			   }
			   
			   byte[] SendData = new byte[]{(byte)0xfc,(byte)0x05,(byte)0x41,(byte)0xa2,(byte)0x04};	
			   Util.WriteAcceptCashLog("SetToBoxSend:" + Util.bytesToHexString(SendData, SendData.length));
				
		       if(serialPort.mFd != null){
		    	   serialPort.writeBytes(SendData);
		       }
			
		       byte[] ReadData = new byte[512];
		       int ReadDataLength = serialPort.ReadBytes(ReadData,100,2);		       
				
	           if(ReadData != null)
	        	   Util.WriteAcceptCashLog("SetToBoxRead:" + Util.bytesToHexString(ReadData, ReadDataLength));			
						
			} 
			catch (Exception ex) 
			{
				Util.WriteExceptionLog("SetToBox\ufffd\ucce3:"+ex.getMessage());
			}	
	  }
	  
	  
	  ///<summary>
	   ///发送SetACKCommond命令 
	   public static void SetACKCommond(){
	 			// Poll calls this after a 0x15 reply. Like SetToBox, it only logs the reply and
	 			// sends any exception to the log.
	 			try 
	 			{	
	 			   if(serialPort == null)
	 		        	OpenPort();
	 			   
	 			   if(serialPort.mFd==null){
	 					serialPort.openDev(serialPort.mDevNum);
	 					serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
	 					serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
 			   }
	 			   
	 			   byte[] SendData = new byte[]{(byte)0xfc,(byte)0x05,(byte)0x50,(byte)0xaa,(byte)0x05};
	 			   Util.WriteAcceptCashLog("SetACKCommondSend:" + Util.bytesToHexString(SendData, SendData.length));
	 				
	 		       if(serialPort.mFd != null){
	 		    	   serialPort.writeBytes(SendData);
	 		       }
	 				
	 		       byte[] ReadData = new byte[512];
	 		       int ReadDataLength = serialPort.ReadBytes(ReadData,100,2);		       
	 				
	 	           if(ReadData != null)
	 	        	   Util.WriteAcceptCashLog("SetACKCommondRead:" + Util.bytesToHexString(ReadData, ReadDataLength));			
 			
	 			} 
	 			catch (Exception ex) 
	 			{
	 				Util.WriteExceptionLog("SetACKCommond\ufffd\ucce3:"+ex.getMessage());
	 			}	
	   }
	  
	  ///<summary>
	   ///发送Poll命令 
	   public static int Poll(){
			// Return values: -1 for no reply or an exception, -2 for 0x43, -3 on the fifth 0x44,
			// and 1, 5, 10, 20, 50 or 100 for a 0x16 that follows a 0x13. Every other reply
			// returns 0.
			try 
			{	
			   if(serialPort == null)
		        	OpenPort();
			   
			   if(serialPort.mFd==null){
					serialPort.openDev(serialPort.mDevNum);
					serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
					serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
			   }
			   
			   byte[] SendData = new byte[]{(byte)0xfc,(byte)0x05,(byte)0x11,(byte)0x27,(byte)0x56};	
			   Util.WriteAcceptCashLog("PollSend:" + Util.bytesToHexString(SendData, SendData.length));
				
		       if(serialPort.mFd != null){
		    	   serialPort.writeBytes(SendData);
		       }
			
		       byte[] ReadData = new byte[512];
		       int ReadDataLength = serialPort.ReadBytes(ReadData,100,2);		       
					    
		       // This check runs before ReadData[2] is read, so an empty reply never reaches the
		       // dispatch below.
		       if(ReadDataLength < 1){
		    	   return -1;
		       }		       
		       
	           Util.WriteAcceptCashLog("PollRead:" + Util.bytesToHexString(ReadData, ReadDataLength));
	   
	           
	           
	           //有钞入钞槽
	           if(ReadData[2] == 0x13)
	           {
					// The flag and type are stored before SetToBox so that the later 0x16 reply
					// can be turned into an amount. This reply itself always returns 0.
					CanBillAddFlag = true;
					BillType = ReadData[3];
	        	    SetToBox();
	        	    return 0;
	           }
	           //发送ACK确认
	           else if(ReadData[2] == 0x15)
			   {			        
			        SetACKCommond();
			        return 0;				
			   }
			   else if(ReadData[2] == 0x43)
			   {					
			   	return -2;					
			   }
			   //接收
			   else if(ReadData[2] == 0x16)
			   {		
				   // Example: a 0x13 reply with ReadData[3] = 101 stores BillType 101, and the
				   // next 0x16 clears the flag and returns 20. A second 0x16 with no new 0x13
				   // returns 0.
				   if(CanBillAddFlag == true)
				   {
					   CanBillAddFlag = false;
					   if(BillType > 0){
						    switch (BillType) {
							case 97:
								return 1;
							case 99:
								return 5;
							case 100:
								return 10;
							case 101:
								return 20;
							case 102:
								return 50;
							case 103:
								return 100;
							// Any other positive type, such as 98, yields 0, and the flag has
							// already been cleared.
							default:
								return 0;
							} 
					   }else{
						   return 0;
					   }
				   }else{
					   return 0;
				   }
			   }
	        	
			 //钱箱故障计数
			 else if(ReadData[2] == 0x44)
		     {
					cashBoxFailCount++;
					
					if(cashBoxFailCount >= 5)
					{
						cashBoxFailCount = 0;
						return -3;
					}
			 }
			 else if(ReadData[2] == 0x45||ReadData[2] == 0x46||ReadData[2] == 0x47||ReadData[2] == 0x48||ReadData[2] == 0x49||ReadData[2] == 0x4a)
			 {
				    jcmFailCount++;
				    if(jcmFailCount >= 15)
					{			   	
				    	Util.WriteAcceptCashLog("\u0368\ufffd\ufffd\ufffd\ucce3\ufffd\ufffd"+Util.bytesToHexString(ReadData, ReadDataLength));
						jcmFailCount = 0;						
						// The result of ResetBill is ignored, and this reply still ends in a
						// return of 0.
						ResetBill();						
					}
			 }
			 else if(ReadData[2] == 0x1a)
			 {	
		     	SetRehibit();
			 }	
	       
	           // Reached for 0x44 below the threshold, 0x45 to 0x4a below the threshold, 0x1a and
	           // any byte not listed.
	           return 0;

			} 
			catch (Exception ex) 
			{
				Util.WriteExceptionLog("\ufffd\ufffd\u046f\u05bd\ufffd\ufffd\ufffd\ufffd\u05f4\u032c\ufffd\ucce3:"+ex.getMessage());
				return -1;
			}
	   }
}
