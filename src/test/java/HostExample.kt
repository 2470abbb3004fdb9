/*
 * Runs the plug-in end to end the way a host would and prints each result instead of asserting it.
 * It attaches the Robolectric app and activity to UTSAndroid first, because the plug-in reads its
 * context from there. It then fakes one active recording, probes checkByJs, and calls aliveByJs at
 * the default level and as SDK 33. Finally it builds the service from the queued intent and shows
 * the request that ignoreByJs starts.
 */
import android.app.Activity
import android.app.Notification
import android.media.AudioManager
import io.dcloud.uts.UTSAndroid
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.shieldAudioManager.checkByJs
import uts.sdk.modules.shieldLive.*

/** Plays the uni-app host that loads the plug-in, and prints what each call gives. */
@RunWith(RobolectricTestRunner::class)
class HostExample {
	@Test fun run() {
		val app = RuntimeEnvironment.getApplication()
		val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		UTSAndroid.attach(app, activity)
		// The device: one app is recording.
		val audio = shadowOf(app.getSystemService(AudioManager::class.java))
		audio.setActiveRecordingConfigurations(listOf(audio.createActiveRecordingConfiguration(1, 1, "rec")), true)
		println("checkByJs(0) = " + checkByJs(0) + ", checkByJs(1) = " + checkByJs(1))
		val options = paramesJSONObject().apply { title = "Shield"; content = "Keeping the app alive" }
		runBlocking { aliveByJs(options).await() }
		println("Android 13:")
		asSdk(33) { runBlocking { aliveByJs(options).await() } }
		// The system starts the service that the plug-in asked for.
		val intent = shadowOf(app).nextStartedService
		val service = Robolectric.buildService(KeepServices::class.java, intent).create().startCommand(0, 1).get()
		val notification = shadowOf(service).lastForegroundNotification
		println("foreground notification " + shadowOf(service).lastForegroundNotificationId + ": " +
			notification.extras.getString(Notification.EXTRA_TITLE) + " / " +
			notification.extras.getString(Notification.EXTRA_TEXT) + ", channel " + notification.channelId)
		ignoreByJs()
		val request = shadowOf(activity).nextStartedActivity
		println("request shown: " + request.action + " " + request.dataString)
	}
}
