/*
 * Blocking helpers send a UTF-8 form POST or a GET with a query string and return the response
 * body as text. They return null when the URL is null or empty or the status is not 200, and
 * network errors propagate as exceptions, so they must not run on the Android main thread. Another
 * method loads an image from a URL into a Bitmap, turning an IOException into null. postJSON fires
 * an asynchronous POST whose JSON answer is only logged.
 */
package com.norlavio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.norlavio.pro.config.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 负责网络请求
 * 
 * 用 post、get 两个方法
 */
public class HttpUtils {
	public static String TAG_HTTPGET = "HTTP_GET";
	public static String TAG_HTTPPOST = "HTTP_POST";
	
	/**
	 * Only this exact status counts as success; any other code, including other 2xx codes, yields
	 * null.
	 */
	public static int HTTP_200 = 200; 
	
	public static String post(String urlStr, List<NameValuePair> params) throws ClientProtocolException, IOException{
		HttpEntity mHttpEntity;
		String result = null;
		
		if (urlStr != null && urlStr.length() != 0) {
			// The name-value pairs become a form-encoded UTF-8 body; for example, a=1 and b=x y
			// give a=1&b=x+y.
			mHttpEntity = new UrlEncodedFormEntity(params,"UTF-8"); //将参数封装成http实体
			HttpPost mHttpPost = new HttpPost(urlStr);
			mHttpPost.setEntity(mHttpEntity);
			
			// A new client is created for each call and shut down after it.
			HttpClient mHttpClient = new DefaultHttpClient();
			HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost);
			
			if (mHttpResponse.getStatusLine().getStatusCode() == HTTP_200) {
				result = EntityUtils.toString(mHttpResponse.getEntity(),"UTF-8");
				Log.d("TEST","HttpPost方式请求成功，返回数据如下：");
				Log.d("TEST",result);
			} else {
				Log.d("TEST","HttpPost方式请求失败");
			}
			// Shutting down the connection manager releases this one-off client's connections
			// after the body has been read.
			mHttpClient.getConnectionManager().shutdown();
		}
		
		return result;
	}
	
	public static String get(String urlStr, String params) throws ClientProtocolException, IOException {	
		String result = null;
		
		if (urlStr != null && urlStr.length() != 0) {
			// params is appended as given, without encoding: base plus a=1&b=2 becomes
			// base?a=1&b=2, so the caller must pass an already encoded query.
			urlStr += ("?" + params);
			
			HttpGet mHttpGet = new HttpGet(urlStr);
			HttpClient mHttpClient = new DefaultHttpClient();
			HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);
			
			if(mHttpResponse.getStatusLine().getStatusCode() == HTTP_200){
				result = EntityUtils.toString(mHttpResponse.getEntity(),"UTF-8");
				Log.i(TAG_HTTPGET, "HttpGet方式请求成功，返回数据如下：");
				Log.i(TAG_HTTPGET, result);
			}else{
				Log.i(TAG_HTTPGET, "HttpGet方式请求失败");
			}
			mHttpClient.getConnectionManager().shutdown();
		}
		
		return result;
	}
	
	/** 
     * 获得远程或本地图片 
     * @param url 
     * @return 
     */  
    public static Bitmap GetLocalOrNetBitmap(String url)  
    {  
        Bitmap bitmap = null;  
        InputStream in = null;  
        BufferedOutputStream out = null;  
        try  
        {  
            in = new BufferedInputStream(new URL(url).openStream(), Constants.IO_BUFFER_SIZE.intValue());  
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();  
            out = new BufferedOutputStream(dataStream, Constants.IO_BUFFER_SIZE.intValue());  
            copy(in, out);  
            // The flush moves the last buffered chunk into dataStream; without it, toByteArray
            // could miss up to one buffer's worth of bytes.
            out.flush();  
            byte[] data = dataStream.toByteArray();  
            // decodeByteArray returns null for data it cannot decode, so a null result means
            // either a read error or an unreadable image.
            bitmap= BitmapFactory.decodeByteArray(data, 0, data.length);  
            return bitmap;  
        }catch (IOException e) {  
            e.printStackTrace();  
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        return null;  
    }  
    private static void copy(InputStream in, OutputStream out)  
        throws IOException   
    {  
        byte[] b = new byte[Constants.IO_BUFFER_SIZE.intValue()];  
        int read;  
        // Writes only the count actually read, since the last read usually fills just part of the
        // buffer.
        while ((read = in.read(b)) != -1) {  
            out.write(b, 0, read);  
        }  
    }  
    
    public static void postJSON(String url,RequestParams params) {
    	AsyncHttpClient client = new AsyncHttpClient();
        // The request runs in the background and this method returns at once; the response is only
        // logged, so callers get no result.
        client.post(url, params, new JsonHttpResponseHandler(){  
            @Override  
            public void onSuccess(int statusCode, Header[] headers,  
                    JSONObject response) {  
                Log.d("TEST","请求数据成功");
                Log.d("TEST",response.toString());
            }  
            @Override  
            public void onFailure(int statusCode, Header[] headers,  
                    String responseString, Throwable throwable) {  
            	Log.d("TEST","请求数据失败：" + responseString);
                super.onFailure(statusCode, headers, responseString, throwable);  
            }  
        });  
    }
}
