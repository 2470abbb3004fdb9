/*
 * A started, unbound service that builds an ongoing notification from the title and text extras
 * and uses it to put itself in the foreground. Each start command rebuilds the notification,
 * registers its channel first on API 26 and above, then calls startForeground. onBind returns
 * null, so clients cannot bind to it.
 */
package uts.sdk.modules.shieldLive

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import io.dcloud.uts.UTSAndroid

open class KeepServices:Service() {
	companion object {
		/**
		 * The same string serves as both the channel id and the channel's visible name.
		 */
		private  var CHANNEL_ID: String = "前台保活"
	}
	
	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		// START_STICKY lets the system recreate the service with a null intent, so title and text
		// can then be null.
		val title = intent?.getStringExtra("title")
		val text = intent?.getStringExtra("text")
		val notification = NotificationCompat.Builder(this, CHANNEL_ID);
		notification.setSmallIcon(android.R.drawable.ic_dialog_info) // 系统要求前台通知有小图标
		notification.setAutoCancel(true);              //点击通知后是否自动消失
		notification.setContentText(text);                       //加上通知内容
		notification.setContentTitle(title);              //加上通知title
		notification.setWhen(System.currentTimeMillis())
		notification.setOngoing(true)  // 将通知设置为持续的
		notification.setDefaults(Notification.DEFAULT_ALL); //设置提醒的模式，三种，呼吸灯，震动和声音
		notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
		notification.setCategory(NotificationCompat.CATEGORY_SERVICE)
		notification.setPriority(NotificationCompat.PRIORITY_MAX)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val notificationManager = UTSAndroid.getAppContext()!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
			// Creating a channel whose id already exists leaves a single channel, so repeating
			// this on every start command adds no channels.
			val notificationChannel = NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			notificationManager.createNotificationChannel(notificationChannel);
			notification.setChannelId(CHANNEL_ID);
		}
		notification.setContentIntent(null);
		startForeground(102, notification.build());   // id 不是 0 就行
		return Service.START_STICKY
	}
	
	override fun onBind(intent: Intent?): IBinder? {
		return null;
	}
}
