/*
 * Shows a property detail page in a WebView and tracks whether it is plain browsing, an
 * application confirmation page or a submission result. The nested WebView client sets that state
 * as each page starts. It sends mail, phone, reservation, photo, map and outside links to other
 * activities or apps, and reloads same-site links with the reserveButtonFlg=1 parameter. After a
 * page finishes, it sends one browsing-history request per 'apno' value and asks the enclosing
 * search-tab fragment to reload its lists. onCreate builds the detail URL from the arguments.
 * onActivityCreated then sets up the toolbar and WebView, loads or restores the page and asks the
 * server whether the convenience-print button is available; the toolbar and Back handling read the
 * shared state to step through WebView history.
 */
package com.evnebex.app.presentation.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.text.StringHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.Colors;
import com.evnebex.app.common.network.NetworkObserver;
import com.evnebex.app.common.request.HttpRequest;
import com.evnebex.app.presentation.Leopalace;
import com.evnebex.app.presentation.view.activity.AppointmentActivity;
import com.evnebex.app.presentation.view.activity.ConveniencePrintActivity;
import com.evnebex.app.presentation.view.activity.MainActivity;
import com.evnebex.app.presentation.view.activity.PropertyMapActivity;
import com.evnebex.app.presentation.view.activity.PropertyPhotoActivity;
import com.evnebex.app.presentation.view.component.BaseWebView;
import com.evnebex.app.presentation.view.impl.IBackPressed;

import icepick.Icepick;
import icepick.State;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Implements IBackPressed so that Back can be routed to handleBackPress.
 */
public class PropertyDetailFragment extends BaseFragment implements IBackPressed {

    public static final String TAG = PropertyDetailFragment.class.getSimpleName();

    /**
     * Page states held in mState: browsing (1), confirmation page (2) and submission result (3).
     * onPageStarted sets them from the loaded path, and the toolbar and Back handling read them.
     */
    private static final int STATE_BROWSE = 1;
    private static final int STATE_CONFIRM = 2;
    private static final int STATE_SUBMIT = 3;

