package androidx.modyolo.activity

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.LifecycleOwner

fun OnBackPressedDispatcher.addCallback(
  owner: LifecycleOwner? = null,
  enabled: Boolean = true,
  onBackPressed: OnBackPressedCallback.() -> Unit
): OnBackPressedCallback {
  /*添加一个返回键回调*/
  val callback = object : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() {
      // Runs with the callback as receiver, so the block can disable or remove itself.
      this.onBackPressed()
    }
  }
  /*如果指定了生命周期持有者，则与该持有者一起添加，否则直接添加*/
  if (owner != null) {
    // Tied to the owner's lifecycle. Without an owner it stays registered until removed.
    this.addCallback(owner, callback)
  } else {
    this.addCallback(callback)
  }
  /*返回回调实例*/
  return callback
}
