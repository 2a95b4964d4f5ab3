/*
 * Binds PropertiesInMapFragment's toolbar, info window pager, contract wrapper and buttons from
 * its layout, and connects each clickable view to the fragment through debounced click listeners.
 * Every clickable view is also kept in a field here so unbind can detach its listener. The three
 * contract type views are kept only for that purpose and are never assigned to the fragment. Some
 * handlers work on fragment state directly: one moves the camera back to its start, one opens the
 * conditions screen, and one toggles the contract selector. unbind clears the fragment fields and
 * then the listeners, and it can run only once.
 */
package com.evnebex.app.presentation.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnebex.app.R;
import com.evnebex.app.presentation.view.component.ClearButtonView;
import com.evnebex.app.presentation.view.component.SearchButtonView;

public class PropertiesInMapFragment_ViewBinding implements Unbinder {
  public PropertiesInMapFragment target;

  /**
   * These are kept only so that unbind can remove the click listeners; each one is assigned in the
   * constructor.
   */
  public View prevInfoWindowView;
  public View nextInfoWindowView;
  public View backToStartPositionView;
  public View changeConditionsView;
  public View changeContractView;
  public View normalTypeView;
  public View monthlyTypeView;
  public View shortTermTypeView;

  public PropertiesInMapFragment_ViewBinding(final PropertiesInMapFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.infoWindowWrapper = Utils.findRequiredViewAsType(source, R.id.properties_info_window_wrapper, "field 'infoWindowWrapper'", FrameLayout.class);
    target.infoWindowViewPager = Utils.findRequiredViewAsType(source, R.id.properties_info_window_view_pager, "field 'infoWindowViewPager'", ViewPager.class);
    // The description names the field and method for the error raised when the id is missing, and
    // castView then checks that the view is an ImageButton.
    view = Utils.findRequiredView(source, R.id.properties_info_window_prev, "field 'prevInfoWindowButton' and method 'onPropertiesInfoWindowClicked'");
    target.prevInfoWindowButton = Utils.castView(view, R.id.properties_info_window_prev, "field 'prevInfoWindowButton'", ImageButton.class);
    prevInfoWindowView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap does
    // not page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Previous and next share this handler, which receives the tapped view to tell them apart.
        target.onPropertiesInfoWindowClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.properties_info_window_next, "field 'nextInfoWindowButton' and method 'onPropertiesInfoWindowClicked'");
    target.nextInfoWindowButton = Utils.castView(view, R.id.properties_info_window_next, "field 'nextInfoWindowButton'", ImageButton.class);
    nextInfoWindowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPropertiesInfoWindowClicked(p0);
      }
    });
    target.contractChangeWrapper = Utils.findRequiredView(source, R.id.contract_change_wrapper, "field 'contractChangeWrapper'");
    view = Utils.findRequiredView(source, R.id.back_to_start_position, "field 'backToStartPosition' and method 'onBackToCenterClickedClick'");
    target.backToStartPosition = Utils.castView(view, R.id.back_to_start_position, "field 'backToStartPosition'", SearchButtonView.class);
    backToStartPositionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This moves the camera back to mInitialLatLng with animation, but only when a map
        // fragment exists and mCenterPosition is false; otherwise the tap does nothing.
        if(target.mapFragment != null && !target.mCenterPosition) target.moveCamera(target.mInitialLatLng, true);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_conditions, "field 'changeConditions' and method 'onChangeConditionClicked'");
    target.changeConditions = Utils.castView(view, R.id.change_conditions, "field 'changeConditions'", ClearButtonView.class);
    changeConditionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Opens the search conditions screen with a copy of the current conditions
        Bundle bundle = new Bundle();
        // A clone is passed so the conditions screen works on its own copy rather than on this
        // fragment's condition object.
        bundle.putParcelable("SearchConditionParcelableKey", target.mSearchCondition.clone());
        bundle.putString("FreewordKey", target.mFreeword);
        bundle.putInt("TransitionFromKey", target.mTransitionFrom);
        FragmentTransaction transaction = target.getFragmentManager().beginTransaction();
        Fragment fragment = Fragment.instantiate(target.getActivity(), SearchPropertiesConditionsFragment.class.getName(), bundle);
        // Putting the replacement on the back stack lets Back return to this map screen inside the
        // fragment_search_properties container.
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_search_properties, fragment, SearchPropertiesConditionsFragment.TAG);
        transaction.commit();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_contract, "field 'changeContract' and method 'onChangeContractClicked'");
    target.changeContract = Utils.castView(view, R.id.change_contract, "field 'changeContract'", ClearButtonView.class);
    changeContractView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Toggles the contract type selector
        if (target.contractChangeWrapper.getVisibility() == View.GONE) {
          target.contractChangeWrapper.setVisibility(View.VISIBLE);
          // Opening the selector also marks the current search type through selectContractType,
          // while closing it only hides the wrapper.
          target.selectContractType(target.mSearchTypeResId, true);
        } else {
          target.contractChangeWrapper.setVisibility(View.GONE);
        }
      }
    });
    // No fragment field is bound for these three views; all of them call
    // onChangeContractByTypeClicked, which receives the tapped view.
    view = Utils.findRequiredView(source, R.id.search_properties_normal_type, "method 'onChangeContractByTypeClicked'");
    normalTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeContractByTypeClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_properties_monthly_type, "method 'onChangeContractByTypeClicked'");
    monthlyTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeContractByTypeClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_properties_short_term_type, "method 'onChangeContractByTypeClicked'");
    shortTermTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeContractByTypeClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PropertiesInMapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.infoWindowWrapper = null;
    target.infoWindowViewPager = null;
    target.prevInfoWindowButton = null;
    target.nextInfoWindowButton = null;
    target.contractChangeWrapper = null;
    target.backToStartPosition = null;
    target.changeConditions = null;
    target.changeContract = null;

    // Listeners are detached after the target is cleared; every view field was set in the
    // constructor, so none is null on the first unbind.
    prevInfoWindowView.setOnClickListener(null);
    prevInfoWindowView = null;
    nextInfoWindowView.setOnClickListener(null);
    nextInfoWindowView = null;
    backToStartPositionView.setOnClickListener(null);
    backToStartPositionView = null;
    changeConditionsView.setOnClickListener(null);
    changeConditionsView = null;
    changeContractView.setOnClickListener(null);
    changeContractView = null;
    normalTypeView.setOnClickListener(null);
    normalTypeView = null;
    monthlyTypeView.setOnClickListener(null);
    monthlyTypeView = null;
    shortTermTypeView.setOnClickListener(null);
    shortTermTypeView = null;
  }
}
