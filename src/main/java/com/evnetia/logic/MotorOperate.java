/*
 * Drives a motor controller over one static SerailPortOpt shared by every method of the class.
 * Each command method opens the port lazily: OpenPort builds it from comNo and baudRate, and the
 * device is reopened when the descriptor is null. It then writes a 12-byte frame with the motor
 * number in byte 1 and the XOR of the first eleven bytes (from calculateXORSum) in the last byte.
 * It waits for a 2-byte acknowledgement starting with 0x87, sends 0x9E plus the motor number, and
 * reads a result frame whose bytes 2, 6 and 9 map to an int status. Exceptions inside the command
 * methods are logged and turned into -1, and closeSerialPort drops the port so the next command
 * opens it again.
 */
package com.evnetia.logic;

import com.evretro.saleManager.util.Util;
import com.dwin.navy.serialportapi.SerailPortOpt;

public class MotorOperate {
    /**
     * Null when no port object has been built yet, after OpenPort failed, or after closeSerialPort
     * ran; each command method checks it before use.
     */
    private static SerailPortOpt serialPort = null;
    /**
     * comNo and baudRate must hold decimal integers before the first command. With the default
     * empty strings, parseInt throws inside OpenPort; that is logged, serialPort is dropped and
     * false returned.
     */
    public static String comNo="";
    public static String baudRate="";
    /**
     * Builds a new SerailPortOpt on every call and stores it in serialPort, with 8 data bits, 1
     * stop bit and no parity, and opens the device only when the new object's mFd is null. Returns
     * true when no exception occurred; on failure it logs the message and leaves serialPort null.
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
    /**
     * Closes the descriptor if one is open, then clears mFd and the shared reference, so the next
     * command goes through OpenPort again. With no port held, the first dereference throws inside
     * the try, and the exception is only logged.
     */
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

    //-1 串口异常或无命令应答 1切卡成功  -2 机头故障-2  -3 机头故障-3 -4 返回确认错误 -5 控制板未知故障 0 无返回结果
    public static  int CutCard(int motorNumber) {
        int return_data = 0;
        try {
            // The boolean from OpenPort is ignored; if it failed, serialPort is still null, so the
            // mFd test below throws and the call ends in the catch with -1.
            if (serialPort==null)
            {
                OpenPort();
            }
            // Covers an object that exists but has lost its descriptor, reopening it with the
            // settings OpenPort stored.
            if (serialPort.mFd==null)
            {
                serialPort.openDev(serialPort.mDevNum);
                serialPort.setSpeed(serialPort.mFd, serialPort.mSpeed);
                serialPort.setParity(serialPort.mFd, serialPort.mDataBits, serialPort.mStopBits, serialPort.mParity);
            }
            byte[] mBuffer = {(byte) 0xA5, (byte) 0x00, (byte) 0x11, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0xDA, (byte) 0x00};
            // Only the low 8 bits of motorNumber are sent, so 1 and 257 both put 0x01 in byte 1.
            mBuffer[1] = (byte)motorNumber;
            // Byte 1 must be set before this, because the checksum covers bytes 0 to 10. The last
            // slot is excluded from the XOR and overwritten with the result.
            mBuffer[mBuffer.length - 1] = calculateXORSum(mBuffer, 0, mBuffer.length - 1);
            Util.WriteMotorOperateLog("write:"+Util.bytesToHexString(mBuffer, mBuffer.length));
            if (serialPort.mFd!=null)
            {
                serialPort.writeBytes(mBuffer);
            }
            //发出命令后，电机应答
            byte[] ConfirmData = new byte[512];
            // Fewer than 2 is treated as no acknowledgement. Past this point only byte 0 of the
            // acknowledgement is checked.
            int ConfirmDataLength = serialPort.ReadBytes(ConfirmData, 100, 2);
            //未返回确认信息
            if (ConfirmDataLength < 2)
            {
                return -1;
            }
            Util.WriteMotorOperateLog("read:"+Util.bytesToHexString(ConfirmData, ConfirmDataLength));
            if (ConfirmData[0] != (byte)0x87)//返回值错误
            {
                return -4;
            }

            //发送重复应答
            byte[] ReConfirmData = { (byte)0x9E , (byte)motorNumber };
            Util.WriteMotorOperateLog("write:" + Util.bytesToHexString(ReConfirmData, ReConfirmData.length));
            serialPort.writeBytes(ReConfirmData);

            //等待电机执行动作
            byte[] ReturnData = new byte[512];
            // Reads with 700 where the acknowledgement read used 100. A result of zero or less
            // returns the initial 0.
            int ReturnDataLength = serialPort.ReadBytes(ReturnData, 700, 12);
            if (ReturnDataLength<=0)
            {
                return return_data;
            }
            // Copies only the bytes received, so the logged hex has the length of the reply.
            byte[] Result = new byte[ReturnDataLength];
            System.arraycopy(ReturnData, 0, Result, 0, ReturnDataLength);
            Util.WriteMotorOperateLog("read:"+Util.bytesToHexString(Result, Result.length));
            // Byte 2 equal to 0x55 returns 1 before byte 9 is touched. A reply shorter than 3
            // bytes, or shorter than 10 when byte 2 is not 0x55, raises an index exception that
            // the catch turns into -1.
            if (Result[2] == 0x55) //成功
            {
                return 1;
            }
            if (Result[9] == 0x5) //机头故障-2
            {
                Util.WriteMotorOperateLog("\u673a\u5934\u6545\u969c:-2");
                return -2;
            }
            if (Result[9] == 0x3) //机头故障-3
            {
                Util.WriteMotorOperateLog("\u673a\u5934\u6545\u969c:-3");
                return -3;
            }
            // Reached when byte 2 is not 0x55 and byte 9 is neither 5 nor 3, for example 0x04.
            return -5;//未知故障
        } 
        catch (Exception ex)
        {
            Util.WriteExceptionLog("CutCard:"+ex.getMessage());
            return_data = -1;
        }
        return return_data;
    }

