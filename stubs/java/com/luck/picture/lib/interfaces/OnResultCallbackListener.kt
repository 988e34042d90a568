// Stand-in for PictureSelector (io.github.lucksiege:pictureselector), which the registry does not
// serve: the picker's answer.
package com.luck.picture.lib.interfaces

interface OnResultCallbackListener<T> {
    fun onResult(result: ArrayList<T>?)

    fun onCancel()
}
