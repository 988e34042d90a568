/*
 * Inflates or wraps the item_definition layout and keeps typed references to its FrameLayout root,
 * a name TextView, a Lottie animation view and a second TextView. Both inflate overloads end in
 * bind, which does the id lookups once, so callers reuse the fields instead of searching the tree
 * each time.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of item_definition.xml.
 */
public final class ItemDefinitionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final LottieAnimationView downloadStatus;

  @NonNull
  public final TextView downloadFinish;

  /**
   * Private, so instances come only from bind, which has already looked up every child view.
   */
  private ItemDefinitionBinding(@NonNull FrameLayout rootView, @NonNull TextView name, @NonNull LottieAnimationView downloadStatus, @NonNull TextView downloadFinish) {
    this.rootView = rootView;
    this.name = name;
    this.downloadStatus = downloadStatus;
    this.downloadFinish = downloadFinish;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDefinitionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is handed to the inflater only for layout parameters, and attaching is done by hand
   * afterwards. So a true attachToParent with a null parent fails at addView with a
   * NullPointerException.
   */
  @NonNull
  public static ItemDefinitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_definition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDefinitionBinding bind(@NonNull View rootView) {
    TextView name = rootView.findViewById(R.id.name);
    LottieAnimationView downloadStatus = rootView.findViewById(R.id.download_status);
    TextView downloadFinish = rootView.findViewById(R.id.download_finish);
    // The cast requires the given view to be a FrameLayout; any other root throws
    // ClassCastException.
    return new ItemDefinitionBinding((FrameLayout) rootView, name, downloadStatus, downloadFinish);
  }
}
