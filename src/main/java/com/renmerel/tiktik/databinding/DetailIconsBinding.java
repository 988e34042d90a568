/*
 * Holds the views in the detail_icons layout under a LinearLayout root: four entries typed as
 * plain View and one TextView. Both inflate overloads funnel into bind, which resolves each id
 * once. Callers then attach listeners and update collectIcon through the fields.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of detail_icons.xml.
 */
public final class DetailIconsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View detailIconDownload;

  /**
   * collectIcon is the only TextView here, so it is the one entry whose text a caller can set
   * without a cast. collectButton is a separate view with its own id.
   */
  @NonNull
  public final TextView collectIcon;

  @NonNull
  public final View collectButton;

  @NonNull
  public final View shareButton;

  @NonNull
  public final View detailIconTogether;

  private DetailIconsBinding(@NonNull LinearLayout rootView, @NonNull View detailIconDownload, @NonNull TextView collectIcon, @NonNull View collectButton, @NonNull View shareButton, @NonNull View detailIconTogether) {
    this.rootView = rootView;
    this.detailIconDownload = detailIconDownload;
    this.collectIcon = collectIcon;
    this.collectButton = collectButton;
    this.shareButton = shareButton;
    this.detailIconTogether = detailIconTogether;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailIconsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailIconsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.detail_icons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailIconsBinding bind(@NonNull View rootView) {
    // These four lookups are assigned to View, so they succeed whatever widget class the layout
    // uses at those ids. Only collectIcon's lookup can fail on a type mismatch.
    View detailIconDownload = rootView.findViewById(R.id.detail_icon_download);
    TextView collectIcon = rootView.findViewById(R.id.collect_icon);
    View collectButton = rootView.findViewById(R.id.collect_button);
    View shareButton = rootView.findViewById(R.id.share_button);
    View detailIconTogether = rootView.findViewById(R.id.detail_icon_together);
    return new DetailIconsBinding((LinearLayout) rootView, detailIconDownload, collectIcon, collectButton, shareButton, detailIconTogether);
  }
}
