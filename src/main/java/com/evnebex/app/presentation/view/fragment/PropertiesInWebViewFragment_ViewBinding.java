/*
 * Looks up the fragment's toolbar, WebView, progress and error containers by id in the inflated
 * view and assigns them to its fields; unbind sets those fields back to null. Each lookup is
 * required, so a layout that lacks one of the ids fails at bind time.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class PropertiesInWebViewFragment_ViewBinding implements Unbinder {
  public PropertiesInWebViewFragment target;

  public PropertiesInWebViewFragment_ViewBinding(PropertiesInWebViewFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.progressContainer = Utils.findRequiredView(source, R.id.common_progress_container, "field 'progressContainer'");
    target.errorContainer = Utils.findRequiredView(source, R.id.common_failed_container, "field 'errorContainer'");
  }

  @Override
  public void unbind() {
    PropertiesInWebViewFragment target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.progressContainer = null;
    target.errorContainer = null;
  }
}
