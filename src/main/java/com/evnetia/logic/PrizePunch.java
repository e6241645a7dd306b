/*
 * Sends one fixed 10-byte frame to a device over a static serial port of its own and reports
 * whether any reply arrived. OpenPort and closeSerialPort follow the same pattern as the other
 * serial classes. Punch opens the port lazily, writes the frame, reads, and logs both frames
 * through Util.WriteKeyLog.
 */
package com.evnetia.logic;

import android.annotation.SuppressLint;

import com.evretro.saleManager.util.Util;
import com.dwin.navy.serialportapi.SerailPortOpt;

@SuppressLint("SdCardPath")
public class PrizePunch {
    private static SerailPortOpt serialPort = null;
    public static String comNo="";
    public static String baudRate="";
    public static byte controlPanelInfo;
    /**
     * A failed parse or open leaves serialPort null, so the next Punch throws on its mFd test and
     * returns -1.
     */
    public static boolean OpenPort()
    {
        try {
                serialPort = new SerailPortOpt();
                serialPort.mDevNum =Integer.parseInt(comNo);
                serialPort.mSpeed = Integer.parseInt(baudRate);
                serialPort.mDataBits = 8;
                serialPort.mStopBits = 1;
                serialPort.mParity = 'n';
                if (serialPort.mFd==null)
                {
			        serialPort.openDev(serialPort.mDevNum);
			        serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
			        serialPort.setParity(serialPort.mFd,serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
                }
        }
        catch (Exception ex)
        {
            Util.WriteExceptionLog(ex.getMessage());
            serialPort = null;
            return false;
        }
        return true;
    }
    public static void closeSerialPort() 
	{
        try
        {
            if (serialPort.mFd!=null)
            {
                serialPort.closeDev(serialPort.mFd);
            }
            serialPort.mFd = null;
            serialPort = null;
        }
        catch (Exception ex)
        {
            Util.WriteExceptionLog(ex.getMessage());
        }
    }

    //-1 串口异常 1打孔成功
    public static int Punch() {
        int return_data = 0;
        try {
            if (serialPort==null)
            {
                OpenPort();
            }
            if (serialPort.mFd==null)
            {
                serialPort.openDev(serialPort.mDevNum);
                serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
                serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
            }

            // The frame is constant; no argument or state changes any of its bytes.
            byte[] SendData = new byte[10];
            SendData[0] = 0x7E;
            SendData[1] = 0x00;
            SendData[2] = 0x05;
            SendData[3] = 0x01;
            SendData[4] = 0x02;//Data
            SendData[5] = 0x00;
            SendData[6] = 0x06;
            SendData[7] = 0x00;
            SendData[8] = 0x09;
            SendData[9] = (byte)0xED;
            Util.WriteKeyLog("PunchSend:"+Util.bytesToHexString(SendData, SendData.length));
            if (serialPort.mFd!=null)
            {
                serialPort.writeBytes(SendData);
            }
            byte[] ReadData = new byte[512];
            int ReadDataLength = serialPort.ReadBytes(ReadData,100,2);
            if (ReadDataLength<1)
            {
                return -1;
            }
            Util.WriteKeyLog("PunchRead:"+Util.bytesToHexString(ReadData, ReadDataLength));
            return 1;
        } 
        catch (Exception ex)
        {
            // Exceptions here are logged through Util.WriteCoinAcceptorInfo, not the exception log
            // used by OpenPort and closeSerialPort.
            Util.WriteCoinAcceptorInfo("\u6253\u5b54\u6307\u4ee4\u5f02\u5e38:"+ex.getMessage());
            return_data = -1;
        } 

        return return_data;
    }
}
