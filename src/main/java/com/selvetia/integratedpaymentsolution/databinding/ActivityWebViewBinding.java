/*
 * View binding for the activity_web_view layout, holding the root RelativeLayout and the WebView
 * with id wv. inflate builds the view tree and passes it to bind, which looks up wv and throws if
 * the layout lacks it.
 */
package com.selvetia.integratedpaymentsolution.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvetia.integratedpaymentsolution.R;

public final class ActivityWebViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final WebView wv;

  public ActivityWebViewBinding(@NonNull RelativeLayout rootView, @NonNull WebView wv) {
    this.rootView = rootView;
    this.wv = wv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attachToParent false so the root is sized against the parent, and the root
    // is attached only below, and only when asked.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebViewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup break out to the error path with id still set, so the
    // thrown message can name the missing view's resource.
    missingId: {
      id = R.id.wv;
      WebView wv = rootView.findViewById(id);
      if (wv == null) {
        break missingId;
      }

      return new ActivityWebViewBinding((RelativeLayout) rootView, wv);
    }
    // getResourceName turns the numeric id into its full resource name for the message, made of
    // the package, type and entry name of wv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
