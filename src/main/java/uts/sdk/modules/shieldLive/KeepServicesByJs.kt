/*
 * A subclass of KeepServices whose ByJs methods pass their arguments unchanged to onBind and
 * onStartCommand.
 */
package uts.sdk.modules.shieldLive

import android.content.Intent
import android.os.IBinder

open class KeepServicesByJs : KeepServices() {
	open fun onBindByJs(intent: Intent?): IBinder? {
	    return this.onBind(intent)
	}
	open fun onStartCommandByJs(intent: Intent, flags: Int, startId: Int): Int {
		return this.onStartCommand(intent, flags, startId)
	}
}
