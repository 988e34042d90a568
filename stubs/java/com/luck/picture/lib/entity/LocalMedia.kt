// Stand-in for PictureSelector (io.github.lucksiege:pictureselector), which the registry does not
// serve: one picked file.
package com.luck.picture.lib.entity

class LocalMedia(
    /** The picked file's path on this device. */
    var realPath: String? = null,
    var mimeType: String? = null,
)
