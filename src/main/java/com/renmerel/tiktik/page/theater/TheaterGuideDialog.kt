/*
 * Shows a three-page guide in a centered dialog, one page per button click. initData renders the
 * first page and wires the button. Each click advances currentIndex and re-renders through
 * showGuide, which shows or hides each image and text depending on whether its resource id is
 * zero. After the last page, the next click calls the dismiss listener and closes the dialog.
 */
package com.renmerel.tiktik.page.theater

import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.renmerel.tiktik.base.BaseDialogFragment
import com.renmerel.tiktik.databinding.TheaterGuideBinding
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

class TheaterGuideDialog : BaseDialogFragment<TheaterGuideBinding>() {
    /**
     * Index of the page on screen; it reaches guides.size only on the click after the last page.
     */
    private var currentIndex = 0
    private var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Resource ids for one page. A 0 in img1, text1, img2 or text2 hides that view, as the last
     * page does for its second image and text.
     */
    data class GuideContent(val img1: Int, val text1: Int, val img2: Int, val text2: Int, val button: Int)

    private val guides = listOf(
        GuideContent(R.drawable.together_guide_1, R.string.theater_guide_1, R.drawable.together_guide_2, R.string.theater_guide_2, R.string.guide_next),
        GuideContent(R.drawable.together_guide_3, R.string.theater_guide_3, R.drawable.together_guide_4, R.string.theater_guide_4, R.string.guide_next),
        GuideContent(R.drawable.together_guide_5, R.string.theater_guide_5, 0, 0, R.string.i_know)
    )


    private fun showGuide() {

        if(currentIndex == guides.size) {
            // The listener from setDismissListener is called directly before dismiss() and is
            // skipped when none was set.
            dismissListener?.onDismiss(dialog)
            dismiss()
            return
        }

        val guide = guides[currentIndex]

        if(guide.img1 == 0) {
            ViewUtils.hide(binding.theaterGuideImg1)
        }else {
            ViewUtils.show(binding.theaterGuideImg1)
            binding.theaterGuideImg1.setImageDrawable(ViewUtils.getDrawable(guide.img1))
        }

        if(guide.text1 == 0) {
            ViewUtils.hide(binding.theaterGuideTv1)
        }else {
            ViewUtils.show(binding.theaterGuideTv1)
            binding.theaterGuideTv1.text = ViewUtils.getString(guide.text1)
        }

        if(guide.img2 == 0) {
            ViewUtils.hide(binding.theaterGuideImg2)
        }else {
            ViewUtils.show(binding.theaterGuideImg2)
            binding.theaterGuideImg2.setImageDrawable(ViewUtils.getDrawable(guide.img2))
        }


        if(guide.text2 == 0) {
            ViewUtils.hide(binding.theaterGuideTv2)
        }else {
            ViewUtils.show(binding.theaterGuideTv2)
            binding.theaterGuideTv2.text = ViewUtils.getString(guide.text2)
        }

        binding.theaterGuideBtn.text = ViewUtils.getString(guide.button)
    }


    override fun inflateBinding(
        layoutInflater: LayoutInflater,
        group: ViewGroup?
    ): TheaterGuideBinding {
        return TheaterGuideBinding.inflate(layoutInflater, group, false)
    }

    fun setDismissListener(listener: DialogInterface.OnDismissListener?) {
        this.dismissListener = listener
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.apply {

            setBackgroundDrawableResource(R.color.transparent)
            setWindowAnimations(R.style.ActionSheetDialogAnimation)

            val params = attributes
            params?.gravity = Gravity.CENTER

            if (params != null) {
                // Width is screen width less 60dp, so a 1080px screen at 3x density gives 1080 -
                // 180 = 900px. With no attached activity this throws NullPointerException.
                params.width = activity?.run {
                    ViewUtils.screenWidth(this) - ViewUtils.dp2px(60f).toInt()
                }
                    ?: throw NullPointerException()
            }

            attributes = params
        }
    }

    override suspend fun initData() {
        showGuide()
        binding.theaterGuideBtn.setOnClickListener {
            onNextClick()
        }
    }

    private fun onNextClick() {
        currentIndex++
        showGuide()
    }
}
