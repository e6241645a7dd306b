/*
 * Reads a security number through GetSecurityNumber, using the type to pick one of three read
 * routines. A failure, or an unknown type, gives an empty string rather than an error.
 */
package com.evnetia.device;

import com.evretro.saleManager.util.Util;
import com.evnetia.logic.GetSecurityNumber;

public class XDLDevice {
	
	private String deviceType;  //主板类型
	private String comNo;       //串口号
	private String baudRate;    //串口波特率
	
	public XDLDevice(String devType, String com, String baud)
	{
		this.deviceType = devType;
		this.comNo = com;
		this.baudRate = baud;
	}
	
	/**
	 * XDL1, XDL2 and XDL3 each set the port and then call a different read method; any other type
	 * skips both steps.
	 */
	public String ReadSecurityNumber()
	{
		String return_data="";
		try
		{
			if("XDL1".equals(deviceType))
			{
				GetSecurityNumber.comNo = this.comNo;
				GetSecurityNumber.baudRate = this.baudRate;
				return_data = GetSecurityNumber.ReadSecurityNumber();
			}
			else if("XDL2".equals(deviceType))
			{
				GetSecurityNumber.comNo = this.comNo;
				GetSecurityNumber.baudRate = this.baudRate;
				return_data = GetSecurityNumber.ReadSportLoterySecurityNumber();
			}else if("XDL3".equals(deviceType))
			{
				GetSecurityNumber.comNo = this.comNo;
				GetSecurityNumber.baudRate = this.baudRate;
				return_data = GetSecurityNumber.ReadWelfareLotterySecurityNumber();
			}
		}
		catch(Exception ex){
			Util.WriteExceptionLog("扫码接口:"+ex.getMessage());
			// Resets to the empty string so a failed read looks the same as an unknown type.
			return_data="";
		}

		return return_data;
	}
	/**
	 * Only XDL1 closes the port here; the other types leave it as it is.
	 */
	public void closeSerialPort()
	{
		try
		{
			if("XDL1".equals(deviceType))
			{
				GetSecurityNumber.closeSerialPort();
			}
		}
		catch(Exception ex){
			Util.WriteExceptionLog("扫码接口:"+ex.getMessage());

		}
	}
}
