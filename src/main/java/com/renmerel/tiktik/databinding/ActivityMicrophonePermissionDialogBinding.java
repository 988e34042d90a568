/*
 * Inflates or wraps the activity_microphone_permission_dialog layout and keeps only its
 * FrameLayout root, which getRoot returns. No child lookups happen, and both inflate methods end
 * in bind.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of activity_microphone_permission_dialog.xml.
 */
public final class ActivityMicrophonePermissionDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityMicrophonePermissionDialogBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMicrophonePermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMicrophonePermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so a non-null parent only provides layout parameters, and the
    // addView below cannot attach the view a second time.
    View root = inflater.inflate(R.layout.activity_microphone_permission_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMicrophonePermissionDialogBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException if the given view is not a FrameLayout.
    return new ActivityMicrophonePermissionDialogBinding((FrameLayout) rootView);
  }
}
