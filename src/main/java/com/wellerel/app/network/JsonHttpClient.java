/*
 * Wraps one asynchronous HTTP request whose reply is parsed as JSON. A caller builds it with a
 * context and a success callback, and sets params, method, progress display and failure callback
 * before calling send. send checks connectivity, configures a new AsyncHttpClient, may show a
 * progress dialog, and sends to the URL from resolveUrl. The shared responseHandler closes the
 * dialog and parses the body, then calls onSuccess2 or onFailure2.
 */
package com.wellerel.app.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;

import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpClient {
	public enum 			HttpMethod {HTTPGET, HTTPPOST};
	
	private 				Context context;
	private 				ProgressDialog progressDialog;
	private 				final SuccessCallback successCallback;
	private 				FailureCallback failureCallback 		= null;
	private					RequestParams params					= new RequestParams();
	private 				HttpMethod method							= HttpMethod.HTTPPOST;
	/**
	 * Zero means no retry setting and, for timeout, the 10000 ms default applied in send.
	 */
	private 				Integer maxRetries								= 0;
	private 				Integer retryTimeout							= 0;
	private 				Integer timeout									= 0;
	private 				Boolean showProgress 					= false;

	public void		 		setShowProgress(Boolean value) 			{ showProgress 					= value;}
	public void				setParams(RequestParams value)			{ params						=  value;}
	public void				setMethod(HttpMethod value)				{ method						=  value;}
	public void 			setFailureCallback(FailureCallback callback){ failureCallback 			=  callback;}
	
	public 					JsonHttpClient (Context context, SuccessCallback callback){
		this.context		=  context;
		successCallback		=  callback;}

	public interface FailureCallback{
		void onFailure2(int code, JSONObject response);}
	public interface SuccessCallback{
		void onSuccess2(JSONObject response);}
	
	/**
	 * With the system property "wellerel.server" set (e.g. "http://127.0.0.1:45678"), its scheme,
	 * host and port replace url's, and the path and query stay. Otherwise url is returned as is.
	 */
	public static String resolveUrl(String url){
		String server = System.getProperty("wellerel.server");
		int hostStart = url.indexOf("://");
		if (server == null || hostStart < 0)
			return url;
		int pathStart = hostStart + 3;
		while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0)
			pathStart++;
		// One trailing slash is dropped because the kept part already starts with '/'.
		if (server.endsWith("/"))
			server = server.substring(0, server.length() - 1);
		return server + url.substring(pathStart);
	}
	
	public void send(String path){
		
		// Without a network only a toast is shown, and neither callback is called.
		if(AppUtils.isNetworkAvailable(context)){
	    AsyncHttpClient client = new AsyncHttpClient();
	    // This client's requests run on a single-thread executor, one after another.
	    client.setThreadPool (Executors.newSingleThreadExecutor());
	    client.setUserAgent("Wellerel "+AppUtils.getAppVersionName(context)+" - Android");
	    
	    Log.e("HttpJson", "url : " + new String(path.toString()));
	    Log.e("HttpJson", "params : " + new String(params.toString()));
	    
	    if (maxRetries != 0)
	    	client.setMaxRetriesAndTimeout(maxRetries, retryTimeout);
	    
	    if (timeout != 0)
	    	client.setTimeout (timeout);
	    else
	    	client.setTimeout (10000);
	    
	    
	    // The dialog can't be cancelled by the user; it closes when a response arrives or through
	    // the delayed runnable below.
	    if (showProgress){
	    	progressDialog 					=  new ProgressDialog(context);
			progressDialog.setMessage		(context.getString(R.string.httpjson_progress_loading));
			progressDialog.setIndeterminate	(true);
			progressDialog.setCancelable	(false);
			progressDialog.show				();
			// close the dialog after ten seconds at the latest
			new Handler().postDelayed(new Runnable() {
	            public void run() {
	                // The isShowing check covers a dialog that the response handler has already
	                // dismissed.
	                if(progressDialog.isShowing()) {
	                	progressDialog.cancel();
	                	progressDialog.dismiss();
	                }
	            }
	        }, 10000);

	    }
	    
	    // POST is the default method, and both branches send to the URL from resolveUrl.
	    if (method == HttpMethod.HTTPPOST)
	    	client.post (resolveUrl(path), params, responseHandler);
	    else
	    	client.get  (resolveUrl(path), params, responseHandler);
	    
		}else{Toast.makeText(context, context.getString(R.string.no_internet_connetion_msg), Toast.LENGTH_SHORT).show();}
	    
	}
	
    /**
     * One handler is shared by every send on this object and reads showProgress and progressDialog
     * when the response arrives.
     */
    AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			if(showProgress)
				if (progressDialog != null)
					if (progressDialog.isShowing())
						progressDialog.dismiss	 ();
			
			// An empty body is not valid JSON, so onSuccess2 is then skipped and the JSONException
			// is only printed.
			if (responseBody == null)
				responseBody = new byte[0];
					try {
						final JSONObject theObj 		=  new JSONObject(new String(responseBody));
						if(successCallback != null)
							successCallback.onSuccess2(theObj);
					} catch (JSONException e1) {e1.printStackTrace();}
			Log.e("HttpJson", "onSuccess : " + new String(responseBody));
		}
		
	    @Override
	    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			if(showProgress)
				if (progressDialog != null) 
					progressDialog.dismiss();
			
			Log.e("HttpJson", "statusCode : " + statusCode);
			Log.e("HttpJson", "error : " + error);
			if (responseBody != null){
				Log.e("HttpJson", "responseBody : " + new String(responseBody));
			}
			
			// onFailure2 runs only when a failure callback is set and the body parses as a JSON
			// object; otherwise the failure is only logged.
			if(failureCallback != null && responseBody != null){
		    	try {
		    		JSONObject returnObject 	= new JSONObject(new String(responseBody));
					if(returnObject != null)
						failureCallback.onFailure2(statusCode, returnObject);
				} catch (JSONException e) {e.printStackTrace();}
			}
	    }
	};

}
