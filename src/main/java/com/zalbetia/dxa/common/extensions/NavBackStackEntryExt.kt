/*
 * Names a back stack entry by its screen_name argument, then its route, then its label.
 */
package com.zalbetia.dxa.common.extensions

import androidx.navigation.NavBackStackEntry

internal val NavBackStackEntry.screenName: String
	get() = arguments?.getString("screen_name") ?: destination.route
		?: destination.label.toString()
