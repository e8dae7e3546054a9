/*
 * Handles broadcasts from the JPush push SDK by branching on the intent action. A registration ID
 * is stored in the application cache. It may arrive directly, or be fetched when a connection
 * comes up while this receiver holds none. A received notification is relayed as the app-local
 * "count" and "showOrderS" broadcasts, and an opened notification starts MainActivity with the
 * push extras. showNotification and processCustomMessage build a local notification from a message
 * text using the context that onReceive saves, so they need onReceive to have run first on the
 * same instance.
 */
package com.melvebex.weiqipeistockist.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.MainActivity;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.utils.StringUtil;

public class MyReceiver extends BroadcastReceiver {
	
	/**
	 * Looked up once per receiver instance through the application context, not through the
	 * context passed to onReceive.
	 */
	NotificationManager notificationManager = (NotificationManager)App.getmAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Set at the start of every onReceive; showNotification reads it, so it is null until
	 * onReceive has run.
	 */
	private Context mContext;
	/**
	 * Set only by the registration branch; the connection-change branch fetches an ID only while
	 * this is still empty.
	 */
	private String mJPushId;
	private static final String TAG = "JPush";
	public static final int MSG_NOTIFICATION_ID = 8798392;


	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		mContext = context;
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			((App)App.getmAppContext()).getAppCache().setmJPushId(regId);
			mJPushId = regId;
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");
			// The notification ID is read only for logging and is not passed on.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			// Both relayed intents carry only an action and no extras, so receivers listening for
			// "count" or "showOrderS" learn that a notification arrived but get none of its push
			// data.
			Intent i = new Intent();
			i.setAction("count");
			mContext.sendBroadcast(i);
			Intent intentShow = new Intent();
			intentShow.setAction("showOrderS");
			context.sendBroadcast(intentShow);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
			//打开自定义的Activity
			Intent i = new Intent(context,MainActivity.class);
			// Copying the bundle hands every push extra to MainActivity, and
			// FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an Activity.
			i.putExtras(bundle);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Put after putExtras, so a "type" key inside the push bundle is overwritten with 3.
			i.putExtra("type", 3);
			context.startActivity(i);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is missing, which then skips the ID fetch below.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.e(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
			// Recovers an ID only when none was seen in this instance and the connection is up.
			if(StringUtil.isEmpty(mJPushId)) {
				if(connected) {
					String regId = JPushInterface.getRegistrationID(mContext);
				
					((App)App.getmAppContext()).getAppCache().setmJPushId(regId);
				} 
			}
		} else {
			Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
	
	private void showNotification(int id,String message) {
		Notification notification = new Notification(R.drawable.ic_launcher_old, mContext.getString(R.string.app_name), System.currentTimeMillis());
		// FLAG_AUTO_CANCEL makes a tap dismiss the notification.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		CharSequence contentTitle = mContext.getString(R.string.app_name);
		Intent notificationIntent = new Intent(mContext,MainActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent for
		// MainActivity instead of creating a new one.
		PendingIntent contentItent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// recoverBuilder carries over the icon, ticker and time from the legacy constructor; the
		// builder then adds the title, text and tap intent.
		notification = Notification.Builder.recoverBuilder(mContext, notification).setContentTitle(contentTitle).setContentText(message).setContentIntent(contentItent).build();
		// Notifying with an existing id replaces that notification, so processCustomMessage, which
		// always passes MSG_NOTIFICATION_ID, keeps at most one message notification visible.
		notificationManager.notify(id, notification);
	}
	
	// 打印所有的 intent extra 数据
	protected static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Each key is read with the getter for its stored type (int for the notification ID,
		// boolean for the connection flag, String otherwise). An empty bundle returns an empty
		// string.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	private void processCustomMessage(Context context, Bundle bundle) {
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
		bundle.getString(JPushInterface.EXTRA_TITLE);
        bundle.getString(JPushInterface.EXTRA_EXTRA);
        // A message that StringUtil.isEmpty rejects produces no notification.
        if(!StringUtil.isEmpty(message)) {
            showNotification(MSG_NOTIFICATION_ID, message);
        }
    }

}
