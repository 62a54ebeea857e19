package com.zalbetia.dxa.common.enums

/**
 * Declaration order is the level order (PUBLIC < CUSTOMER < DEVELOPER < TESTS): a message is written
 * when its level is at or below the current one.
 */
enum class LogLevel { PUBLIC, CUSTOMER, DEVELOPER, TESTS }
