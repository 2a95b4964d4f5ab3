/*
 * Looks up the fragment's toolbar, web view and three state containers by id in the given root
 * view, and stores them on the fragment's fields. unbind later sets those fields back to null.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class CentersByPresentLocationFragment_ViewBinding implements Unbinder {
  public CentersByPresentLocationFragment target;

  public CentersByPresentLocationFragment_ViewBinding(CentersByPresentLocationFragment target,
      View source) {
    // The fragment is kept so unbind knows which fields to clear; a null value here marks the
    // binding as already released.
    this.target = target;

    // Each required lookup fails with an exception naming the field if the id is absent from the
    // source view, or if the view found has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.progressContainer = Utils.findRequiredView(source, R.id.common_progress_container, "field 'progressContainer'");
    target.errorContainer = Utils.findRequiredView(source, R.id.common_failed_container, "field 'errorContainer'");
    target.noDataWrapper = Utils.findRequiredView(source, R.id.no_data_wrapper, "field 'noDataWrapper'");
  }

  @Override
  public void unbind() {
    CentersByPresentLocationFragment target = this.target;
    // A second unbind finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.progressContainer = null;
    target.errorContainer = null;
    target.noDataWrapper = null;
  }
}
