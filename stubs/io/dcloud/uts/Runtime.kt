// A stand-in for the uni-app runtime (io.dcloud.uts), which the host app provides.
// It holds only the members that the plug-in calls.
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.completeWith

fun <T> utsArrayOf(vararg items: T): List<T> = items.toList()

@Suppress("UNCHECKED_CAST")
open class Map<K, V>(pairs: List<List<Any?>>) : LinkedHashMap<K, V>() {
	init {
		pairs.forEach { put(it[0] as K, it[1] as V) }
	}
}

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())

open class UTSJSONObject

object console {
	fun log(vararg args: Any?) = println(args.joinToString(" "))
}

object UTSAndroid {
	private var appContext: Context? = null
	private var activity: Activity? = null

	// The host app hands in its context and activity once it has them.
	fun attach(appContext: Context?, activity: Activity?) {
		this.appContext = appContext
		this.activity = activity
	}

	fun getAppContext(): Context? = appContext

	fun getUniActivity(): Activity? = activity
}

class UTSPromise<T>(val result: Result<T>)

fun <T> wrapUTSPromise(block: () -> T): UTSPromise<T> = UTSPromise(runCatching(block))

fun <T> UTSPromise<T>.toDeferred(): Deferred<T> = CompletableDeferred<T>().also { it.completeWith(result) }
