/*
 * Sends goods-channel motor commands to the CoorDinateGood class, but only when the configured
 * type is GOODS2. Each public method follows the same steps: check the type, copy this instance's
 * port and baud rate into CoorDinateGood's static fields, run one command, and return its int
 * result. Those static fields are shared by every instance, so they always hold the values from
 * whichever instance called last. A type other than GOODS2, including null, returns 0 without
 * touching CoorDinateGood. Any exception is logged and turned into -1.
 */
package com.evnetia.device;

import com.evretro.saleManager.util.Util;
import com.evnetia.logic.CoorDinateGood;

public class GoodsDevice {

	/**
	 * Only the exact value GOODS2 enables commands. The check calls equals on the literal, so a
	 * null type is allowed and just disables every method.
	 */
	private String deviceType; // 电机类型
	private String comNo; // 电机串口号 
	private String baudRate; // 电机串口波特率
	
	/**
	 * Stores the three strings without checking them, so a wrong type shows up only later, as
	 * every command returning 0.
	 */
	public GoodsDevice(String devType, String com, String baud)
	{
		this.deviceType = devType;
		this.comNo = com;
		this.baudRate = baud;
	}
	
	/**
	 * Returns CoorDinateGood's reset result, 0 for other types, or -1 after logging an exception.
	 */
	public int goodsReset(){
		int return_data=0;
		try
		{
			if("GOODS2".equals(deviceType))
			{
				// These fields must be written before the command runs, because CoorDinateGood
				// reads the port settings from its static fields, not from arguments.
				CoorDinateGood.comNo = this.comNo;
				CoorDinateGood.baudRate = this.baudRate;
				return_data = CoorDinateGood.ResetGoods();
			}

		}catch(Exception ex){
			// If getMessage() returns null, string concatenation writes the word null into the log
			// line.
			Util.WriteExceptionLog("货道复位:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
	
	/**
	 * Same as goodsReset() but forwards addr. Each overload with addr in this class differs from
	 * its partner only in passing addr first.
	 */
	public int goodsReset(int addr){
		int return_data=0;
		try
		{
			if("GOODS2".equals(deviceType))
			{
				CoorDinateGood.comNo = this.comNo;
				CoorDinateGood.baudRate = this.baudRate;
				return_data = CoorDinateGood.ResetGoods(addr);
			}

		}catch(Exception ex){
			Util.WriteExceptionLog("货道复位:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
	
	/**
	 * Returns the status code from CoorDinateGood.ShipMentStatus unchanged, so its meaning is
	 * defined there.
	 */
	public int goodsStatus(){
		int return_data=0;
		try
		{
			if("GOODS2".equals(deviceType))
			{
				CoorDinateGood.comNo = this.comNo;
				CoorDinateGood.baudRate = this.baudRate;
				return_data = CoorDinateGood.ShipMentStatus();
			}

		}catch(Exception ex){
			Util.WriteExceptionLog("货道状态:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
	
	public int goodsStatus(int addr){
		int return_data=0;
		try
		{
			if("GOODS2".equals(deviceType))
			{
				CoorDinateGood.comNo = this.comNo;
				CoorDinateGood.baudRate = this.baudRate;
				return_data = CoorDinateGood.ShipMentStatus(addr);
			}

		}catch(Exception ex){
			Util.WriteExceptionLog("货道状态:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
	
	/**
	 * Passes the coordinates in Y, X order. The log text on failure is shared with the addr
	 * overload below.
	 */
	public int CoorDinateCaseGood(int YLine,int XLine){
		int return_data=0;
		try
		{
			if("GOODS2".equals(deviceType))
			{
				CoorDinateGood.comNo = this.comNo;
				CoorDinateGood.baudRate = this.baudRate;
				return_data = CoorDinateGood.CoorDinateCaseGood(YLine,XLine);
			}

		}catch(Exception ex){
			Util.WriteExceptionLog("电机测试后置和左右电机异常:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
	
	public int CoorDinateCaseGood(int addr,int YLine, int XLine){
		int return_data=0;
		try
		{
			if("GOODS2".equals(deviceType))
			{
				CoorDinateGood.comNo = this.comNo;
				CoorDinateGood.baudRate = this.baudRate;
				return_data = CoorDinateGood.CoorDinateCaseGood(addr,YLine, XLine);
			}

		}catch(Exception ex){
			Util.WriteExceptionLog("电机测试后置和左右电机异常:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
	
	/**
	 * Drives only the Z-line motor. Both overloads log failures under the same message.
	 */
	public int PreposeMotorCase(int ZLine){
		int return_data=0;
		try
		{
			if("GOODS2".equals(deviceType))
			{
				CoorDinateGood.comNo = this.comNo;
				CoorDinateGood.baudRate = this.baudRate;
				return_data = CoorDinateGood.PreposeMotorCase(ZLine);
			}

		}catch(Exception ex){
			Util.WriteExceptionLog("电机测试前置电机异常:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
	
	public int PreposeMotorCase(int addr, int ZLine){
		int return_data=0;
		try
		{
			if("GOODS2".equals(deviceType))
			{
				CoorDinateGood.comNo = this.comNo;
				CoorDinateGood.baudRate = this.baudRate;
				return_data = CoorDinateGood.PreposeMotorCase(addr,ZLine);
			}

		}catch(Exception ex){
			Util.WriteExceptionLog("电机测试前置电机异常:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
	
	/**
	 * Argument order is Z, Y, X, and the addr overload puts addr first, e.g. goodsSellCase(1, 2,
	 * 3, 4) sends addr 1, Z 2, Y 3, X 4.
	 */
	public int goodsSellCase(int ZLine,int YLine,int XLine){
		int return_data=0;
		try
		{
			if("GOODS2".equals(deviceType))
			{
				CoorDinateGood.comNo = this.comNo;
				CoorDinateGood.baudRate = this.baudRate;
				return_data = CoorDinateGood.goodsSellCase(ZLine, YLine, XLine);
			}

		}catch(Exception ex){
			Util.WriteExceptionLog("出货指令异常:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
	
	public int goodsSellCase(int addr,int ZLine,int YLine,int XLine){
		int return_data=0;
		try
		{
			if("GOODS2".equals(deviceType))
			{
				CoorDinateGood.comNo = this.comNo;
				CoorDinateGood.baudRate = this.baudRate;
				return_data = CoorDinateGood.goodsSellCase(addr,ZLine, YLine, XLine);
			}

		}catch(Exception ex){
			Util.WriteExceptionLog("出货指令异常:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}

	/**
	 * Homes the Y and X motors, with the coordinates passed in the same order as
	 * CoorDinateCaseGood.
	 */
	public int CoorDinateHome(int YLine, int XLine){
		int return_data=0;
		try
		{
			if("GOODS2".equals(deviceType))
			{
				CoorDinateGood.comNo = this.comNo;
				CoorDinateGood.baudRate = this.baudRate;
				return_data = CoorDinateGood.CoorDinateHome(YLine,XLine);
			}

		}catch(Exception ex){
			Util.WriteExceptionLog("后置和左右电机归位异常:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
	
	public int CoorDinateHome(int addr,int YLine, int XLine){
		int return_data=0;
		try
		{
			if("GOODS2".equals(deviceType))
			{
				CoorDinateGood.comNo = this.comNo;
				CoorDinateGood.baudRate = this.baudRate;
				return_data = CoorDinateGood.CoorDinateHome(addr,YLine,XLine);
			}

		}catch(Exception ex){
			Util.WriteExceptionLog("后置和左右电机归位异常:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
	
	/**
	 * Homes the Z-line motor; pairs with PreposeMotorCase.
	 */
	public int PreposeMotorHome(int ZLine){
		int return_data=0;
		try
		{
			if("GOODS2".equals(deviceType))
			{
				CoorDinateGood.comNo = this.comNo;
				CoorDinateGood.baudRate = this.baudRate;
				return_data = CoorDinateGood.PreposeMotorHome(ZLine);
			}

		}catch(Exception ex){
			Util.WriteExceptionLog("前置电机归位异常:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
	
	public int PreposeMotorHome(int addr, int ZLine){
		int return_data=0;
		try
		{
			if("GOODS2".equals(deviceType))
			{
				CoorDinateGood.comNo = this.comNo;
				CoorDinateGood.baudRate = this.baudRate;
				return_data = CoorDinateGood.PreposeMotorHome(addr,ZLine);
			}

		}catch(Exception ex){
			Util.WriteExceptionLog("前置电机归位异常:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
}
