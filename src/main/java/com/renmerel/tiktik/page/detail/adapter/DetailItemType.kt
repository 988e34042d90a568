package com.renmerel.tiktik.page.detail.adapter

/**
 * The kinds of rows of the detail page, in page order; a row's view type is its ordinal.
 */
enum class DetailItemType { TITLE, TOGETHER, INFO, ICONS, EPISODE, TAG, CELEBRITY, SERIES, LIKE, RECOMMENDS }
