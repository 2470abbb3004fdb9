package uts.sdk.modules.shieldLive

/**
 * The options that aliveByJs hands to alive.
 */
open class parames(open var title: String, open var content: String)
