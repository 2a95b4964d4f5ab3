/*
 * Connects PropertyRouteFragment's four view fields to views in the inflated layout and later
 * detaches them. The constructor finds each view by id, typed where the field is a Toolbar or
 * WebView, and stores the fragment as target. unbind nulls those fields and target.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class PropertyRouteFragment_ViewBinding implements Unbinder {
  public PropertyRouteFragment target;

  public PropertyRouteFragment_ViewBinding(PropertyRouteFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.progressContainer = Utils.findRequiredView(source, R.id.common_progress_container, "field 'progressContainer'");
    target.errorContainer = Utils.findRequiredView(source, R.id.common_failed_container, "field 'errorContainer'");
  }

  @Override
  public void unbind() {
    PropertyRouteFragment target = this.target;
    // target also serves as the bound flag, so a second unbind fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.progressContainer = null;
    target.errorContainer = null;
  }
}
