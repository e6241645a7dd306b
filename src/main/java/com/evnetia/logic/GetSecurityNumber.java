/*
 * Reads a security number from a device on a serial port through one shared static port handle.
 * OpenPort builds the handle from the public comNo and baudRate strings with 8 data bits, 1 stop
 * bit and no parity. Each Read method opens the port if needed, sends the same two-byte command,
 * reads one reply, and accepts it only when its length falls in that method's range and it ends in
 * CR LF. Failures are logged and return null rather than an exception, and closeSerialPort
 * releases the device so the next read reopens it.
 */
package com.evnetia.logic;

import com.evretro.saleManager.util.HexByteDumper;
import com.evretro.saleManager.util.Util;
import com.dwin.navy.serialportapi.SerailPortOpt;

/**
 * 通过串口读取保密号的逻辑类
 * 
 */
public class GetSecurityNumber {
    /**
     * Shared by every method; null until OpenPort succeeds, and null again after closeSerialPort
     * or a failed OpenPort.
     */
    private static SerailPortOpt serialPort = null;// 串口
    /**
     * Must hold a decimal integer before OpenPort runs, since it goes through Integer.parseInt;
     * the same holds for baudRate.
     */
    public static String comNo = "";// 串口号
    public static String baudRate = "";// 波特率

    /**
     * Returns true only when the handle was configured and the device opened without an exception;
     * on false, serialPort is left null.
     */
    public static boolean OpenPort() {
        try {
            serialPort = new SerailPortOpt();
            // An empty or non-numeric comNo or baudRate throws here. serialPort is then dropped
            // and false returned.
            serialPort.mDevNum = Integer.parseInt(comNo);// 串口号
            serialPort.mSpeed = Integer.parseInt(baudRate);// 波特率
            serialPort.mDataBits = 8;// 数据位
            serialPort.mStopBits = 1;// 停止位
            serialPort.mParity = 'n';// 奇偶校验

            // The device is opened only while no descriptor is held, and speed and framing are
            // then applied to that descriptor.
            if (serialPort.mFd == null) {
                serialPort.openDev(serialPort.mDevNum);
                serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
                serialPort.setParity(serialPort.mFd, serialPort.mDataBits,
                        serialPort.mStopBits, serialPort.mParity);
            }
        } catch (Exception ex) {
            Util.WriteExceptionLog("41"+ex.getMessage());
            // Cleared so that later reads call OpenPort again instead of using a half-built
            // handle.
            serialPort = null;
            return false;
        }
        return true;
    }

    /**
     * 关闭串口
     */
    public static void closeSerialPort() {
        // If no port was opened, serialPort is null, this dereference throws, and the catch only
        // logs it.
        try {
            if (serialPort.mFd != null)
                serialPort.closeDev(serialPort.mFd);
            // Cleared even when closeDev was skipped, so the next read starts again from OpenPort.
            serialPort.mFd = null;
            serialPort = null;
        } catch (Exception ex) {
            Util.WriteExceptionLog("42"+ex.getMessage());
        }
    }

    public static String ReadSecurityNumber() {
        try {
            // If OpenPort fails, serialPort stays null, the next dereference throws, and the catch
            // returns null.
            if (serialPort == null) {
                OpenPort();
            }
            // 第一次写命令
            if (serialPort.mFd == null) {
                serialPort.openDev(serialPort.mDevNum);
                serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
                serialPort.setParity(serialPort.mFd, serialPort.mDataBits,
                        serialPort.mStopBits, serialPort.mParity);
            }
            byte[] SendData = { 0x1B, 0x31 };// 向串口写数据指令
            // Without a descriptor the write is skipped, but the read below still runs.
            if (serialPort.mFd != null) {
                serialPort.writeBytes(SendData);
            }
            Util.WritePrizeLog("SecurityNumberwrite:"
                    + Util.bytesToHexString(SendData, SendData.length));

            byte[] ConfirmData = new byte[512];
            int ConfirmDataLength = serialPort.ReadBytes(ConfirmData, 400, 40);

            // A negative count from ReadBytes returns null before anything is logged.
            if (ConfirmDataLength < 0) {
                return null;
            }
            Util.WritePrizeLog("SecurityNumberread:"
                    + Util.bytesToHexString(ConfirmData, ConfirmDataLength));

            // Replies of 17 bytes or fewer are rejected, so at least 18 bytes are needed.
            if (ConfirmDataLength <= 17) {
                return null;
            } else {
                byte[] buffer = new byte[ConfirmDataLength];
                serialPort.getInputStream().read(buffer);
                // The copy runs after the stream read and overwrites the whole buffer, so buffer
                // ends up holding exactly the ReadBytes reply.
                System.arraycopy(ConfirmData, 0, buffer, 0, ConfirmDataLength);

                String code = getStringFromData(buffer, 0, buffer.length);

                // Accepts only replies whose last two bytes are CR (0x0D) and LF (0x0A).
                if (buffer[buffer.length - 2] == 0x0D
                        && buffer[buffer.length - 1] == 0x0A) {
                    // 识别结果需要进行处理
                    int start = code.indexOf("0");
                    // Keeps the text from the first '0' up to two characters before the end; for
                    // example, "AB0123" plus two trailing characters gives "0123". With no '0',
                    // indexOf returns -1, substring throws, and the catch returns null.
                    code = code.substring(start, code.length() - 2);					
				 
                    return code;
                } else {
                    return null;
                }
            }
        } catch (Exception ex) {
        	Util.WriteExceptionLog("ReadSecurityNumber："+ex.getMessage());
            return null;
        }
    }

