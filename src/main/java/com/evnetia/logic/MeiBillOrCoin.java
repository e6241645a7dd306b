/*
 * Drives a bill acceptor and a coin acceptor over one shared serial port using static helpers that
 * hold no per-call state beyond that port. Each command first makes sure the port is open. It
 * writes a lead byte with mark parity, waits one millisecond, then writes the rest of the frame
 * with space parity, and reads the reply. When a reply arrives, it answers with a single zero
 * byte. Because every call switches the parity of the same shared port partway through an
 * exchange, calls must not overlap across threads. Bill polling can trigger a follow-up command
 * that moves an escrowed bill into the box before it returns.
 */
package com.evnetia.logic;

import android.annotation.SuppressLint;

import com.evretro.saleManager.util.Util;
import com.dwin.navy.serialportapi.SerailPortOpt;

//纸币器和硬币器
@SuppressLint("SdCardPath")
public class MeiBillOrCoin {

    /**
     * The single port object that every command uses. It is created by OpenPort, and
     * closeSerialPort sets it back to null, so the next command that checks it opens a new one.
     */
    private static SerailPortOpt serialPort = null;
    /**
     * comNo and baudRate must hold decimal integer text before the first command runs, because
     * OpenPort parses both with Integer.parseInt and a NumberFormatException would escape it.
     */
    public static String comNo = "";
    public static String baudRate = "";
    /**
     * Amounts indexed by the low four bits of an accepted-bill status byte in mPoll. Only indexes
     * 0 and 1 exist, so a larger bill type throws inside mPoll.
     */
    public static int[] BillMount = new int[]{5, 10};
    /**
     * Multiplier applied to a BillMount entry before the result is truncated to int. For example,
     * 10 * 1 gives 10, and 5 * 0.5 gives 2.
     */
    public static double CardinalNumber = 1;
    /**
     * Counts 0x09 and 0x06 bytes seen by mPoll across calls. mPoll resets it to zero on an
     * accepted or escrowed bill. This class never reads it, so any limit on it is applied by the
     * caller.
     */
    public static int PollFailTimes = 0;


    //打开串口
    public static boolean OpenPort() {
        // A new port object is built on every call, replacing any earlier one, with 8 data bits
        // and 1 stop bit taken from the parsed settings.
        serialPort = new SerailPortOpt();
        serialPort.mDevNum = Integer.parseInt(comNo);
        serialPort.mSpeed = Integer.parseInt(baudRate);
        serialPort.mDataBits = 8;
        serialPort.mStopBits = 1;
        // The device is opened only when the new object has no descriptor. Parity is set with
        // whatever mParity the object starts with, and the method returns true whether or not
        // opening succeeded.
        if (serialPort.mFd == null) {
            serialPort.openDev(serialPort.mDevNum);
            serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
        }
        return true;
    }

    //关闭串口
    public static void closeSerialPort() {
        // The port object must exist here, because serialPort is dereferenced before any null
        // check. Call this only after a command or OpenPort has created it.
        if (serialPort.mFd != null) {
            serialPort.closeDev(serialPort.mFd);
        }
        serialPort.mFd = null;
        // Dropping the reference makes the next command go through OpenPort and re-read comNo and
        // baudRate.
        serialPort = null;
    }


