/*
 * Binds the series layout, a LinearLayout whose seriesList field is a RecyclerView. The binding
 * only finds the list; setting its adapter and layout manager is left to the caller. Both inflate
 * overloads pass through bind.
 */
package com.renmerel.tiktik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.isicristob.mirror.R;

/**
 * Binding of series.xml.
 */
public final class SeriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView seriesList;

  private SeriesBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView seriesList) {
    this.rootView = rootView;
    this.seriesList = seriesList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent argument supplies layout parameters only; addView below attaches the root when
    // asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.series, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeriesBinding bind(@NonNull View rootView) {
    RecyclerView seriesList = rootView.findViewById(R.id.series_list);
    // The cast fails if the root is not a LinearLayout.
    return new SeriesBinding((LinearLayout) rootView, seriesList);
  }
}
