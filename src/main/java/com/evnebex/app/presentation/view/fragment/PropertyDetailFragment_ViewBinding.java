/*
 * Assigns the fragment's four view fields from an inflated layout and sets them back to null on
 * unbind; ButterKnife.bind creates it, and the fragment keeps it as its Unbinder.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class PropertyDetailFragment_ViewBinding implements Unbinder {
  public PropertyDetailFragment target;

  @UiThread
  public PropertyDetailFragment_ViewBinding(PropertyDetailFragment target, View source) {
    this.target = target;

    // Only the toolbar lookup is optional and may leave the field null; the other three fail when
    // the layout lacks their ids.
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.progressContainer = Utils.findRequiredView(source, R.id.common_progress_container, "field 'progressContainer'");
    target.errorContainer = Utils.findRequiredView(source, R.id.common_failed_container, "field 'errorContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PropertyDetailFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.progressContainer = null;
    target.errorContainer = null;
  }
}
