/*
 * Static HTTP helpers: a form-encoded POST that hands back the response stream, UTF-8 decoding of
 * a whole stream, reading and printing response headers, and aborting an Apache HttpClient
 * request. sendDataByPost returns an open stream only when the status is 200, and otherwise
 * returns null; that stream can be passed to inputStream2String to get the body as text.
 */
package cn.brirovo.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;

public class RequestHttp {
	
	/**
	 * Buffers everything until end of stream and decodes once as UTF-8, so multibyte characters
	 * split across 4096-byte reads stay intact; the input stream is not closed here.
	 */
	public static String inputStream2String(InputStream in) throws IOException {
		if (in == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			out.write(b, 0, n);
		}
		return out.toString("UTF-8");
	}
	
	/** 发送httpPost请求的方法 */
	public static InputStream sendDataByPost(String postUrl, String param) throws MalformedURLException, ConnectTimeoutException, IOException{
		InputStream mInputStream = null;
		HttpURLConnection mHttpURLConnection = null;
		try {
			// A null, empty or whitespace-only URL or parameter string skips the request entirely
			// and the method returns null.
			if(postUrl!=null && !"".equals(postUrl.trim()) && param!=null && !"".equals(param.trim())){
				/** 传递参数时，不需要使用URLEncode编码 */
				URL postURL=null;
				postURL = new URL(postUrl);
				mHttpURLConnection = (HttpURLConnection) postURL.openConnection();
				/** 设置该链接可以发送数据*/
				mHttpURLConnection.setDoOutput(true);//允许对外传递数据
				mHttpURLConnection.setDoInput(true);
				mHttpURLConnection.setUseCaches(false);
				/** 设置请求方法为POST*/
				mHttpURLConnection.setRequestMethod("POST");
				/** 设置Content-Type类型，传递的参数类似是 a=b&s=d的形式； */
				mHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				/** 设置请求超时的时间为30秒*/
				mHttpURLConnection.setConnectTimeout(30000);
				mHttpURLConnection.setReadTimeout(30000);
				// All request settings above must be applied before connect; the body is written
				// afterwards.
				mHttpURLConnection.connect();
				/** 生成写出对象*/
				byte[] requestStringBytes = param.getBytes("UTF-8");
				OutputStream mOutputStream = mHttpURLConnection.getOutputStream();
				mOutputStream.write(requestStringBytes);
				mOutputStream.flush();
				mOutputStream.close();
				
				// Blocks until the server answers; any code other than 200, including other 2xx
				// codes, leaves the result null.
				int mResponseCode=mHttpURLConnection.getResponseCode();
				if(200==mResponseCode){
					mInputStream = mHttpURLConnection.getInputStream();
					/** 成功时不断开连接，以便调用方读取返回的流 */
					mHttpURLConnection = null;
				}
			}
			return mInputStream;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// On success the reference was already cleared, so the connection stays open for the
			// caller to read; it is disconnected here when the status is not 200 or an exception
			// interrupts the request.
			if(mHttpURLConnection!=null) mHttpURLConnection.disconnect();
		}
		return mInputStream;
	}
	
	/** 打印返回的头信息*/
	public static void printResponseHeader(HttpURLConnection http){
		Map<String,String> header=getHttpResponseHeader(http);
		Set<Map.Entry<String, String>> entrys=header.entrySet();
		for(Map.Entry<String,String> entry:entrys){
			String key=null;
			if(entry.getKey()!=null){
				key=entry.getKey()+":";
			}else{
				key="";
			}
			// The null key is the status line, so it prints as ".HTTP/1.1 200 OK" while a normal
			// header prints as "Content-Type:.text/html".
			System.out.println(key+"."+entry.getValue());
		}
	}
	
	public static Map<String,String> getHttpResponseHeader(HttpURLConnection http){
		Map<String,String> header=new LinkedHashMap<String,String>();
		// Stops at the first index with no header value; a repeated header name keeps its first
		// position in the map but only its last value.
		for(int i=0;;i++){
			String mine=http.getHeaderField(i);
			if(mine==null) break;
			header.put(http.getHeaderFieldKey(i), mine);
		}
		return header;
	}
	
	/**
	 * 中止请求
	 */
	public static void abortRequest(HttpRequestBase mRequestBase) {
		if (mRequestBase != null) {
			// Only a request that has not already been aborted is aborted.
			if (!mRequestBase.isAborted()) {
				mRequestBase.abort();
			}
		}
	}	
}
