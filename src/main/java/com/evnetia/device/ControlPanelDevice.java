/*
 * Sends commands to a control panel through EvnetiaFightControl: reset, light flashing, and two
 * status queries. The int commands return the driver's result, or -1 after logging an exception.
 * The two queries behave differently. On failure they only log, then return a preallocated
 * zero-filled array: two elements for Query and four for QuerySensorStatus. A caller therefore
 * cannot tell a failed or skipped query from a device that reports all zeros.
 */
package com.evnetia.device;

import com.evretro.saleManager.util.Util;
import com.evnetia.logic.EvnetiaFightControl;

/**
 * 控制板操作
 * 
 */
public class ControlPanelDevice {
	/**
	 * Only deviceType "CONTROLPANEL1" reaches EvnetiaFightControl. Other types get 0 from the int
	 * methods and all-zero arrays from the queries.
	 */
	private String deviceType;
	private String comNo;
	private String baudRate;
	
	public ControlPanelDevice(String devType,String com,String baud){
		this.deviceType=devType; 
		this.comNo=com;
		this.baudRate=baud;
	}

	public int ResetKey() {
		 int return_data=0; 
		  
		  try{
			  if ("CONTROLPANEL1".equals(deviceType)){
				  // Port settings are static on EvnetiaFightControl, so they are set again before
				  // each command.
				  EvnetiaFightControl.comNo=this.comNo; 
				  EvnetiaFightControl.baudRate=this.baudRate; 
				  return_data= EvnetiaFightControl.ResetKey();
			  }
		  }catch(Exception ex){
			  Util.WriteExceptionLog("复位控制板:"+ex.getMessage());
			  return_data=-1;
		  }
		  return return_data;
	}

	/**
	 * The flash number, mode and speed are passed straight to FlashKey with no range check, so any
	 * validation happens in the driver.
	 */
	public int ControlFlash(int flashNo, int flashMode, int flashSpeed) {
		 int return_data=0; 
		  
		  try{
			  if ("CONTROLPANEL1".equals(deviceType)){
				  EvnetiaFightControl.comNo=this.comNo; 
				  EvnetiaFightControl.baudRate=this.baudRate; 
				  return_data= EvnetiaFightControl.FlashKey(flashNo, flashMode, flashSpeed);
			  }
		  }catch(Exception ex){
			  Util.WriteExceptionLog("控制闪灯异常:"+ex.getMessage());
			  return_data=-1;
		  }
		  return return_data; 
	}

	public int CutPaperFlash() {
		 int return_data=0; 
		  
		  try{
			  if ("CONTROLPANEL1".equals(deviceType)){
				  EvnetiaFightControl.comNo=this.comNo; 
				  EvnetiaFightControl.baudRate=this.baudRate; 
				  return_data= EvnetiaFightControl.CutPaperFlashKey();
			  }
		  }catch(Exception ex){
			  Util.WriteExceptionLog("出货口闪灯异常:"+ex.getMessage());
			  return_data=-1;
		  }
		  return return_data;
	}

	public int[] Query() {
		// Default result for an unmatched type or an exception. When the driver answers, its array
		// replaces this one, and its length is not checked here.
		int[] return_data =new int[2];
		  try{
		   if ("CONTROLPANEL1".equals(deviceType)){
			   EvnetiaFightControl.comNo=this.comNo; 
			   EvnetiaFightControl.baudRate=this.baudRate; 
			   return_data=EvnetiaFightControl.QuerySensorStatus();
			   
		   }
		  }catch(Exception ex){
			  // No -1 or other failure marker is returned here; the zero array above is returned
			  // as if it were a real reading.
			  Util.WriteExceptionLog("传感器接口异常:"+ex.getMessage());
		  }
		  return return_data;
	}

	/**
	 * Despite its name, this method delegates to EvnetiaFightControl.QueryControlStatus, not to
	 * QuerySensorStatus.
	 */
	public int[] QuerySensorStatus() {
		// Four zeros are returned whenever the device type does not match or the driver throws.
		int[] return_data=new int[4];
		 try{
		  if ("CONTROLPANEL1".equals(deviceType)){
			  EvnetiaFightControl.comNo=this.comNo; 
			  EvnetiaFightControl.baudRate=this.baudRate; 
			  return_data=EvnetiaFightControl.QueryControlStatus();
			   
		  }
		 }catch(Exception ex){
			  Util.WriteExceptionLog("查询传感器和震动报警器状态接口异常:"+ex.getMessage());
		  }
		 return return_data;
	}
}
