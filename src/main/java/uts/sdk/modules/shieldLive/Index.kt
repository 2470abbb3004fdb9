/*
 * Starts the KeepServices foreground service, passing a notification title and text, and can open
 * the system prompt that exempts the app from battery optimization. alive wraps the service start
 * in a UTSPromise. aliveByJs copies the JSON options into parames and returns the promise as a
 * Deferred. ignoreByJs just calls ignore, and the two actions don't depend on each other.
 */
package uts.sdk.modules.shieldLive

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.console
import io.dcloud.uts.toDeferred
import io.dcloud.uts.utsArrayOf
import io.dcloud.uts.wrapUTSPromise
import kotlinx.coroutines.Deferred

val MyAPIErrors = Map<Number, String>(utsArrayOf(
	utsArrayOf(9010001, "custom error mseeage1"),
	utsArrayOf(9010002, "custom error mseeage2")
));

/**
 * On API 34 and above the promise completes after only a log line and no service is started.
 * Otherwise the extras are keyed "title" and "text", the same keys KeepServices reads back.
 */
val alive: (option: parames) -> UTSPromise<Unit> = fun(option: parames): UTSPromise<Unit> {
	return wrapUTSPromise<Unit> {
		// 处理 Android 14 及更高版本
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			console.log("Android 34+ 请使用其他保活策略")
			return@wrapUTSPromise
		}
		
		val intent = Intent(UTSAndroid.getUniActivity(), KeepServices::class.java)
		intent.putExtra("title", option.title)
		intent.putExtra("text", option.content)
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			UTSAndroid.getAppContext()!!.startForegroundService(intent)
		} else {
			UTSAndroid.getAppContext()!!.startService(intent);
		}
	}
}

// 请求忽略电池优化
val ignore = fun() {
		val context = UTSAndroid.getAppContext()!!
		val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
		val packageName = context.getPackageName()
		// The prompt opens only on API 23 and above, and only while the package isn't already
		// exempt, so calls after approval do nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !powerManager.isIgnoringBatteryOptimizations(packageName)) {
			val intent = Intent()
			intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
			intent.setData(Uri.parse("package:" + packageName))
			UTSAndroid.getUniActivity()!!.startActivity(intent)
		}
};

suspend fun aliveByJs(options: paramesJSONObject): Deferred<Unit> {
	return alive(parames(options.title, options.content)).toDeferred()
}

fun ignoreByJs() {
	ignore()
}
