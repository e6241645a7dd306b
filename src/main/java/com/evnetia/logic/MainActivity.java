/*
 * Shows a full-screen activity that creates a ControlPanelDevice with "CONTROLPANEL1", "5" and
 * "9600", then calls its QuerySensorStatus through a Handler, first after 200 ms and then every
 * 1000 ms. The runnable reschedules itself, and onDestroy stops it.
 */
package com.evnetia.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evretro.saleManager.util.Util;
import com.evnetia.device.BillAcceptor;
import com.evnetia.device.CodeDevice;
import com.evnetia.device.CoinAcceptor;
import com.evnetia.device.ControlPanelDevice;
import com.evnetia.device.GoodsDevice;
import com.evnetia.device.MotorDevice;
import com.evnetia.device.PrintDevice;
import com.evnetia.device.XDLDevice;

@SuppressLint("HandlerLeak")
public class MainActivity extends Activity {
	public static Handler handlerCashAccept;
	public static Runnable runnableCashAccept;
	public static Handler handlerCoinAccept;
	public static Runnable runnableCoinAccept;
	    MotorDevice moc = null;
	    CoinAcceptor coin = null;
	    BillAcceptor bDev = null;
	    PrintDevice printDev = null;
	    XDLDevice xdl = null;
	    ControlPanelDevice cpDev = null;
	    CodeDevice cdev = null;
	    GoodsDevice Gdev = null;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // Must come before setContentView, because Android rejects window feature requests once
	    // the content is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    // Dims the system bars on top of the fullscreen flag.
	    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	    
	    setContentView(R.layout.activity_main);
	    
	    try {
			// If this throws, cpDev stays null, and every run of the runnable throws and is
			// printed.
			cpDev = new ControlPanelDevice("CONTROLPANEL1", "5", "9600");	
		} catch (Exception ex) {
			Util.WriteExceptionLog("所有的控件声明:"+ex.getMessage());			
		}

	    handler.postDelayed(runnable, 200);//经过指定的延迟时间后，将Runnable对象添加到消息队列中。
	}

	// Polling ends with the activity, and the panel's port is released.
	@Override
	protected void onDestroy() {
		// Removing the callback first keeps the runnable from posting itself again after the port
		// is closed.
		handler.removeCallbacks(runnable);
		EvnetiaFightControl.closeSerialPort();
		super.onDestroy();
	}
	
	/**
	 * Created during construction on the main thread, so every sensor query runs on the UI thread
	 * between UI events.
	 */
	Handler handler = new Handler();
    Runnable runnable = new Runnable() {
    @Override
    public void run() {
    	try {
        	cpDev.QuerySensorStatus();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("exception...");
		} finally {
			// Rescheduled whether or not the query threw.
			handler.postDelayed(this, 1000);
		}
    }
};
}