    public static String ReadSportLoterySecurityNumber() {
        try {
            if (serialPort == null) {
                OpenPort();
            }
            // 第一次写命令
            if (serialPort.mFd == null) {
                serialPort.openDev(serialPort.mDevNum);
                serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
                serialPort.setParity(serialPort.mFd, serialPort.mDataBits,
                        serialPort.mStopBits, serialPort.mParity);
            }

            byte[] SendData = { 0x1B, 0x31 };// 向串口写数据指令
            if (serialPort.mFd != null) {
                serialPort.writeBytes(SendData);
            }
            Util.WritePrizeLog("write:"
                    + Util.bytesToHexString(SendData, SendData.length));

            byte[] ConfirmData = new byte[512];
            int ConfirmDataLength = serialPort.ReadBytes(ConfirmData, 400, 40);

            if (ConfirmDataLength < 0) {
                return null;
            }

            Util.WriteKeyLog("read:"
                    + Util.bytesToHexString(ConfirmData, ConfirmDataLength));

            // Accepts only lengths from 29 to 40 inclusive; 28 or fewer, or 41 or more, return
            // null.
            if (41 <= ConfirmDataLength || 28 >= ConfirmDataLength) {
                return null;
            } else {
                byte[] buffer = new byte[ConfirmDataLength];
                serialPort.getInputStream().read(buffer);
                System.arraycopy(ConfirmData, 0, buffer, 0, ConfirmDataLength);

                String code = getStringFromData(buffer, 0, buffer.length);
                if (buffer[buffer.length - 2] == 0x0D
                        && buffer[buffer.length - 1] == 0x0A) {
                    // Unlike the other two readers, this returns the whole decoded text, trailing
                    // characters included.
                    return code;
                } else {
                    return null;
                }
            }
        } catch (Exception ex) {
            Util.WriteExceptionLog(ex.getMessage());
            return null;
        }
    }
    
    
    public static String ReadWelfareLotterySecurityNumber() {
        try {
            if (serialPort == null) {
                OpenPort();
            }
            if (serialPort.mFd == null) {
                serialPort.openDev(serialPort.mDevNum);
                serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
                serialPort.setParity(serialPort.mFd, serialPort.mDataBits,
                        serialPort.mStopBits, serialPort.mParity);
            }

            byte[] SendData = { 0x1B, 0x31 };
            if (serialPort.mFd != null) {
                serialPort.writeBytes(SendData);
            }
            Util.WritePrizeLog("write:"
                    + Util.bytesToHexString(SendData, SendData.length));

            byte[] ConfirmData = new byte[512];
            int ConfirmDataLength = serialPort.ReadBytes(ConfirmData, 400, 40);

            if (ConfirmDataLength < 0) {
                return null;
            }

            Util.WriteKeyLog("read:"
                    + Util.bytesToHexString(ConfirmData, ConfirmDataLength));

            // Replies must be at least 21 bytes long.
            if (ConfirmDataLength <= 20) {
                return null;
            } else {
                byte[] buffer = new byte[ConfirmDataLength];
                serialPort.getInputStream().read(buffer);
                System.arraycopy(ConfirmData, 0, buffer, 0, ConfirmDataLength);
                String code = getStringFromData(buffer, 0, buffer.length);
                if (buffer[buffer.length - 2] == 0x0D
                        && buffer[buffer.length - 1] == 0x0A) {
                    // Keeps the text from the first 'G' up to two characters before the end; a
                    // reply with no 'G' makes substring throw, and the catch returns null.
                    int start = code.indexOf("G");
                    code = code.substring(start, code.length() - 2);
                    return code;
                } else {
                    return null;
                }
            }
        } catch (Exception ex) {
            Util.WriteExceptionLog("扫码结果异常:" + ex.getMessage());
            return null;
        }
    }

    /**
     * Copies len bytes of data from start into a new array and runs them through HexByteDumper's
     * hex dump and back into a String; a start plus len beyond the array makes System.arraycopy
     * throw.
     */
    public static String getStringFromData(byte[] data, int start, int len) {
        byte[] bts = new byte[len];
        System.arraycopy(data, start, bts, 0, len);
        return HexByteDumper.toStringHex(HexByteDumper.getHexDump(bts));
    }


}
