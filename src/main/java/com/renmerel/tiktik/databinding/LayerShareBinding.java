/*
 * Exposes the layer_share layout's title and its four share rows as typed fields over a
 * FrameLayout root. inflate creates the tree and passes it to bind. bind finds the five views in
 * alphabetical id order and only then builds the holder, so a holder never exists with a row
 * missing. Any view not found ends in a NullPointerException that names its id.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

public final class LayerShareBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout shareFacebook;

  @NonNull
  public final LinearLayout shareLink;

  @NonNull
  public final LinearLayout shareRoomKey;

  @NonNull
  public final TextView shareTitle;

  @NonNull
  public final LinearLayout shareWhatsApp;

  private LayerShareBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout shareFacebook,
      @NonNull LinearLayout shareLink, @NonNull LinearLayout shareRoomKey,
      @NonNull TextView shareTitle, @NonNull LinearLayout shareWhatsApp) {
    this.rootView = rootView;
    this.shareFacebook = shareFacebook;
    this.shareLink = shareLink;
    this.shareRoomKey = shareRoomKey;
    this.shareTitle = shareTitle;
    this.shareWhatsApp = shareWhatsApp;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens after inflation, and a true
    // attachToParent needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.layer_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerShareBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The lookups stop at the first absent view. If share_room_key is missing, share_facebook and
    // share_link have been found, share_title and share_whats_app are never searched, and the
    // message names share_room_key.
    missingId: {
      id = R.id.share_facebook;
      LinearLayout shareFacebook = rootView.findViewById(id);
      if (shareFacebook == null) {
        break missingId;
      }

      id = R.id.share_link;
      LinearLayout shareLink = rootView.findViewById(id);
      if (shareLink == null) {
        break missingId;
      }

      id = R.id.share_room_key;
      LinearLayout shareRoomKey = rootView.findViewById(id);
      if (shareRoomKey == null) {
        break missingId;
      }

      id = R.id.share_title;
      TextView shareTitle = rootView.findViewById(id);
      if (shareTitle == null) {
        break missingId;
      }

      id = R.id.share_whats_app;
      LinearLayout shareWhatsApp = rootView.findViewById(id);
      if (shareWhatsApp == null) {
        break missingId;
      }

      // The root cast to FrameLayout happens only after all five lookups succeed, so a root of
      // another type fails here with ClassCastException.
      return new LayerShareBinding((FrameLayout) rootView, shareFacebook, shareLink, shareRoomKey,
          shareTitle, shareWhatsApp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
