/*
 * View binding for the activity_octopus_pay layout that exposes only its root ConstraintLayout and
 * binds no child views. Both inflate overloads end in bind, which wraps the inflated root.
 */
package com.selvetia.integratedpaymentsolution.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvetia.integratedpaymentsolution.R;

public final class ActivityOctopusPayBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public ActivityOctopusPayBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOctopusPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOctopusPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToParent false so the root gets the parent's layout params,
    // and the root is added by hand only when asked. A true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_octopus_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOctopusPayBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast assumes the layout's root is a ConstraintLayout, and any other root type throws
    // ClassCastException here.
    return new ActivityOctopusPayBinding((ConstraintLayout) rootView);
  }
}