    //-1 串口异常或返回确认错误 -2 无返回确认 -5 检测到机头缺卡 -7 机头卡满 -8 机头运转中 0 无返回结果或未知故障 1 空闲
    public static  int QueryStatus(int motorNumber)
    {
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
            byte[] mBuffer = {(byte)0xA5, (byte)0x00, (byte)0x12, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0xDA, (byte)0x00 };
            mBuffer[1] = (byte)motorNumber;
            mBuffer[mBuffer.length - 1] = calculateXORSum(mBuffer, 0, mBuffer.length - 1);
            Util.WriteMotorOperateLog("write:"+Util.bytesToHexString(mBuffer, mBuffer.length));
            if (serialPort.mFd!=null)
            {
                serialPort.writeBytes(mBuffer);
            }
            //发出命令后，电机应答
            byte[] ConfirmData = new byte[512];
            int ConfirmDataLength = serialPort.ReadBytes(ConfirmData, 100, 2);
            //未返回确认信息
            if (ConfirmDataLength < 2)
            {
                return -2;
            }
            Util.WriteMotorOperateLog("read:"+Util.bytesToHexString(ConfirmData, ConfirmDataLength));
            if (ConfirmData[0] != (byte)0x87)//返回值错误
            {
                return -1;
            }

            //发送重复应答
            byte[] ReConfirmData = { (byte)0x9E , (byte)motorNumber };
            Util.WriteMotorOperateLog("write:"+Util.bytesToHexString(ReConfirmData, ReConfirmData.length));
            serialPort.writeBytes(ReConfirmData);

            //等待电机执行动作
            byte[] ReturnData = new byte[512];
            int ReturnDataLength = serialPort.ReadBytes(ReturnData, 200, 12);
            if (ReturnDataLength<=0)
            {
                return return_data;
            }
            byte[] Result = new byte[ReturnDataLength];
            System.arraycopy(ReturnData, 0, Result, 0, ReturnDataLength);
            Util.WriteMotorOperateLog("read:"+Util.bytesToHexString(Result, Result.length));
            // Byte 9 is tested in order. Either of its low two bits gives -5 before bit 0x20 is
            // looked at, so 0x21 gives -5 while 0x20 or 0x24 gives -7. The masks make the sign
            // extension of the byte irrelevant.
            if (Result[2] == 0x55) //成功 有无卡线检测
            {
                int noCardBits = Result[9] & 0x3;
                //检测到无卡
                if (noCardBits > 0)
                {
                    Util.WriteMotorOperateLog("\u673a\u5934\u65e0\u7968");
                    return -5;//检测到机头缺卡
                }
                int cardFullBit = Result[9] & 0x20;
                if (cardFullBit > 0)
                {
                    return -7;//机头卡满
                }
                return 1;
            }
            // Reached only when byte 2 is not 0x55; a reply shorter than 7 bytes throws here and
            // yields -1.
            if (Result[6] == 0x06) //机头运转中
            {
                return -8;
            }
            // Falls through to return_data, which is still 0 here.
            Util.WriteMotorOperateLog("\u673a\u5934\u672a\u77e5\u6545\u969c");
        } 
        catch (Exception ex)
        {
            Util.WriteExceptionLog("QueryStatus:"+ex.getMessage());
            return_data = -1;
        }
        return return_data;
    }

    //-1 串口异常或返回确认错误 1设置成功 -2 无返回确认 -5 检测到机头缺卡 -7 机头卡满 -8 机头运转中 0 无返回结果或未知故障
    //设置纸票长度
    public static  int SetCard(int motorNumber, int cardLength)
    {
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
            //长度大于102时高字节置1，低字节为长度减128
            byte[] mCardSize = new byte[2];
            // For 200 the bytes become 0x01 and 0x48, since 200 - 128 = 72. For 100 they are 0x00
            // and 0x64. Both branches cast to byte, so only the low 8 bits of the adjusted value
            // are kept.
            if (cardLength > 102)
            {
                cardLength = cardLength - 128;
                mCardSize[0] = 0x1;
                mCardSize[1] = (byte)cardLength;
            } 
            else
            {
                mCardSize[0] = 0x0;
                mCardSize[1] = (byte)cardLength;
            }
            byte[] mBuffer = { (byte)0xA5, (byte)0x00, (byte)0x10, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, mCardSize[0], mCardSize[1], (byte)0xDA, (byte)0x00};
            mBuffer[1] = (byte)motorNumber;
            mBuffer[mBuffer.length - 1] = calculateXORSum(mBuffer, 0, mBuffer.length - 1);
            Util.WriteMotorOperateLog("write:"+Util.bytesToHexString(mBuffer, mBuffer.length));
            if (serialPort.mFd!=null)
            {
                serialPort.writeBytes(mBuffer);
            }
            //发出命令后，电机应答
            byte[] ConfirmData = new byte[512];
            int ConfirmDataLength = serialPort.ReadBytes(ConfirmData, 100, 2);
            //未返回确认信息
            if (ConfirmDataLength < 2)
            {
                return -2;
            }
            Util.WriteMotorOperateLog("read:"+Util.bytesToHexString(ConfirmData, ConfirmDataLength));
            if (ConfirmData[0] != (byte)0x87)//返回值错误
            {
                return -1;
            }

            //发送重复应答
            byte[] ReConfirmData = { (byte)0x9E, (byte)motorNumber };
            Util.WriteMotorOperateLog("write:"+Util.bytesToHexString(ReConfirmData, ReConfirmData.length));
            serialPort.writeBytes(ReConfirmData);

            //等待电机执行动作
            byte[] ReturnData = new byte[512];
            int ReturnDataLength = serialPort.ReadBytes(ReturnData, 200, 12);
            if (ReturnDataLength<=0)
            {
                return return_data;
            }
            byte[] Result = new byte[ReturnDataLength];
            System.arraycopy(ReturnData, 0, Result, 0, ReturnDataLength);
            Util.WriteMotorOperateLog("read:"+Util.bytesToHexString(Result, Result.length));
            if (Result[2] == 0x55) //成功 有无卡线检测
            {
                int noCardBits = Result[9] & 0x3;
                //检测到无卡
                if (noCardBits > 0)
                {
                    return -5;//检测到机头缺卡
                }
                int cardFullBit = Result[9] & 0x20;
                if (cardFullBit > 0)
                {
                    return -7;//机头卡满
                }
                return 1;
            }
            if (Result[6] == 0x06) //机头运转中
            {
                return -8;
            }
            Util.WriteMotorOperateLog("\u673a\u5934\u672a\u77e5\u6545\u969c");
        }
        catch (Exception ex) 
        {
            Util.WriteExceptionLog("SetCard:"+ex.getMessage());
            return_data = -1;
        }
        return return_data;
    }

    //异或校验
    public static byte calculateXORSum(byte[] buffer, int startIndex, int len) {
        byte xor = 0;
        for(int i = 0;i<len;i++){
            xor ^= buffer[startIndex + i];
        }
        return xor;
    }
}
