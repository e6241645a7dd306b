/*
 * Reads one scan from a serial-attached code reader and turns the captured bytes into a string.
 * comNo and baudRate must be set before the first codeRead, because that call opens the port
 * lazily through OpenPort and keeps the static port object for later reads. closeSerialPort
 * releases the port, and the next read reopens it. codeRead hands accepted frames to
 * getStringFromData for conversion.
 */
package com.evnetia.logic;

import android.annotation.SuppressLint;

import com.evretro.saleManager.util.HexByteDumper;
import com.evretro.saleManager.util.Util;
import com.dwin.navy.serialportapi.SerailPortOpt;

@SuppressLint("SdCardPath")
/**
 * 扫码枪操作类
 */
public class CodeReader {
    private static SerailPortOpt serialPort = null;
    public static String comNo = "";
    public static String baudRate = ""; 
    public static byte controlPanelInfo;
    
    /**
     * Opens the port at 8 data bits, 1 stop bit and no parity. A parse or open failure is logged,
     * drops the port object and returns false. Any earlier port object is replaced without being
     * closed.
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
     * Closes the descriptor if it is open and clears the static port so that the next read reopens
     * it; with no port object the dereference throws and is only logged.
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
    *	主要功能:扫描二维码，获取info信息并处理
    *	输入参数:void  
    *   返回值：String
     */
    public static String codeRead()
    {
    	String return_data = "";
    	
    	try{   
    		// A failed OpenPort leaves the port null, so the next line throws and the catch makes
    		// the method return null.
    		if(serialPort == null)
    		{
    			OpenPort();
    		}
    		// Reopens the device when the port object exists but its descriptor has been cleared.
    		if(serialPort.mFd == null)
            {
            	serialPort.openDev(serialPort.mDevNum);
            	serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
            	serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);	
            }
            byte[] ReadData = new byte[512];
            int ReadDataLength = serialPort.ReadBytes(ReadData, 100, 30);
            // Nothing read gives null, unlike a short or unterminated frame, which gives an empty
            // string.
            if(ReadDataLength < 1) return null;
            Util.WriteCodeLog("CodeRead:"+Util.bytesToHexString( ReadData , ReadDataLength));
                    
            // A frame of ten bytes or fewer is dropped, and the method returns "".
            if(ReadDataLength > 10)
            {
            	byte[] buffer = new byte[ReadDataLength];
                // buffer holds the first ReadDataLength bytes of ReadData.
                System.arraycopy(ReadData, 0, buffer, 0, ReadDataLength);
            	String code = getStringFromData(buffer,0, buffer.length);            	            	
            	// Only a frame ending in 0x0A followed by 0x0D is accepted; the text is built from
            	// the whole buffer, so those two bytes are part of what gets converted.
            	if(buffer[buffer.length - 1] == 0x0D && buffer[buffer.length - 2] == 0x0A){
            		return_data = code;
                }
            }
        }
        catch (Exception ex) {
        	Util.WriteCoinAcceptorInfo("扫码指令异常:" + ex.getMessage());
        	return_data = null;
		}

        return return_data;
    }          
    
    /**
     * 
     * (获取info信息并处理)
     *
     * @param  byte[]、startPosition、length
     * @return String
     */
    public static String getStringFromData(byte[] data ,int start, int len){    	
    	// System.arraycopy throws when start plus len runs past the end of data.
    	byte[] bts = new byte[len];
        System.arraycopy(data, start, bts, 0, len);    	
    	// Conversion passes the copy through HexByteDumper.getHexDump and then through
    	// toStringHex.
    	return HexByteDumper.toStringHex(HexByteDumper.getHexDump(bts));
    } 
}
