package com.renmerel.tiktik.databinding

/** The action sheet's row: the sheet's text row (sheet_text_item.xml). */
typealias ItemActionSheetBinding = SheetTextItemBinding
