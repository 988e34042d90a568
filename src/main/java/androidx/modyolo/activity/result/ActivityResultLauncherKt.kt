package androidx.modyolo.activity.result

import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat

/*启动一个没有任何数据类型的活动启动器*/
fun ActivityResultLauncher<Void>.launch(compat: ActivityOptionsCompat? = null) {
  // Null is passed as input because this launcher type takes none.
  launch(null, compat)
}
/*启动一个没有任何数据类型的活动启动器*/
fun ActivityResultLauncher<Unit>.launchUnit(compat: ActivityOptionsCompat? = null) {
  // Unit launchers take Unit as their input.
  launch(Unit, compat)
}
