/*
 * Drives a coin acceptor over a serial port with fixed command frames. Each public command lazily
 * opens the port through OpenPort, which needs comNo and baudRate set first, then writes its frame
 * and reads the reply; most commands return 1 for a long enough reply, 0 for a short one and -1
 * for no reply or an exception. coinPoll is the money path: it checks the poll reply, compares the
 * event counter in byte 9 with the shared static eventCount, and passes the number of new events
 * to GetEventCount, which adds up per-event amounts from GetCoinMoney. CheckEventCount sends the
 * same poll frame but only stores the counter, so calling it first keeps events already on the
 * device from being counted as new.
 */
package com.evnetia.logic;

import android.annotation.SuppressLint;

import com.evretro.saleManager.util.Util;
import com.dwin.navy.serialportapi.SerailPortOpt;

@SuppressLint("SdCardPath")
/**
 * 硬币器操作类
 */
public class CoinOperate {
    private static SerailPortOpt serialPort = null;
    public static String comNo = "";
    public static String baudRate = "";
    /**
     * Holds the last event counter taken from reply byte 9, read unsigned. coinPoll compares
     * new replies against it to find new events.
     */
    public static int eventCount = 0;
    
    /**
     * Same setup as the scanner: 8N1; a failure is logged, drops the port object and returns
     * false. Any earlier port object is replaced without being closed.
     */
    public static boolean OpenPort()
    {  	
         try { 
            serialPort = new SerailPortOpt();
            serialPort.mDevNum   = Integer.parseInt(comNo);
            serialPort.mSpeed    = Integer.parseInt(baudRate);
            serialPort.mDataBits = 8;
            serialPort.mStopBits = 1;
            serialPort.mParity   = 'n';
            if(serialPort.mFd == null)
            {
            	serialPort.openDev(serialPort.mDevNum);
            	serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
            	serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);	
            }
        } catch(Exception ex) 
        {
        	Util.WriteExceptionLog(ex.getMessage());
        	serialPort = null;
        	return false;
        } 
       return true;
    }
    
    /**
     * Closes the descriptor if it is open and clears the static port so that the next command
     * reopens it; with no port object the dereference throws and is only logged.
     */
    public static void closeSerialPort(){
    	try {
    		if(serialPort.mFd != null){
    			serialPort.closeDev(serialPort.mFd);
    		}
    		serialPort.mFd = null;
            serialPort = null;    		
    	} catch (Exception ex) {
    		Util.WriteExceptionLog(ex.getMessage());
		}  	
    }

    /**
    *	主要功能:重置硬币器
    *	输入参数:void 
    *   返回值：int
     */
    public static int ResetCoin()
    {
    	int return_data = 0;
    	
    	try{   
    		// A failed OpenPort leaves the port null, so the next line throws and the catch
    		// returns -1; every command below follows this same pattern.
    		if(serialPort == null)
    		{
    			OpenPort();
    		}
    		if(serialPort.mFd == null)
            {
            	serialPort.openDev(serialPort.mDevNum);
            	serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
            	serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);	
            }
            byte[] SendData = new byte[]{0x03,0x00,0x01,0x01,(byte) 0xFB};            
            Util.WriteCoinAcceptorInfo("ResetCoinSend:"+Util.bytesToHexString( SendData , SendData.length));
            // The write is skipped while the descriptor is still null, but the read below is still
            // attempted.
            if(serialPort.mFd != null){
            	serialPort.writeBytes(SendData);
            }
            
            byte[] ReadData = new byte[512];
            int ReadDataLength = serialPort.ReadBytes(ReadData, 100, 2);
            // For ResetCoin, no reply gives -1, one to three bytes give 0, and more than three
            // give 1.
            if(ReadDataLength < 1) return -1;
            Util.WriteCoinAcceptorInfo("ResetCoinRead:"+Util.bytesToHexString( ReadData , ReadDataLength));
                    
            if(ReadData != null && ReadDataLength > 3)
            {
            	return_data = 1;
            }
        }
        catch (Exception ex) {
        	Util.WriteCoinAcceptorInfo("硬币器复位异常:" + ex.getMessage());
        	return_data = -1;
		}

        return return_data;
    }  
    
    /**
     * 
     * (主要功能:清空硬币器事件数 )
     * (输入参数:void )
     * (返回值：int)
     */
    public static int coinClearEvent()
    {
    	int return_data = 0;
    	
    	try{   
    		if(serialPort == null)
    		{
    			OpenPort();
    		}
    		if(serialPort.mFd == null)
            {
            	serialPort.openDev(serialPort.mDevNum);
            	serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
            	serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);	
            }
            byte[] SendData = new byte[]{0x02,0x00,0x01,0x01,(byte) 0xFC};            
            Util.WriteCoinAcceptorInfo("ResetCoinSend:"+Util.bytesToHexString( SendData , SendData.length));
            if(serialPort.mFd != null){
            	serialPort.writeBytes(SendData);
            }
            
            byte[] ReadData = new byte[512];
            int ReadDataLength = serialPort.ReadBytes(ReadData, 100, 2);
            if(ReadDataLength < 1) return -1;
            Util.WriteCoinAcceptorInfo("ResetCoinRead:"+Util.bytesToHexString( ReadData , ReadDataLength));
                    
            // The same three-byte threshold as ResetCoin decides between 0 and 1.
            if(ReadData != null && ReadDataLength > 3)
            {
            	return_data = 1;
            }
        }
        catch (Exception ex) {
        	Util.WriteCoinAcceptorInfo("硬币器清空事件数异常:" + ex.getMessage());
        	return_data = -1;
		}

        return return_data;
    }    
    
	/**
     * 
     * (主要功能:自检)
     * (输入参数:void )
     * (返回值：int)
     */
    public static int SelfCheck()
    {
    	int return_data = 0;
    	
    	try{   
    		if(serialPort == null)
    		{
    			OpenPort();
    		}
    		if(serialPort.mFd == null)
            {
            	serialPort.openDev(serialPort.mDevNum);
            	serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
            	serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);	
            }
            byte[] SendData = new byte[]{0x02,0x00,0x01,(byte) 0xE8,0x15};            
            Util.WriteCoinAcceptorInfo("SelfCheckSend:"+Util.bytesToHexString( SendData , SendData.length));
            if(serialPort.mFd != null){
            	serialPort.writeBytes(SendData);
            }
            
            byte[] ReadData = new byte[512];
            int ReadDataLength = serialPort.ReadBytes(ReadData, 100, 2);
            if(ReadDataLength < 1) return -1;
            Util.WriteCoinAcceptorInfo("SelfCheckRead:"+Util.bytesToHexString( ReadData , ReadDataLength));
                    
            // SelfCheck, TestSoleNoid, UseCoinPass and DisableCoinPass need more than ten reply
            // bytes to return 1; one to ten bytes give 0.
            if(ReadData != null && ReadDataLength > 10)
            {
            	return_data = 1;
            }
        }
        catch (Exception ex) {
        	Util.WriteExceptionLog("SelfCheck:" + ex.getMessage());
        	return_data = -1;
		}

        return return_data;
    }
    
    /**
     * 
     * (主要功能:测试电磁阀)
     * (输入参数:void )
     * (返回值：int)
     */
     public static int TestSoleNoid()
    {
    	int return_data = 0;
    	
    	try{   
    		if(serialPort == null)
    		{
    			OpenPort();
    		}
    		if(serialPort.mFd == null)
            {
            	serialPort.openDev(serialPort.mDevNum);
            	serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
            	serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);	
            }
            byte[] SendData = new byte[]{0x02,0x01,0x01,(byte) 0xF0,0x01,0x0b};            
            Util.WriteCoinAcceptorInfo("TestSoleNoidSend:"+Util.bytesToHexString( SendData , SendData.length));
            if(serialPort.mFd != null){
            	serialPort.writeBytes(SendData);
            }
            
            byte[] ReadData = new byte[512];
            int ReadDataLength = serialPort.ReadBytes(ReadData, 100, 2);
            if(ReadDataLength < 1) return -1;
            Util.WriteCoinAcceptorInfo("TestSoleNoidRead:"+Util.bytesToHexString( ReadData , ReadDataLength));
                    
            if(ReadData != null && ReadDataLength > 10)
            {
            	return_data = 1;
            }
        }
        catch (Exception ex) {
        	Util.WriteExceptionLog("TestSoleNoid:" + ex.getMessage());
        	return_data = -1;
		}

        return return_data;
    }
     
     /**
      * 
      * (主要功能:启用硬币通道)
      * (输入参数:void )
      * (返回值：int)
      */
      public static int UseCoinPass()
     {
     	int return_data = 0;
     	
     	try{   
     		if(serialPort == null)
     		{
     			OpenPort();
     		}
     		if(serialPort.mFd == null)
             {
             	serialPort.openDev(serialPort.mDevNum);
             	serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
             	serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);	
             }
             byte[] SendData = new byte[]{0x02,0x02,0x01,(byte) 0xE7,0x03,0x00,0x11};            
             Util.WriteCoinAcceptorInfo("UseCoinPassSend:"+Util.bytesToHexString( SendData , SendData.length));
             if(serialPort.mFd != null){
             	serialPort.writeBytes(SendData);
             }
             
             byte[] ReadData = new byte[512];
             int ReadDataLength = serialPort.ReadBytes(ReadData, 100, 2);
             if(ReadDataLength < 1) return -1;
             Util.WriteCoinAcceptorInfo("UseCoinPassRead:"+Util.bytesToHexString( ReadData , ReadDataLength));
                     
             if(ReadData != null && ReadDataLength > 10)
             {
             	return_data = 1;
             }
         }
         catch (Exception ex) {
         	Util.WriteExceptionLog("UseCoinPass:" + ex.getMessage());
         	return_data = -1;
 		}

         return return_data;
     }    
    
     
     /**
      * 
      * (主要功能:禁用硬币通道)
      * (输入参数:void )
      * (返回值：int)
      */
       public static int DisableCoinPass()
      {
      	int return_data = 0;
      	
      	try{   
      		if(serialPort == null)
      		{
      			OpenPort();
      		}
      		if(serialPort.mFd == null)
              {
              	serialPort.openDev(serialPort.mDevNum);
              	serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
              	serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);	
              }
              byte[] SendData = new byte[]{0x02,0x02,0x01,(byte) 0xE7,0x00,0x00,0x14};            
              Util.WriteCoinAcceptorInfo("DisableCoinPassSend:"+Util.bytesToHexString( SendData , SendData.length));
              if(serialPort.mFd != null){
              	serialPort.writeBytes(SendData);
              }
              
              byte[] ReadData = new byte[512];
              int ReadDataLength = serialPort.ReadBytes(ReadData, 100, 2);
              if(ReadDataLength < 1) return -1;
              Util.WriteCoinAcceptorInfo("DisableCoinPassRead:"+Util.bytesToHexString( ReadData , ReadDataLength));
                      
              if(ReadData != null && ReadDataLength > 10)
              {
              	return_data = 1;
              }
          }
          catch (Exception ex) {
          	Util.WriteExceptionLog("DisableCoinPass:" + ex.getMessage());
          	return_data = -1;
  		}

          return return_data;
      }
       
      /**
      *	主要功能:硬币处理接口方法
      *	输入参数: void
      *   返回值： 投币面额
       */
       public static int coinPoll() {	    	
    	   int return_data = 0;

            try{   
        		if(serialPort == null)
        		{
        			OpenPort();
        		}
        		if(serialPort.mFd == null)
                {
                	serialPort.openDev(serialPort.mDevNum);
                	serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
                	serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);	
                }
                byte[] SendData = new byte[]{0x02,0x00,0x01,(byte) 0xE5,0x18};            
                Util.WriteCoinAcceptorInfo("coinPollSend:"+Util.bytesToHexString( SendData , SendData.length));
                if(serialPort.mFd != null){
                	serialPort.writeBytes(SendData);
                }
                
                byte[] ReadData = new byte[512];
                int ReadDataLength = serialPort.ReadBytes(ReadData, 100, 2);
                // No reply returns -1 before anything is logged; a reply that fails the header
                // test below is never logged.
                if(ReadDataLength < 1) return -1;  
                
                // Only replies carrying these four values at offsets 5 to 8 are processed; any
                // other reply gives 0 and leaves eventCount unchanged.
                if(ReadData != null && ReadData[5] == 0x01 && ReadData[6] == 0x0B && ReadData[7] == 0x02 && ReadData[8] == 0x00)
                {
                	Util.WriteCoinAcceptorInfo("coinPollRead:"+Util.bytesToHexString( ReadData , ReadDataLength));
                	
                	// Sum wraps modulo 256 because it is a byte, and CheckSum is its
                	// two's-complement negation: a sum of 0x18 gives 0xFF - 0x18 + 1 = 0xE8, so
                	// sum plus checksum is 0 modulo 256.
                	byte Sum = 0x00;
                	for(int i=0;i<ReadData.length-1;i++)
                	{
                		Sum += ReadData[i];
                	}
                	byte CheckSum =(byte)( 0xFF - Sum + 1);
                	
                	// A checksum mismatch gives 0 and leaves eventCount unchanged.
                	if(CheckSum == ReadData[ReadData.length-1])
                	{
                		Util.WriteCoinAcceptorInfo("eventCount:"+eventCount);
                		// Masking reads the counter unsigned, from 0 to 255, which matches how
                		// CheckEventCount stores it.
                		int return_eventCount = ReadData[9] & 0xFF;
                        // An unchanged counter means there is no new event, and the poll returns
                        // 0.
                        if (return_eventCount != eventCount) 
                        {  
                        	//判断硬币器是否被复位
                        	if(return_eventCount == 0)
                        	{
                        		// A counter back at 0 while the stored value differs resets the
                        		// stored value and returns -2 without crediting any money.
                        		eventCount = 0;
                        		return -2;
                        	}
                        	//计数溢出、记数重新从0开始，找到新溢出前与前一轮的最大值差距
                        	if(return_eventCount <= eventCount)
                            {
                            	// Wraparound case: a stored 250 and a new 3 give 3 + 255 - 250 = 8
                            	// events; equal values cannot reach this point because of the
                            	// inequality test above.
                            	int EvCount = return_eventCount + 0xFF - eventCount;
                            	//处理硬币器Event的模式
                            	eventCount = return_eventCount;
                            	// A count of 8 lands in GetEventCount's fallback branch, which
                            	// reads only five event slots.
                            	int GotMoney = GetEventCount(ReadData, EvCount);
                            	// The amount replaces the result only when it is positive; if the
                            	// pairs are unrecognised they add up to 0, and the poll returns 0
                            	// even though eventCount has already moved on.
                            	if(GotMoney > 0) return_data =  GotMoney;
                            }
	                        //事件的记数未溢出
	                        else if(return_eventCount > eventCount)
	                        {
	                            // Plain case: a stored 5 and a new 7 give 7 - 5 = 2 events, read
	                            // from offsets 10 and 12.
	                            int EvCount = return_eventCount - eventCount;
	                            //处理硬币器Event的模式
	                            eventCount = return_eventCount;
	                            int GotMoney = GetEventCount(ReadData, EvCount);
	                            if(GotMoney > 0) return_data =  GotMoney;
	                        }
                      }
                    }
                }
            }
           catch (Exception ex) {
           	Util.WriteExceptionLog("coinPoll："+ex.getMessage());
           	// -1 also covers a null port left behind by a failed OpenPort.
           	return_data = -1;
   		   }
            
    	    return return_data;
        }
        
       /**
        * 
        * (主要功能:检查硬币器事件数)
        * (输入参数:void )
        * (返回值：int)
        */
        public static int CheckEventCount()
       {
       	try{   
       		if(serialPort == null)
       		{
       			OpenPort();
       		}
       		if(serialPort.mFd == null)
               {
               	serialPort.openDev(serialPort.mDevNum);
               	serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
               	serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);	
               }
               byte[] SendData = new byte[]{0x02,0x00,0x01,(byte) 0xE5,0x18};            
               Util.WriteCoinAcceptorInfo("CheckEventCountSend:"+Util.bytesToHexString( SendData , SendData.length));
               if(serialPort.mFd != null){
               	serialPort.writeBytes(SendData);
               }
               
               byte[] ReadData = new byte[512];
               int ReadDataLength = serialPort.ReadBytes(ReadData, 100, 2);
               // -1 here means no reply; otherwise the method returns eventCount, which keeps its
               // previous value when the reply has ten bytes or fewer or an exception is thrown.
               if(ReadDataLength < 1) return -1;  
               Util.WriteCoinAcceptorInfo("CheckEventCountRead:"+Util.bytesToHexString( ReadData , ReadDataLength));
                      
               if(ReadData != null && ReadDataLength > 10)
               {
            	   // Stores byte 9 unsigned without reading any amounts, so the events already
            	   // counted are not credited by a later coinPoll.
            	   eventCount = ReadData[9] & 0xFF;
               }
           }
           catch (Exception ex) {
           	Util.WriteExceptionLog("CheckEventCount:" + ex.getMessage());
   		}

       	return eventCount;
       }
     
       /**
        * 
        * (主要功能:根据硬币器Event计算投币金额)
        * (输入参数:byte[]、count )
        * (返回值：int)
        */
        private static int GetEventCount(byte[] ReadData,int count)
        {
        	int GotMoney = 0;
        	
        	try{
        		// Events sit in two-byte pairs starting at offset 10, so a count of n reads the
        		// pairs at 10, 12, and so on up to 10 + 2(n - 1).
        		if(count == 1)
                {
            		GotMoney = GetCoinMoney(ReadData, 10);
                }
                else if (count == 2)
                {
                    GotMoney = GetCoinMoney(ReadData, 10) + GetCoinMoney(ReadData, 12);
                }
                else if (count == 3)
                {
                    GotMoney = GetCoinMoney(ReadData, 10) + GetCoinMoney(ReadData, 12) + GetCoinMoney(ReadData, 14);
                }
                else if (count == 4)
                {
                    GotMoney = GetCoinMoney(ReadData, 10) + GetCoinMoney(ReadData, 12) + GetCoinMoney(ReadData, 14) + GetCoinMoney(ReadData, 16);
                }
                else
                {
                    // Any count of 5 or more, and any count below 1, reads exactly five pairs
                    // covering offsets 10 to 19.
                    GotMoney = GetCoinMoney(ReadData, 10) + GetCoinMoney(ReadData, 12) + GetCoinMoney(ReadData, 14) + GetCoinMoney(ReadData, 16) + GetCoinMoney(ReadData, 18);
                }
        	}
        	catch (Exception ex) {
        		// An exception is logged and yields 0.
        		Util.WriteCoinAcceptorInfo("GetEventCount:" + ex.getMessage());
        	}
        	
            return GotMoney;
        }
        
        /**
         * The amount of the one event at index: 01 02 gives 2, 02 03 gives 1, any other pair 0.
         */
        private static int GetCoinMoney(byte[] ReadData, int index)
        {
        	// The amount is derived from the pair's first byte: 1 * 2 = 2 and 2 / 2 = 1.
        	if (ReadData[index] == 0x01 && ReadData[index + 1] == 0x02) return ReadData[index] * 2;
        	if (ReadData[index] == 0x02 && ReadData[index + 1] == 0x03) return ReadData[index] / 2;
        	return 0;
        }
}
