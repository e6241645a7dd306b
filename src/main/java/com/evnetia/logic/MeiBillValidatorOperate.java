/*
 * Drives a serial device through static methods that share one SerailPortOpt instance. Every
 * command method except mPutBillToBox first calls OpenPort when no port object exists and reopens
 * the device when no descriptor is held. It then writes a fixed byte command, reads the reply and,
 * in most cases, answers with a single zero byte; most steps are logged through Util. mPoll scans
 * replies for status bytes, sends bills to the box through mPutBillToBox, and on a later status
 * returns the credited amount from BillMount and CardinalNumber. comNo and baudRate must hold
 * integer strings before the first command, and after closeSerialPort the next command reopens the
 * port.
 */
package com.evnetia.logic;

import com.evretro.saleManager.util.Util;
import com.dwin.navy.serialportapi.SerailPortOpt;

/**
 * 纸币器串口通讯接口
 */
public class MeiBillValidatorOperate {
  
  /**
   * Shared by every method; null means no port object exists yet, and each command then creates
   * one lazily through OpenPort.
   */
  private static SerailPortOpt serialPort = null;
  
  /**
   * Parsed with Integer.parseInt in OpenPort, so it must be a decimal integer string before any
   * command runs, or OpenPort throws and the calling command logs the exception.
   */
  public static String comNo = "";
  
  public static String baudRate = "";
  
  /**
   * Links two polls: mPoll sets it when it sees a status byte whose bits 6-4 are 001, and only
   * while it is set does a later status byte with bits 6-4 of 000 yield an amount, after which it
   * is cleared.
   */
  public static boolean ReadInputtedMountFlag = false;
  
  public static boolean ConsumeSucessOnceFlag = false;
  // 基础倍数为1，则欲使用10元，则基础倍数为10，限于1元倍数。
  public static int CardinalNumber = 1;
  
  // 对应每种面额
  public static int[] BillMount = new int[] { 5, 10, 20 };
  
  // 查询失败次数
  public static int PollFailTimes = 0;
  
  /**
   * @Description: 连接串口
   */
  public static boolean OpenPort() {
    // A new port object replaces any previous one, so callers only invoke this when serialPort is
    // null.
    serialPort = new SerailPortOpt();
    serialPort.mDevNum = Integer.parseInt(comNo);
    serialPort.mSpeed = Integer.parseInt(baudRate);
    // Overwrites the parsed baudRate, so the speed applied to the device is 9600; baudRate must
    // still parse, since the line above runs first.
    serialPort.mSpeed = 9600;
    serialPort.mDataBits = 8;
    serialPort.mStopBits = 1;
    serialPort.mParity = 'n';
    // Opens and configures the device only when no descriptor is held; the method reports true
    // without checking whether opening worked.
    if (serialPort.mFd == null) {
      serialPort.openDev(serialPort.mDevNum);
      serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
      serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
    }
    return true;
  }
  
  // 释放
  public static void closeSerialPort() {
    
    // Releases the descriptor, then drops the port object so the next command goes through
    // OpenPort again.
    if (serialPort.mFd != null) {
      serialPort.closeDev(serialPort.mFd);
    }
    
    serialPort.mFd = null;
    serialPort = null;
  }
  
  // 复位
  public static int Reset() {
    try {
      if (serialPort == null) {
        OpenPort();
      }
      // Covers a port object that exists but whose descriptor was cleared, reopening with the
      // stored device number and settings.
      if (serialPort.mFd == null) {
        serialPort.openDev(serialPort.mDevNum);
        serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
        serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
      }
      byte[] SendData = new byte[] { 0X30, 0X30 };
      Util.WriteAcceptCashLog("resetSend:" + Util.bytesToHexString(SendData, SendData.length));
      serialPort.writeBytes(SendData);
      
      byte[] ConfirmData = new byte[1];
      int ConfirmDataLength = serialPort.ReadBytes(ConfirmData, 10, 1);
      
      Util.WriteAcceptCashLog("resetRead:" + Util.bytesToHexString(ConfirmData, 1));
      
      // No reply byte gives 0, the same value as an exception, so callers cannot tell the two
      // apart.
      if (ConfirmDataLength <= 0) {
        return 0;
      }
      // 回复ACK
      byte[] ReConfirmData = new byte[1];// 常规一次性确定
      Util.WriteAcceptCashLog("resetWrite:" + Util.bytesToHexString(ReConfirmData, ReConfirmData.length));
      serialPort.writeBytes(ReConfirmData);
      return 1;
    } catch (Exception ex) {
      Util.WriteExceptionLog("Reset:" + ex.getMessage());
    }
    return 0;
  }
  
