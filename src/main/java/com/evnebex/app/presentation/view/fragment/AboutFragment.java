/*
 * Shows a web page whose address comes from the fragment arguments, in a layout with a toolbar, a
 * WebView and progress and failure panels. onCreateView inflates the layout. onViewCreated binds
 * the views with ButterKnife and wires the toolbar back arrow. onActivityCreated runs after both,
 * so it can use the bound WebView to configure it and load the page. The Unbinder kept from
 * binding is released in onDestroyView, so each created view is bound and unbound once.
 */
package com.evnebex.app.presentation.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evnebex.app.R;
import com.evnebex.app.presentation.view.component.BaseWebView;
import com.evnebex.app.presentation.view.impl.IBackPressed;

public class AboutFragment extends BaseFragment {

    public static final String TAG = AboutFragment.class.getSimpleName();

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.web_view)
    public WebView webView;

    @BindView(R.id.common_progress_container)
    public View progressContainer;

    @BindView(R.id.common_failed_container)
    public View errorContainer;

    /**
     * Holds the binding made in onViewCreated and stays null until then, so onDestroyView depends
     * on onViewCreated having run for the same view.
     */
    public Unbinder mUnBinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView(); calling unbind twice throws, so onDestroyView must run once for each bind.
        mUnBinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mUnBinder = ButterKnife.bind(this, view);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> {
            // The listener reads the parent fragment when the arrow is tapped, not when it is
            // set up, so it follows whatever fragment is current then; that fragment must
            // implement IBackPressed or the cast throws.
            Fragment f = getParentFragment();
            if (f != null) {
                ((IBackPressed) f).handleBackPress();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings_about, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Bundle bundle = getArguments();
        // With no arguments, or no "UrlKey" string, the method returns early: the bound WebView
        // stays blank and its progress and error panels are left as they are.
        if (bundle == null) {
            return;
        }

        final String url = bundle.getString("UrlKey");
        if (url == null) {
            return;
        }

        // Init webview
        WebSettings settings = webView.getSettings();
        // Pins the page's text zoom at 100 percent.
        settings.setTextZoom(100);
        // The client is set before loadUrl so the first page load already goes through it, and it
        // is handed the progress and failure containers.
        webView.setWebViewClient(new AboutWebViewClient(getActivity(), getFragmentManager(), progressContainer, errorContainer));

        BaseWebView.setupWebView(webView, getActivity());
        webView.setVerticalScrollbarOverlay(true);
        webView.loadUrl(url);
    }

    /**
     * Only forwards its arguments to BaseWebView.BaseWebViewClient; as a non-static inner class it
     * keeps a reference to this fragment.
     */
    public class AboutWebViewClient extends BaseWebView.BaseWebViewClient {
        public AboutWebViewClient(Context context, FragmentManager fragmentManager, View progressContainer, View errorContainer) {
            super(context, fragmentManager, progressContainer, errorContainer);
        }
    }
}