    /**
     * The submit, confirm, top, blank and reserve URLs are used only through their paths, which
     * are compared with the paths of pages the WebView loads.
     */
    private static final String PROPERTY_SUBMIT_URL = "https://sp.property-site.example/m/app/sp/inquiry/property/newappSubmit/";
    private static final String PROPERTY_CONFIRM_URL = "https://sp.property-site.example/m/app/sp/inquiry/property/newappConfirm/";
    private static final String PROPERTY_TOP_URL = "https://sp.property-site.example/m/app/sp/inquiry/property";
    private static final String PROPERTY_BLANK_PAGE_URL = "https://sp.property-site.example/m/app/sp/detail/newappIndex";
    private static final String PROPERTY_RESERVE_URL = "https://sp.property-site.example/m/app/sp/inquiry/reserve/";
    private static final String INQUIRY_DISP_URL = "inquirydisp://inquirydisp";
    private static final String CHAKUGANKEN_PAGE_TOP_URL = "http://www3.asp.team-rec.jp/";
    private static final String RECOMMEND_PAGE_API_URL = "http://asp-rcmd02-api.team-rec.jp/";
    /**
     * The same endpoint records browsing history (kbn 2, in onPageFinished) and adds a favorite
     * (kbn 1, from the toolbar menu).
     */
    private static final String RECORD_BROWSING_HISTORY_URL = "https://sp.property-site.example/m/app/sp/api/articleSave/add";
    private static final String CONVENIENCE_PRINT_STATUS_URL = "https://sp.property-site.example/m/app/sp/api/print/isConveniencePrintButton";
    /**
     * Appended as raw text, so it presumes the URL already has a query string.
     */
    private static final String REDIRECT_URL = "&reserveButtonFlg=1";

    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.web_view) public WebView webView;
    @BindView(R.id.common_progress_container) public View progressContainer;
    @BindView(R.id.common_failed_container) public View errorContainer;

    public Unbinder unbinder;

    /**
     * Detail page URL with the reserve flag appended. Icepick keeps it across recreation, and the
     * history, favorite and print requests read it.
     */
    @State public Uri mDetailUrl;
    @State public int mState = STATE_BROWSE;

    /**
     * 'apno' values already sent as browsing history. The list is kept across recreation, so
     * reloading a page does not resend the request.
     */
    @State public ArrayList<String> mAddedList = new ArrayList<>();

    /**
     * Set by updateFavoriteAvailability and cleared only after a successful add; the favorite menu
     * item needs it to be true.
     */
    public boolean canAddFavorite;
    public boolean isConveniencePrintEnabled;
    public String conveniencePrintUrl;

    /**
     * Index into Colors.rentColors for the toolbar background, derived from mDetailUrl.
     */
    public int colorId;

    /**
     * True only when this instance's class is exactly PropertyDetailFragment (see onCreate). When
     * false, the detail URL, toolbar, WebView setup and history request are all skipped.
     */
    @State public boolean isClassLoaded;

    /**
     * With isClassLoaded it reaches the search-tab fragment two levels up (the parent's parent),
     * otherwise one level up (the fragment's parent). It then asks that fragment to reload the
     * list of the given type; a null result is ignored.
     */
    public static void refreshSearchList(PropertyDetailFragment fragment, int searchListType) {
        TabSearchPropertiesFragment tabSearchPropertiesFragment = (TabSearchPropertiesFragment) (fragment.isClassLoaded ? fragment.getParentFragment() : fragment).getParentFragment();
        if (tabSearchPropertiesFragment != null) tabSearchPropertiesFragment.forceLoadPage(searchListType);
    }

    /**
     * Adds page-state tracking and link routing on top of BaseWebView.BaseWebViewClient, whose
     * page-start, URL-override and page-finish methods are still called first.
     */
    public class PropertyDetailWebViewClient extends BaseWebView.BaseWebViewClient {

        public PropertyDetailWebViewClient(Context context, FragmentManager fragmentManager, View progressContainer, View errorContainer) {
            super(context, fragmentManager, progressContainer, errorContainer);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            // Parameters after the last ';' are dropped before comparing; for example, a path
            // ending 'newappConfirm/;x=1' is compared as one ending 'newappConfirm/'.
            int semicolonIndex = path.lastIndexOf(";");
            if (semicolonIndex != -1) {
                path = path.substring(0, semicolonIndex);
            }
            if (path.equals(Uri.parse(PROPERTY_SUBMIT_URL).getPath())) { // 申し込み送信完了画面
                mState = STATE_SUBMIT;
            } else if (path.equals(Uri.parse(PROPERTY_CONFIRM_URL).getPath())) { // 申し込み確認画面
              mState = STATE_CONFIRM;
            } else {
                // delete the last word after / in a Uri path
                int slashIndex = path.lastIndexOf("/");
                // For example, a page below the top path, such as the top path plus '/123',
                // reduces to the top path and matches.
                if (slashIndex != -1) {
                    path = path.substring(0, slashIndex);
                }

                // The blank detail page only resets the state while in STATE_CONFIRM. In other
                // states it loads normally.
                if (path.equals(Uri.parse(PROPERTY_TOP_URL).getPath()) || mState == STATE_CONFIRM && path.equals(Uri.parse(PROPERTY_BLANK_PAGE_URL).getPath())) { // 物件詳細画面トップ or 申し込み確認画面の戻るがクリックされる
                    mState = STATE_BROWSE;
                    // The redirected page is not shown. Loading stops, and the early return skips
                    // super.onPageStarted and the detail-URL update below.
                    view.stopLoading();
                    view.goBackOrForward(-2); // go back to the top page when redirecting
                    return;
                }
            }

            super.onPageStarted(view, url, favicon);

            // add the reserve button flag to the detail url while browsing
            if (mState == STATE_BROWSE && mDetailUrl.getQueryParameter("reserveButtonFlg") == null) {
                // Built from the page that just started, not from the old mDetailUrl, so
                // mDetailUrl follows the browsed page; for example, '...?apno=7' becomes
                // '...?apno=7&reserveButtonFlg=1'.
                mDetailUrl = Uri.parse(uri.toString() + REDIRECT_URL);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The base client's own handling takes priority, and while hasError is set no
            // navigation goes ahead here.
            if (super.shouldOverrideUrlLoading(view, url) || hasError)
                return true;

            Uri uri = Uri.parse(url);

            // send an email
            if (url.startsWith("mailto")) {
                uri = Uri.parse(url.replace("mailto://", "mailto:"));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(uri);

                context.startActivity(intent);

                return true;
            }

            // call phone
            if (url.startsWith("tel")) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                context.startActivity(intent);
                return true;
            }

            // open other apps
            if (url.equals("http://line.naver.jp/ti/p/%40example_account")) { // Line
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://line.naver.jp/ti/p/%40example_account"));
                // Opens the link through the chat app's own package instead of loading it in this
                // WebView.
                CommonUtils.startActivityInPackage(getActivity(), "jp.naver.line.android", intent);

                return true;
            }

            // Reservation links open AppointmentActivity with the full URL instead of loading
            // here.
            if (Uri.parse(PROPERTY_RESERVE_URL).getPath().equals(uri.getPath())) {
                Intent intent = new Intent(getActivity(), AppointmentActivity.class).putExtra("UrlKey", url);
                startActivity(intent);
                return true;
            }

            // Links with the inquiry-display scheme are swallowed: they are neither loaded nor
            // handed to another app.
            if (uri.toString().startsWith(INQUIRY_DISP_URL)) {
                return true;
            }

            // An application link to the search-condition action goes to whichever app handles
            // ACTION_VIEW for it, not to this WebView.
            if ("/app/searchCondition/seoConditionAction.do".equals(uri.getPath()) && "MOUSHIKOMI".equals(uri.getQueryParameter("actionType"))) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);

                return true;
            }

            // A path segment equal to 'newappPhoto', ignoring case, marks a photo page, which goes
            // to PropertyPhotoActivity as a URI.
            boolean isPhotoUrl = false;
            for (String segment: uri.getPathSegments()) {
                if (segment.equalsIgnoreCase("newappPhoto")) {
                    isPhotoUrl = true;
                    break;
                }
            }

            if (isPhotoUrl) {
                Intent intent = new Intent(getActivity(), PropertyPhotoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("PropertyPhoroUriKey", uri);
                intent.putExtras(bundle);

                getActivity().startActivity(intent);
                return true;
            }

            boolean isStartedMapFlag = false;
            Activity activity = getActivity();
            Uri mapUri = Uri.parse(url);
            // getHost() is null for URLs without a host, so the known hosts are compared to it;
            // such a URL goes to another app like any other host.
            if ("maps.google.co.jp".equals(mapUri.getHost())) {
                Intent intent = new Intent(activity, PropertyMapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("MapUrlKey", mapUri);
                bundle.putParcelable("PropertyDetailUrlKey", mDetailUrl);
                intent.putExtras(bundle);

                activity.startActivity(intent);

                isStartedMapFlag = true;
            } else if (Uri.parse("https://sp.property-site.example/").getHost().equals(uri.getHost()) ||
                    Uri.parse(CHAKUGANKEN_PAGE_TOP_URL).getHost().equals(uri.getHost()) /* team-rec.jp */ ||
                    Uri.parse(RECOMMEND_PAGE_API_URL).getHost().equals(uri.getHost())) {

            } else {
                // Any other host is passed to an outside browser or app through a browsable
                // ACTION_VIEW intent.
                Intent intent = new Intent();
                intent.setData(uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setAction(Intent.ACTION_VIEW);

                context.startActivity(intent);

                return true;
            }

            // Each in-app navigation is redone with the reserveButtonFlg=1 parameter added, unless
            // the link already carries it.
            if (!isStartedMapFlag) {
                view.stopLoading();
                // appendQueryParameter adds '?' or '&' as needed; for example, '/detail' becomes
                // '/detail?reserveButtonFlg=1' and '/detail?apno=3' becomes
                // '/detail?apno=3&reserveButtonFlg=1'.
                view.loadUrl(uri.getQueryParameter("reserveButtonFlg") != null ? url : uri.buildUpon().appendQueryParameter("reserveButtonFlg", "1").toString());
            }

            // Returning true stops the WebView from loading the original URL itself, because it
            // was reloaded or handed off above.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Only an isClassLoaded fragment records history. mDetailUrl is copied on the UI
            // thread, so the background request uses the URL that was current when the page
            // finished.
            if (isClassLoaded) {
                final Uri detailUri = mDetailUrl;
                new AsyncTask<Void, Void, Integer>() {
                    @Override
                    protected Integer doInBackground(Void... params) {
                        // 0 means no request was sent or the request threw; onPostExecute treats
                        // it as nothing to refresh.
                        int responseCode = 0;

                        Map<String, String> parameters = new HashMap<>();
                        // uuid is the device's Android ID, and kbn 2 marks the request as a
                        // history record.
                        parameters.put("uuid", Leopalace.instance.getAndroidId());
                        parameters.put("kbn", "2");

                        // Each 'apno' is sent at most once per mAddedList; a detail URL without
                        // 'apno' sends nothing.
                        boolean isAdded = false;
                        String currentPropertyInfo = detailUri.getQueryParameter("apno");
                        if (currentPropertyInfo != null) {
                            for (String propertyInfo: mAddedList) {
                                if (propertyInfo.equals(currentPropertyInfo)) {
                                    isAdded = true;
                                    break;
                                }
                            }

                            if (!isAdded) {
                                // The value is recorded before the request, so a failed request is
                                // not retried for the same 'apno'.
                                mAddedList.add(currentPropertyInfo);

                                String contractBusiness = detailUri.getQueryParameter("contractBusiness");
                                // cntrtype is 'b' when contractBusiness is '1', otherwise the
                                // 'contract' value; for example, contractBusiness=1&contract=x
                                // gives 'b', and contract=x alone gives 'x'.
                                parameters.put("cntrtype", contractBusiness != null && contractBusiness.equals("1") ? "b" : detailUri.getQueryParameter("contract"));
                                parameters.put("bkno", detailUri.getQueryParameter("apno"));

                                try {
                                    String recordBrowsingUrl = HttpRequest.buildUrl(RECORD_BROWSING_HISTORY_URL, parameters);
                                    HttpRequest request = new HttpRequest(recordBrowsingUrl, "GET");
                                    HttpURLConnection connection = request.connection;
                                    connection.setConnectTimeout(20 * 1000 /* milliseconds */);
                                    connection.setReadTimeout(20 * 1000 /* milliseconds */);

                                    Map<String, List<String>> requestProperties = new HashMap<>();
                                    request.setRequestProperties(requestProperties);

                                    // Any HTTP status, not only 200, makes the result nonzero and
                                    // so triggers the refresh below.
                                    responseCode = request.getResponseCode();
                                } catch (HttpRequest.HttpRequestException e) {
                                    Timber.e(e.getMessage());
                                }
                            }
                        }

                        return responseCode;
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        // Reloads search lists of types 1 and 2 after any answered request.
                        // isClassLoaded is checked again because this runs after the background
                        // work.
                        if (isClassLoaded && !result.equals(0)) {
                            refreshSearchList(PropertyDetailFragment.this, 1);
                            refreshSearchList(PropertyDetailFragment.this, 2);
                        }
                    }
                }.execute();
            }
        }
    }

    public void setupWebView() {
        // StringHelper.attachChromeClient runs before the client and settings are applied.
        StringHelper.attachChromeClient(webView);

        // The page client receives the progress and error containers that this fragment also
        // toggles when offline; BaseWebView.setupWebView then applies the shared settings.
        webView.setWebViewClient(new PropertyDetailWebViewClient(getActivity(), getFragmentManager(), progressContainer, errorContainer));
        BaseWebView.setupWebView(webView, getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation, isClassLoaded and mDetailUrl are left untouched here: the Icepick state
        // has restored them, and the activity's tab bar is not set up yet.
        if (savedInstanceState != null) {
            return;
        }

        ((MainActivity) getActivity()).setTabWidgetVisible(true);

        // True only when the runtime class is exactly PropertyDetailFragment as its own class
        // loader resolves that name, so a subclass instance gets false and skips all detail setup.
        boolean isClassLoaded = false;
        try {
            isClassLoaded = getClass() == getClass().getClassLoader().loadClass(PropertyDetailFragment.class.getCanonicalName());
        } catch (ClassNotFoundException e) {
            Timber.e(e.getMessage());
        }

        this.isClassLoaded = isClassLoaded;
        if (!isClassLoaded)
            return;

        Bundle args = getArguments();
        if (args == null) return;

        // mDetailUrl is set only once, and a missing 'PropertyDetailUrlKey' argument is treated as
        // an error rather than shown as a blank page.
        if (mDetailUrl == null) {
            Uri url = args.getParcelable("PropertyDetailUrlKey");
            if (url == null) {
                throw new IllegalArgumentException("Property url is required.");
            }

            // Raw concatenation: '...?apno=12' becomes '...?apno=12&reserveButtonFlg=1', so
            // onPageStarted finds the flag already present.
            mDetailUrl = Uri.parse(url.toString() + "&reserveButtonFlg=1");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!restored && savedInstanceState != null) {
            Icepick.a(this, savedInstanceState);
        }

        ((MainActivity) getActivity()).updateTabWidgetVisibility();

        if (!isClassLoaded)
            return;

        // The search-tab fragment found by tag in the same manager reloads list type 2 each time
        // this detail fragment's activity is created, including after recreation.
        FragmentManager fragmentManager = getFragmentManager();
        Fragment tabSearchPropertiesFragment = fragmentManager.findFragmentByTag(TabSearchPropertiesFragment.TAG);
        if (tabSearchPropertiesFragment != null) {
            ((TabSearchPropertiesFragment) tabSearchPropertiesFragment).forceLoadPage(2);
        }

        // colorId indexes Colors.rentColors, so it must be a valid index there.
        colorId = CommonUtils.getSearchTypeId(mDetailUrl);
        // setupToolbar reads colorId and isClassLoaded, so both must be set before it runs.
        setupToolbar();

        setupWebView();
        updateFavoriteAvailability();

        NetworkObserver observer = ((MainActivity) getActivity()).networkObserver;
        // A missing observer counts as offline, which shows the error view instead of loading the
        // page.
        boolean isConnected = observer == null ? false : observer.connected;
        if (isConnected) {
            // A fresh start loads the detail URL with no extra headers. After recreation, the
            // WebView history saved in onSaveInstanceState is restored instead.
            if (savedInstanceState == null) {
                webView.loadUrl(mDetailUrl.toString(), new HashMap<>());
            } else {
                webView.restoreState(savedInstanceState);
            }

            // The print-button check runs on every online start, including after recreation, and
            // its result is kept only in fields that are not saved.
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... voids) {
                    // An empty string marks a failed request, which onPostExecute treats as no
                    // button.
                    String jsonString = "";
                    Map<String, String> parameters = new HashMap<>();
                    String contractBusiness = mDetailUrl.getQueryParameter("contractBusiness");
                    // With contractBusiness=1 the request sends contractBusiness=1 and contract=m;
                    // otherwise it sends only the URL's contract value.
                    if (contractBusiness != null && contractBusiness.equals("1")) parameters.put("contractBusiness", "1");
                    parameters.put("contract", contractBusiness != null && contractBusiness.equals("1") ? "m" : mDetailUrl.getQueryParameter("contract"));
                    parameters.put("bkNo", mDetailUrl.getQueryParameter("apno"));
                    parameters.put("leopalaceBkFlg", mDetailUrl.getQueryParameter("leopalaceBkFlg"));

                    String printStatusUrl = HttpRequest.buildUrl(CONVENIENCE_PRINT_STATUS_URL, parameters);
                    try {
                        HttpRequest httpRequest = new HttpRequest(printStatusUrl, "GET");
                        httpRequest.connection.setConnectTimeout(20 * 1000);
                        httpRequest.connection.setReadTimeout(20 * 1000);
                        Map<String, List<String>> requestProperties = new HashMap<>();
                        httpRequest.setRequestProperties(requestProperties);

                        jsonString = httpRequest.getResponseBody();
                    } catch (Exception e) {
                        Timber.e(e.getMessage());
                    }

                    return jsonString;
                }

                @Override
                protected void onPostExecute(String response) {
                    boolean isButton = false;
                    if (!CommonUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            isButton = jsonObject.getBoolean("isButton");
                            conveniencePrintUrl = jsonObject.getString("pageUrl");
                        } catch (JSONException e) {
                            Timber.e(e.getMessage());
                        }
                    }
                    // Printing is enabled only when both conditions hold; for example, isButton
                    // true with an empty pageUrl leaves it disabled.
                    isConveniencePrintEnabled = !CommonUtils.isEmpty(conveniencePrintUrl) && isButton;
                }
            }.execute();
        } else {
            // Offline: the error container is shown, the progress container is hidden, and no
            // print check runs.
            errorContainer.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * This only ever turns canAddFavorite on. Only a successful add request turns it off.
     */
    public void updateFavoriteAvailability() {
        if (mDetailUrl != null) {
            String isFavoriteQuery = mDetailUrl.getQueryParameter("isFavoriteBk");
            // A missing isFavoriteBk, or any value other than 'true', enables adding; 'true'
            // leaves the flag as it was.
            if (isFavoriteQuery == null || !isFavoriteQuery.equals("true")) {
                canAddFavorite = true;
            }
        }
    }

    public void setupToolbar() {
        // toolbar is an optional binding and may be null, in which case neither the navigation nor
        // the menu is set up.
        if (toolbar != null && isClassLoaded) {
            TextView title = toolbar.findViewById(R.id.toolbar_title);
            title.setText(R.string.title_property_detail);
            toolbar.setBackgroundResource(Colors.rentColors.get(colorId));
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            toolbar.setNavigationOnClickListener(view -> {
                // On the confirm page the navigation icon steps back one page, as Back does.
                switch (mState) {
                    // Browsing: leaves the detail screen by popping the fragment back stack and
                    // showing the tab bar again.
                    case STATE_BROWSE:
                        ((MainActivity) getActivity()).setTabWidgetVisible(true);
                        getFragmentManager().popBackStack();
                        break;
                    case STATE_CONFIRM:
                        webView.goBack();
                        break;
                    // After submission: steps back two history entries, as handleBackPress does,
                    // returns to browsing and rechecks whether a favorite can be added.
                    case STATE_SUBMIT:
                        webView.goBackOrForward(-2);
                        mState = STATE_BROWSE;
                        updateFavoriteAvailability();

                        break;
                }
            });

            toolbar.inflateMenu(R.menu.menu_property_detail);
            toolbar.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.to_convenience_print:
                        // The tap is consumed even when printing is not enabled.
                        if (isConveniencePrintEnabled) {
                            Activity activity = getActivity();
                            Intent intent = new Intent(activity, ConveniencePrintActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("ConveniencePrintUriKey", Uri.parse(conveniencePrintUrl));
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                        }
                        return true;
                    case R.id.add_favorite_property:
                        // Needs an 'apno' in mDetailUrl and canAddFavorite; otherwise the tap does
                        // nothing but is still consumed.
                        if (mDetailUrl != null && mDetailUrl.getQueryParameter("apno") != null && canAddFavorite) {
                            new AsyncTask<Void, Void, Integer>() {
                                private CustomDialogFragment progressDialog;

                                @Override
                                protected void onPreExecute() {
                                    // A progress dialog covers the request and is dismissed in
                                    // onPostExecute whatever the result.
                                    CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
                                    builder.layout = R.layout.custom_progress_dialog;
                                    progressDialog = builder.build();
                                    progressDialog.show(getFragmentManager(), "AddToFavoriteTag");
                                }

                                @Override
                                protected Integer doInBackground(Void... voids) {
                                    int responseCode = 0;
                                    Map<String, String> parameters = new HashMap<>();
                                    parameters.put("uuid", Leopalace.instance.getAndroidId());
                                    // Uses the same endpoint as the history request, but with kbn
                                    // 1 and no mAddedList check, so each permitted tap sends one
                                    // request.
                                    parameters.put("kbn", "1");

                                    String contractBusiness = mDetailUrl.getQueryParameter("contractBusiness");
                                    parameters.put("cntrtype", contractBusiness != null && contractBusiness.equals("1") ? "b" : mDetailUrl.getQueryParameter("contract"));
                                    parameters.put("bkno", mDetailUrl.getQueryParameter("apno"));

                                    String addToFavoriteUrl = HttpRequest.buildUrl(RECORD_BROWSING_HISTORY_URL, parameters);
                                    try {
                                        HttpRequest request = new HttpRequest(addToFavoriteUrl, "GET");
                                        HttpURLConnection connection = request.connection;
                                        connection.setConnectTimeout(20 * 1000 /* milliseconds */);
                                        connection.setReadTimeout(20 * 1000 /* milliseconds */);

                                        Map<String, List<String>> requestProperties = new HashMap<>();
                                        request.setRequestProperties(requestProperties);

                                        responseCode = request.getResponseCode();
                                    } catch (HttpRequest.HttpRequestException e) {
                                        Timber.e(e.getMessage());
                                    }

                                    return responseCode;
                                }

                                @Override
                                protected void onPostExecute(Integer result) {
                                    progressDialog.dismiss();

                                    // The success message and the canAddFavorite reset happen
                                    // only for a 200 answer; a failure (0 without an answer) says
                                    // so and leaves adding possible.
                                    if (result != HttpURLConnection.HTTP_OK) {
                                        CommonUtils.showToast(getActivity(), R.string.common_network_connection_failed);
                                        return;
                                    }
                                    CommonUtils.showToast(getActivity(), R.string.added_to_favorite);
                                    canAddFavorite = false;
                                    // Reloads the search list of type 3 after a successful add.
                                    refreshSearchList(PropertyDetailFragment.this, 3);
                                }
                            }.execute();
                        }

                        return true;
                }

                return false;
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_property_detail_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        // Keeps the Unbinder so that onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, toolbar, webView and both containers are null until the next
        // onViewCreated.
        unbinder.unbind();
    }

    /**
     * This can run after onDestroyView, when unbinding has already set webView to null, so webView
     * is checked first.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The WebView state goes into the bundle here, the Icepick state in super.
        if (webView != null) webView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean handleBackPress() {
        // Back first walks the WebView history and leaves the fragment only when there is none.
        if (webView.canGoBack()) {
            if (mState == STATE_SUBMIT) { // go back to the top page when users complete applying property
                webView.goBackOrForward(-2);
                mState = STATE_BROWSE;
                updateFavoriteAvailability();
            } else {
                webView.goBack();
            }

            return true;
        }

        ((MainActivity) getActivity()).setTabWidgetVisible(true);
        // Returns false when the manager had nothing to pop, leaving Back to the caller.
        return getFragmentManager().popBackStackImmediate();
    }

}