  // 读取设置
  public static byte[] GetSetup() {
    byte[] Result = null;
    try {
      if (serialPort == null) {
        OpenPort();
      }
      if (serialPort.mFd == null) {
        serialPort.openDev(serialPort.mDevNum);
        serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
        serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
      }
      byte[] SendData = new byte[] { 0X31, 0X31 };
      Util.WriteAcceptCashLog("getSetupSend:" + Util.bytesToHexString(SendData, SendData.length));
      serialPort.writeBytes(SendData);
      byte[] ConfirmData = new byte[512];
      int ConfirmDataLength = serialPort.ReadBytes(ConfirmData, 200, 10);
      // Logs the whole 512-byte buffer, including unused zero bytes, not just the bytes read.
      Util.WriteAcceptCashLog("getSetupRead:" + Util.bytesToHexString(ConfirmData, ConfirmData.length));
      
      // Only a reply longer than 10 bytes is acknowledged and copied out; shorter replies and
      // exceptions leave Result null.
      if (ConfirmDataLength > 10) {
        byte[] ReConfirmData = new byte[1];// 常规一次性确定
        Util.WriteAcceptCashLog("getSetupWrite:" + Util.bytesToHexString(ReConfirmData, ReConfirmData.length));
        serialPort.writeBytes(ReConfirmData);
        Result = new byte[ConfirmDataLength];
        System.arraycopy(ConfirmData, 0, Result, 0, ConfirmDataLength);
      }
    } catch (Exception ex) {
      Util.WriteExceptionLog("GetSetup:" + ex.getMessage());
    }
    return Result;
  }
  
  public static byte[] GetBillCount() {
    byte[] Result = null;
    try {
      if (serialPort == null) {
        OpenPort();
      }
      if (serialPort.mFd == null) {
        serialPort.openDev(serialPort.mDevNum);
        serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
        serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
      }
      byte[] SendData = new byte[] { 0X36, 0X36 };
      Util.WriteAcceptCashLog("getBillCountSend:" + Util.bytesToHexString(SendData, SendData.length));
      serialPort.writeBytes(SendData);
      byte[] ConfirmData = new byte[512];
      int ConfirmDataLength = serialPort.ReadBytes(ConfirmData, 20, 1);
      Util.WriteAcceptCashLog("getBillCountRead:" + Util.bytesToHexString(ConfirmData, ConfirmData.length));
      
      // Same rule as GetSetup: null unless more than 10 bytes arrive, otherwise an exact-length
      // copy of the reply.
      if (ConfirmDataLength > 10) {
        byte[] ReConfirmData = new byte[1];
        Util.WriteAcceptCashLog("getBillCountWrite:" + Util.bytesToHexString(ReConfirmData, ReConfirmData.length));
        serialPort.writeBytes(ReConfirmData);
        Result = new byte[ConfirmDataLength];
        System.arraycopy(ConfirmData, 0, Result, 0, ConfirmDataLength);
      }
    } catch (Exception ex) {
      Util.WriteExceptionLog("GetBillCount:" + ex.getMessage());
    }
    return Result;
  }
  
