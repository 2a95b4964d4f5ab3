/*
 * Looks up the four views that FavoriteSearchConditionsFragment uses in its inflated layout and
 * assigns them to its fields. unbind nulls them again, which ends the time during which the
 * fragment may touch them.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnebex.app.R;

public class FavoriteSearchConditionsFragment_ViewBinding implements Unbinder {
  public FavoriteSearchConditionsFragment target;

  public FavoriteSearchConditionsFragment_ViewBinding(FavoriteSearchConditionsFragment target, View source) {
    this.target = target;

    // The required-view lookups fail at once when the layout lacks the id or when the view has
    // another type, rather than leaving a null field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.progressContainer = Utils.findRequiredView(source, R.id.common_progress_container, "field 'progressContainer'");
    target.errorContainer = Utils.findRequiredView(source, R.id.common_failed_container, "field 'errorContainer'");
  }

  @Override
  public void unbind() {
    FavoriteSearchConditionsFragment target = this.target;
    // Bindings can be cleared only once; a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.webView = null;
    target.progressContainer = null;
    target.errorContainer = null;
  }
}
