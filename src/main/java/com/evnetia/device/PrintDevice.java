/*
 * Sends print jobs to PrintOperate when the type equals MS1. Each method writes this instance's
 * port settings into PrintOperate's static fields and then calls one print routine. Other types
 * return 0; an exception is logged with the method's name and returns -1.
 */
package com.evnetia.device;

import com.evretro.saleManager.util.Util;
import com.evnetia.logic.PrintOperate;

import java.util.List;

public class PrintDevice {
	
	private String deviceType;  //主板类型
	private String comNo;       //串口号
	private String baudRate;    //串口波特率

	/**
	 * The only type that enables printing; all three methods compare the type against it.
	 */
	private final String PRINT_MS1 = "MS1";

	public PrintDevice(String devType, String com, String baud)
	{
		this.deviceType = devType;
		this.comNo = com;
		this.baudRate = baud;
	}
	
	/**
	 * Hands the list to PrintOperate as it is, without copying or checking it.
	 */
	public int printLuckyNumInfo(List<String> prints){
		int return_data=0;
		try
		{
			if(PRINT_MS1.equals(deviceType))
			{
				PrintOperate.comNo = this.comNo;
				PrintOperate.baudRate = this.baudRate;
				return_data = PrintOperate.printLuckyNumInfo(prints);
			}

		}catch(Exception ex){
			Util.WriteExceptionLog("printLuckyNumInfo:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
	
	public int printPrizeInfo(List<String> prints){
		int return_data=0;
		try
		{
			if(PRINT_MS1.equals(deviceType))
			{
				PrintOperate.comNo = this.comNo;
				PrintOperate.baudRate = this.baudRate;
				return_data = PrintOperate.printPrizeInfo(prints);
			}

		}catch(Exception ex){
			Util.WriteExceptionLog("printPrizeInfo:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}

	/**
	 * Takes no input; only the port settings written just before the call are used.
	 */
	public int printSelfCheck(){
		int return_data=0;
		try
		{
			if(PRINT_MS1.equals(deviceType))
			{
				PrintOperate.comNo = this.comNo;
				PrintOperate.baudRate = this.baudRate;
				return_data = PrintOperate.printSelfCheck();
			}

		}catch(Exception ex){
			Util.WriteExceptionLog("printSelfCheck:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
}
