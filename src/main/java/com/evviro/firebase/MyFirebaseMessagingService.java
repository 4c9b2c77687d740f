/*
 * Handles Firebase Cloud Messaging callbacks for the app. A new registration token is saved in
 * preferences. Each incoming data message does four things: it raises a stored badge counter and
 * shows it on the launcher icon, bumps the new-order count of stored car wash entries whose
 * institution type matches, broadcasts the order details inside the app, and posts a notification
 * that opens MainActivity. Only the message's data map is read, so a missing key yields null
 * rather than an error, and the message's notification payload is ignored.
 */
package com.evviro.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.evviro.R;
import com.evviro.model.carwashinfo.AllCarWashInfo;
import com.evviro.model.carwashinfo.CWData;
import com.evviro.ui.activity.MainActivity;
import com.evviro.utils.Constants;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{



	@Override
	public void onNewToken(String token)
	{
		// Kept apart from the session, so LoginActivity sends it at every login.
		PreferencesUtils.setDeviceToken(getApplicationContext(), token);
	}

	/**
	 * Runs once per incoming message. It logs every key/value pair to standard output, then
	 * updates the badge before building the notification.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		Map<String, String> params = remoteMessage.getData();
		for(String key : params.keySet())
		{
			System.out.println("key : " + key);
			System.out.println("value : " + params.get(key));
		}

		updateAppBadge();
		createMessage(params);
	}

	/**
	 * Does a read-increment-write on a counter kept in preferences. For example, a stored 3
	 * becomes 4, is saved, and 4 is applied to the launcher icon. This class only ever raises the
	 * counter.
	 */
	private void updateAppBadge()
	{
		int currentBadge = PreferencesUtils.getAppBadge(getApplicationContext());
		currentBadge ++;
		PreferencesUtils.setAppBadge(getApplicationContext(), currentBadge);
		ShortcutBadger.applyCount(getApplicationContext(), currentBadge);
	}

	/**
	 * Reads a fixed set of keys from the data map. Absent keys become null and pass unchanged into
	 * the notification text and the broadcast extras.
	 */
	private void createMessage(Map<String, String> params)
	{
		String title = params.get("title");
		String message = params.get("message");

		String post = params.get("post_number");
		String date = params.get("wash_date");
		String time = params.get("wash_time");
		String institution = params.get("institution_name");
		String orderId = params.get("order_id");

		String institutionTypeId = params.get("institution_type_id");

		NotificationCompat.Builder notificationBuilder = prepareNotification(title, message);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


		// The broadcast, which first updates the stored counts, goes out before the notification
		// is posted.
		sendBroadcast(post, date, time, institution,orderId, institutionTypeId);

		// The cast applies to the millisecond clock and keeps its low 32 bits. Messages handled in
		// different milliseconds therefore get different ids and don't replace each other's
		// notifications.
		notificationManager.notify((int) System.currentTimeMillis() /* ID of notification */, notificationBuilder.build());
	}

	private NotificationCompat.Builder prepareNotification(String title, String message)
	{
		Intent intent = new Intent(this, MainActivity.class);
		// NEW_TASK is required to start an activity from a service. CLEAR_TASK clears the existing
		// task, so MainActivity starts as its root.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// With request code 0 and FLAG_CANCEL_CURRENT, any earlier PendingIntent for this same
		// intent is cancelled before a new one is made. Only the latest notification holds a live
		// intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		// The sound is addressed by its raw resource id under this app's package.
		Uri defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
				                                                 .setSmallIcon(R.mipmap.app_icon)
				                                                 .setContentTitle(title)
				                                                 .setContentText(message)
				                                                 .setSound(defaultSoundUri)
				                                                 .setAutoCancel(true)
				                                                 .setContentIntent(pendingIntent);

		return notificationBuilder;
	}

	/**
	 * Overloads Context.sendBroadcast(Intent). The type id is used only to update the stored
	 * counts and is not put into the intent.
	 */
	private void sendBroadcast(String post, String date, String time, String instName, String orderId, String institutionTypeId)
	{

		// Runs before the intent is built, so the stored counts are already written when the
		// broadcast is sent.
		updateCarWashInfo(institutionTypeId);

		Intent broadIntent = new Intent(Constants.BROADCAST_ACTION_NEW_ORDER);
		broadIntent.putExtra(Constants.POST_NUMBER_INTENT_EXTRA, post);
		broadIntent.putExtra(Constants.ORDER_DATE_INTENT_EXTRA, date);
		broadIntent.putExtra(Constants.ORDER_TIME_INTENT_EXTRA, time);
		broadIntent.putExtra(Constants.INSTITUTION_NAME_INTENT_EXTRA, instName);
		broadIntent.putExtra(Constants.ORDER_ID_INTENT_EXTRA, orderId);
		sendBroadcast(broadIntent);
	}

	/**
	 * Private and called only from sendBroadcast. For example, an entry with type id "2" and count
	 * 1 goes to 2 when the message carries "2".
	 */
	private void updateCarWashInfo(String institutionTypeId)
	{
		// Reads the stored JSON, increments newOrdersCount on every entry with a matching type id,
		// then writes the whole object back. After logout nothing is stored, so nothing is counted.
		String json = PreferencesUtils.getAllCarWashInfo(this);
		if (json.equals(PreferencesUtils.EMPTY_PREFERENCE)) return;
		AllCarWashInfo allInfo = new Gson().fromJson(json, AllCarWashInfo.class);
		for(CWData data : allInfo.getData())
		{
			// Ids are matched as strings. If nothing matches, or the message has no type id, the
			// info is saved unchanged.
			if(data.getInstitutionTypeId().equals(institutionTypeId))
			{
				int count = data.getNewOrdersCount();
				count++;
				data.setNewOrdersCount(count);
			}
		}

		Utils.saveAllCarWashInfo(getApplicationContext(), allInfo);

	}
}
