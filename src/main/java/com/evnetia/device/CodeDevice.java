/*
 * Reads a scan code through CodeReader, but only when the device type is "XK1". It first copies
 * this instance's port and baud rate into CodeReader's static fields. Any other type, or a logged
 * exception, yields null.
 */
package com.evnetia.device;

import com.evretro.saleManager.util.Util;
import com.evnetia.logic.CodeReader;

public class CodeDevice {
	private String deviceType;
	private String comNo;
	private String baudRate;
	
	public CodeDevice(String devType,String com,String baud){
		this.deviceType=devType; 
		this.comNo=com;
		this.baudRate=baud;
	}
	
	public String CodeRead(){
		String return_data=null;
		
		try{
			if("XK1".equals(deviceType)){
				CodeReader.comNo=this.comNo;
				CodeReader.baudRate=this.baudRate;
				return_data=CodeReader.codeRead();
			}
		}catch(Exception ex){
			Util.WriteExceptionLog("扫码指令:"+ex.getMessage());
			return_data=null;
		}
		return return_data;
	}
	
	
}