  public static int mPoll() {
    int ReceCash = 0;
    try {
      if (serialPort == null) {
        OpenPort();
      }
      if (serialPort.mFd == null) {
        serialPort.openDev(serialPort.mDevNum);
        serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
        serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
      }
      
      byte[] SendData = new byte[] { 0X33, 0X33 };
      Util.WriteAcceptCashLog("pollSend:" + Util.bytesToHexString(SendData, SendData.length));
      serialPort.writeBytes(SendData);
      // A zero byte follows the poll command before reading, and three more follow the read
      // whether or not anything arrived.
      byte[] ReConfirmDataS = new byte[1];
      serialPort.writeBytes(ReConfirmDataS);
      byte[] ConfirmData = new byte[512];
      int ConfirmDataLength = serialPort.ReadBytes(ConfirmData, 20, 1);
      Util.WriteAcceptCashLog("pollRead:" + Util.bytesToHexString(ConfirmData, ConfirmDataLength));
      
      byte[] ReConfirmData = new byte[1];// 常规一次性确定
      serialPort.writeBytes(ReConfirmData);
      serialPort.writeBytes(ReConfirmData);
      serialPort.writeBytes(ReConfirmData);
      byte LocationByte = 0;
      // Scans the whole buffer rather than only ConfirmDataLength bytes; unused zero bytes match
      // neither branch, so they are skipped.
      for (int index = 0; index < ConfirmData.length - 1; index++) {
        // Masking with 0xff treats the signed Java byte as 0 to 255, so values from 0x80 upward
        // count as status bytes.
        if ((ConfirmData[index] & 0xff) >= 0x80) {
          LocationByte = (byte) (ConfirmData[index] & 0x70);
          // For example, 0x81 masked with 0x70 gives 0x00, so it takes this branch, while 0x92
          // gives 0x10 and takes the branch below.
          if (LocationByte == 0x00) {
            if (ReadInputtedMountFlag) {
              PollFailTimes = 0;
              // 哪一种面额
              byte BillType = (byte) (ConfirmData[index] & 0x0F);
              // For 0x81 with CardinalNumber 1: low nibble 1 gives BillMount[1] = 10, so 10 is
              // returned. A nibble of 3 or more throws, so the exception is logged, 0 is returned
              // and the flag stays set.
              ReceCash = BillMount[BillType] * CardinalNumber;
              ReadInputtedMountFlag = false;
              return ReceCash;
            }
            
          } else if (LocationByte == 0x10) {
            PollFailTimes = 0;
            // Setting the flag before sending the bill to the box lets a later status byte in this
            // reply or a later poll return the amount.
            ReadInputtedMountFlag = true;
            mPutBillToBox();
          }
        } else if (ConfirmData[index] == 0x09) {
          // Only the literal byte 0x09 is counted; counting continues across the rest of the
          // buffer.
          PollFailTimes += 1;
        }
      }
    } catch (Exception ex) {
      Util.WriteExceptionLog("Poll:" + ex.getMessage());
    }
    return 0;
  }
  
  public static int mUseBill() {
    
    try {
      if (serialPort == null) {
        OpenPort();
      }
      if (serialPort.mFd == null) {
        serialPort.openDev(serialPort.mDevNum);
        serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
        serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
      }
      byte[] Send = new byte[] { 0X34, (byte) 0XFF, (byte) 0XFF, (byte) 0XFF, (byte) 0XFF, 0X30 };
      Util.WriteAcceptCashLog("usebillSend:" + Util.bytesToHexString(Send, Send.length));
      
      serialPort.writeBytes(Send);
      
      byte[] ConfirmData = new byte[1];
      int ConfirmDataLength = serialPort.ReadBytes(ConfirmData, 10, 1);
      Util.WriteAcceptCashLog("usebillRead:" + Util.bytesToHexString(ConfirmData, ConfirmData.length));
      
      if (ConfirmDataLength <= 0) {
        // Returns -1 for no reply, 1 for a reply of at least one byte and 0 for an exception.
        return -1;
      }
      
      byte[] ReConfirmData = new byte[1];// 常规一次性确定
      Util.WriteAcceptCashLog("usebillWrite:" + Util.bytesToHexString(ReConfirmData, ReConfirmData.length));
      serialPort.writeBytes(ReConfirmData);
      return 1;
    } catch (Exception ex) {
      Util.WriteExceptionLog("UseBill：" + ex.getMessage());
      return 0;
    }
    
  }
  
