/*
 * Three quality levels that ImageUrls.qualityValue maps to numbers.
 */
package com.renmerel.tiktik.config

enum class ImageQuality {
    low, middle, high
}
