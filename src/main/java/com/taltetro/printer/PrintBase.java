/*
 * Formats receipt and label text into fixed-width lines and sends it, with printer control
 * commands, through the subclass's SendData. The constructor loads defaults and stored settings:
 * the font-size command pair, the copy count and the paper width in bytes. Layout helpers such as
 * makeAlignCenter, makeAlignSideLeft and the makeListItem family pad or cut strings by their
 * encoded byte length against bytesOfLine. The SendLineText variants then encode the result and
 * wrap it in the commands from outTextCom. Commands are kept as comma-separated decimal byte
 * strings and turned into raw bytes by SendCommand. Some subclasses are singled out by instanceof
 * checks, which change title printing, the cut sequence or the encoding used for measuring.
 */
package com.taltetro.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.taltetro.dao.DbDao;
import com.taltetro.data.LabelPrintModel;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.Loger;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply Open, SendData and the code-printing methods; every text and command path here
 * ends in SendData.
 */
public abstract class PrintBase {

	protected Context mContext;
	public String headTitle;//打印标题
	public String encodingType;//内容编码
	public String initCom;//打印初始化指令
	/**
	 * Format is before-command, then ",d,", then after-command; the part before is sent ahead of
	 * text and the part after follows it.
	 */
	public String bigFontCom = "27,33,16,d,27,33,0";//大中小字体合并指令;<打印Y尺寸加大的指令>,d,<打印Y尺寸一倍的指令>
	/**
	 * The value "d" (or empty) means text is sent with no wrapping commands; otherwise it must
	 * split on ",d," into exactly two command strings.
	 */
	public String outTextCom;//打印文本内容之前的前后指令，内容部分           打印内容前指令,d,打印内容后指令
	public String cutCom;//打印切纸指令
	/**
	 * Width is counted in bytes of encodingType, not characters, so under GB2312 a Chinese
	 * character uses two of these.
	 */
	public int bytesOfLine;//纸张最大的字节数
	public int printCount = 1;//打印份数
	/**
	 * Assignments run in order inside one try, so an exception from a settings lookup leaves every
	 * later field at its declared default (null or 0, printCount 1).
	 */
	public PrintBase(Context context){
		mContext = context;
		try {
			encodingType = "GB2312";
			initCom = "27,64";
			// The stored "PrintInstructions" setting replaces the font command pair only when it
			// is non-empty.
			String tmp = DbDao.getSysParms("PrintInstructions", "27,33,16,d,27,33,0");
			if(!TextUtils.isEmpty(tmp)) bigFontCom = tmp;
			outTextCom = "d";
			cutCom = "27,105";
			bytesOfLine = SystemSettingUtils.getPrinterPaperWidth() ;
			headTitle = "欢迎光临";
			tmp = DbDao.getSysParms("PrintCount");
			// A non-numeric "PrintCount" throws here and is caught, leaving printCount at 1; all
			// other fields are already set by then.
			if(!TextUtils.isEmpty(tmp)) printCount = Integer.parseInt(tmp);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void Close(){}

	public boolean InitPrinter(){
		return SendCommand(initCom);
	}

	protected abstract boolean Open() throws Exception;

	protected abstract void SendData(byte[] data);

	/**
	 * 打印标题，默认二倍体
	 */
	public boolean PrintTitle(String title){
		// Two printer types get their own title routine; all others wrap a centered line in the
		// first and second halves of bigFontCom.
		if(this instanceof LanDiPrinter) {
			((LanDiPrinter)this).printCenterTitle(title);
		}else if(this instanceof HMZ3Print){
			((HMZ3Print)this).PrintTitle(title);
		}else{
			Loger.e(getClass().getSimpleName(), "bigFontCom = "+bigFontCom);
			// When RecvSplit yields fewer than two pieces, no size commands are sent and the title
			// prints at the current size.
			String[] coms = ExtFunc.RecvSplit(bigFontCom,",d,");
			String com ;
			if(coms.length>=2){
				com = coms[0];
				SendCommand(com);
			}

			SendLineText(makeAlignCenter(title));

			if(coms.length>=2){
				com = coms[1];
				SendCommand(com);
			}

		}


		return true;
	}

	/**
	 * Sends only the first half of bigFontCom, so the enlarged size stays in effect until
	 * setPrint1Y sends the second half.
	 */
	public void setPrint2Y(){
		String[] coms = ExtFunc.RecvSplit(bigFontCom,",d,");
		String com ;
		if(coms.length>=2){
			com = coms[0];
			SendCommand(com);
		}

	}

	public void setPrint1Y(){
		String[] coms = ExtFunc.RecvSplit(bigFontCom,",d,");
		String com ;
		if(coms.length>=2){
			com = coms[1];
			SendCommand(com);
		}
	}


	/**
	 * Turns a string like "27,64" into one byte per comma-separated number; casting to byte keeps
	 * the low eight bits, so 200 becomes -56 with the same bit pattern. Any parse or send
	 * exception is logged and gives false.
	 */
	private boolean SendCommand(String com){
		byte[] b ;
		try {
			String[] coms = ExtFunc.RecvSplit(com,",");
			b = new byte[coms.length];
			for(int i=0;i<coms.length;i++){
				b[i] = (byte)ExtFunc.parseInt(coms[i]);
			}
			Log.v("发送指令", com);
			SendData(b);
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("发送指令失败", "发送打印指令失败");
			return false;
		}
		return true;
	}

	/**
	 * 打印一行（控制二倍体等）
	 */
	public boolean PrintStringWitPosition(String headdistance,String type, String data,int len){
		// makePositionText only prepends headdistance spaces, so type and len have no effect on
		// the printed text.
		String str = makePositionText(headdistance,type,data,len);
		SendLineTextForLabel(str);
		return true;
	}

	/**
	 * 打印居中
	 */
	public boolean PrintCenterString(String data){
		SendLineText(makeAlignCenter(data));
		return true;
	}

	/**
	 * Formats to two decimals, then with noZero drops trailing zeros by reformatting with a
	 * shorter pattern. Example: 12.5 gives "12.50", which ends in "0" but not ".00", so "###0.0"
	 * yields "12.5"; 12.0 gives "12"; 12.34 stays "12.34".
	 */
	public String GetNumberString(double value,boolean noZero){
		String result = "";
		DecimalFormat dFormat =new DecimalFormat();
		dFormat.applyPattern("###0.00");
		result = dFormat.format(value);
		if(noZero){
			if(result.endsWith("0")){
				if(result.endsWith(".00")){
					dFormat.applyPattern("###0");
				}else{
					dFormat.applyPattern("###0.0");
				}
			}else{
				dFormat.applyPattern("###0.00");
			}
			result = dFormat.format(value);
		}
		return result;
	}

	/**
	 * 打印右对齐
	 */
	public String makeAlignRight(String str) {

		// Left-pads so the encoded length reaches bytesOfLine; with 32 bytes, "合计:10" is 7 GB2312
		// bytes and gets 25 spaces. Text already as wide or wider gets none.
		StringBuilder data = new StringBuilder(str);
		try {
			int stringLen = str.getBytes(encodingType).length;
			int center = (bytesOfLine - stringLen);

			for (int i = 0; i < center; i++) {
				data.insert(0, " ");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data.toString();
	}

	/**
	 * 打印一行（控制二倍体等等）
	 */
	public boolean SendLineTextForLabel(String data){
		Log.e("打印发送内容:",data);
		try {
			byte[] temp ;
			temp = data.getBytes(encodingType);

			if(outTextCom.length() == 0 || outTextCom.equalsIgnoreCase("d")){
				setPrint2Y();
				SendData(temp);
			}else{
				String[] coms = outTextCom.split(",d,");
				if(coms.length == 2){
					SendCommand(coms[0]);
					SendData(temp);
					SendCommand(coms[1]);
				}else{
					SendData(temp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("发送文本指令失败原因", e.getMessage());
			return false;
		}
		return true;
	}


	public boolean SendLineText(String data){
		Log.e("打印发送内容:",data);
		try {
			byte[] temp ;
			// The newline is encoded together with the text, so it is covered by the same wrapping
			// commands.
			temp = (data + "\n").getBytes(encodingType);

			if(outTextCom.length() == 0 || outTextCom.equalsIgnoreCase("d")){
				SendData(temp);
			}else{
				String[] coms = outTextCom.split(",d,");
				if(coms.length == 2){
					SendCommand(coms[0]);
					SendData(temp);
					SendCommand(coms[1]);
				}else{
					SendData(temp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("发送文本指令失败原因", e.getMessage());
			return false;
		}
		return true;
	}

	public String GetStringWithChar(String data,int len){
		StringBuilder result = new StringBuilder("");
		for(int i=len;i>=0;i--){
			result.append(data);
		}
		return result.toString();
	}
	/**
	 * 打印中间线
	 */
	public boolean PrintOneLine(){
		// A full-width row of dashes, one per byte of bytesOfLine.
		String data = makeListLine();
		SendLineText(data);
		return true;
	}


	/**
	 * 左对齐 连续打印（中间填充空格）
	 */
	protected boolean Print2LeftString(String data1,String data2){
		String data = make2AlignSideLeft(data1,data2);
		SendLineText(data);
		return true;
	}

	/**
	 * 打印左对齐
	 */
	public boolean PrintLeftString(String data1){
		SendLineText(data1);
		return true;
	}

	/**
	 * Places str2 at half the line width: with bytesOfLine 32 and str1 "数量" (4 bytes), 12 spaces
	 * follow it so str2 starts at byte 16. If str1 already reaches half, no spaces are added.
	 */
	protected String make2AlignSideLeft(String str1, String str2) {
		StringBuilder data = new StringBuilder("");
		try {
			int center = (bytesOfLine/2 - str1.getBytes(encodingType).length);

			data.append(str2);

			for (int i = 0; i < center; i++) {
				data.insert(0, " ");
			}

			data.insert(0, str1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data.toString();
	}
	/**
	 * 打印标签
	 */
	public boolean PrintLabelModel(LabelPrintModel model){
		sendLineDetail(model.getLabelDetail());
		return true;
	}

	public boolean sendLineDetail(List<LabelPrintModel.LabelDetail> data){
		try {
			// The payload is the fixed string "ccc"; the data list passed in is not read. Wrapping
			// follows the same outTextCom rules as SendLineText.
			byte[] temp = "ccc".getBytes(encodingType);

			if(outTextCom.length() == 0 || outTextCom.equalsIgnoreCase("d")){
				SendData(temp);
			}else{
				String[] coms = outTextCom.split(",d,");
				if(coms.length == 2){
					SendCommand(coms[0]);
					SendData(temp);
					SendCommand(coms[1]);
				}else{
					SendData(temp);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

			Log.v("发送文本指令失败原因", e.getMessage());

			return false;
		}
		return true;
	}

	public boolean PrintCut(){
		if(cutCom != null && !cutCom.equalsIgnoreCase("")){
			SendCommand(cutCom);
		}
		// Bluetooth printers also get a reset sequence after the cut, whether or not cutCom was
		// sent.
		if(this instanceof BluetoothPrinter){
			SendData(GPrinterCommand.reset);
		}
		return true;
	}

	/**
	 * Zero or negative counts give an empty string, and counts are capped at bytesOfLine, so
	 * callers may pass a negative remainder safely.
	 */
	protected String getSpaceWithNum(int num){
		StringBuilder result = new StringBuilder("");
		if(num >bytesOfLine){
			num = bytesOfLine;
		}
		for(int i=num;i>0;i--){
			result.append(" ");
		}
		return result.toString();
	}

	public String makeAlignCenter(String str){
		return makeAlignCenter(bytesOfLine, str);
	}

	/**
	 * 居中
	 */
	public String makeAlignCenter(int bytesOfLine, String str) {
		StringBuilder data = new StringBuilder(str);
		try {
			int stringLen = str.getBytes(encodingType).length;
			int center = (bytesOfLine - stringLen) / 2;

			for (int i = 0; i < center; i++) {
				data.insert(0, " ");
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.v("makeAlignCenter", e.getMessage());
		}
		return data.toString();
	}
	/**
	 * Puts str1 at the left and str2 flush right. With 32 bytes, a 10-byte str1 and a 6-byte str2
	 * get 16 spaces between them. When there is no spare byte, zero included, str2 moves to the
	 * next line instead.
	 */
	public String makeAlignSideLeft(String str1, String str2) {
		String encodingType = this.encodingType;
		// This printer type measures with GB2312 regardless of encodingType; the same override
		// appears in each column builder.
		if(this instanceof LKLPosPrinter){
			encodingType = "GB2312";
		}
		StringBuilder data = new StringBuilder("");
		try {
			int center = (bytesOfLine - str1.getBytes(encodingType).length - str2.getBytes(encodingType).length);
			if(center>0){
				data.append(str2);
			}else{
				data.append("\n" + str2);
			}


			for (int i = 0; i < center; i++) {
				data.insert(0, " ");
			}

			data.insert(0, str1);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("makeAlignSideLeft", e.getMessage());
		}
		return data.toString();
	}
	/**
	 * 按格式打印：在内容前补上 position 个空格
	 */
	public String makePositionText(String position,String line,String str,int len) {
		StringBuilder data = new StringBuilder(str);
		try {
			int positionIndex = Integer.parseInt(position);
			for (int i = positionIndex; i > 0; i--) {
				data.insert(0, " ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data.toString();
	}

	public String makeListLine(){
		StringBuilder result = new StringBuilder("");
		for(int i=bytesOfLine;i>0;i--){
			result.insert(0, "-");
		}
		return result.toString();
	}
	/**
	 * Builds one row from parallel arrays, giving each column exactly its byte width. Columns with
	 * width 0 or less are skipped. Only as many columns as both content and columWidth hold are
	 * used. An exception returns the columns built so far.
	 */
	protected String makeListItemGeneral(String[] content,String[] alignMode,int[] columWidth){
		String encodingType  = this.encodingType;
		if(this instanceof LKLPosPrinter){
			encodingType = "GB2312";
		}
		StringBuilder result = new StringBuilder("");
		try {
			String value="";
			String alignValue = "L";
			int width = 0;
			for(int i=0;i<content.length && i<columWidth.length;i++){
				value = content[i];
				alignValue =alignMode[i];
				width = columWidth[i];

				if(width <=0 ){
					continue;
				}
				// Left-aligned values wider than the column are cut from the end one character at
				// a time until they fit. With width 5, "苹果汁" (6 bytes) is cut to "苹果" (4 bytes)
				// and followed by 1 space.
				if(alignValue.equalsIgnoreCase("L")){//左对齐
					int len = width - value.getBytes(encodingType).length;
					if(len <0){
						String newValue = value; 
						for(int len1 = value.length();len1>0;len1--){
							newValue = value.substring(0, len1);
							if((width - newValue.getBytes(encodingType).length) >=0) break;
						}
						len = newValue.getBytes(encodingType).length;
						result.append(newValue);
						result.append(getSpaceWithNum(width - len));
						continue;
					}
					result.append(value);
					result.append(getSpaceWithNum(len));
				}else if(alignValue.equalsIgnoreCase("C")){//居中
					int len = (width - value.getBytes(encodingType).length)/2;
					if(len<0){
						result.append(getSpaceWithNum(len));
						result.append(value);
						result.append(getSpaceWithNum(len));
						if(width>result.toString().getBytes(encodingType).length){
							result.append(" ");
						}
					}else{
						// The right-side padding takes the odd byte, so width 7 with a 4-byte
						// value gives 1 space before and 2 after.
						result.append(getSpaceWithNum(len));
						result.append(value);
						result.append(getSpaceWithNum(width - value.getBytes(encodingType).length - len));
					}
				}else{//右对齐
					// A right-aligned value wider than its column is not cut and pushes the rest
					// of the row right.
					result.append(getSpaceWithNum(width - value.getBytes(encodingType).length));
					result.append(value);
				}

			}

			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * Same layout as makeListItemGeneral, except left-aligned values are never cut, and a value
	 * that exactly fills its column still gets one trailing space.
	 */
	protected String makeListItemGeneral_LeftFull(String[] content,String[] alignMode,int[] columWidth){
		String encodingType  = this.encodingType;
		if(this instanceof LKLPosPrinter){
			encodingType = "GB2312";
		}
		StringBuilder result = new StringBuilder("");
		try {
			String value="";
			String alignValue = "L";
			int width = 0;
			for(int i=0;i<content.length;i++){
				value = content[i];
				alignValue =alignMode[i];
				width = columWidth[i];

				if(width <=0 ){
					continue;
				}
				if(alignValue.equalsIgnoreCase("L")){//左对齐
					int len = width - value.getBytes(encodingType).length;
					result.append(value);
					len = len==0?1:len;//宽度刚好占满时至少留一个空格
					result.append(getSpaceWithNum(len));
				}else if(alignValue.equalsIgnoreCase("C")){//居中
					int len = (width - value.getBytes(encodingType).length)/2;
					if(len<0){
						result.append(getSpaceWithNum(len));
						result.append(value);
						result.append(getSpaceWithNum(len));
						if(width>result.toString().getBytes(encodingType).length){
							result.append(" ");
						}
					}else{
						result.append(getSpaceWithNum(len));
						result.append(value);
						result.append(getSpaceWithNum(width - value.getBytes(encodingType).length - len));
					}
				}else{//右对齐
					result.append(getSpaceWithNum(width - value.getBytes(encodingType).length));
					result.append(value);
				}

			}

			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * Changes the caller's lists: the first cell gets two leading spaces, and its width grows by 2
	 * so the original text keeps its full column.
	 */
	protected String makeListItemGeneralAddTwoSpace(ArrayList<String> content, ArrayList<String> alignMode, ArrayList<Integer> columWidth){
		if(content.size()>0){
			content.set(0, "  "+content.get(0));
			columWidth.set(0, columWidth.get(0)+2);
		}
		return makeListItemGeneral(content, alignMode, columWidth);
	}

	/**
	 * List version of makeListItemGeneral with the same per-column rules. Every list is indexed by
	 * content's size.
	 */
	protected String makeListItemGeneral(ArrayList<String> content,ArrayList<String> alignMode,ArrayList<Integer> columWidth){
		String encodingType  = this.encodingType;
		if(this instanceof LKLPosPrinter){
			encodingType = "GB2312";
		}
		StringBuilder result = new StringBuilder("");
		try {
			String value="";
			String alignValue = "L";
			int width = 0;
			for(int i=0;i<content.size();i++){
				value = content.get(i);
				alignValue =alignMode.get(i);
				width = columWidth.get(i);

				if(width <=0 ){
					continue;
				}
				if(alignValue.equalsIgnoreCase("L")){//左对齐
					int len = width - value.getBytes(encodingType).length;
					if(len <0){
						String newValue = value; 
						for(int len1 = value.length();len1>0;len1--){
							newValue = value.substring(0, len1);
							if((width - newValue.getBytes(encodingType).length) >=0) break;
						}
						len = newValue.getBytes(encodingType).length;
						result.append(newValue);
						result.append(getSpaceWithNum(width - len));
						continue;
					}
					result.append(value);
					result.append(getSpaceWithNum(len));
				}else if(alignValue.equalsIgnoreCase("C")){//居中
					int len = (width - value.getBytes(encodingType).length)/2;
					if(len<0){
						result.append(getSpaceWithNum(len));
						result.append(value);
						result.append(getSpaceWithNum(len));
						if(width>result.toString().getBytes(encodingType).length){
							result.append(" ");
						}
					}else{
						result.append(getSpaceWithNum(len));
						result.append(value);
						result.append(getSpaceWithNum(width - value.getBytes(encodingType).length - len));
					}
				}else{//右对齐
					result.append(getSpaceWithNum(width - value.getBytes(encodingType).length));
					result.append(value);
				}

			}

			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result.toString();
	}
	
	/**
	 * 打印收支款项列表
	 */
	protected String makeListPayInfo(String[] content,String[] alignMode,int[] columWidth){
		String encodingType  = this.encodingType;
		if(this instanceof LKLPosPrinter){
			encodingType = "GB2312";
		}
		StringBuilder result = new StringBuilder("");
		try {
			String value="";
			String alignValue = "L";
			int width = 0;
			// Column widths are forced to 5, the remaining bytes, and 9; with bytesOfLine 32 the
			// middle column is 18. These are written into the caller's columWidth array, which
			// needs at least three slots.
			width = bytesOfLine - 5 -9;
			columWidth[0] = 5;columWidth[1] = width;columWidth[2] = 9;
			for(int i=0;i<content.length;i++){
				value = content[i];
				alignValue =alignMode[i];
				width = columWidth[i];

				if(width <=0 ){
					continue;
				}
				if(alignValue.equalsIgnoreCase("L")){//左对齐
					int len = width - value.getBytes(encodingType).length;
					if(len <0){
						String newValue = value; 
						for(int len1 = value.length();len1>0;len1--){
							newValue = value.substring(0, len1);
							if((width - newValue.getBytes(encodingType).length) >=0) break;
						}
						len = newValue.getBytes(encodingType).length;
						result.append(newValue);
						result.append(getSpaceWithNum(width - len));
						continue;
					}
					result.append(value);
					result.append(getSpaceWithNum(len));
				}else if(alignValue.equalsIgnoreCase("C")){//居中
					int len = (width - value.getBytes(encodingType).length)/2;
					if(len<0){
						result.append(getSpaceWithNum(len));
						result.append(value);
						result.append(getSpaceWithNum(len));
						if(width>result.toString().getBytes(encodingType).length){
							result.append(" ");
						}
					}else{
						result.append(getSpaceWithNum(len));
						result.append(value);
						result.append(getSpaceWithNum(width - value.getBytes(encodingType).length - len));
					}
				}else{//右对齐
					result.append(getSpaceWithNum(width - value.getBytes(encodingType).length));
					result.append(value);
				}

			}

			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * 打印二维码
	 * @param data
	 */
	protected abstract void PrintQrCode(String data);

	/**
	 * 打印条形码
	 * @param data
	 */
	protected abstract void PrintBarCode(String data);

	/**
	 * 获取条形码打印流
	 * @param data			打印的内容
	 * @param nType 		条码类型
	 * @param nWidthX 		宽度
	 * @param nHeight 		高度
	 * @param nTextPosition 0：不打印文本 1：文本在条码上方 2：文本在条码下方 3：文本在上下方均有
	 * @return 条码打印指令字节
	 */
	public static byte[] GetBarCodeBytes(String data, int nType, int nWidthX, int nHeight,
			int nTextPosition) {
		// A type outside 0..8 yields only a single line-feed byte. Out-of-range width, text
		// position and height are replaced by fixed defaults instead of failing.
		if(nType>8 || nType < 0) {
		    return new byte[]{0x0a};
		}
		if(nWidthX < 2 || nWidthX > 6) nWidthX = 2;
		if(nTextPosition < 0 || nTextPosition >3) nTextPosition = 0;
		if(nHeight < 1 || nHeight > 0xFF) nHeight = 0xa2;

		ByteArrayOutputStream bytesOfPic = new ByteArrayOutputStream();
	    try {
	        bytesOfPic.write(new byte[]{0x1D, 0x66, (byte)0x01});
	        bytesOfPic.write(new byte[]{0x1D, 0x48, (byte)nTextPosition});
             bytesOfPic.write(new byte[]{0x1D, 0x77, (byte)nWidthX});// 宽度
             bytesOfPic.write(new byte[]{0x1D, 0x68, (byte)nHeight});// 高度
             bytesOfPic.write(new byte[]{0x0A});// 换行

	        // Encodes with the platform default charset, not encodingType. The length is stored in
	        // one byte.
	        byte[] sendData = data.getBytes();

                // Type 8 uses its own header, whose length byte counts the two extra bytes written
                // before the data. Other types encode the type as nType + 0x41, so type 4 with
                // "12345" gives 0x45 and length 5.
                if (nType == 8) {
                    bytesOfPic.write(new byte[]{0x1D, 0x6B, 0x49, (byte) (sendData.length+2), 0x7b, 0x42});
                } else {
                    bytesOfPic.write(new byte[]{0x1D, 0x6B, (byte) (nType + 0x41), (byte) sendData.length});
                }
	        bytesOfPic.write(sendData);//内容
            bytesOfPic.write(new byte[]{0x0A});// 换行
	    } catch (Exception e) {
	        e.printStackTrace();

	    }
		return bytesOfPic.toByteArray();
	}


	public void printQrCode(Bitmap data){}

	/**
	 * Public twin of getSpaceWithNum with the same cap at bytesOfLine and an empty result for
	 * counts of zero or less.
	 */
	public String GetSpaceWithNum(int num){
		StringBuilder result = new StringBuilder("");
		if(num >bytesOfLine){
			num = bytesOfLine;
		}
		for(int i=num;i>0;i--){
			result.append(" ");
		}
		return result.toString();
	}

}
