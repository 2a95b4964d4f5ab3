/*
 * Saves and restores NewsDetailFragment's news item and list position in a Bundle through an
 * Icepick helper built with this class's qualified name. restore returns early on a null Bundle
 * and reads both fields before passing on to the parent injector, while save lets the parent write
 * first and then adds them.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;

import com.evnebex.app.common.parcel.NewsParcelable;

import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class NewsDetailFragment$$Icepick<T extends NewsDetailFragment> extends Injector.Object<T> {
  public static final Map<String, java.lang.Object> BUNDLERS = new HashMap<String, java.lang.Object>();

  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.fragment.NewsDetailFragment$$Icepick.", BUNDLERS);

  public NewsDetailFragment$$Icepick() {
  }

  @Override
  public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.mNews = H.getParcelable(state, "mNews");
    target.mListItemPosition = H.getInt(state, "mListItemPosition");
    super.restore(target, state);
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelable(state, "mNews", target.mNews);
    H.putInt(state, "mListItemPosition", target.mListItemPosition);
  }
}
