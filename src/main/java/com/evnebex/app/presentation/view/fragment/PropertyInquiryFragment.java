/*
 * Shows the property inquiry site in a WebView and keeps the toolbar title in step with mState,
 * where 2 means the confirm step and 3 the complete step. onCreate takes the search type id and
 * start URL from the arguments only on a first creation. onViewCreated binds the views, colors the
 * toolbar by search type and installs the nested client. onActivityCreated then either loads the
 * URL or restores the WebView's saved history. The nested client watches each page start: the
 * submit path moves mState to 3, while the inquiry form path, or the detail path while still in
 * state 2, stops the load and steps back.
 */
package com.evnebex.app.presentation.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.text.StringHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.Colors;
import com.evnebex.app.presentation.view.component.BaseWebView;
import com.evnebex.app.presentation.view.impl.IBackPressed;

import icepick.Icepick;

import java.util.HashMap;

/**
 * 物件申込用フラグメント
 */
public class PropertyInquiryFragment extends BaseFragment implements IBackPressed {
    /** 照会する種別ID */
    public int mSearchTypeId;
    /** 申し込み結果ページURL */
    public Uri mCompleteUrl;
    /** 状態(サイト遷移とツールバータイトル変更に利用。他の目的でstateは利用しないこと) */
    public int mState = 2;

    /** 申込サイトWebView */
    @BindView(R.id.web_view)
    public WebView webView;
    /** ツールバー */
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    /** プログレスコンテナ */
    @BindView(R.id.common_progress_container)
    public View progressContainer;
    /** エラーコンテナ */
    @BindView(R.id.common_failed_container)
    public View errorContainer;

    /**
     * Set in onViewCreated and released in onDestroyView(); calling unbind twice throws, so it must run once
     * per bind.
     */
    public Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_property_inquiry_complete, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every bound field is null until this call, so it has to come before the toolbar and
        // WebView setup that follows.
        unbinder = ButterKnife.bind(this, view);

        // ツールバー
        toolbar.setTitle((mState == 3) ? R.string.title_property_inquiry_complete : R.string.title_property_inquiry_confirm);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // Back navigation in the toolbar pops getFragmentManager(), the same manager passed to the
        // WebView client.
        toolbar.setNavigationOnClickListener(v -> getFragmentManager().popBackStack());

        // mSearchTypeId must be a key in Colors.rentColors, or get returns null and
        // unboxing it throws.
        toolbar.setBackgroundResource(Colors.rentColors.get(mSearchTypeId));

        StringHelper.attachChromeClient(webView);
        // A new client is made for each view and given the activity, the fragment manager and the
        // two containers just bound. Being an inner class, it also writes mState and retitles this
        // fragment's toolbar.
        webView.setWebViewClient(new PropertyInquiryCompleteWebViewClient(getActivity(), getFragmentManager(), progressContainer, errorContainer));
        BaseWebView.setupWebView(webView, getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This runs after super. From here until the next onViewCreated, webView, toolbar and both
        // containers are null.
        unbinder.unbind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // With no arguments both fields keep their defaults (id 0, null URL). The toolbar color
        // lookup and the first load both read them, so arguments are expected on a first creation.
        if (args == null) {
            return;
        }
        // After a recreation the arguments are skipped, so they cannot overwrite the values that
        // saved state supplies later in onActivityCreated.
        if (savedInstanceState == null) {
            mSearchTypeId = args.getInt("SearchTypeId");
            mCompleteUrl = args.getParcelable("PropertyInquiryUrlKey");
        }
    }

