/*
 * Shows one video's details: cover, uploader avatar and name, titles, score, year, type, and a
 * description built from areas, tags and introduction. loadData hooks up back navigation and binds
 * whatever videoDetail holds. bindVideo can be called again later to rebind with new detail, which
 * replaces videoDetail. Tapping the uploader logs the click, tagged as drama detail or plain
 * detail by category, and then opens the uploader's space.
 */
package com.renmerel.tiktik.page.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renmerel.tiktik.base.BaseFragment
import com.renmerel.tiktik.config.ImageUrls
import com.renmerel.tiktik.databinding.DetailFragmentBinding
import com.renmerel.tiktik.models.ContentType
import com.renmerel.tiktik.models.video.VideoDetail
import com.renmerel.tiktik.page.theater.RoomHolder
import com.renmerel.tiktik.routes.AppRouter
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.ViewUtils.hide
import com.renmerel.tiktik.util.ViewUtils.setTextOrHide
import com.renmerel.tiktik.util.ViewUtils.show
import com.renmerel.tiktik.util.loadAvatar
import com.renmerel.tiktik.util.loadRoundImage
import com.renmerel.tiktik.util.log.ClickEventSource
import com.renmerel.tiktik.util.log.context.LogEvent
import com.isicristob.mirror.R

class DetailFragment : BaseFragment<DetailFragmentBinding>() {
    var videoDetail: VideoDetail? = null


    private fun onBackClick(v: View) {
        activity?.onBackPressed()
    }

    /**
     * Category is compared with ContentType.DRAMA.ordinal, so the declaration order of ContentType
     * matters. detail is the one captured when the listener was set.
     */
    private fun onUpClick(detail: VideoDetail?, it: View) {
        val clickSource = if (detail?.category == ContentType.DRAMA.ordinal) {
            ClickEventSource.dramaDetail
        } else {
            ClickEventSource.detail
        }
        val log = LogEvent(parentKey = "用户头像", clickSource = clickSource, key1 = detail?.id)
        log.send()
        // originPage is read from RoomHolder when the click happens, not when the view is bound.
        AppRouter.openUpSpace(detail?.upInfo?.upId, type = detail?.category, originPage = RoomHolder.currentSource())
    }

    override suspend fun loadData() {
        binding.back.setOnClickListener {
            onBackClick(it)
        }
        bindVideo(videoDetail)
    }

    override fun createBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): DetailFragmentBinding {
        return DetailFragmentBinding.inflate(layoutInflater, viewGroup, false)
    }

    fun bindVideo(detail: VideoDetail?) {
        videoDetail = detail
        binding.image.loadRoundImage(detail?.coverVerticalUrl + ImageUrls.poster(), 9f)
        binding.upAvatar.loadAvatar(detail?.upInfo?.upImgUrl + ImageUrls.icon16())
        binding.name.setTextOrHide(detail?.name)
        // A null or empty alias hides its view. Otherwise the alias is set and shown.
        if (!detail?.aliasName.isNullOrEmpty()) {
            binding.aliasName.setTextOrHide(detail?.aliasName)
            binding.aliasName.show()
        } else {
            binding.aliasName.hide()
        }

        binding.upName.setTextOrHide(detail?.upInfo?.upName)
        // Each bind replaces the listener, so a tap always uses the latest bound detail.
        binding.upLayout.setOnClickListener {
            onUpClick(detail, it)
        }

        // A missing score or year hides its view.
        binding.score.setTextOrHide(detail?.score?.toString())
        binding.years.setTextOrHide(detail?.year?.toString())
        // A drama shows its drama type name. Anything else, including a null detail, shows the
        // movie label.
        val typeName = when (detail?.category == ContentType.DRAMA.ordinal) {
            true -> {
                detail?.drameTypeVo?.drameName
            }
            else -> {
                ViewUtils.getString(R.string.movie)
            }
        }

        binding.types.setTextOrHide(typeName)
        // The description has up to three parts: an area line, a tag line, then the introduction.
        // For areas named "Asia", "" and "Europe", the first line is the area label, then "Asia ·
        // Europe", then a newline. A list with no usable names adds no line.
        val descSb = StringBuilder()
        val areaNames = arrayListOf<String>()
        detail?.areaList?.forEach {
            if (!it.name.isNullOrEmpty()) {
                areaNames.add(it.name)
            }
        }
        if (areaNames.isNotEmpty()) {
            descSb.append(ViewUtils.getString(R.string.area))
                .append(areaNames.joinToString(" · "))
                .append("\n")
        }

        val tagNames = arrayListOf<String>()
        detail?.tagNameList?.forEach {
            if (!it.isNullOrEmpty()) {
                tagNames.add(it)
            }
        }
        if (tagNames.isNotEmpty()) {
            descSb.append(ViewUtils.getString(R.string.category))
                .append(tagNames.joinToString(" · "))
                .append("\n")
        }
        // A null introduction appends nothing, so with no areas, tags or introduction the
        // description is empty.
        descSb.append(detail?.introduction ?: "")
        binding.description.text = descSb
    }
}
