/*
 * Stand-in for SMSSDK (SMS verification service, not reachable here): issues a random 4-digit code
 * for the phone, writes it to the log (tag "SMSSDK") instead of sending an SMS, and accepts only that
 * code. Results go to the registered handlers through the main looper.
 */
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class SMSSDK {

	public static final int EVENT_GET_VERIFICATION_CODE		= 1;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE	= 2;

	public static final int RESULT_COMPLETE				= 1;
	public static final int RESULT_ERROR					= 0;

	private static final String TAG = "SMSSDK";

	private static final ArrayList<EventHandler> handlers	= new ArrayList<EventHandler>();
	private static final HashMap<String, String> codes		= new HashMap<String, String>();
	private static final Random random						= new Random();

	public static void initSDK(Context context, String appKey, String appSecret) {
		// no service to sign in to
	}

	public static synchronized void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static synchronized void unregisterAllEventHandler() {
		handlers.clear();
	}

	/** Issues a new code for the phone (replacing an earlier one) and logs it in place of the SMS. */
	public static void getVerificationCode(String country, String phone, OnSendMessageHandler listener) {
		String code = String.format("%04d", random.nextInt(10000));
		synchronized (SMSSDK.class) {
			codes.put(phone, code);
		}
		Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
		afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	/** Completes only for the code last issued to this phone; the code is used up then. */
	public static void submitVerificationCode(String country, String phone, String code) {
		boolean right;
		synchronized (SMSSDK.class) {
			right = code != null && code.equals(codes.get(phone));
			if (right) {
				codes.remove(phone);
			}
		}
		if (right) {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
		} else {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new Throwable("wrong verification code for +" + country + " " + phone));
		}
	}

	/** The code last issued to the phone and not yet used, or null. */
	public static synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	private static void afterEvent(final int event, final int result, final Object data) {
		final ArrayList<EventHandler> targets;
		synchronized (SMSSDK.class) {
			targets = new ArrayList<EventHandler>(handlers);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EventHandler handler : targets) {
					handler.afterEvent(event, result, data);
				}
			}
		});
	}
}