    //纸币器复位
    public static int Reset() {
        // Returns 1 when the device replied with at least one byte, and -1 on no reply or on any
        // exception.
        int return_data = 0;
        try {
            if (serialPort == null) {
                OpenPort();
            }
            // This reopen step covers a port object whose descriptor was never opened. Most
            // commands repeat it; the two coin status queries and mPutBillToBox do not.
            if (serialPort.mFd == null) {
                serialPort.openDev(serialPort.mDevNum);
                serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
                serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
            }
            // A one-byte command is written twice, once under each parity. This matches the
            // five-byte frames elsewhere, whose last byte is the low byte of the sum of all the
            // bytes before it. With no data bytes, that sum is just the command byte itself.
            byte[] SendData = new byte[]{0x30};
            Util.WriteAcceptCashLog("ResetSend:" + Util.bytesToHexString(SendData, SendData.length));
            // mParity is kept on the shared object, so whatever parity the last command left
            // behind stays in effect until the next setParity call.
            serialPort.mParity = 'm';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用m校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(SendData);
            }
            // A 1 ms pause separates the mark-parity byte from the space-parity bytes, so the
            // parity change applies to the second write only.
            Thread.sleep(1);
            serialPort.mParity = 's';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用s校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(SendData);
            }
            byte[] ConfirmData = new byte[512];
            // Any reply length above zero counts as success; the content of the reply is logged
            // but not checked.
            int ConfirmDataLength = serialPort.ReadBytes(ConfirmData, 1, 1);
            Util.WriteAcceptCashLog("ResetRead:" + Util.bytesToHexString(ConfirmData, ConfirmDataLength));
            if (ConfirmDataLength > 0) {
                // The single zero byte is written only after a reply. When there is no reply,
                // nothing more is sent.
                byte[] ReConfirmData = new byte[]{0x00};
                Util.WriteAcceptCashLog("ResetWrite:" + Util.bytesToHexString(ReConfirmData, ReConfirmData.length));
                serialPort.writeBytes(ReConfirmData);
                return_data = 1;
            } else {
                return_data = -1;
            }
        } catch (Exception ex) {
            Util.WriteExceptionLog("Reset:" + ex.getMessage());
            return_data = -1;
        }
        return return_data;
    }

    //获取纸币器设置
    public static byte[] GetSetup() {
        // Stays null when the reply is 10 bytes or shorter, or when an exception occurs, so
        // callers must check for null.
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
            byte[] SendData = new byte[]{0x31};
            serialPort.mParity = 'm';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用m校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(SendData);
            }
            Thread.sleep(1);
            serialPort.mParity = 's';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用s校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(SendData);
            }
            byte[] ConfirmData = new byte[512];
            int ConfirmDataLength = serialPort.ReadBytes(ConfirmData, 200, 10);
            // A reply needs at least 11 bytes. The result is a copy trimmed to the received
            // length, so a 20-byte reply yields a 20-byte array rather than the 512-byte buffer.
            if (ConfirmDataLength > 10) {
                byte[] ReConfirmData = new byte[]{0x00};
                serialPort.writeBytes(ReConfirmData);
                Result = new byte[ConfirmDataLength];
                System.arraycopy(ConfirmData, 0, Result, 0, ConfirmDataLength);
            }
        } catch (Exception ex) {
            Util.WriteExceptionLog("GetSetup:" + ex.getMessage());
        }
        return Result;
    }

    //获取纸币器计数
    public static byte[] GetBillCount() {
        // Same exchange and result rules as GetSetup, with a different command byte and different
        // read arguments. On failure it returns null.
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
            byte[] SendData = new byte[]{0x36};
            serialPort.mParity = 'm';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用m校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(SendData);
            }
            Thread.sleep(1);
            serialPort.mParity = 's';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用s校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(SendData);
            }
            byte[] ConfirmData = new byte[512];
            int ConfirmDataLength = serialPort.ReadBytes(ConfirmData, 20, 1);
            if (ConfirmDataLength > 10) {
                byte[] ReConfirmData = new byte[]{0x00};
                serialPort.writeBytes(ReConfirmData);
                Result = new byte[ConfirmDataLength];
                System.arraycopy(ConfirmData, 0, Result, 0, ConfirmDataLength);
            }
        } catch (Exception ex) {
            Util.WriteExceptionLog("23" + ex.getMessage());
        }
        return Result;
    }

    //纸币器轮询
    public static int mPoll() {
        // Returns the credited amount for an accepted bill, -3 for a 0x08 byte, -1 on an
        // exception, and 0 when nothing in the reply matched.
        int return_data = 0;
        try {
            if (serialPort == null) {
                OpenPort();
            }
            if (serialPort.mFd == null) {
                serialPort.openDev(serialPort.mDevNum);
                serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
                serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
            }
            byte[] SendData = new byte[]{0x33};
            Util.WriteAcceptCashLog("PollSend:" + Util.bytesToHexString(SendData, SendData.length));
            serialPort.mParity = 'm';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用m校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(SendData);
            }
            Thread.sleep(1);
            serialPort.mParity = 's';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用s校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(SendData);
            }
            byte[] ConfirmData = new byte[512];
            // Polling reads through MeiReadBytes, while Reset and the setup queries use ReadBytes.
            int ConfirmDataLength = serialPort.MeiReadBytes(ConfirmData, 10, 1);
            Util.WriteAcceptCashLog("PollRead:" + Util.bytesToHexString(ConfirmData, ConfirmDataLength));
            if (ConfirmDataLength > 0) {
                byte[] ReConfirmData = new byte[]{0x00};
                Util.WriteAcceptCashLog("PollWrite:" + Util.bytesToHexString(ReConfirmData, ReConfirmData.length));
                // The zero byte goes out before the reply is parsed, so an early return below
                // still leaves the exchange answered.
                serialPort.writeBytes(ReConfirmData);
                // The scan covers the whole buffer up to its second-last byte, not just the
                // received length. Unfilled bytes are zero and match none of the branches, so only
                // the reply affects the outcome.
                for (int p = 0; p < ConfirmData.length - 1; p++) {
                    // The & 0xFF turns the signed byte into 0..255, so this tests the high bit.
                    // Without it, a byte such as 0x81 would compare as negative.
                    if ((ConfirmData[p] & 0xFF) >=0x80) {                    //纸币状态字节
                        // Bits 4 to 6 give the location. For example, 0x81 & 0x70 = 0, which means
                        // accepted, and 0x91 & 0x70 = 0x10 = 16, which takes the escrow branch.
                        // Other values fall through with no effect.
                        byte LocationByte = (byte)(ConfirmData[p] & 0x70);
                        if (LocationByte == 0) {                  //纸币已收入，返回金额
                            PollFailTimes = 0;
                            byte BillType = (byte)(0x0F & ConfirmData[p]);
                            // For a status byte of 0x81, the bill type is 1, so BillMount[1] * 1 =
                            // 10 is returned. A type of 2 or more indexes past the array, and the
                            // exception handler returns -1.
                            int ReceCash = (int)(BillMount[BillType] * CardinalNumber);
                            Util.WriteAcceptCashLog("本次投入的金额:" + ReceCash);
                            return ReceCash;
                        } else if (LocationByte == 16) {         //纸币在暂存区，送入储钞箱
                            PollFailTimes = 0;
                            // After the escrowed bill is pushed, scanning continues in the same
                            // buffer. The amount is returned only if a later byte in this reply,
                            // or a later poll, reports the bill as accepted.
                            mPutBillToBox();
                        }
                    } else if (ConfirmData[p] == 0x08) { //钞箱取走
                        Util.WriteAcceptCashLog("钞箱被取走!!!");
                        return -3;
                    } else if (ConfirmData[p] == 0x09||ConfirmData[p] == 0x06) { //计入轮询失败次数
                        // Each matching byte in one reply adds one, so a reply holding two such
                        // bytes raises the count by two.
                        PollFailTimes += 1;
                    }
                }
            }
        } catch (Exception ex) {
            Util.WriteExceptionLog("GetBillCount:" + ex.getMessage());
            // Exceptions from this method are logged under the GetBillCount label.
            return_data = -1;
        }
        return return_data;
    }

    //纸币器使能
    public static int mUseBill() {
        int return_data = 0;
        try {
            if (serialPort == null) {
                OpenPort();
            }
            if (serialPort.mFd == null) {
                serialPort.openDev(serialPort.mDevNum);
                serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
                serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
            }
            // The lead byte goes out alone under mark parity; the five-byte frame follows under
            // space parity.
            byte[] SendData = new byte[]{0x34};
            // The last byte is the low byte of 0x34 + 4 * 0xFF = 0x430, which is 0x30. If any data
            // byte changes, this byte must be recomputed the same way.
            byte[] Send = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x30};
            Util.WriteAcceptCashLog("useBillSend:" + Util.bytesToHexString(Send, Send.length));
            serialPort.mParity = 'm';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用m校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(SendData);
            }
            Thread.sleep(1);
            serialPort.mParity = 's';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用s校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(Send);
            }
            byte[] ConfirmData = new byte[512];
            int ConfirmDataLength = serialPort.MeiReadBytes(ConfirmData, 10, 1);
            Util.WriteAcceptCashLog("useBillRead:" + Util.bytesToHexString(ConfirmData, ConfirmDataLength));
            if (ConfirmDataLength > 0) {
                byte[] ReConfirmData = new byte[]{0x00};
                serialPort.writeBytes(ReConfirmData);
                Util.WriteAcceptCashLog("useBillWrite:" + Util.bytesToHexString(ReConfirmData, ReConfirmData.length));
                // As in Reset, a reply of any content counts as success.
                return_data = 1;
            } else {
                return_data = -1;
            }
        } catch (Exception ex) {
            Util.WriteExceptionLog("mUseBill:" + ex.getMessage());
            return_data = -1;
        }
        return return_data;
    }

    //纸币器禁能
    public static int mRobitBill() {
        int return_data = 0;
        try {
            if (serialPort == null) {
                OpenPort();
            }
            if (serialPort.mFd == null) {
                serialPort.openDev(serialPort.mDevNum);
                serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
                serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
            }
            byte[] SendData = new byte[]{0x34};
            // With all data bytes zero, the sum is just 0x34, so the last byte repeats the lead
            // byte.
            byte[] Send = new byte[]{0x00, 0x00, 0x00, 0x00, 0x34};
            Util.WriteAcceptCashLog("RobitBillSend:" + Util.bytesToHexString(Send, Send.length));
            serialPort.mParity = 'm';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用m校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(SendData);
            }
            Thread.sleep(1);
            serialPort.mParity = 's';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用s校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(Send);
            }
            byte[] ConfirmData = new byte[512];
            int ConfirmDataLength = serialPort.MeiReadBytes(ConfirmData, 10, 1);
            Util.WriteAcceptCashLog("RobitBillRead:" + Util.bytesToHexString(ConfirmData, ConfirmDataLength));
            if (ConfirmDataLength > 0) {
                byte[] ReConfirmData = new byte[]{0x00};
                serialPort.writeBytes(ReConfirmData);
                Util.WriteAcceptCashLog("RobitBillRead:" + Util.bytesToHexString(ReConfirmData, ReConfirmData.length));
                return_data = 1;
            } else {
                return_data = -1;
            }
        } catch (Exception ex) {
            Util.WriteExceptionLog("mRobitBill:" + ex.getMessage());
            return_data = -1;
        }
        return return_data;
    }

    //钞票送入储钞箱
    public static void mPutBillToBox() {
        try {
            // There is no open or reopen step here, so this relies on the port that mPoll has
            // already opened.
            byte[] SendData = new byte[]{0x35};
            // 0x35 + 0x01 = 0x36 gives the last byte by the same summing rule used for the
            // five-byte frames.
            byte[] Send = new byte[]{0x01, 0x36};
            // With no reply, the frames are sent again. This repeats for as long as the device
            // stays silent, and the poll that called it waits until then.
            int ConfirmDataLength = 0;
            do {
                serialPort.mParity = 'm';
                serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用m校验位数据发送


                Util.WriteAcceptCashLog("PutBillToBoxSend:" + Util.bytesToHexString(Send, Send.length));
                serialPort.writeBytes(SendData);
                Thread.sleep(1);
                serialPort.mParity = 's';
                serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用s校验位数据发送

                serialPort.writeBytes(Send);
                byte[] ConfirmData = new byte[512];
                ConfirmDataLength=serialPort.MeiReadBytes(ConfirmData, 10, 1);
                Util.WriteAcceptCashLog("PutBillToBoxRead:" + Util.bytesToHexString(ConfirmData, ConfirmDataLength));
            } while (ConfirmDataLength <= 0);
            // The zero byte is sent once, after the first non-empty reply, and not after each
            // attempt.
            byte[] ReConfirmData = new byte[]{0x00};
            Util.WriteAcceptCashLog("PutBillToBoxWrite:" + Util.bytesToHexString(ReConfirmData, ReConfirmData.length));
            serialPort.writeBytes(ReConfirmData);
        } catch (Exception ex) {
            Util.WriteExceptionLog("mPutBillToBox:" + ex.getMessage());
        }
    }

    //暂时收纸币
    public static int mTemporary() {
        // Sends exactly the same two writes as mUseBill, and returns 1 or -1 under the same rules.
        // It differs only in its log labels and in not logging the zero byte.
        int return_data = 0;
        try {
            if (serialPort == null) {
                OpenPort();
            }
            if (serialPort.mFd == null) {
                serialPort.openDev(serialPort.mDevNum);
                serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
                serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
            }
            byte[] SendData = new byte[]{0x34};
            byte[] Send = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0x30};
            Util.WriteAcceptCashLog("TemporarySend:" + Util.bytesToHexString(Send, Send.length));
            serialPort.mParity = 'm';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用m校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(SendData);
            }
            Thread.sleep(1);
            serialPort.mParity = 's';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用s校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(Send);
            }
            byte[] ConfirmData = new byte[512];
            int ConfirmDataLength = serialPort.MeiReadBytes(ConfirmData, 10, 1);
            Util.WriteAcceptCashLog("TemporaryRead:" + Util.bytesToHexString(ConfirmData, ConfirmDataLength));
            if (ConfirmDataLength > 0) {
                byte[] ReConfirmData = new byte[]{0x00};
                serialPort.writeBytes(ReConfirmData);
                return_data = 1;
            } else {
                return_data = -1;
            }
        } catch (Exception ex) {
            Util.WriteExceptionLog("mTemporary:" + ex.getMessage());
            return_data = -1;
        }
        return return_data;
    }

    //禁能纸币收纸币
    public static void mRobittemporary() {
        try {
            if (serialPort == null) {
                OpenPort();
            }
            if (serialPort.mFd == null) {
                serialPort.openDev(serialPort.mDevNum);
                serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
                serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
            }
            byte[] SendData = new byte[]{0x34};
            // 0x34 + 0xFF + 0xFF = 0x232, whose low byte 0x32 closes the frame.
            byte[] Send = new byte[]{(byte) 0xFF, (byte) 0xFF, 0x00, 0x00, 0x32};
            serialPort.mParity = 'm';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用m校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(SendData);
            }
            Thread.sleep(1);
            serialPort.mParity = 's';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用s校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(Send);
            }
            byte[] ConfirmData = new byte[512];
            int ConfirmDataLength = serialPort.MeiReadBytes(ConfirmData, 10, 1);
            if (ConfirmDataLength > 0) {
                byte[] ReConfirmData = new byte[]{0x00};
                serialPort.writeBytes(ReConfirmData);
            }
        } catch (Exception ex) {
            Util.WriteExceptionLog("mRobittemporary:" + ex.getMessage());
        }
    }

    //硬币器获取配置信息
    public static int coinGetSetupInfo() {
        // Returns 1 on a reply and -1 on an exception. With no reply it keeps 0, unlike the bill
        // commands, which return -1 in that case.
        int return_data = 0;
        try {
            // A port object whose descriptor is null is not reopened here, and the writes below
            // are then skipped by their null checks.
            if (serialPort == null) {
                OpenPort();
            }
            byte[] SendData = new byte[]{0x09};
            Util.WriteAcceptCashLog("coinGetSetupInfoSend:" + Util.bytesToHexString(SendData, SendData.length));
            serialPort.mParity = 'm';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用m校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(SendData);
            }
            Thread.sleep(1);
            serialPort.mParity = 's';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用s校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(SendData);
            }
            byte[] ConfirmData = new byte[512];
            int ConfirmDataLength = serialPort.ReadBytes(ConfirmData, 1, 1);
            Util.WriteAcceptCashLog("coinGetSetupInfoRead:" + Util.bytesToHexString(ConfirmData, ConfirmDataLength));
            if (ConfirmDataLength > 0) {
                byte[] ReConfirmData = new byte[]{0x00};
                Util.WriteAcceptCashLog("coinGetSetupInfoWrite:" + Util.bytesToHexString(ReConfirmData, ReConfirmData.length));
                serialPort.writeBytes(ReConfirmData);
                return_data = 1;
            }
        } catch (Exception ex) {
            Util.WriteExceptionLog("硬币器获取配置信息:" + ex.getMessage());
            return_data = -1;
        }
        return return_data;
    }

    //硬币器获取钱管状态
    public static double coinMoneyPipelineStatus() {
        // Starts at -1, so both a short reply and an exception return -1.
        double return_data = -1;
        try {
            if (serialPort == null) {
                OpenPort();
            }
            byte[] SendData = new byte[]{0x0A};
            Util.WriteAcceptCashLog("coinGetSetupInfoSend:" + Util.bytesToHexString(SendData, SendData.length));
            serialPort.mParity = 'm';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用m校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(SendData);
            }
            Thread.sleep(1);
            serialPort.mParity = 's';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用s校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(SendData);
            }
            byte[] ConfirmData = new byte[512];
            int ConfirmDataLength = serialPort.ReadBytes(ConfirmData, 1, 1);
            Util.WriteAcceptCashLog("coinGetSetupInfoRead:" + Util.bytesToHexString(ConfirmData, ConfirmDataLength));
            // Bytes 2, 4 and 5 are read, so the reply must reach index 5.
            if (ConfirmDataLength > 5) {
                byte[] ReConfirmData = new byte[]{0x00};
                Util.WriteAcceptCashLog("coinGetSetupInfoWrite:" + Util.bytesToHexString(ReConfirmData, ReConfirmData.length));
                serialPort.writeBytes(ReConfirmData);
                // Java bytes are signed, so each term lies in -128..127 before the sum is widened
                // to double. For example, bytes of 1, 2 and 3 give 6.0, while a byte of 0x80 adds
                // -128.
                return_data = ConfirmData[2] + ConfirmData[4] + ConfirmData[5];
            }
        } catch (Exception ex) {
            Util.WriteExceptionLog("硬币器获取钱管状态:" + ex.getMessage());
            return_data = -1;
        }
        return return_data;
    }
    //硬币器使能
    public static int coinUsefullAllType() {
        int return_data = 0;
        try {
            if (serialPort == null) {
                OpenPort();
            }
            if (serialPort.mFd == null) {
                serialPort.openDev(serialPort.mDevNum);
                serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
                serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
            }
            byte[] SendData = new byte[]{0x0C};
            // 0x0C + 4 * 0xFF = 0x408, and its low byte 0x08 closes the frame.
            byte[] Send = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x08};
            Util.WriteAcceptCashLog("coinUsefullAllTypeSend:" + Util.bytesToHexString(Send, Send.length));
            serialPort.mParity = 'm';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用m校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(SendData);
            }
            Thread.sleep(1);
            serialPort.mParity = 's';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用s校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(Send);
            }
            byte[] ConfirmData = new byte[512];
            int ConfirmDataLength = serialPort.MeiReadBytes(ConfirmData, 10, 1);
            Util.WriteAcceptCashLog("coinUsefullAllTypeRead:" + Util.bytesToHexString(ConfirmData, ConfirmDataLength));
            if (ConfirmDataLength > 0) {
                byte[] ReConfirmData = new byte[]{0x00};
                serialPort.writeBytes(ReConfirmData);
                Util.WriteAcceptCashLog("coinUsefullAllTypeWrite:" + Util.bytesToHexString(ReConfirmData, ReConfirmData.length));
                return_data = 1;
            } else {
                return_data = -1;
            }
        } catch (Exception ex) {
            Util.WriteExceptionLog("coinUsefullAllType:" + ex.getMessage());
            return_data = -1;
        }
        return return_data;
    }

    //硬币器禁能
    public static int coinForbitAllType() {
        int return_data = 0;
        try {
            if (serialPort == null) {
                OpenPort();
            }
            if (serialPort.mFd == null) {
                serialPort.openDev(serialPort.mDevNum);
                serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
                serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
            }
            byte[] SendData = new byte[]{0x0C};
            // With zero data bytes, the closing byte equals the lead byte 0x0C.
            byte[] Send = new byte[]{0x00, 0x00, 0x00, 0x00, 0x0C};
            Util.WriteAcceptCashLog("coinForbitAllTypeSend:" + Util.bytesToHexString(Send, Send.length));
            serialPort.mParity = 'm';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用m校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(SendData);
            }
            Thread.sleep(1);
            serialPort.mParity = 's';
            serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);//用s校验位数据发送
            if (serialPort.mFd != null) {
                serialPort.writeBytes(Send);
            }
            byte[] ConfirmData = new byte[512];
            int ConfirmDataLength = serialPort.MeiReadBytes(ConfirmData, 10, 1);
            Util.WriteAcceptCashLog("coinForbitAllTypeRead:" + Util.bytesToHexString(ConfirmData, ConfirmDataLength));
            if (ConfirmDataLength > 0) {
                byte[] ReConfirmData = new byte[]{0x00};
                serialPort.writeBytes(ReConfirmData);
                Util.WriteAcceptCashLog("coinForbitAllTypeWrite:" + Util.bytesToHexString(ReConfirmData, ReConfirmData.length));
                return_data = 1;
            } else {
                return_data = -1;
            }
        } catch (Exception ex) {
            Util.WriteExceptionLog("coinForbitAllType:" + ex.getMessage());
            return_data = -1;
        }
        return return_data;
    }
}
