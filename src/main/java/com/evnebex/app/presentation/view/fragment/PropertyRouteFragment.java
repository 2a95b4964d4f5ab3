/*
 * Shows a property's route page in a WebView under a toolbar coloured for the current search type.
 * On first creation, the route URI and a required search condition come from the fragment
 * arguments. The URI is loaded once the activity exists; a recreated fragment instead restores the
 * WebView's own saved history. View fields are bound in onViewCreated, which Android runs before
 * onActivityCreated, so the WebView is set up before it loads anything. They are cleared again in
 * onDestroyView.
 */
package com.evnebex.app.presentation.view.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.text.StringHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.Colors;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.presentation.view.component.BaseWebView;

import java.util.HashMap;

public class PropertyRouteFragment extends BaseFragment {

    public static final String TAG = PropertyRouteFragment.class.getSimpleName();

    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.web_view) public WebView webView;
    @BindView(R.id.common_progress_container) public View progressContainer;
    @BindView(R.id.common_failed_container) public View errorContainer;

    /**
     * Index into Colors.rentColors for the toolbar background, derived from the search condition
     * in onViewCreated.
     */
    public int colorType;

    public Unbinder unbinder;

    public Uri mRouteUrl;

    public SearchConditionsParcelable mSearchCondition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the arguments are not read again, and the fields keep whatever values they
        // already hold.
        if (savedInstanceState != null) {
            return;
        }
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        mRouteUrl = arguments.getParcelable("PropertyRouteUriKey");
        mSearchCondition = arguments.getParcelable("SearchConditionParcelableKey");
        // A missing search condition fails at once, because onViewCreated needs it to choose the
        // toolbar colour.
        if (mSearchCondition == null) {
            throw new RuntimeException("SearchCondition object is required.");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            // On first display the route URI from the arguments is loaded with no extra request
            // headers, so that argument must have been supplied.
            webView.loadUrl(mRouteUrl.toString(), new HashMap<String, String>());
        } else {
            // On recreation the WebView rebuilds its page history from the bundle written in
            // onSaveInstanceState instead of loading again.
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Computed before binding and used below as the index for the toolbar background.
        colorType = CommonUtils.getSearchTypeId(mSearchCondition);

        unbinder = ButterKnife.bind(this, view);
        toolbar.setTitle(R.string.title_property_route);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> getFragmentManager().popBackStack());
        toolbar.setBackgroundResource(Colors.rentColors.get(colorType));

        StringHelper.attachChromeClient(webView);
        // The client receives the progress and error containers bound above, so this must follow
        // ButterKnife.bind.
        webView.setWebViewClient(new PropertyRouteWebViewClient(getActivity(), getFragmentManager(), progressContainer, errorContainer));
        BaseWebView.setupWebView(webView, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_property_route, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // webView is null once onDestroyView has unbound the views, and the fragment can still be
        // asked to save state after that. Only the WebView's state is written here.
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; a second call would throw IllegalStateException from the
        // binding.
        unbinder.unbind();
    }

    /**
     * Passes every argument to the base client and adds no behaviour of its own; as an inner class
     * it holds a reference to the fragment.
     */
    public class PropertyRouteWebViewClient extends BaseWebView.BaseWebViewClient {

        public PropertyRouteWebViewClient(Context context, FragmentManager fm,
                                          View progressContainer, View errorContainer) {
            super(context, fm, progressContainer, errorContainer);
        }
    }
}
