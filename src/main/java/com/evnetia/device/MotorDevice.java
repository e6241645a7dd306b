/*
 * Forwards ticket-head motor commands to MotorOperate when the type is MOTOR1. Each call first
 * writes this instance's port and baud rate into MotorOperate's shared static fields. Other types
 * return 0, and exceptions are logged and return -1.
 */
package com.evnetia.device;

import com.evretro.saleManager.util.Util;
import com.evnetia.logic.MotorOperate;

public class MotorDevice {

	private String deviceType; // 电机类型
	private String comNo; // 电机串口号 
	private String baudRate; // 电机串口波特率
	
	public MotorDevice(String devType, String com, String baud)
	{
		this.deviceType = devType;
		this.comNo = com;
		this.baudRate = baud;
	}
	
	public int cutPaper(int motorNumber){
		int return_data=0;
		try
		{
			if("MOTOR1".equals(deviceType))
			{
				MotorOperate.comNo = this.comNo;
				MotorOperate.baudRate = this.baudRate;
				// All three methods log failures with the same message, so the log does not show
				// which command failed.
				return_data = MotorOperate.CutCard(motorNumber);
			}

		}catch(Exception ex){
			Util.WriteExceptionLog("机头出票:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}

	/**
	 * The argument order flips on the way down: SetCard receives motorNumber first, then the
	 * length.
	 */
	public int setCardLength(int setCardLength, int motorNumber){
		int return_data=0;
		try
		{
			if("MOTOR1".equals(deviceType))
			{
				MotorOperate.comNo = this.comNo;
				MotorOperate.baudRate = this.baudRate;
				return_data = MotorOperate.SetCard(motorNumber, setCardLength);
			}

		}catch(Exception ex){
			Util.WriteExceptionLog("机头出票:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}

	public int checkStatus(int motorNumber){
		int return_data = 0;
		try
		{
			if("MOTOR1".equals(deviceType))
			{
				MotorOperate.comNo = this.comNo;
				MotorOperate.baudRate = this.baudRate;
				return_data = MotorOperate.QueryStatus(motorNumber);
			}
			
		}catch(Exception ex){
			Util.WriteExceptionLog("机头出票:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
}
