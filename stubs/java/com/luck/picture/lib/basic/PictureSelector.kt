// Stand-in for PictureSelector (io.github.lucksiege:pictureselector), which the registry does not
// serve: a small replacement that asks the system picker for a picture and hands back the chosen
// file (copied into the app's cache, so it has a real path).
package com.luck.picture.lib.basic

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.io.File

class PictureSelector private constructor(private val activity: FragmentActivity?) {

    /**
     * mimeType is kept but never read: the picker always asks for images, while the library's
     * openGallery also offers video and audio.
     */
    fun openGallery(mimeType: Int) = PictureSelectionModel(activity, mimeType)

    companion object {
        @JvmStatic
        fun create(activity: FragmentActivity?) = PictureSelector(activity)
    }
}

class PictureSelectionModel internal constructor(private val activity: FragmentActivity?, private val mimeType: Int) {

    /** Opens the system picker; [listener] gets the chosen file, or onCancel. */
    fun forResult(listener: OnResultCallbackListener<LocalMedia>) {
        val host = activity ?: return
        val fragment = PickerFragment()
        fragment.listener = listener
        host.supportFragmentManager.beginTransaction().add(fragment, PickerFragment.TAG).commitNowAllowingStateLoss()
    }
}

/** Headless fragment that starts the picker and reads its answer. */
class PickerFragment : Fragment() {
    internal var listener: OnResultCallbackListener<LocalMedia>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // The system chooser takes the place of the library's own gallery screen; without
            // EXTRA_ALLOW_MULTIPLE it gives one file, while the library can hand back several.
            val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            @Suppress("DEPRECATION")
            startActivityForResult(Intent.createChooser(intent, null), REQUEST)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        val media = if (requestCode == REQUEST && resultCode == Activity.RESULT_OK && uri != null) copy(uri) else null
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        if (media != null) listener?.onResult(arrayListOf(media)) else listener?.onCancel()
    }

    private fun copy(uri: Uri): LocalMedia? {
        val context = context ?: return null
        if (uri.scheme == "file") return LocalMedia(uri.path, context.contentResolver.getType(uri))
        val dir = File(context.cacheDir, "picked").apply { mkdirs() }
        val target = File(dir, "${System.currentTimeMillis()}.img")
        return try {
            context.contentResolver.openInputStream(uri)?.use { input ->
                target.outputStream().use { input.copyTo(it) }
            } ?: return null
            LocalMedia(target.absolutePath, context.contentResolver.getType(uri))
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        const val TAG = "PictureSelector"
        private const val REQUEST = 0x7051
    }
}
