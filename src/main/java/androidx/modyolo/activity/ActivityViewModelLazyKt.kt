package androidx.modyolo.activity

import androidx.activity.ComponentActivity
import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider

@MainThread
inline fun <reified VM : ViewModel> ComponentActivity.viewModels(
  noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> {
  // Without a factory, fall back to the activity's default factory. The lambda defers reading it
  // until first access.
  val factoryPromise = factoryProducer ?: {
    defaultViewModelProviderFactory
  }
  // The store is also read lazily, so nothing touches the activity until the Lazy is first used.
  return ViewModelLazy(VM::class, { viewModelStore }, factoryPromise)
}
