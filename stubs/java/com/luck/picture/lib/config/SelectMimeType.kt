// Stand-in for PictureSelector (io.github.lucksiege:pictureselector), which the registry does not
// serve: the kinds of media the picker offers.
package com.luck.picture.lib.config

object SelectMimeType {
    const val TYPE_IMAGE = 1

    @JvmStatic
    fun ofImage(): Int = TYPE_IMAGE
}
