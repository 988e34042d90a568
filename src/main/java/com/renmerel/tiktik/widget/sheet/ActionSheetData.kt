/*
 * One action sheet row: optional text and a mutable active flag.
 */
package com.renmerel.tiktik.widget.sheet

data class ActionSheetData(
	val text: String?,
	var active: Boolean
)
