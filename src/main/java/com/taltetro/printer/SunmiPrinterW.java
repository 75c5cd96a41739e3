package com.taltetro.printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

//注意：Call this function before using any other service-related functions.串联方式启动服务，拿到AIDL接口后就可以使用AIDL接口的api了<<第一步
public class SunmiPrinterW  extends PrintFun{
	private Context mContext;
	public IWoyouService woyouService = null;// 定义接口IWoyouService

	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * woyouService is set only in onServiceConnected, which arrives later on the main thread, so
	 * it can still be null right after Open returns true.
	 */
	private ServiceConnection connService = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared when the service goes away; the next print call goes through Open again.
			woyouService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			woyouService = IWoyouService.Stub.asInterface(service);
			// printerInit 初始化
			try {
				// The printer is initialised each time a connection is delivered.
				woyouService.printerInit(callback);//<<第二步
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	// 回调函数
	private ICallback callback = new ICallback() {
		@Override
		public void onRunResult(final boolean success, final int code, final String msg) throws RemoteException {

		}

		@Override
		public IBinder asBinder() {
			return null;
		}
	};

	public SunmiPrinterW(Context mContext){
		super(mContext);
		this.mContext=mContext;
	}

	@Override
	public boolean Open(){
		if (woyouService == null) {
			// Initialize the BasicPrinterService;
			Intent intent = new Intent();
			intent.setPackage("woyou.aidlservice.jiuiv5");//服务的包名<<第一步
			intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");//服务的类名<<第一步
			// Starting the service as well as binding keeps it running after this client unbinds.
			mContext.startService(intent);//<<第一步

			// Returns whether binding was started, not whether the service can be used yet.
			return mContext.bindService(intent,connService, Context.BIND_AUTO_CREATE);
		}
		return true;
	}

	@Override
	public void Close() {
		super.Close();

		try {
			// Only unbinds once a connection was delivered; failures are only logged.
			if (woyouService!= null) {
				mContext.unbindService(connService);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void SendData(byte[] bb) {
		if (woyouService == null) {
			try {
				//just call methods from “woyouService” to use function to print text on Sunmi devices.
				// Open only starts binding; woyouService stays null until onServiceConnected.
				if (Open() && woyouService != null){
					woyouService.sendRAWData(bb,callback);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			try {
				//just call methods from “woyouService” to use function to print text on Sunmi devices.
				woyouService.sendRAWData(bb,callback);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	protected void PrintQrCode(String cmd) {

	}

	@Override
	protected void PrintBarCode(String cmd) {
		try {
			if (woyouService == null) {
				//just call methods from “woyouService” to use function to print text on Sunmi devices.
				// Open only starts binding; woyouService stays null until onServiceConnected.
				if (Open() && woyouService != null){
					woyouService.printBarCode(cmd, 8, 162, 2, 2, callback);
				}
			} else {
				//just call methods from “woyouService” to use function to print text on Sunmi devices.
				woyouService.printBarCode(cmd, 8, 162, 2, 2, callback);
			}
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public boolean SendLineText(String text) {
		if (woyouService == null) {
			try {
				//just call methods from “woyouService” to use function to print text on Sunmi devices.
				// Open only starts binding; woyouService stays null until onServiceConnected, and
				// then the line is not sent and false is returned, as when sending fails.
				if (Open() && woyouService != null){
					// A newline is appended so each call prints one line.
					woyouService.printText(text+"\n", callback);
				} else {
					return false;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				return false;
			}
		} else {
			try {
				//just call methods from “woyouService” to use function to print text on Sunmi devices.
				woyouService.printText(text+"\n", callback);
			} catch (RemoteException e1) {
				e1.printStackTrace();
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean PrintCut(){
		try {
			// With no bound service no cut is sent, yet true is still returned.
			if (woyouService != null) {
				woyouService.cutPaper(callback);

			}
		}catch (RemoteException e){
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 打开本地端口的钱箱
	 */
	public void openCashBox(){
		try {
			// Any failure, including no bound service, is only logged.
			woyouService.openDrawer(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