    @Override
    public boolean handleBackPress() {
        // popBackStackImmediate returns false when the back stack is empty, so the result tells
        // the caller whether this fragment consumed the press.
        return getFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs only when the base class has not set restored and a bundle exists. On a first
        // creation the fields keep what onCreate read from the arguments.
        if (!restored && savedInstanceState != null) {
            Icepick.a(this, savedInstanceState);
        }

        // A first creation loads mCompleteUrl with an empty extra-header map. After a recreation
        // the WebView's saved back/forward list is restored instead, so the page the user was on
        // comes back without a fresh load of the start URL.
        if (savedInstanceState == null) {
            webView.loadUrl(mCompleteUrl.toString(), new HashMap<>());
        } else {
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // webView is null once onDestroyView has unbound the views, for example while this
        // fragment sits on the back stack. In that case only the base state is saved.
        if (webView != null) {
            webView.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    /** 申込サイト用WebViewClient */
    public class PropertyInquiryCompleteWebViewClient extends BaseWebView.BaseWebViewClient {
        /**
         * コンストラクタ
         * @param context コンテキスト
         * @param fm フラグメントマネージャ
         * @param progressContainer プログレスインジケータコンテナ
         * @param errorContainer エラーコンテナ
         */
        public PropertyInquiryCompleteWebViewClient(Context context,
            FragmentManager fm,
            View progressContainer,
            View errorContainer) {
            super(context, fm, progressContainer, errorContainer);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            String path = Uri.parse(url).getPath();
            // 一旦セミコロン位置検索
            int semicolonIndex = path.lastIndexOf(";");
            // The last ';' and everything after it are cut before comparing, so /a/b/;x=1 becomes
            // /a/b/.
            if (semicolonIndex != -1) {
                // セミコロン以前を取得
                path = path.substring(0, semicolonIndex);
            }

            // 申込完了URLへ遷移した場合はタイトル変更
            if (path.equals(Uri.parse("https://sp.rental-app.example/m/app/sp/inquiry/property/newappSubmit/").getPath())) {
                // Reaching the submit path switches to the complete state. Nothing in this class
                // sets mState back to 2, and the value is saved, so a recreated view keeps the
                // complete title.
                mState = 3;
                toolbar.setTitle((mState == 3) ? R.string.title_property_inquiry_complete : R.string.title_property_inquiry_confirm);
            } else {
                // 一旦スラッシュ位置検索
                int slashIndex = path.lastIndexOf("/");
                // This branch handles only non-submit paths, and it drops the last '/' and what
                // follows. Both /m/app/sp/inquiry/property/ and /m/app/sp/inquiry/property/123
                // therefore become /m/app/sp/inquiry/property, which equals the inquiry path.
                if (slashIndex != -1) {
                    // スラッシュ以前を取得
                    path = path.substring(0, slashIndex);
                }

                // 問い合わせページ、または確認状態で詳細ページへ遷移した場合は直前のページへ戻る
                if (path.equals(Uri.parse("https://sp.rental-app.example/m/app/sp/inquiry/property").getPath()) ||
                    mState == 2 && path.equals(Uri.parse("https://sp.rental-app.example/m/app/sp/detail/newappIndex").getPath())) {
                    // && binds tighter than ||, so the inquiry path triggers this in either state
                    // while the detail path triggers it only in state 2. The load is stopped and
                    // the WebView moves one entry back in its history.
                    view.stopLoading();
                    view.goBack();
                }
            }

            // The base client is still told of every page start, including one that was just
            // stopped and sent back.
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL the base client claims is neither loaded here nor checked further.
            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            // check error
            if (hasError) {
                // While the base client's hasError flag is set, every navigation is blocked by
                // returning true.
                return true;
            }

            // Only this exact string is diverted; any other spelling of the link, such as an https
            // form, falls through and loads in the WebView.
            if (url.equals("http://line.naver.jp/ti/p/%40rentalapp")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://line.naver.jp/ti/p/%40rentalapp"));
                // The view intent goes to CommonUtils with a fixed package name. Returning true
                // keeps the link out of the WebView.
                CommonUtils.startActivityInPackage(getActivity(), "jp.naver.line.android", intent);
                return true;
            }

            // Returning false leaves the URL for the WebView to load itself.
            return false;
        }
    }
}
