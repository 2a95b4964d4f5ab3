/*
 * Binds four views of PropertyInquiryFragment from the inflated layout. The constructor looks up
 * each id as a required view and stores it in the fragment's public fields. unbind nulls the same
 * four fields and drops its reference to the fragment.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class PropertyInquiryFragment_ViewBinding implements Unbinder {
  public PropertyInquiryFragment target;

  public PropertyInquiryFragment_ViewBinding(PropertyInquiryFragment target, View source) {
    this.target = target;

    // The quoted field name is passed along so that a missing or mistyped id can be reported
    // against the field it was meant for.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.progressContainer = Utils.findRequiredView(source, R.id.common_progress_container, "field 'progressContainer'");
    target.errorContainer = Utils.findRequiredView(source, R.id.common_failed_container, "field 'errorContainer'");
  }

  @Override
  public void unbind() {
    PropertyInquiryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.progressContainer = null;
    target.errorContainer = null;
  }
}
