/*
 * Checks the plug-in's entry points under Robolectric, each test starting from a fresh activity
 * attached to UTSAndroid. The asSdk helper runs a block under a faked SDK level, which decides
 * whether aliveByJs starts a service and whether checkByJs can report a recording. The service
 * test drives KeepServicesByJs directly rather than through a start request.
 */
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import io.dcloud.uts.UTSAndroid
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import uts.sdk.modules.shieldAudioManager.checkByJs
import uts.sdk.modules.shieldLive.*

fun <T> asSdk(sdk: Int, block: () -> T): T {
	val was = Build.VERSION.SDK_INT
	ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
	// The finally restores the real level even if the block throws, so one test's faked level does
	// not carry into the next.
	try { return block() } finally { ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", was) }
}

@RunWith(RobolectricTestRunner::class)
class ShieldTest {
	private val app = RuntimeEnvironment.getApplication()
	private lateinit var activity: Activity

	/**
	 * Runs before each test, so every case has an attached context and a new activity whose queue
	 * of started activities is empty.
	 */
	@Before fun host() {
		activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		UTSAndroid.attach(app, activity)
	}

	/**
	 * Passing null leaves title unassigned, and the no-title test expects aliveByJs to fail when
	 * it reads it.
	 */
	private fun options(title: String?) = paramesJSONObject().apply { title?.let { this.title = it }; content = "body" }

	@Test fun checkCountsActiveRecordings() {
		val audio = shadowOf(app.getSystemService(AudioManager::class.java))
		audio.setActiveRecordingConfigurations(listOf(audio.createActiveRecordingConfiguration(1, 1, "rec")), true)
		// With one recording active, 0 gives true and 1 gives false; faking SDK 23 or detaching
		// the host both give false.
		assertTrue(checkByJs(0))
		assertFalse(checkByJs(1))
		assertFalse(asSdk(23) { checkByJs(0) })
		UTSAndroid.attach(null, null)
		assertFalse(checkByJs(0))
	}

	@Test fun aliveStartsKeepServicesBelow34() {
		asSdk(33) { runBlocking { aliveByJs(options("head")).await() } }
		val intent = shadowOf(app).nextStartedService
		assertEquals(KeepServices::class.java.name, intent.component!!.className)
		assertEquals("head", intent.getStringExtra("title"))
		assertEquals("body", intent.getStringExtra("text"))
	}

	@Test fun aliveStartsNothingFrom34OrWithoutTitle() {
		runBlocking { aliveByJs(options("head")).await() }
		assertNull(shadowOf(app).nextStartedService)
		// There is no await here, so the exception must come from the aliveByJs call itself.
		assertThrows(UninitializedPropertyAccessException::class.java) { runBlocking { aliveByJs(options(null)) } }
	}

	@Test fun keepServicesGoesForegroundWithNotification() {
		val intent = Intent(app, KeepServicesByJs::class.java).putExtra("title", "head").putExtra("text", "body")
		val service = Robolectric.buildService(KeepServicesByJs::class.java, intent).create().get()
		// Calls the ByJs hooks directly: a start carrying title and text returns START_STICKY, and
		// binding returns null.
		assertEquals(Service.START_STICKY, service.onStartCommandByJs(intent, 0, 1))
		assertNull(service.onBindByJs(intent))
		val notification = shadowOf(service).lastForegroundNotification
		assertEquals(102, shadowOf(service).lastForegroundNotificationId)
		assertEquals("head", notification.extras.getString(Notification.EXTRA_TITLE))
		assertEquals("body", notification.extras.getString(Notification.EXTRA_TEXT))
		assertEquals("前台保活", notification.channelId)
		assertNotNull(app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("前台保活"))
		assertNotNull(notification.smallIcon)
		// A null intent through the Service type mimics the system restarting a sticky service,
		// which still returns START_STICKY.
		val restarted: Service = service
		assertEquals(Service.START_STICKY, restarted.onStartCommand(null, 0, 2))
	}

	@Test fun ignoreAsksForExemptionOnce() {
		ignoreByJs()
		val request = shadowOf(activity).nextStartedActivity
		assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.action)
		assertEquals("package:" + app.packageName, request.dataString)
		// nextStartedActivity already consumed the first request, so once the app is exempt, the
		// second call must start nothing.
		shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
		ignoreByJs()
		assertNull(shadowOf(activity).nextStartedActivity)
	}
}
