/*
 * Fills AboutFragment's four view fields by looking up ids in the source view, and clears them
 * again in unbind. unbind reads target and throws IllegalStateException when it is already null.
 * It then nulls target before the fields, so a second call always reaches that exception.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class AboutFragment_ViewBinding implements Unbinder {
  public AboutFragment target;

  public AboutFragment_ViewBinding(AboutFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    // The two containers are kept as plain View, so no type is checked for them.
    target.progressContainer = Utils.findRequiredView(source, R.id.common_progress_container, "field 'progressContainer'");
    target.errorContainer = Utils.findRequiredView(source, R.id.common_failed_container, "field 'errorContainer'");
  }

  @Override
  public void unbind() {
    AboutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.progressContainer = null;
    target.errorContainer = null;
  }
}