  public static int mRobitBill() {
    try {
      if (serialPort == null) {
        OpenPort();
      }
      if (serialPort.mFd == null) {
        serialPort.openDev(serialPort.mDevNum);
        serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
        serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
      }
      // Same six-byte command shape as mUseBill with different bytes; the return codes follow the
      // same -1, 1, 0 scheme.
      byte[] Send = new byte[] { 0X34, 0X00, 0X00, 0X00, 0X00, 0X34 };
      Util.WriteAcceptCashLog("robitBillSend:" + Util.bytesToHexString(Send, Send.length));
      serialPort.writeBytes(Send);
      byte[] ConfirmData = new byte[1];
      int ConfirmDataLength = serialPort.ReadBytes(ConfirmData, 10, 1);
      
      Util.WriteAcceptCashLog("robitBillRead:" + Util.bytesToHexString(ConfirmData, ConfirmData.length));
      
      if (ConfirmDataLength <= 0) {
        return -1;
      }
      
      byte[] ReConfirmData = new byte[1];// 常规一次性确定
      Util.WriteAcceptCashLog("robitBillWrite:" + Util.bytesToHexString(ReConfirmData, ReConfirmData.length));
      serialPort.writeBytes(ReConfirmData);
      return 1;
    } catch (Exception ex) {
      Util.WriteExceptionLog("RobitBill:" + ex.getMessage());
    }
    return 0;
  }
  
  public static void mPutBillToBox() {
    // Does not open the port itself; it relies on mPoll having opened it, and with no port object
    // the resulting exception is only logged.
    try {
      byte[] Send = new byte[] { 0X35, 0X01, 0X36 };
      Util.WriteAcceptCashLog("putBillToBoxSend:" + Util.bytesToHexString(Send, Send.length));
      serialPort.writeBytes(Send);
      byte[] ConfirmData = new byte[5];
      int ConfirmDataLength = serialPort.ReadBytes(ConfirmData, 10, 1);
      Util.WriteAcceptCashLog("putBillToBoxRead:" + Util.bytesToHexString(ConfirmData, ConfirmData.length));
      
      // The zero-byte reply is sent only if at least one byte came back; the method reports
      // nothing to its caller either way.
      if (ConfirmDataLength > 0) {
        byte[] ReConfirmData = new byte[1];// 常规一次性确定
        Util.WriteAcceptCashLog("putBillToBoxWrite:" + Util.bytesToHexString(ReConfirmData, ReConfirmData.length));
        serialPort.writeBytes(ReConfirmData);
      }
    } catch (Exception ex) {
      Util.WriteExceptionLog("PutBillToBox:" + ex.getMessage());
    }
  }
  
  public static int mTemporary() {
    try {
      if (serialPort == null) {
        OpenPort();
      }
      if (serialPort.mFd == null) {
        serialPort.openDev(serialPort.mDevNum);
        serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
        serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
      }
      
      // Sends the same bytes as mUseBill without logging and pauses one millisecond before reading
      // the one-byte reply.
      byte[] Send = new byte[] { 0X34, (byte) 0XFF, (byte) 0XFF, (byte) 0XFF, (byte) 0XFF, 0X30 };
      
      serialPort.writeBytes(Send);
      Thread.sleep(1);
      byte[] ConfirmData = new byte[1];
      int ConfirmDataLength = serialPort.ReadBytes(ConfirmData, 10, 1);
      
      if (ConfirmDataLength <= 0) {
        return -1;
      }
      
      byte[] ReConfirmData = new byte[1];// 常规一次性确定
      serialPort.writeBytes(ReConfirmData);
      return 1;
    } catch (Exception ex) {
      Util.WriteExceptionLog("Temporary:" + ex.getMessage());
    }
    return 0;
  }
  
  public static int mRobittemporary() {
    try {
      if (serialPort == null) {
        OpenPort();
      }
      if (serialPort.mFd == null) {
        serialPort.openDev(serialPort.mDevNum);
        serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
        serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
      }
      
      byte[] Send = new byte[] { 0X34, (byte) 0XFF, (byte) 0XFF, 0X00, 0X00, 0X32 };
      
      serialPort.writeBytes(Send);
      
      byte[] ConfirmData = new byte[512];
      // Reads into a 512-byte buffer, yet any reply of one byte or more counts as success and its
      // content is not examined.
      int ConfirmDataLength = serialPort.ReadBytes(ConfirmData, 500, 1);
      
      if (ConfirmDataLength <= 0) {
        return -1;
      }
      
      byte[] ReConfirmData = new byte[1];// 常规一次性确定
      serialPort.writeBytes(ReConfirmData);
      return 1;
    } catch (Exception ex) {
      Util.WriteExceptionLog("Robittemporary:" + ex.getMessage());
    }
    return 0;
  }
  
}
