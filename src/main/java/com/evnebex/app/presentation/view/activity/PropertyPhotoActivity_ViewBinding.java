/*
 * Looks up the photo screen's toolbar, WebView, and progress and error containers in the layout,
 * assigns them to the activity, and nulls them on unbind.
 */
package com.evnebex.app.presentation.view.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class PropertyPhotoActivity_ViewBinding implements Unbinder {
  public PropertyPhotoActivity target;

  public PropertyPhotoActivity_ViewBinding(PropertyPhotoActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a wrong view type makes construction throw
    // rather than leave a null field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.progressContainer = Utils.findRequiredView(source, R.id.common_progress_container, "field 'progressContainer'");
    target.errorContainer = Utils.findRequiredView(source, R.id.common_failed_container, "field 'errorContainer'");
  }

  @Override
  public void unbind() {
    PropertyPhotoActivity target = this.target;
    // Nulling target first makes a repeated unbind fail fast instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    // After this, webView is null, which onSaveInstanceState checks for before saving the WebView
    // state.
    target.webView = null;
    target.progressContainer = null;
    target.errorContainer = null;
  }
}
