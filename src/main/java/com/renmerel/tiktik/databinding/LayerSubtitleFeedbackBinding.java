/*
 * Binds the subtitle feedback layout's views to typed fields, so callers reach them without
 * repeated lookups. Both inflate overloads end in bind, and a caller may also pass an already
 * inflated root straight to bind. bind looks up each of the eleven required children by id in a
 * fixed order. It either builds the binding with all of them or throws on the first one that is
 * absent. The fields and the root are final, so one instance stays tied to one view tree for its
 * whole life.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * 字幕反馈
 */
public final class LayerSubtitleFeedbackBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot, which returns the
   * concrete ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView close;

  @NonNull
  public final EditText edit;

  /**
   * Flow is a ConstraintLayout helper, and it sits under the ConstraintLayout root that bind casts
   * to.
   */
  @NonNull
  public final Flow flow;

  /**
   * This and the five subTitleFeedback text views after it are each required; bind throws if any
   * one of them is absent.
   */
  @NonNull
  public final TextView subTitleFeedbackErrorTrans;

  @NonNull
  public final TextView subTitleFeedbackNoOPtions;

  @NonNull
  public final TextView subTitleFeedbackNoShowing;

  @NonNull
  public final TextView subTitleFeedbackOtherProblems;

  @NonNull
  public final TextView subTitleFeedbackOutOfSync;

  @NonNull
  public final TextView subTitleFeedbackOverLap;

  @NonNull
  public final LinearLayout title;

  /**
   * Private, so instances come only from bind, which passes in views it has already checked for
   * null.
   */
  private LayerSubtitleFeedbackBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull TextView close, @NonNull EditText edit, @NonNull Flow flow,
      @NonNull TextView subTitleFeedbackErrorTrans, @NonNull TextView subTitleFeedbackNoOPtions,
      @NonNull TextView subTitleFeedbackNoShowing, @NonNull TextView subTitleFeedbackOtherProblems,
      @NonNull TextView subTitleFeedbackOutOfSync, @NonNull TextView subTitleFeedbackOverLap,
      @NonNull LinearLayout title) {
    this.rootView = rootView;
    this.button = button;
    this.close = close;
    this.edit = edit;
    this.flow = flow;
    this.subTitleFeedbackErrorTrans = subTitleFeedbackErrorTrans;
    this.subTitleFeedbackNoOPtions = subTitleFeedbackNoOPtions;
    this.subTitleFeedbackNoShowing = subTitleFeedbackNoShowing;
    this.subTitleFeedbackOtherProblems = subTitleFeedbackOtherProblems;
    this.subTitleFeedbackOutOfSync = subTitleFeedbackOutOfSync;
    this.subTitleFeedbackOverLap = subTitleFeedbackOverLap;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerSubtitleFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's XML layout params are not resolved against any container until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerSubtitleFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout params, and the explicit
    // addView does the attaching; with attachToParent true, parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.layer_subtitle_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind works the same on a detached or a freshly attached root, because each lookup searches
    // only the root and its descendants.
    return bind(root);
  }

  @NonNull
  public static LayerSubtitleFeedbackBinding bind(@NonNull View rootView) {
    // id always holds the resource id of the lookup in progress, so the error path after the block
    // knows which view was missing.
    int id;
    // A failed lookup breaks out of this labelled block rather than returning, which skips the
    // constructor and falls through to the throw; only the return at the end leaves with a
    // binding.
    missingId: {
      id = R.id.button;
      Button button = rootView.findViewById(R.id.button);
      if (button == null) {
        break missingId;
      }

      id = R.id.close;
      TextView close = rootView.findViewById(R.id.close);
      if (close == null) {
        break missingId;
      }

      id = R.id.edit;
      EditText edit = rootView.findViewById(R.id.edit);
      if (edit == null) {
        break missingId;
      }

      id = R.id.flow;
      Flow flow = rootView.findViewById(R.id.flow);
      if (flow == null) {
        break missingId;
      }

      // Example: if the layout lacks subTitleFeedback_errorTrans, id is set to that value here,
      // the lookup returns null, the exception names that resource, and the views after it are
      // never searched.
      id = R.id.subTitleFeedback_errorTrans;
      TextView subTitleFeedbackErrorTrans = rootView.findViewById(R.id.subTitleFeedback_errorTrans);
      if (subTitleFeedbackErrorTrans == null) {
        break missingId;
      }

      id = R.id.subTitleFeedback_noOPtions;
      TextView subTitleFeedbackNoOPtions = rootView.findViewById(R.id.subTitleFeedback_noOPtions);
      if (subTitleFeedbackNoOPtions == null) {
        break missingId;
      }

      id = R.id.subTitleFeedback_noShowing;
      TextView subTitleFeedbackNoShowing = rootView.findViewById(R.id.subTitleFeedback_noShowing);
      if (subTitleFeedbackNoShowing == null) {
        break missingId;
      }

      id = R.id.subTitleFeedback_otherProblems;
      TextView subTitleFeedbackOtherProblems = rootView.findViewById(R.id.subTitleFeedback_otherProblems);
      if (subTitleFeedbackOtherProblems == null) {
        break missingId;
      }

      id = R.id.subTitleFeedback_outOfSync;
      TextView subTitleFeedbackOutOfSync = rootView.findViewById(R.id.subTitleFeedback_outOfSync);
      if (subTitleFeedbackOutOfSync == null) {
        break missingId;
      }

      id = R.id.subTitleFeedback_overLap;
      TextView subTitleFeedbackOverLap = rootView.findViewById(R.id.subTitleFeedback_overLap);
      if (subTitleFeedbackOverLap == null) {
        break missingId;
      }

      // The title is looked up with R.id.title, so the layout's title view must
      // carry that id value.
      id = R.id.title;
      LinearLayout title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException, even after every lookup has succeeded.
      return new LayerSubtitleFeedbackBinding((ConstraintLayout) rootView, button, close, edit,
          flow, subTitleFeedbackErrorTrans, subTitleFeedbackNoOPtions, subTitleFeedbackNoShowing,
          subTitleFeedbackOtherProblems, subTitleFeedbackOutOfSync, subTitleFeedbackOverLap, title);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the error
    // names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
