package com.renmerel.tiktik.util.log

/**
 * Kind of content shared, sent to the share page as its ordinal.
 */
enum class ShareContentType {
    drama,
    movie
}
