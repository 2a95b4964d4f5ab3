/*
 * Measures the grid container's width after layout and hands it to SchoolInitialFragment, which
 * needs it to size the cells.
 */
package com.evnebex.app.presentation.view.fragment;

import android.view.ViewTreeObserver;

public class SchoolInitialLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  public final SchoolInitialFragment fragment;

  public SchoolInitialLayoutListener(SchoolInitialFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onGlobalLayout() {
    // Acts only while the width is still zero, then removes itself so later layouts do not run it
    // again, and redraws the grid.
    if (fragment.mSchoolInitialSize == 0) {
      fragment.mSchoolInitialSize = fragment.schoolInitial.getWidth();
      fragment.schoolInitial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      fragment.showInitials();
    }
  }
}
