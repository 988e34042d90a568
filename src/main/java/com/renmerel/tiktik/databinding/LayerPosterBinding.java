/*
 * Wraps layer_poster, whose root is an UnTouchFrameLayout, and exposes an icon TextView and a
 * poster ImageView. inflate builds the tree, attaches it only when asked, and passes it to bind.
 * bind looks up icon and then poster, and constructs the holder only when both exist. Otherwise it
 * throws a NullPointerException with the missing id's resource name.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.isicristob.mirror.R;

import com.renmerel.tiktik.widget.placeholder.UnTouchFrameLayout;

public final class LayerPosterBinding implements ViewBinding {
  @NonNull
  private final UnTouchFrameLayout rootView;

  @NonNull
  public final TextView icon;

  @NonNull
  public final ImageView poster;

  private LayerPosterBinding(@NonNull UnTouchFrameLayout rootView, @NonNull TextView icon,
      @NonNull ImageView poster) {
    this.rootView = rootView;
    this.icon = icon;
    this.poster = poster;
  }

  @Override
  @NonNull
  public UnTouchFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerPosterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The fully qualified R here and the imported R are the same class, so either spelling names
    // the same layout and ids.
    View root = inflater.inflate(com.isicristob.mirror.R.layout.layer_poster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerPosterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // icon is looked up by R.id.icon, not the app's id, so the layout's icon must
      // carry that id.
      id = R.id.icon;
      TextView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = com.isicristob.mirror.R.id.poster;
      ImageView poster = rootView.findViewById(id);
      if (poster == null) {
        break missingId;
      }

      // The root must be an UnTouchFrameLayout. A plain FrameLayout root would pass both lookups
      // and then fail at this cast.
      return new LayerPosterBinding((UnTouchFrameLayout) rootView, icon, poster);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
