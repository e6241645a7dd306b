/*
 * Drives a coin acceptor through the static methods of CoinOperate, but only when the device type
 * is "YL1". Every method sets CoinOperate's static port and baud rate from this instance and then
 * sends one command. The driver's int result is returned unchanged. An exception is logged and
 * becomes -1, and any other device type returns 0 without touching the port. Because the port
 * settings are shared statics, they are set again on each call instead of once in the constructor.
 */
package com.evnetia.device;

import com.evretro.saleManager.util.Util;
import com.evnetia.logic.CoinOperate;

/**
 * 硬币器
 * 
 */
public class CoinAcceptor {
	/**
	 * Exact, case-sensitive match against "YL1". Every other value turns each method into a no-op
	 * that returns 0.
	 */
	private String deviceType;
	private String comNo;
	private String baudRate;
	
	public CoinAcceptor(String devType,String com,String baud){
		this.deviceType=devType; 
		this.comNo=com;
		this.baudRate=baud;
	}
	
	public int coinReset(){
		int return_data=0; 
		try{
			  if ("YL1".equals(deviceType)){
				  // Rewritten on every call, because another instance may have pointed CoinOperate
				  // at a different port since the last command.
				  CoinOperate.comNo=this.comNo; 
				  CoinOperate.baudRate=this.baudRate; 
				  return_data=CoinOperate.ResetCoin();
			  }
		}catch(Exception ex){
			Util.WriteExceptionLog("硬币器复位:"+ex.getMessage());
			return_data=-1; 
		}
		return return_data;
	}
	
	/**
	 * Pairs with coinEventCount: the event counter read there is the one this command clears.
	 */
	public int coinClearEvent(){
		int return_data=0; 
		try{
			  if ("YL1".equals(deviceType)){
				  CoinOperate.comNo=this.comNo; 
				  CoinOperate.baudRate=this.baudRate; 
				  return_data=CoinOperate.coinClearEvent();
			  }
		}catch(Exception ex){
			Util.WriteExceptionLog("硬币器清空事件数:"+ex.getMessage());
			return_data=-1; 
		}
		return return_data;
	}
	
	public int coinSelfCheck(){
		int return_data=0; 
		try{
			  if ("YL1".equals(deviceType)){
				  CoinOperate.comNo=this.comNo; 
				  CoinOperate.baudRate=this.baudRate; 
				  return_data=CoinOperate.SelfCheck();
			  }
		}catch(Exception ex){
			Util.WriteExceptionLog("硬币器自检:"+ex.getMessage());
			return_data=-1; 
		}
		return return_data;
	}
	
	public int coinTestSoleNoid(){
		int return_data=0; 
		try{
			  if ("YL1".equals(deviceType)){
				  CoinOperate.comNo=this.comNo; 
				  CoinOperate.baudRate=this.baudRate; 
				  return_data=CoinOperate.TestSoleNoid();
			  }
		}catch(Exception ex){
			Util.WriteExceptionLog("测试磁铁:"+ex.getMessage());
			return_data=-1; 
		}
		return return_data;
	}
	
	public int coinEnable(){
		int return_data=0; 
		try{
			  if ("YL1".equals(deviceType)){
				  CoinOperate.comNo=this.comNo; 
				  CoinOperate.baudRate=this.baudRate; 
				  return_data=CoinOperate.UseCoinPass();
			  }
		}catch(Exception ex){
			Util.WriteExceptionLog("启用硬币通道:"+ex.getMessage());
			return_data=-1; 
		}
		return return_data;
	}
	
	public int coinDisable(){
		int return_data=0; 
		try{
			  if ("YL1".equals(deviceType)){
				  CoinOperate.comNo=this.comNo; 
				  CoinOperate.baudRate=this.baudRate; 
				  return_data=CoinOperate.DisableCoinPass();
			  }
		}catch(Exception ex){
			Util.WriteExceptionLog("禁用纸币器:"+ex.getMessage());
			return_data=-1; 
		}
		return return_data;
	}
	
	public int coinPoll(){
		int return_data=0; 
		try{
			  if ("YL1".equals(deviceType)){
				  CoinOperate.comNo=this.comNo; 
				  CoinOperate.baudRate=this.baudRate; 
				  return_data=CoinOperate.coinPoll();
			  }
		}catch(Exception ex){
			Util.WriteExceptionLog("接收硬币:"+ex.getMessage());
			return_data=-1; 
		}
		return return_data;
	}
	
	public int coinEventCount(){
		// Returns the driver's event count as is. The -1 from an exception cannot be confused with
		// a count only if real counts are never negative.
		int return_data=0; 
		try{
			  if ("YL1".equals(deviceType)){
				  CoinOperate.comNo=this.comNo; 
				  CoinOperate.baudRate=this.baudRate; 
				  return_data=CoinOperate.CheckEventCount();
			  }
		}catch(Exception ex){
			Util.WriteExceptionLog("接收硬币:"+ex.getMessage());
			return_data=-1; 
		}
		return return_data;
	}
	
}
