/*
 * Builds and posts a system notification from a bundle of string extras. A bundle can arrive
 * through onReceive from a Google Cloud Messaging broadcast, or through the static
 * handleGCMReceiver called by the Firebase service. The "action" value decides which extras the
 * splash launch intent carries and which notification channel is used. An optional image is loaded
 * with Picasso on the main thread before posting, and notification ids rotate through a counter
 * kept in SharedPreferences.
 */
package com.jalvivex.jalvivex.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.SplashActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.MalformedURLException;
import java.net.URL;

import will.android.library.Logs;
import will.android.library.Utils;

public final class JalvivexGCMReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        // Only MESSAGE_TYPE_MESSAGE leads to a notification. The send-error and deleted types fall
        // through with no effect, and the returned channel id is not used here.
        String messageType = gcm.getMessageType(intent);
        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
			handleGCMReceiver(context, intent.getExtras());
        }
	}

	/**
	 * Returns null when the extras are null or have no text. Otherwise it returns the channel id
	 * the notification was posted under, even when an image load is still pending.
	 */
	public static String handleGCMReceiver(final Context context, Bundle intentExtras) {
		if(intentExtras != null)
		{
			Logs.D(JalvivexGCMReceiver.class.getName(), intentExtras.toString());
			String title = intentExtras.getString("title");
			final String text = intentExtras.getString("text");
			String image = intentExtras.getString("image");
			if(Utils.isNullOrEmpty(text))
			{
				return null;
			}
            // A final copy is needed so that the main-thread Runnable below can read it.
            final String imageUrl = image;
			if(Utils.isNullOrEmpty(title))
			{
				title = context.getResources().getString(R.string.jalvivex_real_estate);
			}

			// Clearing the task makes the splash screen start a fresh task that carries these
			// extras, instead of resuming an existing screen.
			Intent iLaunch = new Intent(context, SplashActivity.class);
			iLaunch.setAction("com.jalvivex.JalvivexGCMReceiver.send.Notification");
			iLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			if(!Utils.isNullOrEmpty(intentExtras.getString("utm_url")))
			{
				iLaunch.putExtra("utmURL", intentExtras.getString("utm_url"));
			}
			if(intentExtras.containsKey("action")) {
				iLaunch.putExtra("action", intentExtras.getString("action"));

				// URL.getFile keeps the path and query and drops the scheme and host, so a full
				// link with path "/a/b?x=1" becomes "/a/b?x=1". If parsing fails or gives an empty
				// result, the raw url value is passed on unchanged.
				if(intentExtras.getString("action").equalsIgnoreCase("feed_msp"))
				{
					String newUrl = null;
					try {
						URL searchPathUrl = new URL(intentExtras.getString("url"));
						newUrl = searchPathUrl.getFile();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					Logs.I("check once", "check host FEED_MSP newUrl = "+newUrl);
					if(!Utils.isNullOrEmpty(newUrl))
						iLaunch.putExtra("searchPath", newUrl);
					else
						iLaunch.putExtra("searchPath", intentExtras.getString("url"));
				} else if(intentExtras.getString("action").equalsIgnoreCase("feed_dpp")) {
					// Same path extraction as feed_msp, but the result goes under "url" instead of
					// "searchPath".
					String newUrl = null;
					try {
						URL searchPathUrl = new URL(intentExtras.getString("url"));
						newUrl = searchPathUrl.getFile();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					if(!Utils.isNullOrEmpty(newUrl))
						iLaunch.putExtra("url", newUrl);
					else
						iLaunch.putExtra("url", intentExtras.getString("url"));
				} else {
					iLaunch.putExtra("url", intentExtras.getString("url"));
				}
				iLaunch.putExtra("msg_id", intentExtras.getString("msg_id"));
			} else {
				// With no action key, an action is derived: a search_id wins over an mlsdb/mlsnum
				// pair. If neither is present, no action extra is set at all.
				String search_id = intentExtras.getString("search_id");
				String mlsdb = intentExtras.getString("mlsdb");
				String mlsnum = intentExtras.getString("mlsnum");
				if(!Utils.isNullOrEmpty(search_id)) {
					iLaunch.putExtra("action", "open_saved_search");
					iLaunch.putExtra("msg_id", intentExtras.getString("msg_id"));
				}
				else if(!Utils.isNullOrEmpty(mlsdb) && !Utils.isNullOrEmpty(mlsnum)) {
					iLaunch.putExtra("action", "open_dpp");
					iLaunch.putExtra("url", com.jalvivex.jalvivex.common.Utils.getDppUrl(mlsdb, mlsnum));
				}
			}
			iLaunch.putExtra("action_category", "action_category_notification");

			// Truncating the current time to an int gives each notification its own request code,
			// so a new PendingIntent does not replace an earlier one.
			int pendingIntentId = (int)System.currentTimeMillis();
			String CHANNEL_ID = context.getResources().getString(R.string.jalvivex_messaging_channel);
			CharSequence name = context.getResources().getString(R.string.jalvivex_real_estate);
			String description = context.getResources().getString(R.string.jalvivex_real_estate);
			// The channel comes from the bundle's own action, defaulting to "". An action derived
			// in the else branch above therefore leaves the default channel in place.
			if(intentExtras.getString("action", "").equalsIgnoreCase("open_dpp"))
			{
				name = context.getResources().getString(R.string.open_dpp);
				CHANNEL_ID = context.getResources().getString(R.string.channelid_open_dpp);
			}
			else if(intentExtras.getString("action", "").equalsIgnoreCase("feed_dpp"))
			{
				name = context.getResources().getString(R.string.open_dpp);
				CHANNEL_ID = context.getResources().getString(R.string.channelid_feed_dpp);
			}
			else if(intentExtras.getString("action", "").equalsIgnoreCase("feed_msp"))
			{
				name = context.getResources().getString(R.string.open_msp);
				CHANNEL_ID = context.getResources().getString(R.string.channelid_feed_msp);
			}
			else if(intentExtras.getString("action", "").equalsIgnoreCase("feed_static"))
			{
				name = context.getResources().getString(R.string.open_static);
				CHANNEL_ID = context.getResources().getString(R.string.channelid_feed_static);
			}
			else if(intentExtras.getString("action", "").equalsIgnoreCase("open_saved_search"))
			{
				name = context.getResources().getString(R.string.open_saved_search);
				CHANNEL_ID = context.getResources().getString(R.string.channelid_open_saved_search);
			}
			else if(intentExtras.getString("action", "").equalsIgnoreCase("open_favorite_list"))
			{
				name = context.getResources().getString(R.string.open_favorite_list);
				CHANNEL_ID = context.getResources().getString(R.string.channelid_open_favorite_list);
			}
			else if(intentExtras.getString("action", "").equalsIgnoreCase("my_home_default_value")
					|| intentExtras.getString("action", "").equalsIgnoreCase("my_home_default_maintenance")
					|| intentExtras.getString("action", "").equalsIgnoreCase("new_related_listing")
					|| intentExtras.getString("action", "").equalsIgnoreCase("sold_related_listing")
					|| intentExtras.getString("action", "").equalsIgnoreCase("claim_home_page"))
			{
				name = context.getResources().getString(R.string.open_my_home);
				CHANNEL_ID = context.getResources().getString(R.string.channelid_open_myhome);
			}
			NotificationChannel notificationChannel = null;
			// Channels exist only from API 26. Older versions ignore the channel id passed to the
			// builder.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				notificationChannel = new NotificationChannel(CHANNEL_ID, name, importance);
				notificationChannel.setDescription(description);
				NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
				notificationManager.createNotificationChannel(notificationChannel);
			}

			NotificationManager notif = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            final NotificationCompat.Builder notificationBuilder;
			// feed_static notifications open the url in a view intent rather than the splash
			// screen. They have no explicit sound or priority and use request code 0 with
			// FLAG_UPDATE_CURRENT.
			if(intentExtras.getString("action", "").equalsIgnoreCase("feed_static")) {
				notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
						.setAutoCancel(true).setSmallIcon(R.drawable.ic_notification2).setColor(Color.parseColor("#0E6959"))
						.setContentTitle(title)
						.setContentText(text);

				String url = intentExtras.getString("url");
				// Relative links are opened on the main site
				if(Utils.isNullOrEmpty(com.jalvivex.jalvivex.common.Utils.getDomainName(url)))
				{
					if(url.startsWith("/"))
						url = "https://jalvivex.com"+url;
					else
						url = "https://jalvivex.com/"+url;
				}
				Intent iStatic = new Intent(Intent.ACTION_VIEW);
				iStatic.setData(Uri.parse(url));
				PendingIntent notification_pendingIntent = PendingIntent.getActivity(context, 0,
						iStatic, PendingIntent.FLAG_UPDATE_CURRENT);
				notificationBuilder.setContentIntent(notification_pendingIntent);
			} else {
				// FLAG_ONE_SHOT lets the launch intent fire only once, after which tapping the
				// notification again does nothing.
				PendingIntent notification_pendingIntent = PendingIntent.getActivity(context, pendingIntentId,
						iLaunch, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
				notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
						.setSmallIcon(R.drawable.ic_notification2).setColor(Color.parseColor("#0E6959"))
						.setContentTitle(title)
						.setContentText(text)
						.setPriority(NotificationCompat.PRIORITY_DEFAULT)
						.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
						.setContentIntent(notification_pendingIntent)
						.setAutoCancel(true);
			}

			// Notification ids rotate through five slots
			SharedPreferences list = context.getSharedPreferences("Notifications",0);
			// The stored value is already reduced modulo 5, so ids stay within 0 to 4. For
			// example, a stored 4 becomes 5 and then 0, and the sixth notification reuses an id
			// and replaces that entry. The first call reads 0 and uses id 1.
			int notifiId = list.getInt("NotifiId_count",0)+1;
			notifiId = notifiId%5;
			// Picasso is driven from the main looper. The notification is posted whether or not
			// the bitmap loads, and it gets a large icon only on success.
			if(!Utils.isNullOrEmpty(imageUrl)) {

				// The id is captured now because the counter is saved below before the image
				// callback runs.
				final int finalNotifiId = notifiId;
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Picasso.get().load(com.jalvivex.jalvivex.common.Utils.convertUrlScheme(imageUrl)).into(new Target() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
							Logs.I("check once", " data = bitmap = " + bitmap);
							notificationBuilder.setLargeIcon(bitmap);
							notif.notify(finalNotifiId, notificationBuilder.build());
						}

						@Override
						public void onBitmapFailed(Exception e, Drawable errorDrawable) {
							notif.notify(finalNotifiId, notificationBuilder.build());
						}

						@Override
						public void onPrepareLoad(Drawable placeHolderDrawable) {
						}
					});
					}
				});

			} else {
				notif.notify(notifiId, notificationBuilder.build());
			}

			// commit writes synchronously, so the next message reads the updated counter even if
			// this one's image is still loading.
			SharedPreferences.Editor editor = list.edit();
			editor.putInt("NotifiId_count", notifiId);
			editor.commit();

			return CHANNEL_ID;
		}
		return null;
	}
}
