package com.renmerel.tiktik.widget.sheet

/** The action sheet's row holder: the sheet's text row. */
typealias ActionSheetViewHolder = SheetTextItemHolder
