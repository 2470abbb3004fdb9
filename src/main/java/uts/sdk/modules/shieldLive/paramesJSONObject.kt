/*
 * JSON options read by aliveByJs. Both lateinit fields must be set before they are read.
 */
package uts.sdk.modules.shieldLive

import io.dcloud.uts.UTSJSONObject

open class paramesJSONObject : UTSJSONObject() {
	open lateinit var title: String;
	open lateinit var content: String;
}
