/*
 * Pairs an image with a long timestamp in one immutable holder.
 */
package com.zalbetia.dxa.core.batch

import com.zalbetia.dxa.common.entity.Image

internal class TimestampedImage(val timestamp: Long, val image: Image)
