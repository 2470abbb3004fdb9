/*
 * Reports whether more audio recording sessions are active than a threshold the caller gives.
 * checkByJs only forwards to check. A missing app context yields false.
 */
package uts.sdk.modules.shieldAudioManager

import android.content.Context
import android.media.AudioManager
import android.os.Build
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.compareTo
import io.dcloud.uts.utsArrayOf

val MyAPIErrors = Map<Number, String>(utsArrayOf(
	utsArrayOf(9010001, "执行失败"),
	utsArrayOf(9010002, "custom error mseeage2")
));

val check = fun(count: Number): Boolean {
	var isInUse = false;

	val context = UTSAndroid.getAppContext(); 
	
	if (context != null) {
		// 获取音频管理器
		val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager;

		// 检查是否有活动的音频录制
		// getActiveRecordingConfigurations needs API 24 (N); on older devices the result is always
		// false.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			val activeRecordingConfigurations = audioManager.getActiveRecordingConfigurations();
			// The test is strictly greater. With count 1, one active recording gives false and two
			// give true. With count 0, any recording gives true.
			if(activeRecordingConfigurations.size > count) {
				isInUse = true
			}
		}
	}
  return isInUse;
}

fun checkByJs(number: Number): Boolean {
	return check(number)
}
