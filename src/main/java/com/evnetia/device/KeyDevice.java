package com.evnetia.device;

import com.evretro.saleManager.util.Util;
import com.evnetia.logic.EvneTiaKeyOperate;

/**
 * Wraps EvneTiaKeyOperate for boards of type "FULEIKEY1". Any other or null type returns 0 and sends
 * nothing. Exceptions are logged and return -1.
 */
public class KeyDevice {
	
	private String deviceType;  //主板类型
	private String comNo;       //串口号
	private String baudRate;    //串口波特率
	
	public KeyDevice(String devType, String com, String baud)
	{
		this.deviceType = devType;
		this.comNo = com;
		this.baudRate = baud;
	}

	public int ResetKey() {
		int return_data=0;
		
		try
		{
			if("FULEIKEY1".equals(deviceType))
			{
				// The port settings are static on EvneTiaKeyOperate, so each call writes this
				// instance's values before using them.
				EvneTiaKeyOperate.comNo = this.comNo;
				EvneTiaKeyOperate.baudRate = this.baudRate;
				return_data = EvneTiaKeyOperate.ResetKey();
			}
		}
		catch(Exception ex){
			Util.WriteExceptionLog("复位按键:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
	
	public int QueryKey() {
		int return_data=0;
		
		try
		{
			if("FULEIKEY1".equals(deviceType))
			{
				EvneTiaKeyOperate.comNo = this.comNo;
				EvneTiaKeyOperate.baudRate = this.baudRate;
				return_data = EvneTiaKeyOperate.QueryKey();
			}
		}
		catch(Exception ex){
			Util.WriteExceptionLog("查询按键状态:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
	
	/**
	 * This method skips the type check and does not set the port. It uses whatever settings
	 * EvneTiaKeyOperate holds from the last call that wrote them.
	 */
	public int outControlInfo() {
		int return_data=0;
		try{
			return_data = EvneTiaKeyOperate.ControlPanel();
		}
		catch(Exception ex){
			Util.WriteExceptionLog("传感器异常:"+ex.getMessage());
			return_data=-1;
		}
		return return_data;
	}
	public int FlashKey(int flashVal)
	{
		int return_data=0;
		
		try
		{
			if("FULEIKEY1".equals(deviceType))
			{
				EvneTiaKeyOperate.comNo = this.comNo;
				EvneTiaKeyOperate.baudRate = this.baudRate;
				return_data = EvneTiaKeyOperate.FlashKey(flashVal);
			}
		}
		catch(Exception ex){
			Util.WriteExceptionLog("按键闪灯:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
	
	public int GoodsFlashKey()
	{
		int return_data=0;
		
		try
		{
			if("FULEIKEY1".equals(deviceType))
			{
				EvneTiaKeyOperate.comNo = this.comNo;
				EvneTiaKeyOperate.baudRate = this.baudRate;
				return_data = EvneTiaKeyOperate.GoodsFlashKey();
			}
		}
		catch(Exception ex){
			Util.WriteExceptionLog("按键闪灯:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
	
	public int PayoutFlashKey()
	{
		int return_data=0;
		
		try
		{
			if("FULEIKEY1".equals(deviceType))
			{
				EvneTiaKeyOperate.comNo = this.comNo;
				EvneTiaKeyOperate.baudRate = this.baudRate;
				return_data = EvneTiaKeyOperate.PayoutFlashKey();
			}
		}
		catch(Exception ex){
			Util.WriteExceptionLog("找币口闪灯:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
}
