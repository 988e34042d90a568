/*
 * Bottom sheet for picking a gift recipient from two groups. The first group is users on occupied
 * voice-room seats; the second is users in the IM user info map who are not seated. The current
 * user is left out of both. refreshData rebuilds the whole list, with a title row before each
 * non-empty group. It runs when initData runs, when the seat LiveData changes and when the IM
 * member listener reports a user change. Tapping a non-title row logs its index and group, passes
 * the item to the listener and dismisses the sheet.
 */
package com.renmerel.tiktik.widget.sheet

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.hyphenate.chat.EMUserInfo
import com.renmerel.tiktik.base.BaseDialogFragment
import com.renmerel.tiktik.databinding.DialogGiftRecipientBinding
import com.renmerel.tiktik.models.ChatPanelTab
import com.renmerel.tiktik.models.GiftItem
import com.renmerel.tiktik.page.detail.im.IMChatSdk
import com.renmerel.tiktik.page.detail.im.UserInfoListener
import com.renmerel.tiktik.page.theater.RoomHolder
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.VoiceRoomManager
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.ClickEventSource
import com.renmerel.tiktik.util.log.context.LogEvent
import com.isicristob.mirror.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GiftRecipientDialog(private val listener: RecipientSelectedListener? = null) :
	BaseDialogFragment<DialogGiftRecipientBinding>(), ActionItemListener, UserInfoListener {

	val adapter = RecipientAdapter()

	private fun buildSeatedList(): ArrayList<GiftItem> {
		// Returns an empty list while the seat LiveData has no value.
		val seats = VoiceRoomManager.instance.seats.value ?: return arrayListOf()
		val list = arrayListOf<GiftItem>()
		for ((_, info) in seats) {
			if (info.occupied == true) {
				// Occupied seats whose user has no entry in the IM user info map are skipped.
				val user = IMChatSdk.getInstance().userInfos["${info.userId}"] ?: continue
				// 过滤自己
				if (user.userId != "${UserStore.getUserInfo()?.userId}") {
					val gift = GiftItem(
						user.userId,
						user.nickname,
						user.avatarUrl,
						tab = ChatPanelTab.seat,
						seatNumber = info.seatNo,
					)
					list.add(gift)
				}
			}
		}
		return list
	}

	private fun buildRecentList(): ArrayList<GiftItem> {
		val usersMap = IMChatSdk.getInstance().userInfos
		val list = arrayListOf<GiftItem>()
		for ((_, user) in usersMap) {
			// 过滤自己
			if (user.userId != "${UserStore.getUserInfo()?.userId}") {
				val gift = GiftItem(
					user.userId,
					user.nickname,
					user.avatarUrl,
					tab = ChatPanelTab.chat,
				)
				list.add(gift)
			}
		}
		return list

	}

	override fun inflateBinding(
		inflater: LayoutInflater, container: ViewGroup?
	) = DialogGiftRecipientBinding.inflate(inflater, container, false)

	override fun onItemSelected(position: Int) {
		dialog?.dismiss()
	}

	override fun onStart() {
		super.onStart()
		val window = dialog?.window
		window?.setBackgroundDrawableResource(R.color.black50)
		window?.setWindowAnimations(R.style.ActionSheetDialogAnimation)
		val params = window?.attributes
		params?.gravity = Gravity.BOTTOM
		activity?.let {
			params?.width = ViewUtils.screenWidth(it)
			// The sheet is full screen width and 407 dp tall, converted to pixels; both are
			// skipped when no activity is attached.
			params?.height = ViewUtils.dpToPx(407f).toInt()
		}
		// Assigning the attributes back is what applies the gravity and size to the window.
		window?.attributes = params
	}

	override suspend fun initData() {
		binding.recyclerView.adapter = adapter
		refreshData()
		// Paired with removeMemberListener in onDestroy, so user changes refresh the list while
		// the dialog exists.
		IMChatSdk.getInstance().addMemberListener(this)
		VoiceRoomManager.instance.seats.observe(this) {
			refreshData()
		}
		adapter.setOnItemClickListener R@{ baseAdapter, _, position ->
			val data = baseAdapter.data[position] as? GiftItem ?: return@R
			// Title rows are section headers and ignore taps.
			if (data.tab == ChatPanelTab.title) {
				return@R
			}
			LogEvent(
				eventName = "用户头像",
				eventSource = ClickEventSource.together,
				sourcePage = RoomHolder.currentSource(),
				key1 = "${indexOfRecipient(baseAdapter.data, data)}",
				key2 = if (data.tab == ChatPanelTab.seat) "麦位" else "最近加入",
			).report()
			listener?.onSelected(data)
			dismiss()
		}
	}

	/**
	 * Position of the item counting only non-title rows, zero-based. For [title, A, B, title, C]
	 * and item C, A and B raise the index to 2, so it returns 2. If the item is absent, it returns
	 * the number of non-title rows.
	 */
	private fun indexOfRecipient(list: List<Any?>, item: GiftItem): Int {
		var index = 0
		for (o in list) {
			if (o !is GiftItem) {
				continue
			}
			if (o == item) {
				return index
			}
			if (o.tab != ChatPanelTab.title) {
				index++
			}
		}
		return index
	}

	private fun refreshData() {
		// The list is built and handed to the adapter on the main thread.
		launch(Dispatchers.Main) {
			val list = arrayListOf<GiftItem>()
			val seats = buildSeatedList()
			val recent = buildRecentList()
			if (seats.isNotEmpty()) {
				list.add(
					GiftItem(
						tab = ChatPanelTab.title,
						name = ViewUtils.getString(R.string.seats)
					)
				)
				list.addAll(seats)
			}
			// Recent users already seated are dropped so each user appears once. With seats A and
			// recent A, B, only B is listed under recently joined.
			val filterList = arrayListOf<GiftItem>()
			for (recentUser in recent) {
				var exclude = false
				for (user in seats) {
					if (user.userId == recentUser.userId) {
						exclude = true
					}
				}
				if (!exclude) {
					filterList.add(recentUser)
				}
			}
			if (filterList.isNotEmpty()) {
				list.add(
					GiftItem(
						tab = ChatPanelTab.title,
						name = ViewUtils.getString(R.string.recently_joined)
					)
				)
				list.addAll(filterList)
			}
			// Replaces the adapter's whole data set on every refresh.
			adapter.setList(list)
		}
	}

	override fun onUserInfoLoaded(map: MutableMap<String, EMUserInfo>) {
		refreshData()
	}

	override fun onUserStateUpdated(userId: String, userState: Boolean) {
		refreshData()
	}

	override fun onUserRemoved(userID: String) {
		refreshData()
	}

	override fun onDestroy() {
		super.onDestroy()
		IMChatSdk.getInstance().removeMemberListener(this)
	}

}
