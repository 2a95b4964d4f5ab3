package com.evnebex.app.presentation.view.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;

public class SelectPrefectureFragment$5 implements TextWatcher {
  public final SelectPrefectureFragment fragment;

  public SelectPrefectureFragment$5(SelectPrefectureFragment target) {
    this.fragment = target;
  }

  @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
  }

  @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
  }

  /**
   * The button is enabled only when the trimmed text is not empty and has a nonzero length, so a
   * field with nothing but spaces keeps it disabled.
   */
  @Override public void afterTextChanged(Editable editable) {
    java.lang.String freeWord = CommonUtils.trim(editable.toString());
    boolean validLength = !CommonUtils.isEmpty(editable.toString())
                 && (CommonUtils.length(freeWord) != 0);
    fragment.getActivity().findViewById(R.id.common_search_by_free_word_button).setEnabled(validLength);
  }
}
