/*
 * Static helpers for plain HTTP exchanges over HttpURLConnection. sendDataByPost sends a
 * form-encoded UTF-8 body and hands back the response stream only on a 200 reply, and
 * inputStream2String turns such a stream into text. The connection behind a returned stream is
 * left open so it can still be read; on every other path the connection, if opened, is
 * disconnected and null is returned. The header helpers walk a connection's fields by index, and
 * abortRequest cancels an Apache HttpClient request.
 */
package cn.brirovo.net;

import cn.brirovo.utils.QituLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 
 * <p>
 * Title: RequestHttp
 * </p>
 * <p>
 * Description:Request数据交互
 * </p>
 */
public class RequestHttp {

	/**将InputStream转换成字符串
	 * @param in 服务器返回的流
	 * @return	如果服务器返回的流有数据 返回String 否则返回null
	 * @throws IOException
	 */
	public static String inputStream2String(InputStream in) throws IOException {
		// A null stream yields null rather than an empty string, while a stream with no bytes
		// yields "".
		if (in != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Bytes are collected in 4096-byte chunks and decoded only once at the end, so a UTF-8
			// character split across two reads is still decoded whole.
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				out.write(b, 0, n);
			}
			return out.toString("UTF-8");
		} else
			return null;
	}

	
	/** 
	 * 向指定的Url发送数据，采用的Content-Type为application/x-www-form-urlencoded，然后返回响应的内容
	 * 如果失败，将返回null
	 * @param postUrl Url地址
	 * @param param 发送的数据
	 * @return 服务器消息流
	 */
	public static InputStream sendDataByPost(String postUrl, String param) throws MalformedURLException, ConnectTimeoutException, IOException  {
        // 指定url可用
		InputStream mInputStream = null;
		if (postUrl != null) {
            boolean destroyConn = true;
            HttpURLConnection mHttpURLConnection = null;
            try {
                // A blank URL or a null or blank body skips the request entirely, leaving the
                // result null.
                if (!"".equals(postUrl.trim()) &&param != null && !"".equals(param.trim())) {
                    // 创建URL对象
                    URL postURL = new URL(postUrl);
                    mHttpURLConnection = (HttpURLConnection) postURL.openConnection();
                    //允许输出数据
                    mHttpURLConnection.setDoOutput(true);
                    mHttpURLConnection.setDoInput(true);
                    mHttpURLConnection.setUseCaches(false);
                    mHttpURLConnection.setRequestMethod("POST");
                    //使用URL？形式
                    mHttpURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
                    //设置连接超时
                    mHttpURLConnection.setConnectTimeout(30000);
                    mHttpURLConnection.setReadTimeout(30000);
                    //访问连接
                    mHttpURLConnection.connect();
                    //转换类型
                    byte[] requestStringBytes = param.getBytes("UTF-8");
                    OutputStream mOutputStream = mHttpURLConnection.getOutputStream();
                    mOutputStream.write(requestStringBytes);
                    mOutputStream.flush();
  
                    mOutputStream.close();
                    //返回数据编码 等于200 有送过去的数据
                    int mResponseCode = mHttpURLConnection.getResponseCode();
                    
                    // Only a 200 reply returns a stream; a 404 or 500, for example, leaves
                    // mInputStream null and the connection is disconnected in finally.
                    if (HttpURLConnection.HTTP_OK == mResponseCode) {
                    	mInputStream = mHttpURLConnection.getInputStream();
                    	// 返回的流仍需使用，连接不能断开
                    	destroyConn = false;
                    }
                }
            } catch (Exception e) {
                // Any failure inside the request, including a timeout or malformed URL, is printed
                // and the caller gets null instead of an exception.
                e.printStackTrace();
            } finally {
                // The connection stays open only when its input stream is being returned, because
                // the caller still reads from that stream.
                if (destroyConn && mHttpURLConnection != null) {
                    mHttpURLConnection.disconnect();
                }
            }
		}
		return mInputStream;
	}

	/**
	 * 打印HttpURLConnection连接的Response Header
	 * 
	 * @param http
	 *            联结对象
	 */
	public static void printResponseHeader(HttpURLConnection http) {
		// Each line is the key, a colon, a dot and the value, e.g. Content-Type:.text/html; a null
		// key prints as just a dot before the value.
		Map<String, String> header = getHttpResponseHeader(http);
		Iterator<Entry<String, String>> it = header.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, String> entry = it.next();
			String key = entry.getKey() != null ? entry.getKey() + ":" : "";
			System.out.println(key + "." + entry.getValue());
		}
	}

	/**
	 * 获得返回的Response Header
	 * 
	 * @param http
	 *            联结对象
	 */
	public static Map<String, String> getHttpResponseHeader(HttpURLConnection http) {
		Map<String, String> header = new LinkedHashMap<String, String>();
		// Fields are fetched by index until getHeaderField returns null, which ends the list; the
		// LinkedHashMap keeps the order the connection reports.
		for (int i = 0;; i++) {
			String fieldValue = http.getHeaderField(i);
			if (fieldValue == null)
				break;
			// A repeated key, such as several Set-Cookie fields, overwrites the earlier value so
			// only the last survives; the status line, which some implementations return at index
			// 0, is stored under a null key.
			header.put(http.getHeaderFieldKey(i), fieldValue);
		}
		return header;
	}
	
	/**
	 * 中断请求
	 * @param mRequestBase
	 */
	public static void abortRequest(HttpRequestBase mRequestBase) {
		// Null requests and already aborted ones are skipped, so a second call neither logs nor
		// aborts again.
		if (mRequestBase != null && !mRequestBase.isAborted()) {
			QituLog.i("abortRequest");
			mRequestBase.abort();
		}
	}
}
