/*
 * Base for card-reader drivers: subclasses open and close a device, authenticate a sector and read
 * a block, and report each result through RFCardDelegate on a Handler the caller supplies. The
 * constructor loads the stored card key from system parameters and turns it into the key string
 * subclasses use. Static helpers turn hex text into byte arrays.
 */
package com.taltetro.rfcard;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.util.LibUtil;

import java.nio.ByteBuffer;

public abstract class RFCardControl {
	public interface RFCardDelegate {
		void didReadComplete(boolean success,String cardNumber, String errorMessage);
	}
	
	/**
	 * Key as hex text, where 12 characters become 6 bytes; the constructor always overwrites this
	 * initial value.
	 */
	protected String mCardPassword = "FFFFFFFFFFFF";// 16进制字符

	/**
	 * Volatile because worker threads poll it in their read loops, as in SunmiCardControl, while
	 * close() clears it from another thread.
	 */
	protected volatile boolean mDeviceOpen = false;
	
	public boolean isDeviceOpen() {
		return mDeviceOpen;
	}
	
	public RFCardDelegate mDelegate = null;
	
	public abstract boolean open();
	
	public abstract boolean close();
	
	public abstract boolean auth(int sector, int type);
	
	
	public abstract void readBlock(final Handler handler, final int sector, final int block,
								   final RFCardDelegate delegate);
	
	public Context mContext = null;
	public RFCardControl(Context context){
		mContext = context;
		// An empty stored value selects a built-in default; anything else is encrypted text,
		// decoded by the scheme that isMiCheckPwd chooses. The value must not be null, since it is
		// trimmed next.
		mCardPassword = DbDao.getSysParms("ic_m1_password");
		// This instance is needed only by the NewDecrypt branch; Decrypt is static.
		LibUtil libUtil=new LibUtil(context);
		
		if (TextUtils.isEmpty(mCardPassword.trim())){
			if(ProductFunction.isMiCheckPwd()){
				mCardPassword=LibUtil.Decrypt("65@#Oo"); //默认密码
			}else{
				mCardPassword="FFFFFFFFFFFF"; //默认密码
			}

		}else{
			if(ProductFunction.isMiCheckPwd()){
				mCardPassword=LibUtil.Decrypt(mCardPassword);
			}else{
				mCardPassword=libUtil.NewDecrypt(mCardPassword);
			}

		}
	};
	
	protected void runReadResultOnHandler(Handler handler,final RFCardDelegate delegate,final boolean success, final String cardNumber,final String errMsg) {
		// Moves the callback onto the handler's thread, so delegates run there and not on the
		// reader's worker thread.
		handler.post(() -> delegate.didReadComplete(success, cardNumber, errMsg));
	}
	/**
	 * Maps one hex digit to 0..15, for example 'B' to 11; any other character throws.
	 */
	public static int valueFromHex(char ch) throws Exception {
		if (ch >= '0' && ch <= '9') {
			return ch - '0';
		}
		if (ch >= 'a' && ch <= 'f') {
			return ch - 'a' + 10;
		}
		if (ch >= 'A' && ch <= 'F') {
			return ch - 'A' + 10;
		}
		throw new Exception("failed to convert hex.");
	}
	
	/**
	 * Reads hex pairs, skipping spaces between pairs, into a buffer of exactly desiredLen bytes,
	 * which is returned whole. "A0 B1" with desiredLen 2 gives {0xA0, 0xB1}. An odd digit count
	 * throws, fewer pairs leave zero bytes at the end, and more pairs overflow the buffer.
	 */
	public static byte[] bytesFromHex(String hexString, int desiredLen) throws Throwable {
		ByteBuffer buffer = ByteBuffer.allocate(desiredLen);
		char[] chars = hexString.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			if (chars[k] == ' ') {
				continue;
			}
			if (k + 1 < chars.length) {
				int value = valueFromHex(chars[k]) * 16 + valueFromHex(chars[k + 1]);
				byte b = (byte) value;
				buffer.put(b);
				++k;
			} else {
				throw new Exception("failed to convert hex string.");
			}
		}
		if (buffer.hasArray())// testing if the buffer is backed by an accessible byte array.
		{
			return buffer.array();
		}
		return null;
	}
	
	/**
	 * Unlike valueFromHex, a non-hex character yields 0 instead of throwing.
	 */
	public static byte hex2byte(char hex) {
		if (hex >= 'a' && hex <= 'f') {
			return (byte) (hex - 'a' + 10);
		}
		if (hex >= 'A' && hex <= 'F') {
			return (byte) (hex - 'A' + 10);
		}
		if (hex >= '0' && hex <= '9') {
			return (byte) (hex - '0');
		}
		return 0;
	}
	/**
	 * Odd-length input is padded with a trailing '0'. For "ABC", b gets 2 bytes from "ABC0": 0xAB
	 * and 0xC0, with each even index giving the high nibble.
	 */
	public static byte[] hexString2Bytes(String hexstr) {
		if (hexstr == null) {
			return null;
		}
		byte[] b = new byte[(hexstr.length() + 1) / 2];
		if ((hexstr.length() & 1) == 1) {
			hexstr = hexstr + '0';
		}
		for (int i = 0; i < b.length; ++i) {
			b[i] = (byte) ((hex2byte(hexstr.charAt(2 * i + 1)) | (hex2byte(hexstr.charAt(2 * i)) << 4)));
		}
		return b;
	}

}
