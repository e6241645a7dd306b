/*
 * Sends text and fixed control byte sequences to a printer through a static SerailPortOpt that
 * belongs to this class alone. OpenPort and closeSerialPort follow the same steps as in
 * MotorOperate. Every print method opens the port lazily, writes its bytes without reading any
 * reply, and returns 0 when no exception occurred, or -1 after logging one. The two ticket methods
 * write each list entry as GB18030 bytes, then a single newline, then alignment, feed and cut
 * sequences, with a one-second pause part way through.
 */
package com.evnetia.logic;

import android.annotation.SuppressLint;

import com.evretro.saleManager.util.Util;
import com.dwin.navy.serialportapi.SerailPortOpt;

import java.util.List;

@SuppressLint("SdCardPath")
public class PrintOperate {
    private static SerailPortOpt serialPort = null;
    public static String comNo="";
    public static String baudRate="";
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
                serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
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
    public static void closeSerialPort() {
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

    //打印福利彩信息
    //-1 串口异常 0成功
    public static  int printLuckyNumInfo(List<String> prints)
    {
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

            //换行
            byte[] PrintInfoData = {(byte)0x0A};
            //定义要发送的字符串
            String[] storeStr = prints.toArray(new String[prints.size()]);
            for (String s : storeStr) {
                // Each entry is also echoed to standard output before it is encoded.
                System.out.println(s);
                byte[] bSou = s.getBytes("GB18030");
                serialPort.writeBytes(bSou);
            }
            if (serialPort.mFd!=null)
            {
                serialPort.writeBytes(PrintInfoData);
            }

            // Here the pause sits between the newline and the alignment sequence; printPrizeInfo
            // places it after the barcode instead.
            Thread.sleep(1000);    //暂停1000ms

            //居中
            byte[] PrintAlignmentData = {(byte)0x1B, (byte)0x61, (byte)0x01 };
            if (serialPort.mFd!=null)
            {
                serialPort.writeBytes(PrintAlignmentData);
            }
            //走纸
            byte[] PrintPaperData = {(byte)0x1B, (byte)0x64, (byte)0x08 };
            if (serialPort.mFd!=null)
            {
                serialPort.writeBytes(PrintPaperData);
            }
            //切纸
            byte[] cutPaperData = {(byte)0x1B, (byte)0x69 };
            if (serialPort.mFd!=null)
            {
                serialPort.writeBytes(cutPaperData);
            }
            return 0;
        }
        catch (Exception ex)
        {
            // Catches failures from opening, encoding, writing or the interrupted sleep, so the
            // method returns -1 for any of them.
            Util.WritePrintInfo("\u6253\u5370\u5185\u5bb9\u5f02\u5e38:"+ex.getMessage());
        }
        return -1;
    }

    //打印兑奖信息
    //-1 串口异常 0成功
    public static  int printPrizeInfo(List<String> prints)
    {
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

            //换行
            byte[] PrintInfoData = {(byte)0x0A};
            //定义要发送的字符串
            String[] storeStr = prints.toArray(new String[prints.size()]);
            for (String s : storeStr) {
                System.out.println(s);
                byte[] bSou = s.getBytes("GB18030");
                serialPort.writeBytes(bSou);
            }
            if (serialPort.mFd!=null)
            {
                serialPort.writeBytes(PrintInfoData);
            }

            //居中
            byte[] PrintAlignmentData = {(byte)0x1B, (byte)0x61, (byte)0x01 };
            if (serialPort.mFd!=null)
            {
                serialPort.writeBytes(PrintAlignmentData);
            }

            byte[] PrintCodeAlignmentData = {(byte)0x1D, (byte)0x50, (byte)0x01 };
            if (serialPort.mFd!=null)
            {
                serialPort.writeBytes(PrintCodeAlignmentData);
            }

            //打印条形码
            byte[] PrintCodeData = {
                (byte)0x1D, 0x77, 0x02,
                (byte)0x1D, 0x68, 0x78,
                (byte)0x1D, 0x66, 0x00,
                (byte)0x1D, 0x48, 0x00,
                (byte)0x1D, 0x6B, 0x49, (byte)0x0D, 0x7B, 0x41,
                0x31, 0x31, 0x31, 0x31, 0x31, 0x31, 0x31, 0x31, 0x32, 0x33, 0x31
            };
            // The barcode bytes are constant, so every call sends the same code whatever the list
            // holds.
            if (serialPort.mFd!=null)
            {
                serialPort.writeBytes(PrintCodeData);
            }

            Thread.sleep(1000);    //暂停1000ms

            //走纸
            byte[] PrintPaperData = {(byte)0x1B, (byte)0x64, (byte)0x08 };
            if (serialPort.mFd!=null)
            {
                serialPort.writeBytes(PrintPaperData);
            }
            //切纸
            byte[] cutPaperData = {(byte)0x1B, (byte)0x69 };
            if (serialPort.mFd!=null)
            {
                serialPort.writeBytes(cutPaperData);
            }
            return 0;
        }
        catch (Exception ex)
        {
            Util.WritePrintInfo("\u6253\u5370\u5185\u5bb9\u5f02\u5e38:"+ex.getMessage());
        }
        return -1;
    }

    /**
     * Writes one fixed sequence and returns 0 without reading a reply, so the result shows only
     * whether opening or writing threw.
     */
    public static  int printSelfCheck() {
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

            //打印自检
            byte[] selfCheckData = {
                    (byte)0x1D, 0x28, 0x41, 0x02, 0x00, 0x00, 0x02
            };
            if (serialPort.mFd!=null)
            {
                serialPort.writeBytes(selfCheckData);
            }
            return 0;
        }
        catch (Exception ex)
        {
            Util.WritePrintInfo("\u6253\u5370\u5185\u5bb9\u5f02\u5e38:"+ex.getMessage());
        }
        return -1;
    }
}
