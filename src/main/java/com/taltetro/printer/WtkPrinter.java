/*
 * Drives a built-in thermal printer through the Printer device library. The constructor gets the
 * shared instance, registers a status callback and starts InitTask, which initializes the device
 * in the background and then applies the layout and style fields. SendLineText buffers receipt
 * lines, and PrintCut passes the buffered text to an AutoPrinter thread and starts an empty
 * buffer. Status callbacks set isLeisure, isLackofpaper and isNORMAL, and the print thread reads
 * isLeisure together with runing to decide when to send each chunk.
 */
package com.taltetro.printer;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rscja.deviceapi.Printer;
import com.taltetro.util.Loger;
import com.taltetro.view.BaseActivity;

public class WtkPrinter extends PrintFun {



	private static final String TAG = "WtkPrinter";

	private BaseActivity mContext = null;
	private StringBuilder prtStringBuilder = null;
	//设置打印机的状态
	boolean isLeisure = true;
	/**
	 * Lets a later NORMAL status announce recovery only after a paper-out event.
	 */
	boolean isLackofpaper = false;
	boolean isNORMAL = true;
	/**
	 * 开始打印
	 */
	public boolean runing = true;
	/**
	 * 打印速度
	 */
	public int speed = 2;
	/**
	 * 打印浓度
	 */
	public int gray = 3;
	/**
	 * 打印左边距
	 */
	public int leftMargin = 0;
	/**
	 * 打印右边距
	 */
	public int rightMargin = 0;
	/**
	 * 打印行间距
	 */
	public int rowSpacing = 33;
	/**
	 * 斜体
	 */
	public boolean isItalic = false;
	/**
	 * 描边
	 */
	public boolean isFrame = false;
	/**
	 * 加粗
	 */
	public boolean isBold = false;
	/**
	 * 倍宽
	 */
	public boolean isdoubleWidth = false;
	/**
	 * 倍高
	 */
	public boolean isDoubleHigh = false;
	/**
	 * 下划线
	 */
	public boolean isUnderline = false;
	/**
	 * 反显打印
	 */
	public boolean isWhite = false;

	
	WtkPrinter(Context context){
		super(context);
		// The context must be a BaseActivity, or the cast throws ClassCastException.
		mContext =(BaseActivity) context;
		prtStringBuilder = new StringBuilder();
		try {
			mWtkPrint = Printer.getInstance();
			mWtkPrint.setPrinterStatusCallBack(new CallBack());

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Until onPostExecute reports success, initParameter has not applied the default settings.
		new InitTask().execute();
	}

	@Override
	public boolean SendLineText(String text){
		//含分隔线的行替换为固定宽度的分隔线
		if(text.indexOf("----")>=0){
			prtStringBuilder.append("     ------------------     \r\n");
		}
		else{
			prtStringBuilder
					.append(text)
					.append("\r\n");
		}

		return true;
	}

	@Override
	public boolean PrintCut(){
		try{
			String s=prtStringBuilder.toString();

				// Set true before the thread starts, because its loop only runs while runing is
				// true.
				runing = true;
				new AutoPrinter(s, false).start();
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		finally {
			// Runs even if starting the thread fails, so the next receipt always begins with an
			// empty buffer.
			prtStringBuilder =new StringBuilder();
		}
		return true;
	}

	@Override
	public void Close() {
		super.Close();

		if (mWtkPrint != null) {
			mWtkPrint.free();
			mWtkPrint.clearCache();
		}
	}
	@Override
	protected boolean Open() throws Exception {
		return true;
	}

	@Override
	protected void SendData(byte[] bb) {

	}

	@Override
	protected void PrintQrCode(String cmd) {

	}

	@Override
	protected void PrintBarCode(String cmd) {

	}
	/**
	 * 初始化异步任务类
	 * 
	 */
	public class InitTask extends AsyncTask<String, Integer, Boolean>
	{

		@Override
		protected Boolean doInBackground(String... params)
		{
			boolean ret;
			// Runs off the main thread; the result decides which toast is shown and whether
			// initParameter runs.
			ret = mWtkPrint.init();
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			if (!result)
			{
				Toast.makeText(mContext, "打印机初始失败", Toast.LENGTH_SHORT).show();

			}
			else
			{
				Toast.makeText(mContext, "打印机初始成功", Toast.LENGTH_SHORT).show();
				initParameter();
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
	}
	/***
	 * 回调函数
	 */
	class CallBack implements Printer.PrinterStatusCallBack {

		@Override
		public void message(Printer.PrinterStatus status) {
			switch (status) {
			case NORMAL:
				// The "normal" toast appears only when leaving the paper-out state, not on every
				// NORMAL report.
				if(isLackofpaper){
					setMeg("打印机正常");
				}
				isLackofpaper = false;
				isNORMAL = true;
				break;
			case OVERPRESSURE:
				isNORMAL = false;
				setMeg("打印机过压");
				break;
			case LACKOFPAPER:
				isNORMAL = false;
				isLackofpaper = true;
				setMeg("打印机缺纸");
				break;
			case OVERHEATING:
				isNORMAL = false;
				setMeg("打印机过热");
				break;
			case PRESSUREAXISOPEN:
				isNORMAL = false;
				setMeg("打印机压轴打开");
				break;
			case PAPERSTUCK:
				isNORMAL = false;
				setMeg("打印机卡纸");
				break;
			case SLICINGERROR:
				isNORMAL = false;
				setMeg("打印机切片错误");
				break;
			case PAPERFINISH:
				isNORMAL = false;
				setMeg("打印机纸将尽");
				break;
			case CANCELPAPER:
				isNORMAL = false;
				setMeg("打印机用户未取纸");
				break;
			case LEISURE:
				// Lets the print loop send its next chunk.
				isLeisure = true;
				break;
			case UNLEISURED:
				isNORMAL = false;
				// Pauses the print loop, which only sends while isLeisure is true.
				isLeisure = false;
				setMeg("打印机卡纸");
				break;
			}
		}
		
	}

	private void setMeg(String meg) {
		Toast.makeText(mContext, meg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 初始化默认参数
	 */
	public void initParameter() {
		mWtkPrint.setPrintRowSpacing(rowSpacing);//设置行间距
		mWtkPrint.setPrintLeftMargin(leftMargin);//设置左边距
		mWtkPrint.setPrintRightMargin(rightMargin);//设置右边距
		// The stored level is raised by one, so the default gray of 3 sends level 4.
		mWtkPrint.setPrintGrayLevel(gray + 1);//设置浓度
		mWtkPrint.setPrintSpeed(speed);//设置打印速度
		mWtkPrint.setPrintCharacterStyle(isItalic, isFrame, isBold, isdoubleWidth, isDoubleHigh, isWhite, isUnderline);
	}

    @Override
    public void setPrint1Y() {

    }

    @Override
    public void setPrint2Y() {

    }

	public Printer mWtkPrint;

	/**
	 * 一次打印
	 */
	class AutoPrinter extends Thread {
		boolean isContinuous = false;
		String data = "";
		/**
		 * Characters sent per print call.
		 */
		int size = 58;

        private AutoPrinter(
                String data, boolean isContinuous) {
            this.isContinuous = isContinuous;
            this.data = data;
        }

		public void run() {

			// Clears the device cache before sending the new receipt.
			mWtkPrint.clearCache();
			do{


				int i=0;
				// i only advances while the printer is idle; while busy, the loop keeps checking
				// isLeisure and logging. For 130 characters, the chunks are 0-58, 58-116 and
				// 116-130.
				for (; i < data.length()&& runing;){
					Loger.i(TAG,"runing"+runing+"  isLeisure="+isLeisure+"  data.leng="+data.length()+"  k="+i);
					//如果打印机空闲，就发送数据给打印机
					if (isLeisure){

							int remain = data.length() - i;

							int endPos = 0;
							// Takes a full 58-character chunk, or only what remains at the end of
							// the text.
							if (remain > size) {
								endPos = i + size;
							} else {
								endPos = i + remain;
							}
							String strData = data.substring(i, endPos);

							mWtkPrint.print(strData);
							i = endPos;
						}


				}
				// With isContinuous false, as PrintCut passes, the text is printed once. Setting
				// runing to false from outside stops the loop partway through the receipt.
				if (!runing || !isContinuous) {
					runing = false;
					break;
				}
			}
			while (true);

			runing = false;
		}
	}


}
