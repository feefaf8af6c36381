package util

import app.config.Config

/**
 * Whether the config has a login block.
 */
fun hasLogin(config: Config): Boolean = config.login != null
