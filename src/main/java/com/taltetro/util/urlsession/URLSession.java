/*
 * Sends HTTP and HTTPS requests for the app and reports each outcome as a URLSessionResultCode (or
 * a boolean for file downloads) plus data and an error text. Most methods run on a shared
 * five-thread pool, or through GCD.dispatch_async_in_thread, and post their callback through the
 * caller's Handler; startSyncPostTask, UploadSheet, uploadSheetImg and syncGet instead block the
 * calling thread. Every method except syncGet runs an https URL through trustAllHosts and
 * DO_NOT_VERIFY before configuring the connection. Several methods share one response rule: JSON
 * carrying non-null Code and Message fails unless Code is 0. Pooled methods need shareInstance to
 * have run first, because that is where the pool is created.
 */
package com.taltetro.util.urlsession;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.taltetro.commom.AsyncCompleteBlock;
import com.taltetro.commom.GetNetProxy;
import com.taltetro.dao.DbDao;
import com.taltetro.frags.Payment.DyqBaseInfo;
import com.taltetro.frags.Payment.cmb.CmbSaleRespose;
import com.taltetro.frags.Payment.cmb.URLSessionCompleteBlock1;
import com.taltetro.util.GCD;
import com.taltetro.util.LibUtil;
import com.taltetro.util.ZlibUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class URLSession {
	/**
	 * Sent only as the first argument of LibUtil.CreateRequest, so it reaches the server only in
	 * encrypted payloads.
	 */
	private static final String appVersion ="2.6.8";
    /**
     * volatile, so a thread that sees a non-null instance in the unlocked first check also sees a
     * fully constructed object.
     */
    private static volatile URLSession instance = null;
    /**
     * Assigned only inside shareInstance. Every method that calls executorService.execute
     * therefore needs shareInstance to have run at least once, even on an instance made with the
     * implicit public constructor.
     */
    private static ExecutorService  executorService;// 创建线程池
    /**
     * Double-checked lazy singleton: the unlocked check keeps later calls cheap, and the locked
     * re-check stops two racing first callers from each creating an instance and a pool.
     */
    public static URLSession shareInstance(){
        // 先检查实例是否存在，如果不存在才进入下面的同步块
        if (instance == null) {
            // 同步块，线程安全的创建实例
            synchronized (URLSession.class) {
                // 再次检查实例是否存在，如果不存在才真正的创建实例
                if (instance == null) {
                    instance = new URLSession();
					// Fixed at five workers, so at most five pooled requests run at once and any
					// further ones wait in the pool's queue.
					executorService = Executors.newFixedThreadPool(5);
                }
            }
        }
        return instance;
    }


	/**
	 * Plain JSON POST: no encryption, no zlib and fixed-length streaming, with the 30 s read
	 * timeout. A null context is acceptable here because LibUtil is only constructed when
	 * encryption is on.
	 */
	public void startPostTask(String  url,JSONObject jsonObject, Handler mHandler, URLSessionCompleteBlock completeBlock){
		doPostTask(url, jsonObject, null,mHandler, completeBlock, false, false, false);
	}
	/**
	 * Encrypted, zlib-compressed, chunked POST with the default 30 s read timeout; context must be
	 * non-null because it is handed to LibUtil.
	 */
	public void startPostTaskWithEncrypt(String  url,JSONObject jsonObject,Context context, Handler mHandler, URLSessionCompleteBlock completeBlock){
		doPostTask(url, jsonObject,context, mHandler, completeBlock, true, true, true);
	}
	/**
	 * Identical to startPostTaskWithEncrypt except for the read timeout of 60*1000 ms (60 s)
	 * instead of 30 s.
	 */
	public void startPostTaskWithEncryptLong(String  url,JSONObject jsonObject,Context context, Handler mHandler, URLSessionCompleteBlock completeBlock){
		doPostTask(url, jsonObject,context, mHandler, completeBlock, true, true, true,60*1000);
	}
	/**
	 * Encrypted and compressed like the overload above, but the caller decides whether the body is
	 * sent in chunks.
	 */
	public void startPostTaskWithEncrypt(String  url,JSONObject jsonObject,Context context, Handler mHandler, boolean isChunkedStreamingMode, URLSessionCompleteBlock completeBlock){
		doPostTask(url, jsonObject,context, mHandler, completeBlock, isChunkedStreamingMode, true, true);
	}
	/**
	 * Replaces the connection's socket factory with one from a fresh TLS SSLContext and returns
	 * the factory it displaced. Every caller ignores the returned value. If getInstance or init
	 * throws, the trace is printed and the connection keeps its original factory.
	 */
	private static SSLSocketFactory trustAllHosts(HttpsURLConnection connection) {
		SSLSocketFactory oldFactory = connection.getSSLSocketFactory();
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			// Null key and trust managers make the context use the installed provider's default
			// managers, so certificate checks still follow the platform trust store.
			sc.init(null, null, new SecureRandom());
			connection.setSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return oldFactory;
	}
	/**
	 * Returns exactly what the platform's default HostnameVerifier returns for the same host and
	 * session, so hostname checks behave as they would with no verifier set.
	 */
	private static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	/**
	 * Applies the 30*1000 ms (30 s) read timeout that every public POST wrapper except the Long
	 * one relies on.
	 */
	private void doPostTask(String  url,JSONObject jsonObject,Context context,Handler mHandler, URLSessionCompleteBlock completeBlock, boolean isChunkedStreamingMode, boolean ifZilb,final boolean ifEncrypt){
		doPostTask(url,jsonObject,context,mHandler,completeBlock,isChunkedStreamingMode,ifZilb,ifEncrypt,30*1000);
	}

	/**
	 * The lambda captures all arguments and runs on a pool worker. Its order is: connect, write
	 * the body, check the HTTP status, read the body (zlib first when the type is octet-stream),
	 * then parse JSON. Every outcome, including exceptions, reaches completeBlock exactly once
	 * through mHandler.post, so the callback runs on the Handler's thread.
	 */
	private void doPostTask(String  url,JSONObject jsonObject,Context context,Handler mHandler, URLSessionCompleteBlock completeBlock, boolean isChunkedStreamingMode, boolean ifZilb,final boolean ifEncrypt,int readtiome){
		// The Thread is never started; it serves only as a Runnable whose run() the pool calls on
		// one of its workers.
		Thread t = new Thread(()->{
			HttpURLConnection httpUrlConnection =null;
			OutputStream outputStream=null;
			DataOutputStream writeout=null;
			InputStream inputStream=null;
			byte[] respdata=null;
			try {
				// A null jsonObject throws here, inside the try, so it is reported as EXCEPTION
				// rather than crashing the worker.
				String args = jsonObject.toString();
				URL mURL = new URL(url);

				httpUrlConnection = (HttpURLConnection)mURL.openConnection();
				if (url.startsWith("https")){
					HttpsURLConnection conn = (HttpsURLConnection) httpUrlConnection;
					trustAllHosts(conn);
					conn.setHostnameVerifier(DO_NOT_VERIFY);
				}
				// Length 0 selects the default chunk size. Like the other settings, this must
				// happen before connect(), which fixes the request configuration.
				if(isChunkedStreamingMode){
					httpUrlConnection.setChunkedStreamingMode(0);
				}
				httpUrlConnection.setRequestMethod("POST");
				httpUrlConnection.setDoOutput(true);
				httpUrlConnection.setDoInput(true);

				httpUrlConnection.setUseCaches(false);
				httpUrlConnection.setConnectTimeout(15*1000);
				httpUrlConnection.setReadTimeout(readtiome);
				httpUrlConnection.setRequestProperty("Accept-Charset", "utf-8");
				httpUrlConnection.setRequestProperty("Content-type", "application/json");
				httpUrlConnection.connect();
				outputStream = httpUrlConnection.getOutputStream();
				writeout=new DataOutputStream(outputStream);
				byte[]  bytetosend=null;
				// Encrypt first and compress second, so the server must decompress before it
				// decrypts. Without encryption the JSON text is encoded with the platform default
				// charset, which is UTF-8 on Android.
				if(ifEncrypt){
					//加密
					LibUtil encodeLib = new LibUtil(context);
					bytetosend= encodeLib.CreateRequest(appVersion, args);
				}else{
					bytetosend=args.getBytes();
				}
				if(ifZilb)
					bytetosend=ZlibUtils.compress(bytetosend);
				writeout.write(bytetosend);
				writeout.flush();

				// getResponseCode blocks until the status line arrives, so the read timeout starts
				// to matter from this point. Example: a 404 gives FAILED with text ending
				// "Code:404 Message:Not Found".
				final int responseCode = httpUrlConnection.getResponseCode();
				final String responseMessage = httpUrlConnection.getResponseMessage();
				// Everything from 300 upward, redirects included, counts as failure. The return
				// still passes through finally, which closes the streams.
				if( httpUrlConnection.getResponseCode() >= 300) {
					mHandler.post(()->{
						completeBlock.onComplete(URLSessionResultCode.FAILED,null,"[网络请求失败]"+"Code:"+responseCode +" "+"Message:"+responseMessage);
					});
					return;
				}
				inputStream = httpUrlConnection.getInputStream();
				// A missing Content-Type makes getContentType return null, and the contains call
				// then throws a NullPointerException, which is reported as EXCEPTION. If
				// decompress throws, respdata stays null and the plain read below continues on the
				// same stream.
				if(httpUrlConnection.getContentType().contains("application/octet-stream")){
					try {
						respdata = ZlibUtils.decompress(inputStream);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				// Fallback for non-octet-stream replies or failed decompression: the body is
				// copied raw in 1024-byte reads until read returns -1.
				if(respdata==null){
					ByteArrayOutputStream byteArrayBuffer = new ByteArrayOutputStream();
					byte buffer[] = new byte[1024];
					int bufferReadResult;
					while( ( bufferReadResult = inputStream.read(buffer)) != -1 ){
						byteArrayBuffer.write(buffer,0, bufferReadResult);
					}
					inputStream.close();
					byteArrayBuffer.close();
					respdata = byteArrayBuffer.toByteArray();
				}
				// Non-JSON text makes the JSONObject constructor throw JSONException, which is not
				// an IOException, so it lands in the generic EXCEPTION branch.
				String jStr = new String(respdata,"utf-8");
				JSONObject jReturn = new JSONObject(jStr);
				// Code is judged only when both keys exist with non-null values. Example:
				// {"Code":5,"Message":"x"} gives FAILED with "x", {"Code":0,"Message":"ok"} gives
				// SUCCESS, and {"Data":1} gives SUCCESS because a key is missing.
				if(!jReturn.isNull("Code")&&!jReturn.isNull("Message")){
					final String respMessge=jReturn.getString("Message");
					final int respCode=jReturn.getInt("Code");
					if(respCode!= 0){
						mHandler.post(()->{
							completeBlock.onComplete(URLSessionResultCode.FAILED,jReturn,respMessge);
						});
						return;
					}
					mHandler.post(()->{
						completeBlock.onComplete(URLSessionResultCode.SUCCESS,jReturn,null);
					});
				}else{
					mHandler.post(()->{
						completeBlock.onComplete(URLSessionResultCode.SUCCESS,jReturn,null);
					});
				}

				return;
			} catch (IOException e) {
				// Connection failures, timeouts and stream errors arrive here as NETWORK_EXCEPTION
				// with the exception text. Any other exception falls through to the next branch as
				// EXCEPTION.
				e.printStackTrace();
				final IOException ioException=e;
				mHandler.post(()->{
					completeBlock.onComplete(URLSessionResultCode.NETWORK_EXCEPTION,null,"[网络异常]"+"\n"+ioException.toString());
				});
			}catch (Exception e){
				e.printStackTrace();
				final Exception exception= e;
				mHandler.post(()->{
					completeBlock.onComplete(URLSessionResultCode.EXCEPTION,null,"[未知异常]"+"\n"+exception.toString());
				});
			}
			finally {
				// outputStream is closed before the DataOutputStream that wraps it. Both refer to
				// the same underlying stream, and any IOException during closing is only printed.
				try {
					if (outputStream != null) {
						outputStream.close();
					}
					if(writeout!=null){
						writeout.close();
					}
					if(inputStream!=null){
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		// Returns at once; the outcome arrives later through mHandler.
		executorService.execute(t);
	}

	/**
	 * GET whose whole body is returned as a string under the key "content" of a new JSONObject.
	 * proxyMode must be non-null: it is dereferenced first, and a null throws inside the try and
	 * is reported as EXCEPTION.
	 */
	public void startGetTask(String url, Handler mHandler, GetNetProxy.ProxyMode proxyMode, URLSessionCompleteBlock completeBlock) {
		// Runs through GCD.dispatch_async_in_thread instead of the shared pool, so this method
		// does not depend on shareInstance having created the pool.
		GCD.dispatch_async_in_thread(() -> {
			Proxy proxy=null;
			HttpURLConnection httpUrlConnection =null;
			InputStream is=null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			try {
				// Only HTTP-type proxies are built, from proxyMode.proxyHost and
				// proxyMode.proxyPort.
				if(proxyMode.isHaveProxy){
					InetSocketAddress sockaddress = new InetSocketAddress(proxyMode.proxyHost, proxyMode.proxyPort);
					proxy = new Proxy(Proxy.Type.HTTP, sockaddress);
				}
				URL mURL = new URL(url);
				if(proxyMode.isHaveProxy){
					httpUrlConnection = (HttpURLConnection)mURL.openConnection(proxy);
				}else{
					httpUrlConnection = (HttpURLConnection)mURL.openConnection();
				}
				if (url.startsWith("https")){
					HttpsURLConnection conn = (HttpsURLConnection) httpUrlConnection;
					trustAllHosts(conn);
					conn.setHostnameVerifier(DO_NOT_VERIFY);
				}

				httpUrlConnection.setRequestMethod("GET");

				httpUrlConnection.setUseCaches(false);
				httpUrlConnection.setConnectTimeout(15*1000);
				httpUrlConnection.setReadTimeout(30*1000);
				httpUrlConnection.setRequestProperty("Accept-Charset", "utf-8");
				httpUrlConnection.connect();

				final int responseCode = httpUrlConnection.getResponseCode();
				final String responseMessage = httpUrlConnection.getResponseMessage();
				if( httpUrlConnection.getResponseCode() >= 300) {
					mHandler.post(() -> {
						completeBlock.onComplete(URLSessionResultCode.FAILED,null,"[网络请求失败]"+"Code:"+responseCode +" "+"Message:"+responseMessage);
					});
					return;
				}
				is = httpUrlConnection.getInputStream();
				isr = new InputStreamReader(is, "utf-8");
				br = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String s;
				// readLine drops line terminators, so lines are joined with nothing between them:
				// a body of "a\nb" becomes "ab".
				while ((s = br.readLine()) != null) {
					sb.append(s);
				}
				// The body is wrapped as a JSON string value and not parsed, so HTML or plain text
				// also yields SUCCESS.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("content",sb.toString());
				mHandler.post(()->{
					completeBlock.onComplete(URLSessionResultCode.SUCCESS,jsonObject,null);
				});

				return;
			} catch (IOException e) {
				e.printStackTrace();
				final IOException ioException=e;
				mHandler.post(()->{
					completeBlock.onComplete(URLSessionResultCode.NETWORK_EXCEPTION,null,"[网络异常]"+"\n"+ioException.toString());
				});
			}catch (Exception e){
				e.printStackTrace();
				final Exception exception= e;
				mHandler.post(()->{
					completeBlock.onComplete(URLSessionResultCode.EXCEPTION,null,"[未知异常]"+"\n"+exception.toString());
				});
			}
			finally {
				try {
					if (is != null) {
						is.close();
					}
					if(isr!=null){
						isr.close();
					}
					if(br!=null){
						br.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * POST of plain JSON text with extra caller headers, whose reply is parsed into a
	 * CmbSaleRespose and delivered through URLSessionCompleteBlock1. The outcome rules are the
	 * HTTP status, then an HTML-page check, then an empty-body check, then the returnCode and
	 * respCode fields.
	 */
	public void doPostTaskHead(String  url, JSONObject jsonObject,Handler mHandler,Map<String, String> headers,  URLSessionCompleteBlock1 completeBlock){
		Thread t = new Thread(()->{
			HttpURLConnection httpUrlConnection =null;
			OutputStream outputStream=null;
			DataOutputStream writeout=null;
			InputStream inputStream=null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			try {
				String args = jsonObject.toString();
				URL mURL = new URL(url);

				httpUrlConnection = (HttpURLConnection)mURL.openConnection();
				if (url.startsWith("https")){
					HttpsURLConnection conn = (HttpsURLConnection) httpUrlConnection;
					trustAllHosts(conn);
					conn.setHostnameVerifier(DO_NOT_VERIFY);
				}
				httpUrlConnection.setRequestMethod("POST");
				httpUrlConnection.setDoOutput(true);
				httpUrlConnection.setDoInput(true);

				httpUrlConnection.setUseCaches(false);
				httpUrlConnection.setConnectTimeout(15*1000);
				httpUrlConnection.setReadTimeout(30*1000);
				httpUrlConnection.setRequestProperty("Accept-Charset", "utf-8");

				httpUrlConnection.setRequestProperty("Content-type", "application/json");
				// The headers are applied after the defaults, and setRequestProperty replaces an
				// existing key, so a caller "Content-type" entry overrides application/json. Only
				// keys are logged; values print as ***. The raw Map.Entry casts throw
				// ClassCastException for non-String entries.
				if(headers!=null&&headers.size()>0){
					for(Map.Entry entry:headers.entrySet()){
						Log.e("key:"+entry.getKey(), " value:***");
						httpUrlConnection.setRequestProperty((String) entry.getKey(),(String) entry.getValue());
					}
				}
				httpUrlConnection.connect();
				outputStream = httpUrlConnection.getOutputStream();
				writeout=new DataOutputStream(outputStream);
				byte[]  bytetosend=args.getBytes();
				writeout.write(bytetosend);
				writeout.flush();

				final int responseCode = httpUrlConnection.getResponseCode();
				final String responseMessage = httpUrlConnection.getResponseMessage();
				if( httpUrlConnection.getResponseCode() >= 300) {
					mHandler.post(()->{
						completeBlock.onComplete(URLSessionResultCode.FAILED,null,"[网络请求失败]"+"Code:"+responseCode +" "+"Message:"+responseMessage);
					});
					return;
				}
				inputStream = httpUrlConnection.getInputStream();
				isr = new InputStreamReader(inputStream, "utf-8");
				br = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String s;
				while ((s = br.readLine()) != null) {
					sb.append(s);
				}
				String jstr = sb.toString();
				final String jResp= jstr;
				// An HTML page from start to end is treated as a network fault with no data. The
				// startsWith test is exact, so a lowercase "<!doctype" or leading whitespace skips
				// this branch and goes to JSON parsing.
				if (jstr.startsWith("<!DOCTYPE html><html") &&jstr.endsWith("</html>")) {//网络异常
					mHandler.post(()->{
						completeBlock.onComplete(URLSessionResultCode.NETWORK_EXCEPTION,null,"[网络异常]"+"\n请重试连接");
					});
				}  else {
					// An empty body, after lines are joined, gives EXCEPTION with no data.
					if(!TextUtils.isEmpty(jResp)){
						// Non-JSON text makes Gson throw, and the reply is then reported as
						// EXCEPTION.
						final CmbSaleRespose result = new Gson().fromJson(jstr, CmbSaleRespose.class);
						// Both fields must equal "SUCCESS" ignoring case. A missing returnCode or
						// respCode is null and throws a NullPointerException here, which becomes
						// EXCEPTION. On failure the parsed object is still delivered together with
						// its respMsg.
						if (result.returnCode.equalsIgnoreCase("SUCCESS")&&result.respCode.equalsIgnoreCase("SUCCESS") ) { //交易成功
							mHandler.post(() -> {
								completeBlock.onComplete(URLSessionResultCode.SUCCESS, result,null);
							});
						}else{
							mHandler.post(() -> {
								completeBlock.onComplete(URLSessionResultCode.FAILED, result,result.respMsg);
							});
						}
					}else {
						mHandler.post(()->{
							completeBlock.onComplete(URLSessionResultCode.EXCEPTION,null,"[未知异常]");
						});
					}

				}
			}catch(IOException e){
				e.printStackTrace();
				final IOException ioException = e;
				mHandler.post(() -> {
					completeBlock.onComplete(URLSessionResultCode.NETWORK_EXCEPTION, null, "[网络异常]" + "\n" + ioException.toString());
				});
			}catch(Exception e){
				e.printStackTrace();
				final Exception exception = e;
				mHandler.post(() -> {
					completeBlock.onComplete(URLSessionResultCode.EXCEPTION, null, "[未知异常]" + "\n" + exception.toString());
				});
			} finally{
				try {
					if (outputStream != null) {
						outputStream.close();
					}
					if(writeout!=null){
						writeout.close();
					}
					if(inputStream!=null){
						inputStream.close();
					}
					if(isr!=null){
						isr.close();
					}
					if(br!=null){
						br.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		executorService.execute(t);
	}

	/**
	 * Same request and HTML/empty checks as doPostTaskHead, but the reply is parsed into a
	 * DyqBaseInfo and the callback receives the raw JSON string instead of the parsed object.
	 */
	public void doPostTaskHead1(String  url, JSONObject jsonObject,Handler mHandler,Map<String, String> headers,  URLSessionCompleteBlock2 completeBlock){
		Thread t = new Thread(()->{
			HttpURLConnection httpUrlConnection =null;
			OutputStream outputStream=null;
			DataOutputStream writeout=null;
			InputStream inputStream=null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			try {
				String args = jsonObject.toString();
				URL mURL = new URL(url);

				httpUrlConnection = (HttpURLConnection)mURL.openConnection();
				if (url.startsWith("https")){
					HttpsURLConnection conn = (HttpsURLConnection) httpUrlConnection;
					trustAllHosts(conn);
					conn.setHostnameVerifier(DO_NOT_VERIFY);
				}
				httpUrlConnection.setRequestMethod("POST");
				httpUrlConnection.setDoOutput(true);
				httpUrlConnection.setDoInput(true);
				httpUrlConnection.setRequestProperty("Content-type", "application/json");
				httpUrlConnection.setUseCaches(false);
				httpUrlConnection.setConnectTimeout(15*1000);
				httpUrlConnection.setReadTimeout(30*1000);
				httpUrlConnection.setRequestProperty("Accept-Charset", "utf-8");

				if(headers!=null&&headers.size()>0){
					for(Map.Entry entry:headers.entrySet()){
						Log.e("key:"+entry.getKey(), " value:***");
						httpUrlConnection.setRequestProperty((String) entry.getKey(),(String) entry.getValue());
					}
				}
				httpUrlConnection.connect();
				outputStream = httpUrlConnection.getOutputStream();
				writeout=new DataOutputStream(outputStream);
				byte[]  bytetosend=args.getBytes();
				writeout.write(bytetosend);
				writeout.flush();

				final int responseCode = httpUrlConnection.getResponseCode();
				final String responseMessage = httpUrlConnection.getResponseMessage();
				if( httpUrlConnection.getResponseCode() >= 300) {
					mHandler.post(()->{
						completeBlock.onComplete(URLSessionResultCode.FAILED,null,"[网络请求失败]"+"Code:"+responseCode +" "+"Message:"+responseMessage);
					});
					return;
				}
				inputStream = httpUrlConnection.getInputStream();
				isr = new InputStreamReader(inputStream, "utf-8");
				br = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String s;
				while ((s = br.readLine()) != null) {
					sb.append(s);
				}
				String jstr = sb.toString();
				final String jResp= jstr;
				if (jstr.startsWith("<!DOCTYPE html><html") &&jstr.endsWith("</html>")) {//网络异常
					mHandler.post(()->{
						completeBlock.onComplete(URLSessionResultCode.NETWORK_EXCEPTION,null,"[网络异常]"+"\n请重试连接");
					});
				}  else {
					if(!TextUtils.isEmpty(jResp)){
						// Non-JSON text makes Gson throw, and the reply is then reported as
						// EXCEPTION.
						final DyqBaseInfo result = new Gson().fromJson(jstr, DyqBaseInfo.class);
						// Only a code of exactly 1000000 counts as success. Any other value,
						// including the 0 a missing field leaves in an int, gives FAILED with
						// result.message.
						if (result.code==1000000) { //交易成功
							mHandler.post(() -> {
								completeBlock.onComplete(URLSessionResultCode.SUCCESS, jstr,null);
							});
						}else{
							mHandler.post(() -> {
								completeBlock.onComplete(URLSessionResultCode.FAILED, jstr,result.message);
							});
						}
					}else {
						mHandler.post(()->{
							completeBlock.onComplete(URLSessionResultCode.EXCEPTION,null,"[未知异常]");
						});
					}

				}
			}catch(IOException e){
				e.printStackTrace();
				final IOException ioException = e;
				mHandler.post(() -> {
					completeBlock.onComplete(URLSessionResultCode.NETWORK_EXCEPTION, null, "[网络异常]" + "\n" + ioException.toString());
				});
			}catch(Exception e){
				e.printStackTrace();
				final Exception exception = e;
				mHandler.post(() -> {
					completeBlock.onComplete(URLSessionResultCode.EXCEPTION, null, "[未知异常]" + "\n" + exception.toString());
				});
			} finally{
				try {
					if (outputStream != null) {
						outputStream.close();
					}
					if(writeout!=null){
						writeout.close();
					}
					if(inputStream!=null){
						inputStream.close();
					}
					if(isr!=null){
						isr.close();
					}
					if(br!=null){
						br.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		executorService.execute(t);
	}

	/**
	 * GET with optional proxy and extra headers that delivers the raw body string, lines joined
	 * without separators, through URLSessionCompleteBlock2. No JSON parsing takes place, and like
	 * the other GET it runs through GCD.dispatch_async_in_thread.
	 */
	public void startGetTask(String url, Handler mHandler, GetNetProxy.ProxyMode proxyMode, Map<String, String> headers, URLSessionCompleteBlock2 completeBlock) {
		GCD.dispatch_async_in_thread(() -> {
			Proxy proxy=null;
			HttpURLConnection httpUrlConnection =null;
			InputStream is=null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			try {
				if(proxyMode.isHaveProxy){
					InetSocketAddress sockaddress = new InetSocketAddress(proxyMode.proxyHost, proxyMode.proxyPort);
					proxy = new Proxy(Proxy.Type.HTTP, sockaddress);
				}
				URL mURL = new URL(url);
				if(proxyMode.isHaveProxy){
					httpUrlConnection = (HttpURLConnection)mURL.openConnection(proxy);
				}else{
					httpUrlConnection = (HttpURLConnection)mURL.openConnection();
				}
				if (url.startsWith("https")){
					HttpsURLConnection conn = (HttpsURLConnection) httpUrlConnection;
					trustAllHosts(conn);
					conn.setHostnameVerifier(DO_NOT_VERIFY);
				}

				httpUrlConnection.setRequestMethod("GET");

				httpUrlConnection.setUseCaches(false);
				httpUrlConnection.setConnectTimeout(15*1000);
				httpUrlConnection.setReadTimeout(30*1000);
				httpUrlConnection.setRequestProperty("Accept-Charset", "utf-8");

				// The headers are set after Accept-Charset, so an entry with that key replaces it.
				// Only keys are logged.
				if(headers!=null&&headers.size()>0){
					for(Map.Entry entry:headers.entrySet()){
						Log.e("key:"+entry.getKey(), " value:***");
						httpUrlConnection.setRequestProperty((String) entry.getKey(),(String) entry.getValue());
					}
				}
				httpUrlConnection.connect();

				final int responseCode = httpUrlConnection.getResponseCode();
				final String responseMessage = httpUrlConnection.getResponseMessage();
				if( httpUrlConnection.getResponseCode() >= 300) {
					mHandler.post(() -> {
						completeBlock.onComplete(URLSessionResultCode.FAILED,null,"[网络请求失败]"+"Code:"+responseCode +" "+"Message:"+responseMessage);
					});
					return;
				}
				is = httpUrlConnection.getInputStream();
				isr = new InputStreamReader(is, "utf-8");
				br = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String s;
				while ((s = br.readLine()) != null) {
					sb.append(s);
				}
				mHandler.post(()->{
					completeBlock.onComplete(URLSessionResultCode.SUCCESS,sb.toString(),null);
				});

				return;
			} catch (IOException e) {
				e.printStackTrace();
				final IOException ioException=e;
				mHandler.post(()->{
					completeBlock.onComplete(URLSessionResultCode.NETWORK_EXCEPTION,null,"[网络异常]"+"\n"+ioException.toString());
				});
			}catch (Exception e){
				e.printStackTrace();
				final Exception exception= e;
				mHandler.post(()->{
					completeBlock.onComplete(URLSessionResultCode.EXCEPTION,null,"[未知异常]"+"\n"+exception.toString());
				});
			}
			finally {
				try {
					if (is != null) {
						is.close();
					}
					if(isr!=null){
						isr.close();
					}
					if(br!=null){
						br.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Downloads url+filename into memory with per-chunk progress callbacks. The finished
	 * ByteArrayOutputStream is passed to completeBlock; closing it does not discard its bytes, so
	 * the receiver can still read them.
	 */
	public void startGetFileTask(String url,Handler mHandler,String filename, AsyncCompleteBlock<ByteArrayOutputStream> completeBlock,ProgressBlock progressBlock){
		Thread t = new Thread(()->{
			HttpURLConnection httpUrlConnection =null;
			InputStream inputStream=null;
			try {
				URL mURL = new URL(url+filename);
				httpUrlConnection = (HttpURLConnection)mURL.openConnection();
				if (url.startsWith("https")){
					HttpsURLConnection conn = (HttpsURLConnection) httpUrlConnection;
					trustAllHosts(conn);
					conn.setHostnameVerifier(DO_NOT_VERIFY);
				}
				httpUrlConnection.setRequestMethod("GET");
				httpUrlConnection.setUseCaches(false);
				// Unlike the overload below, this one sets no read timeout, only the 15 s connect
				// timeout.
				httpUrlConnection.setConnectTimeout(15*1000);
				httpUrlConnection.setRequestProperty("Accept-Charset", "utf-8");
				httpUrlConnection.connect();
				final int responseCode = httpUrlConnection.getResponseCode();
				final String responseMessage = httpUrlConnection.getResponseMessage();
				if( httpUrlConnection.getResponseCode() >= 300) {
					mHandler.post(()->{
						completeBlock.onComplete(false,null,"[网络请求失败]"+"Code:"+responseCode +" "+"Message:"+responseMessage);
					});
					return;
				}
				inputStream = httpUrlConnection.getInputStream();
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byte buffer[] = new byte[1024];
				int bufferReadResult;
				while ((bufferReadResult = inputStream.read(buffer))!= -1) {
					byteArrayOutputStream.write(buffer, 0, bufferReadResult);
					if(progressBlock!=null){
						// One post per read of up to 1024 bytes. size() is evaluated when the
						// Handler runs the lambda, not when it is posted, so a report can already
						// include later chunks, and several reports can show the same total.
						mHandler.post(()->progressBlock.didReceived(byteArrayOutputStream.size()));
					}
				}
				inputStream.close();
				byteArrayOutputStream.close();
				// The posts go into the Handler's queue in order, so this completion comes after
				// every progress post above.
				mHandler.post(()->{
					completeBlock.onComplete(true,byteArrayOutputStream,null);
				});
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.post(()->{
					completeBlock.onComplete(false,null,"[网络异常]"+"\n"+e.toString());
				});
			}catch (Exception e){
				e.printStackTrace();
				mHandler.post(()->{
					completeBlock.onComplete(false,null,"[未知异常]"+"\n"+e.toString());
				});
			}
			finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		executorService.execute(t);
	}
	/**
	 * Same download as the progress overload but without progress posts, and with a 30 s read
	 * timeout.
	 */
	public void startGetFileTask(String url,Handler mHandler,String filename, AsyncCompleteBlock<ByteArrayOutputStream> completeBlock){
		Thread t = new Thread(()->{
			HttpURLConnection httpUrlConnection =null;
			InputStream inputStream=null;
			try {
				URL mURL = new URL(url+filename);
				httpUrlConnection = (HttpURLConnection)mURL.openConnection();
				if (url.startsWith("https")){
					HttpsURLConnection conn = (HttpsURLConnection) httpUrlConnection;
					trustAllHosts(conn);
					conn.setHostnameVerifier(DO_NOT_VERIFY);
				}
				httpUrlConnection.setRequestMethod("GET");
				httpUrlConnection.setUseCaches(false);
				httpUrlConnection.setConnectTimeout(15*1000);
				httpUrlConnection.setReadTimeout(30*1000);
				httpUrlConnection.setRequestProperty("Accept-Charset", "utf-8");
				httpUrlConnection.connect();
				final int responseCode = httpUrlConnection.getResponseCode();
				final String responseMessage = httpUrlConnection.getResponseMessage();
				if( httpUrlConnection.getResponseCode() >= 300) {
					mHandler.post(()->{
						completeBlock.onComplete(false,null,"[网络请求失败]"+"Code:"+responseCode +" "+"Message:"+responseMessage);
					});
					return;
				}
				inputStream = httpUrlConnection.getInputStream();
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byte buffer[] = new byte[1024];
				int bufferReadResult;
				while ((bufferReadResult = inputStream.read(buffer))!= -1) {
					byteArrayOutputStream.write(buffer, 0, bufferReadResult);
				}
				inputStream.close();
				byteArrayOutputStream.close();
				mHandler.post(()->{
					completeBlock.onComplete(true,byteArrayOutputStream,null);
				});
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.post(()->{
					completeBlock.onComplete(false,null,"[网络异常]"+"\n"+e.toString());
				});
			}catch (Exception e){
				e.printStackTrace();
				mHandler.post(()->{
					completeBlock.onComplete(false,null,"[未知异常]"+"\n"+e.toString());
				});
			}
			finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		executorService.execute(t);
	}
	/**
	 * Receives the running total of bytes received so far, not the size of the latest chunk.
	 */
	public interface ProgressBlock {
	    void didReceived(long recvedLen);
    }

	/**
	 * Blocking version of doPostTask that runs on the caller's thread and returns the outcome in a
	 * URLSessionSyncRequestResult instead of calling back. It always uses chunked mode with 60 s
	 * connect and read timeouts, and it applies the same Code/Message rule and zlib fallback.
	 */
	public URLSessionSyncRequestResult startSyncPostTask(String url, JSONObject jsonObject,Context context, boolean ifEncrypt, boolean ifZilb){
		URLSessionSyncRequestResult result = new URLSessionSyncRequestResult();
		HttpURLConnection httpUrlConnection =null;
		OutputStream outputStream=null;
		DataOutputStream writeout=null;
		InputStream inputStream=null;
		byte[] respdata=null;
		try {
			String args = jsonObject.toString();
			URL mURL = new URL(url);

			httpUrlConnection = (HttpURLConnection)mURL.openConnection();
			if (url.startsWith("https")){
				HttpsURLConnection conn = (HttpsURLConnection) httpUrlConnection;
				trustAllHosts(conn);
				conn.setHostnameVerifier(DO_NOT_VERIFY);
			}
			httpUrlConnection.setRequestMethod("POST");
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setDoInput(true);

			httpUrlConnection.setUseCaches(false);
			httpUrlConnection.setConnectTimeout(60*1000);
			httpUrlConnection.setReadTimeout(60*1000);
			httpUrlConnection.setRequestProperty("Accept-Charset", "utf-8");
			httpUrlConnection.setRequestProperty("Content-type", "application/json");
			// Chunked mode is fixed here, whereas the async variant leaves it to a flag.
			httpUrlConnection.setChunkedStreamingMode(0);
			httpUrlConnection.connect();
			outputStream = httpUrlConnection.getOutputStream();
			writeout=new DataOutputStream(outputStream);
			byte[]  bytetosend=null;
			// Encryption needs a non-null context. Compression runs after encryption, as in
			// doPostTask.
			if(ifEncrypt){
				//加密
				LibUtil encodeLib = new LibUtil(context);
				bytetosend= encodeLib.CreateRequest(appVersion, args);
			}else{
				bytetosend=args.getBytes();
			}
			if(ifZilb)
				bytetosend=ZlibUtils.compress(bytetosend);
			writeout.write(bytetosend);
			writeout.flush();

			final int responseCode = httpUrlConnection.getResponseCode();
			final String responseMessage = httpUrlConnection.getResponseMessage();
			if( httpUrlConnection.getResponseCode() >= 300) {
				result.resultCode = URLSessionResultCode.FAILED;
				result.errMessage = "[网络请求失败]"+"Code:"+responseCode +" "+"Message:"+responseMessage;
				return result;
			}
			inputStream = httpUrlConnection.getInputStream();
			if(httpUrlConnection.getContentType().contains("application/octet-stream")){
				try {
					respdata = ZlibUtils.decompress(inputStream);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			if(respdata==null){
				ByteArrayOutputStream byteArrayBuffer = new ByteArrayOutputStream();
				byte buffer[] = new byte[1024];
				int bufferReadResult;
				while( ( bufferReadResult = inputStream.read(buffer)) != -1 ){
					byteArrayBuffer.write(buffer,0, bufferReadResult);
				}
				inputStream.close();
				byteArrayBuffer.close();
				respdata = byteArrayBuffer.toByteArray();
			}
			String jStr = new String(respdata,"utf-8");
			JSONObject jReturn = new JSONObject(jStr);
			// Same rule as doPostTask: a non-zero Code fills only errMessage, while Code 0 or a
			// missing key stores the parsed JSON in responseData.
			if(!jReturn.isNull("Code")&&!jReturn.isNull("Message")){
				final String respMessge=jReturn.getString("Message");
				final int respCode=jReturn.getInt("Code");
				if(respCode!= 0){
					result.resultCode = URLSessionResultCode.FAILED;
					result.errMessage = respMessge;
					return result;
				}
				result.resultCode = URLSessionResultCode.SUCCESS;
				result.responseData= jReturn;
				return result;
			}else{
				result.resultCode = URLSessionResultCode.SUCCESS;
				result.responseData= jReturn;
				return result;
			}

		} catch (IOException e) {
			e.printStackTrace();
			result.resultCode = URLSessionResultCode.NETWORK_EXCEPTION;
			result.errMessage = "[网络异常]"+"\n"+e.toString();
			return result;
		}catch (Exception e){
			e.printStackTrace();
			result.resultCode = URLSessionResultCode.EXCEPTION;
			result.errMessage = "[未知异常]"+"\n"+e.toString();
			return result;
		}
		finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if(writeout!=null){
					writeout.close();
				}
				if(inputStream!=null){
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * Uploads a whole file as the raw body of a chunked POST and reports the JSON reply through
	 * mHandler. The Code/Message rule is the same as in doPostTask.
	 */
	public void UploadDbLog(Handler mHandler,final String url,final String method,final String FilePath,URLSessionCompleteBlock completeBlock){
		Thread t = new Thread(() -> {
			HttpURLConnection httpUrlConnection =null;
			OutputStream outputStream=null;
			DataOutputStream writeout=null;
			InputStream inputStream=null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			byte[] data;
			try {

				String name="";

				File file2=new File(FilePath);
				name=file2.getName();


				// The buffer is sized from available() and filled by a single read call, so the
				// body holds whatever that one read returned. A missing file throws
				// FileNotFoundException, an IOException, which is reported as NETWORK_EXCEPTION.
				InputStream inStream = new FileInputStream(FilePath);
				int length=inStream.available();
				data=new byte[length];
				inStream.read(data,0,length);
				inStream.close();

				String upFileName = url + method+"_"+name;
				URL mURL = new URL(upFileName);

				httpUrlConnection = (HttpURLConnection)mURL.openConnection();
				if (url.startsWith("https")){
					HttpsURLConnection conn = (HttpsURLConnection) httpUrlConnection;
					trustAllHosts(conn);
					conn.setHostnameVerifier(DO_NOT_VERIFY);
				}
				httpUrlConnection.setRequestMethod("POST");
				httpUrlConnection.setDoOutput(true);
				httpUrlConnection.setDoInput(true);
				httpUrlConnection.setUseCaches(false);
				httpUrlConnection.setConnectTimeout(15*1000);
				httpUrlConnection.setReadTimeout(30*1000);
				httpUrlConnection.setRequestProperty("Accept-Charset", "utf-8");
				// The body is sent as raw file bytes, unlike the JSON methods.
				httpUrlConnection.setRequestProperty("Content-type", "application/stream");
				httpUrlConnection.setChunkedStreamingMode(0);
				httpUrlConnection.connect();
				outputStream = httpUrlConnection.getOutputStream();
				writeout=new DataOutputStream(outputStream);

				writeout.write(data);
				writeout.flush();

				final int responseCode = httpUrlConnection.getResponseCode();
				final String responseMessage = httpUrlConnection.getResponseMessage();

				if( httpUrlConnection.getResponseCode() >= 300) {
					mHandler.post(()->{
						completeBlock.onComplete(URLSessionResultCode.FAILED,null,"[网络请求失败]"+"Code:"+responseCode +" "+"Message:"+responseMessage);
					});
					return;
				}
				inputStream = httpUrlConnection.getInputStream();
				isr = new InputStreamReader(inputStream, "utf-8");
				br = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String s;
				while ((s = br.readLine()) != null) {
					sb.append(s);
				}
				String jstr = sb.toString();
				JSONObject jobj = new JSONObject(jstr);
				if(!jobj.isNull("Code")&&!jobj.isNull("Message")){
					final String respMessge=jobj.getString("Message");
					final int respCode=jobj.getInt("Code");
					if(respCode!= 0){
						mHandler.post(()->{
							completeBlock.onComplete(URLSessionResultCode.FAILED,jobj,respMessge);
						});
						return;
					}
					mHandler.post(()->{
						completeBlock.onComplete(URLSessionResultCode.SUCCESS,jobj,null);
					});
				}else{
					mHandler.post(()->{
						completeBlock.onComplete(URLSessionResultCode.SUCCESS,jobj,null);
					});
				}

			}catch(IOException e){
				e.printStackTrace();
				final IOException ioException = e;
				mHandler.post(() -> {
					completeBlock.onComplete(URLSessionResultCode.NETWORK_EXCEPTION, null, "[网络异常]" + "\n" + ioException.toString());
				});
			}catch(Exception e){
				e.printStackTrace();
				final Exception exception = e;
				mHandler.post(() -> {
					completeBlock.onComplete(URLSessionResultCode.EXCEPTION, null, "[未知异常]" + "\n" + exception.toString());
				});
			} finally{
				try {
					if (outputStream != null) {
						outputStream.close();
					}
					if(writeout!=null){
						writeout.close();
					}
					if(inputStream!=null){
						inputStream.close();
					}
					if(isr!=null){
						isr.close();
					}
					if(br!=null){
						br.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		executorService.execute(t);
	}


	/**
	 * POSTs an already serialised string unchanged and delivers the raw reply bytes through
	 * URLSessionNewCompleteBlock, with no decompression and no JSON parsing. The caller picks
	 * chunking, the read timeout and whether the proxy in proxyMode is used.
	 */
	public void doPostTaskNoEncryptData(String  url, String args,Handler mHandler,boolean isChunkedStreamingMode, int readtiome,boolean useProxy, GetNetProxy.ProxyMode proxyMode,URLSessionNewCompleteBlock completeBlock){
		Thread t = new Thread(() -> {
			Proxy proxy=null;
			OutputStream outputStream=null;
			DataOutputStream writeout=null;
			InputStream inputStream=null;
			HttpURLConnection httpUrlConnection =null;
			try {
				// A proxy is used only when proxyMode reports one and useProxy is true. proxyMode
				// is dereferenced either way, so a null value ends as EXCEPTION.
				if(proxyMode.isHaveProxy&&useProxy){
					InetSocketAddress sockaddress = new InetSocketAddress(proxyMode.proxyHost, proxyMode.proxyPort);
					proxy = new Proxy(Proxy.Type.HTTP, sockaddress);
				}
				URL mURL = new URL(url);
				if(proxyMode.isHaveProxy&&useProxy){
					httpUrlConnection = (HttpURLConnection)mURL.openConnection(proxy);
				}else{
					httpUrlConnection = (HttpURLConnection)mURL.openConnection();
				}
				if (url.startsWith("https")){
					HttpsURLConnection conn = (HttpsURLConnection) httpUrlConnection;
					trustAllHosts(conn);
					conn.setHostnameVerifier(DO_NOT_VERIFY);
				}
				if(isChunkedStreamingMode){
					httpUrlConnection.setChunkedStreamingMode(0);
				}
				httpUrlConnection.setRequestMethod("POST");
				httpUrlConnection.setDoOutput(true);
				httpUrlConnection.setDoInput(true);

				httpUrlConnection.setUseCaches(false);
				httpUrlConnection.setConnectTimeout(15*1000);
				httpUrlConnection.setReadTimeout(readtiome);
				httpUrlConnection.setRequestProperty("Accept-Charset", "utf-8");
				httpUrlConnection.setRequestProperty("Content-type", "application/json");
				httpUrlConnection.connect();
				outputStream = httpUrlConnection.getOutputStream();
				writeout=new DataOutputStream(outputStream);
				byte[]  bytetosend=null;
				// Platform default charset, which is UTF-8 on Android.
				bytetosend = args.getBytes();
				writeout.write(bytetosend);
				writeout.flush();

				final int responseCode = httpUrlConnection.getResponseCode();
				final String responseMessage = httpUrlConnection.getResponseMessage();
				if( httpUrlConnection.getResponseCode() >= 300) {
					mHandler.post(() -> {
						completeBlock.onComplete(URLSessionResultCode.FAILED,null,"[网络请求失败]"+"Code:"+responseCode +" "+"Message:"+responseMessage);
					});
					return;
				}
				inputStream = httpUrlConnection.getInputStream();
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byte buffer[] = new byte[1024];
				int bufferReadResult;
				while((bufferReadResult = inputStream.read(buffer)) != -1 ) {
					byteArrayOutputStream.write(buffer,0, bufferReadResult);
				}
				inputStream.close();
				byteArrayOutputStream.close();
				// toByteArray runs on the Handler's thread; the earlier close() does not clear the
				// buffer.
				mHandler.post(()->{
					completeBlock.onComplete(URLSessionResultCode.SUCCESS,byteArrayOutputStream.toByteArray(),null);
				});

				return;
			} catch (IOException e) {
				e.printStackTrace();
				final IOException ioException=e;
				mHandler.post(()->{
					completeBlock.onComplete(URLSessionResultCode.NETWORK_EXCEPTION,null,"[网络异常]"+"\n"+ioException.toString());
				});
			}catch (Exception e){
				e.printStackTrace();
				final Exception exception= e;
				mHandler.post(()->{
					completeBlock.onComplete(URLSessionResultCode.EXCEPTION,null,"[未知异常]"+"\n"+exception.toString());
				});
			}
			finally {
				try {
					if (outputStream != null) {
						outputStream.close();
					}
					if(writeout!=null){
						writeout.close();
					}
					if(inputStream!=null){
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		executorService.execute(t);
	}

	/**
	 * Runs entirely on the caller's thread, and completeBlock is invoked directly, not through a
	 * Handler, so the callback runs before this method returns. The file-read, upload and reply
	 * rules are the same as in UploadDbLog.
	 */
	public void UploadSheet(final String url,final String method,final String FilePath,URLSessionCompleteBlock completeBlock){
		HttpURLConnection httpUrlConnection =null;
		OutputStream outputStream=null;
		DataOutputStream writeout=null;
		InputStream inputStream=null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		byte[] data;
		try {

			String name="";

			File file2=new File(FilePath);
			name=file2.getName();


			InputStream inStream = new FileInputStream(FilePath);
			int length=inStream.available();
			data=new byte[length];
			inStream.read(data,0,length);
			inStream.close();

			String upFileName = url + name+"/"+method;
			URL mURL = new URL(upFileName);

			httpUrlConnection = (HttpURLConnection)mURL.openConnection();
			if (url.startsWith("https")){
				HttpsURLConnection conn = (HttpsURLConnection) httpUrlConnection;
				trustAllHosts(conn);
				conn.setHostnameVerifier(DO_NOT_VERIFY);
			}
			httpUrlConnection.setRequestMethod("POST");
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setUseCaches(false);
			httpUrlConnection.setConnectTimeout(15*1000);
			httpUrlConnection.setReadTimeout(30*1000);
			httpUrlConnection.setRequestProperty("Accept-Charset", "utf-8");
			httpUrlConnection.setRequestProperty("Content-type", "application/stream");
			httpUrlConnection.setChunkedStreamingMode(0);
			httpUrlConnection.connect();
			outputStream = httpUrlConnection.getOutputStream();
			writeout=new DataOutputStream(outputStream);

			writeout.write(data);
			writeout.flush();

			final int responseCode = httpUrlConnection.getResponseCode();
			final String responseMessage = httpUrlConnection.getResponseMessage();

			if( httpUrlConnection.getResponseCode() >= 300) {
				// Direct call, so the callback runs on the calling thread.
				completeBlock.onComplete(URLSessionResultCode.FAILED,null,"[网络请求失败]"+"Code:"+responseCode +" "+"Message:"+responseMessage);
				return;
			}
			inputStream = httpUrlConnection.getInputStream();
			isr = new InputStreamReader(inputStream, "utf-8");
			br = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();
			String s;
			while ((s = br.readLine()) != null) {
				sb.append(s);
			}
			String jstr = sb.toString();
			JSONObject jobj = new JSONObject(jstr);
			if(!jobj.isNull("Code")&&!jobj.isNull("Message")){
				final String respMessge=jobj.getString("Message");
				final int respCode=jobj.getInt("Code");
				if(respCode!= 0){
					completeBlock.onComplete(URLSessionResultCode.FAILED,jobj,respMessge);
					return;
				}
				completeBlock.onComplete(URLSessionResultCode.SUCCESS,jobj,null);
			}else{
				completeBlock.onComplete(URLSessionResultCode.SUCCESS,jobj,null);
			}

		}catch(IOException e){
			e.printStackTrace();
			final IOException ioException = e;

			completeBlock.onComplete(URLSessionResultCode.NETWORK_EXCEPTION, null, "[网络异常]" + "\n" + ioException.toString());

		}catch(Exception e){
			e.printStackTrace();
			final Exception exception = e;
			completeBlock.onComplete(URLSessionResultCode.EXCEPTION, null, "[未知异常]" + "\n" + exception.toString());

		} finally{
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if(writeout!=null){
					writeout.close();
				}
				if(inputStream!=null){
					inputStream.close();
				}
				if(isr!=null){
					isr.close();
				}
				if(br!=null){
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Synchronous upload like UploadSheet whose URL path also carries three values stored through
	 * DbDao. The callback runs directly on the calling thread.
	 */
	public void uploadSheetImg(final String url,final String filename,final String FilePath,URLSessionCompleteBlock completeBlock){
		// Each lookup defaults to an empty string, which leaves an empty path segment, for example
		// "…/7//9" when user_ps is unset.
		String  userps= DbDao.getSysParms("user_ps", "");
		String  operid= DbDao.getSysParms("OperId", "");
		String  posid= DbDao.getSysParms("PosId", "");
		HttpURLConnection httpUrlConnection =null;
		OutputStream outputStream=null;
		DataOutputStream writeout=null;
		InputStream inputStream=null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		byte[] data;
		try {

			String name="";

			File file2=new File(FilePath);
			name=file2.getName();


			InputStream inStream = new FileInputStream(FilePath);
			int length=inStream.available();
			data=new byte[length];
			inStream.read(data,0,length);
			inStream.close();

			String upFileName = url + name+"/"+filename.trim()+"/"+operid+"/"+userps+"/"+posid;
			URL mURL = new URL(upFileName);

			httpUrlConnection = (HttpURLConnection)mURL.openConnection();
			if (url.startsWith("https")){
				HttpsURLConnection conn = (HttpsURLConnection) httpUrlConnection;
				trustAllHosts(conn);
				conn.setHostnameVerifier(DO_NOT_VERIFY);
			}
			httpUrlConnection.setRequestMethod("POST");
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setUseCaches(false);
			httpUrlConnection.setConnectTimeout(15*1000);
			httpUrlConnection.setReadTimeout(30*1000);
			httpUrlConnection.setRequestProperty("Accept-Charset", "utf-8");
			httpUrlConnection.setRequestProperty("Content-type", "application/stream");
			httpUrlConnection.setChunkedStreamingMode(0);
			httpUrlConnection.connect();
			outputStream = httpUrlConnection.getOutputStream();
			writeout=new DataOutputStream(outputStream);

			writeout.write(data);
			writeout.flush();

			final int responseCode = httpUrlConnection.getResponseCode();
			final String responseMessage = httpUrlConnection.getResponseMessage();

			if( httpUrlConnection.getResponseCode() >= 300) {
				completeBlock.onComplete(URLSessionResultCode.FAILED,null,"[网络请求失败]"+"Code:"+responseCode +" "+"Message:"+responseMessage);
				return;
			}
			inputStream = httpUrlConnection.getInputStream();
			isr = new InputStreamReader(inputStream, "utf-8");
			br = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();
			String s;
			while ((s = br.readLine()) != null) {
				sb.append(s);
			}
			String jstr = sb.toString();
			JSONObject jobj = new JSONObject(jstr);
			if(!jobj.isNull("Code")&&!jobj.isNull("Message")){
				final String respMessge=jobj.getString("Message");
				final int respCode=jobj.getInt("Code");
				if(respCode!= 0){
					completeBlock.onComplete(URLSessionResultCode.FAILED,jobj,respMessge);
					return;
				}
				completeBlock.onComplete(URLSessionResultCode.SUCCESS,jobj,null);
			}else{
				completeBlock.onComplete(URLSessionResultCode.SUCCESS,jobj,null);
			}

		}catch(IOException e){
			e.printStackTrace();
			final IOException ioException = e;

			completeBlock.onComplete(URLSessionResultCode.NETWORK_EXCEPTION, null, "[网络异常]" + "\n" + ioException.toString());

		}catch(Exception e){
			e.printStackTrace();
			final Exception exception = e;
			completeBlock.onComplete(URLSessionResultCode.EXCEPTION, null, "[未知异常]" + "\n" + exception.toString());

		} finally{
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if(writeout!=null){
					writeout.close();
				}
				if(inputStream!=null){
					inputStream.close();
				}
				if(isr!=null){
					isr.close();
				}
				if(br!=null){
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Static blocking GET that needs no instance and no pool, and returns the body bytes in
	 * result.data. It skips the trustAllHosts and DO_NOT_VERIFY setup, so https connections keep
	 * their own default factory and verifier.
	 */
	public static URLSessionSyncRequestResult syncGet(String url) {
		URLSessionSyncRequestResult result = new URLSessionSyncRequestResult();
		HttpURLConnection httpUrlConnection =null;
		InputStream inputStream=null;
		try {
			URL mURL = new URL(url);
			httpUrlConnection = (HttpURLConnection)mURL.openConnection();
			httpUrlConnection.setRequestMethod("GET");
			httpUrlConnection.setUseCaches(false);
			httpUrlConnection.setConnectTimeout(15*1000);
			httpUrlConnection.setReadTimeout(30*1000);
			httpUrlConnection.setRequestProperty("Accept-Charset", "utf-8");
			httpUrlConnection.connect();
			final int responseCode = httpUrlConnection.getResponseCode();
			final String responseMessage = httpUrlConnection.getResponseMessage();
			if( httpUrlConnection.getResponseCode() >= 300) {
				result.resultCode=URLSessionResultCode.FAILED;
				result.errMessage = "HTTP请求失败\n"+"Code:"+responseCode +"\n"+"Message:"+responseMessage;
				return result;
			}
			inputStream = httpUrlConnection.getInputStream();
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			byte buffer[] = new byte[1024];
			int bufferReadResult;
			while ((bufferReadResult = inputStream.read(buffer))!= -1) {
				byteArrayOutputStream.write(buffer, 0, bufferReadResult);
			}
			inputStream.close();
			byteArrayOutputStream.close();
			// data receives the ByteArrayOutputStream itself; its earlier close() leaves the bytes
			// readable.
			result.resultCode=URLSessionResultCode.SUCCESS;
			result.data=byteArrayOutputStream;

		} catch (IOException e) {
			e.printStackTrace();
			// Unlike the async methods, an I/O error here is reported as FAILED rather than
			// NETWORK_EXCEPTION. Only the message prefix distinguishes it from other exceptions.
			result.resultCode=URLSessionResultCode.FAILED;
			result.errMessage = "网络异常\n"+e.toString();
		}catch (Exception e){
			e.printStackTrace();
			result.resultCode=URLSessionResultCode.FAILED;
			result.errMessage = "未知异常\n"+e.toString();
		}
		finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
