/*
 * Uploads a local file to an S3 bucket through the AWS TransferUtility, keyed by the hex MD5 of
 * the file's contents. upload rebuilds the static client with initClient on every call, then
 * starts the transfer and registers a listener. On COMPLETED the listener posts the key to the
 * UploadCallback on the main thread, and on error it posts a failure toast. Credentials and client
 * are static fields, so each upload replaces the client shared by all callers.
 */
package com.wellerel.app.network;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.wellerel.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class S3Uploader {
	
	private static BasicAWSCredentials				credentials;
	private static AmazonS3 						s3Client;
	private static String 							bucketName			= "bucket.test";
	private static String							cacheDir			=  Environment.getExternalStorageDirectory().toString()+"/wellerel/cache/";

	public static void initClient(){
		credentials		= new BasicAWSCredentials("YOUR_AWS_ACCESS_KEY"	, "YOUR_AWS_SECRET_KEY");
		// A new client replaces the static one on every call.
		s3Client 		= new AmazonS3Client(credentials);
		s3Client.setRegion(Region.getRegion(Regions.CN_NORTH_1));
		// the region's endpoint, or the server setting's address (its stand-in object store)
		s3Client.setEndpoint(JsonHttpClient.resolveUrl("https://s3.cn-north-1.amazonaws.com.cn"));
	}
	
	// uploads the file under its MD5 hash as key
	public static void upload(final Context context, String path, UploadCallback callback){
		initClient();
		// fileMd5 returns null when the file can't be opened or read.
		String key =  fileMd5(path);

		File 				file 		= new File(path);
		TransferUtility		transferUtility		= new TransferUtility(s3Client, context);
		
		// Keys come from content, so uploading the same bytes twice uses the same key.
		TransferObserver 	observer 			= transferUtility.upload(bucketName, key, file);
		observer.setTransferListener		(new TransferListener(){
			@Override
			public void onStateChanged(int id, TransferState state) {
				// Only COMPLETED is handled; other states pass with no action.
				if(state.equals(TransferState.COMPLETED)){
					if(callback != null){
						// Posting to the main looper makes onUploaded run on the main thread,
						// whatever thread reports the state.
						Handler _mainHandler 		=	new Handler(Looper.getMainLooper());
						_mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onUploaded(key);
							}
						});
					}
				}
			}
			@Override
			public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {}
			
			@Override
			public void onError(int id, Exception ex) {
				// An error only shows a toast; the UploadCallback is not called.
				Handler _mainHandler = new Handler(Looper.getMainLooper());
				_mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, context.getString(R.string.user_profile_update_failed), Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}
	
	/**
	 * Reads the file in 1024-byte chunks into an MD5 digest and returns its hex form, or null when
	 * an exception occurs.
	 */
	public static String fileMd5(String path)
    {
        String value = null;
        InputStream inputStream = null;
        int numRead = 0;
        try
        {
            inputStream = new FileInputStream(path);
            byte[] buffer = new byte[1024];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            while (true)
            {
                // Reads continue while the last read was not -1; the pass after end of stream
                // finishes the digest and leaves the loop.
                if (numRead != -1)
                {
                    numRead = inputStream.read(buffer);
                    if (numRead > 0)
                        md5.update(buffer, 0, numRead);
                    continue;
                }
                value = toHex(md5.digest());
                break;
            }
            
        }
        catch (Exception ex)
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (Exception e)
                {
                }
            } 
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (Exception e)
                {
                }
            }
        }
        return value;
    }
 

	private static String toHex(byte[] buffer) {
		String s = "";
		String s4 = "";	
		for (int j = 0; j < buffer.length; j++) {
			// Adding 0x100 forces three hex digits and substring(1) drops the leading one: byte
			// 0x0A gives 0x10A, "10a", then "0a".
			s4 = Integer.toString((0xFF & buffer[j]) + 0x100, 16).substring(1);
			s += s4;
		}
		return s;
	}
	
	
	public interface UploadCallback{
		void onUploaded(String newURL);
	}
}
