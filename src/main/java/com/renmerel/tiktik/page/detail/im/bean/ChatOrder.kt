package com.renmerel.tiktik.page.detail.im.bean

/** A chat order sent to the server (ChatFragmentViewModel.requestSendOrder). */
class ChatOrder
