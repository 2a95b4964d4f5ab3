/*
 * Copies ConveniencePrintActivity's mConveniencePrintUrl, a Uri, and mCurrentPhoto, a String, into
 * a Bundle under keys equal to the field names, and reads them back on restore. Save calls the
 * parent injector before writing these two fields, restore sets them before calling it, and a null
 * bundle on restore changes nothing.
 */
package com.evnebex.app.presentation.view.activity;

import android.net.Uri;
import android.os.Bundle;

import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ConveniencePrintActivity$$Icepick<T extends ConveniencePrintActivity> extends Injector.Object<T> {
  public static final Map<String, java.lang.Object> BUNDLERS = new HashMap<String, java.lang.Object>();
  public static final Injector.Helper H = new Injector.Helper("com.evnebex.app.presentation.view.activity.ConveniencePrintActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    if(state == null) {
      return;
    }
    target.mConveniencePrintUrl = H.<Uri>c(state, "mConveniencePrintUrl");
    target.mCurrentPhoto = H.<java.lang.String>e(state, "mCurrentPhoto");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.a(state, "mConveniencePrintUrl", target.mConveniencePrintUrl);
    H.a(state, "mCurrentPhoto", target.mCurrentPhoto);
  }

}
