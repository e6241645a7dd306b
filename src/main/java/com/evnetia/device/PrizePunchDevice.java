/*
 * Triggers one punch through PrizePunch when the type is PUNCH1, after writing the port settings
 * into its static fields. Other types return 0, and a failure returns -1.
 */
package com.evnetia.device;

import com.evretro.saleManager.util.Util;
import com.evnetia.logic.PrizePunch;

public class PrizePunchDevice {
	
	private String deviceType;  //主板类型
	private String comNo;       //串口号
	private String baudRate;    //串口波特率
	
	public PrizePunchDevice(String devType, String com, String baud)
	{
		this.deviceType = devType;
		this.comNo = com;
		this.baudRate = baud;
	}
	
	public int Punch()
	{
		int return_data=0;
		
		try
		{
			if("PUNCH1".equals(deviceType))
			{
				PrizePunch.comNo = this.comNo;
				PrizePunch.baudRate = this.baudRate;
				return_data = PrizePunch.Punch();
			}
		}
		catch(Exception ex){
			Util.WriteExceptionLog("打孔指令:"+ex.getMessage());
			return_data=-1;
		}
		
		return return_data;
	}
}
