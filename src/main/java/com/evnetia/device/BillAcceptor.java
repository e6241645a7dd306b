/*
 * Sends bill validator commands through one of two static driver classes: MeiBillValidatorOperate
 * for "MEIBILL1" and JcmBillValidatorOperate for "JCM1". Each method first copies this instance's
 * port and baud rate into the chosen driver's static fields, then issues a single command and
 * returns its int result. The port settings are rewritten before every command because they are
 * static, so each command runs with this instance's settings even if another instance set
 * different ones. An exception is logged and becomes -1. A device type that matches no branch
 * returns 0 and sends nothing.
 */
package com.evnetia.device;

import com.evretro.saleManager.util.Util;
import com.evnetia.logic.JcmBillValidatorOperate;
import com.evnetia.logic.MeiBillValidatorOperate;

/**
 * 纸币器操作
 * 
 */
public class BillAcceptor {
	
	/**
	 * Picks the driver by exact, case-sensitive match. Not every method handles both types, so
	 * which commands exist depends on this value.
	 */
	private String deviceType;
	private String comNo;
	private String baudRate;
	
	public BillAcceptor(String devType,String com,String baud){
		this.deviceType=devType; 
		this.comNo=com;
		this.baudRate=baud;
	}
	 
	public int paperReset() {
		 
		int return_data=0;
		try{
			  if ("MEIBILL1".equals(deviceType)){
				  // Must come before the command, since the driver reads its port settings from
				  // these shared static fields.
				  MeiBillValidatorOperate.comNo=this.comNo; 
				  MeiBillValidatorOperate.baudRate=this.baudRate; 
				  return_data= MeiBillValidatorOperate.Reset(); 
			  }else if("JCM1".equals(deviceType)){
				  JcmBillValidatorOperate.comNo=this.comNo; 
				  JcmBillValidatorOperate.baudRate=this.baudRate; 
				  return_data= JcmBillValidatorOperate.ResetBill();  
			  }
		}catch(Exception ex){
			Util.WriteExceptionLog("纸币器复位:"+ex.getMessage());
			// -1 marks a thrown failure. An unmatched device type returns 0, so a 0 result does
			// not prove that a command was sent.
			return_data=-1; 
		}
		return return_data;
	}

	public int paperPoll() {
		 
		int return_data=0; 
		try{
			  if ("MEIBILL1".equals(deviceType)){
				  MeiBillValidatorOperate.comNo=this.comNo; 
				  MeiBillValidatorOperate.baudRate=this.baudRate; 
				  return_data= MeiBillValidatorOperate.mPoll(); 
			  }else if("JCM1".equals(deviceType)){
				  JcmBillValidatorOperate.comNo=this.comNo; 
				  JcmBillValidatorOperate.baudRate=this.baudRate; 
				  return_data= JcmBillValidatorOperate.Poll();  
			  }
		}catch(Exception ex){
			Util.WriteExceptionLog("接收纸币:"+ex.getMessage());
			return_data=-1; 
		}
		return return_data;
	}

	public int paperEnable() {
		 
		int return_data=0; 
		try{
			  if ("MEIBILL1".equals(deviceType)){
				  MeiBillValidatorOperate.comNo=this.comNo; 
				  MeiBillValidatorOperate.baudRate=this.baudRate; 
				  return_data= MeiBillValidatorOperate.mUseBill(); 
			  }else if("JCM1".equals(deviceType)){
				  JcmBillValidatorOperate.comNo=this.comNo; 
				  JcmBillValidatorOperate.baudRate=this.baudRate; 
				  // For JCM, enabling acceptance maps to SetRehibit rather than to a method named
				  // like the MEI one.
				  return_data= JcmBillValidatorOperate.SetRehibit();  
				  
			  }
		}catch(Exception ex){
			Util.WriteExceptionLog("接收纸币:"+ex.getMessage());
			return_data=-1; 
		}
		return return_data;
	}

	public int paperDisabled() {
		int return_data=0; 
		try{
			  if ("MEIBILL1".equals(deviceType)){
				  MeiBillValidatorOperate.comNo=this.comNo; 
				  MeiBillValidatorOperate.baudRate=this.baudRate; 
				  return_data= MeiBillValidatorOperate.mRobitBill(); 
			  }else if("JCM1".equals(deviceType)){
				  JcmBillValidatorOperate.comNo=this.comNo; 
				  JcmBillValidatorOperate.baudRate=this.baudRate; 
					return_data=JcmBillValidatorOperate.InhibitAllBillType(); 
			  }
		}catch(Exception ex){
			Util.WriteExceptionLog("接收纸币:"+ex.getMessage());
			return_data=-1; 
		}
		return return_data;
	}

	/**
	 * Only "JCM1" is handled here, so for "MEIBILL1" this returns 0 without contacting the device.
	 */
	public int paperEnableAllBill() {
		int return_data=0; 
		try{
			  if("JCM1".equals(deviceType)){
				  JcmBillValidatorOperate.comNo=this.comNo; 
				  JcmBillValidatorOperate.baudRate=this.baudRate; 
				  return_data= JcmBillValidatorOperate.UsefulAllBillType();   
			  }
		}catch(Exception ex){
			Util.WriteExceptionLog("启用所有纸币类型:"+ex.getMessage());
			return_data=-1; 
		}
		return return_data;
	}

	/**
	 * Only "MEIBILL1" is handled here, so for "JCM1" this returns 0 without contacting the device.
	 */
	public int paperTemporary() {
		int return_data=0; 
		try{
			  if ("MEIBILL1".equals(deviceType)){
				  MeiBillValidatorOperate.comNo=this.comNo; 
				  MeiBillValidatorOperate.baudRate=this.baudRate; 
				  return_data= MeiBillValidatorOperate.mTemporary();   
			  }
		}catch(Exception ex){
			Util.WriteExceptionLog("启用暂存:"+ex.getMessage());
			return_data=-1; 
		}
		return return_data;
	}
}
