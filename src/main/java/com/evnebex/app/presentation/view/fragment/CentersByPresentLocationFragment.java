/*
 * Shows centers near the device's current position on a map page in a WebView. onActivityCreated
 * builds the location and settings requests. onStart checks the fine-location permission and
 * either requests it or calls requestLocationUpdates. That method shows a progress dialog, checks
 * location settings, and on success registers LocationFixCallback through the Play services API
 * manager. The first fix loads the map URL with latitude and longitude, closes the dialog and
 * calls stopLocationUpdates. isSearching is shared by these steps so removal is sent only while a
 * search is marked active. Denied permission or unfixable settings show the location-unavailable
 * message instead of the map.
 */
package com.evnebex.app.presentation.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.text.StringHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RegisterListenerMethod;
import com.google.android.gms.common.api.internal.UnregisterListenerMethod;
import com.google.android.gms.common.api.internal.zabv;
import com.google.android.gms.common.api.internal.zabw;
import com.google.android.gms.common.api.internal.zacl;
import com.google.android.gms.common.api.internal.zaf;
import com.google.android.gms.common.api.internal.zah;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.common.internal.Preconditions;
import com.evnebex.app.common.util.CommonUtils;
import com.google.android.gms.internal.location.zzbd;
import com.google.android.gms.internal.location.zzbl;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.location.zzn;
import com.google.android.gms.location.zzo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.zzc;
import com.google.android.gms.tasks.zzi;
import com.google.android.gms.tasks.zzk;
import com.google.android.gms.tasks.zzm;
import com.google.android.gms.tasks.zzu;
import com.evnebex.app.R;
import com.evnebex.app.common.request.HttpRequest;
import com.evnebex.app.domain.ga.Screen;
import com.evnebex.app.presentation.view.component.BaseWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import permissions.dispatcher.PermissionUtils;

import timber.log.Timber;

public class CentersByPresentLocationFragment extends BaseFragment implements CustomDialogFragment.Callback {

    public static final String TAG = CentersByPresentLocationFragment.class.getSimpleName();

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.web_view)
    public WebView webView;

    @BindView(R.id.no_data_wrapper)
    public View noDataWrapper;

    @BindView(R.id.common_progress_container)
    public View progressContainer;

    @BindView(R.id.common_failed_container)
    public View errorContainer;

    public Unbinder unbinder;

    /**
     * Set while the "searching location" dialog is showing and reset to null whenever it is
     * dismissed. Every dismissal path checks it for null first.
     */
    public CustomDialogFragment progressDialog;

    public FusedLocationProviderClient locationClient;
    public SettingsClient settingsClient;
    public LocationCallback locationCallback;
    public LocationRequest locationRequest;
    public LocationSettingsRequest locationSettingsRequest;
    /**
     * True from the start of a search until stopLocationUpdates sends the removal or the settings
     * check fails with 8502.
     */
    public boolean isSearching;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_centers_by_present_location, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);

        noDataWrapper.setVisibility(View.INVISIBLE);

        toolbar.setTitle(R.string.title_center_by_current_location);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // Back simply pops the fragment back stack.
        toolbar.setNavigationOnClickListener(v -> getFragmentManager().popBackStack());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts false, so an onStop before any search sends no removal.
        isSearching = false;

        // 位置情報プロバイダクライアント
        locationClient = LocationServices.a(getActivity());
        settingsClient = new SettingsClient(getActivity());

        // 位置情報取得結果コールバック
        locationCallback = new LocationFixCallback(this);

        // 位置情報リクエスト
        locationRequest = new LocationRequest();
        LocationRequest.c(10000L);    // ミリ秒
        // Worked values: on a new request e is false, so d first becomes (long)(10000 / 6.0) =
        // 1666. It is then replaced by 5000 and e is set to true.
        locationRequest.c = 10000L;
        if (!locationRequest.e) {
            locationRequest.d = (long) (10000L / 6.0);
        }
        LocationRequest.c(5000L);
        locationRequest.e = true;
        locationRequest.d = 5000L;
        locationRequest.b_3 = LocationRequest.PRIORITY_HIGH_ACCURACY;

        // 位置情報設定リクエスト
        ArrayList<LocationRequest> locationRequests = new ArrayList<>();
        // locationRequest was just assigned, so the list always holds exactly this one request.
        if (locationRequest != null) {
            locationRequests.add(locationRequest);
        }
        locationSettingsRequest = new LocationSettingsRequest(locationRequests, false, false, null);

        // マップ機能設定
        StringHelper.attachChromeClient(webView);

        // The client gets the fragment manager so map links can open the detail screen. It also
        // gets the progress and error containers of this layout.
        webView.setWebViewClient(new CentersMapWebViewClient(getActivity(), getFragmentManager(), progressContainer, errorContainer));
        BaseWebView.setupWebView(webView, getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so updates restart after returning from settings or from the
        // background. Without the permission, the system prompt is shown with request code 1.
        if (PermissionUtils.hasSelfPermissions(requireActivity(), CentersByPresentLocationFragmentPermissionsDispatcher.LOCATION_PERMISSIONS)) {
            requestLocationUpdates();
        } else {
            // Request code 1 is the only code handled in onRequestPermissionsResult.
            requestPermissions(CentersByPresentLocationFragmentPermissionsDispatcher.LOCATION_PERMISSIONS, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // When granted, the search starts at once instead of waiting for the next onStart.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    requestLocationUpdates();
                } else {
                    // Both denial branches show the same unavailable message; only the
                    // permanent-denial case is separated.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(this, CentersByPresentLocationFragmentPermissionsDispatcher.LOCATION_PERMISSIONS)) {
                        // 完全拒否の場合、パーミッションダイアログを出さない。
                        showLocationUnavailable();

                    } else {
                        showLocationUnavailable();
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The dialog is dismissed on pause and the reference dropped, so a later fix or failure
        // finds null and skips its own dismissal.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Updates are stopped in onStop, so location fixes are only collected while the screen is
        // visible.
        stopLocationUpdates();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.sendScreenView(Screen.SEARCH_CENTER_INFO_MAP);
    }

    /**
     * The positive button both closes the dialog and leaves this screen by popping the back stack.
     */
    @Override
    public void onPositiveClick(Dialog dialog, int which, Bundle extras) {
        dialog.dismiss();
        getFragmentManager().popBackStack();
    }

    @Override
    public void onNeutralClick(Dialog dialog, int which, Bundle extras) {

    }

    @Override
    public void onNegativeClick(Dialog dialog, int which, Bundle extras) {

    }

    /**
     * Needs settingsClient, locationSettingsRequest, locationRequest and locationCallback, which
     * are built in onActivityCreated before onStart can call this. A new progress dialog is shown
     * on every call.
     */
    public void requestLocationUpdates() {
        // 現在位置取得ダイアログの表示
        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
        builder.layout = R.layout.custom_progress_dialog;
        builder.messageId = R.string.common_searching_location;
        progressDialog = builder.build();
        progressDialog.show(getFragmentManager(), "SearchPresentLocationTag");

        // 位置情報設定リクエスト実効
        isSearching = true;
        GoogleApi api = settingsClient;
        LocationSettingsRequest settingsRequest = this.locationSettingsRequest;
        GoogleApiClient apiClient = api.g;
        zzu settingsTask = PendingResultUtil.a(apiClient.a(new zzbl(apiClient, settingsRequest)), new LocationSettingsResponse());

        // Runs only when location settings satisfy locationSettingsRequest. It registers
        // locationCallback for locationRequest with the fused location client.
        OnSuccessListener<LocationSettingsResponse> successListener = response -> {

            // 位置情報の更新開始
            FusedLocationProviderClient client = locationClient;
            LocationRequest request = this.locationRequest;
            LocationCallback callback = this.locationCallback;
            Looper looper = Looper.myLooper();
            zzbd internalRequest = new zzbd(request, zzbd.i, null, false, false, false, null);
            // If the listener runs on a thread without a looper, checkState throws with the given
            // message. So this registration needs a looper thread.
            if (looper == null) {
                Preconditions.checkState(Looper.myLooper() != null,
                        "Can't create handler inside thread that has not called Looper.prepare()");
                looper = Looper.myLooper();
            }
            String simpleName = LocationCallback.class.getSimpleName();
            Preconditions.checkNotNull(callback, "Listener must not be null");
            Preconditions.checkNotNull(looper, "Looper must not be null");
            Preconditions.checkNotNull(simpleName, "Listener type must not be null");
            // The holder ties the callback to the looper and its type name. The register and
            // unregister methods built next must share it, or checkArgument throws.
            ListenerHolder holder = new ListenerHolder<>(looper, callback, simpleName);
            RegisterListenerMethod registerMethod = new zzn(holder, internalRequest, holder);
            UnregisterListenerMethod unregisterMethod = new zzo(client, holder.c);
            Preconditions.checkNotNull(registerMethod);
            Preconditions.checkNotNull(unregisterMethod);
            Preconditions.checkNotNull(registerMethod.a.c, "Listener has already been released.");
            Preconditions.checkNotNull(unregisterMethod.a, "Listener has already been released.");
            Preconditions.checkArgument(registerMethod.a.c.equals(unregisterMethod.a),
                    "Listener registration and unregistration methods must be constructed with the same ListenerHolder.");

            // Hands the listener registration to the Play services API manager
            GoogleApiManager manager = client.h;
            TaskCompletionSource<Void> source = new TaskCompletionSource<>();
            zaf registerCall = new zaf(new zabw(registerMethod, unregisterMethod), source);
            Handler handler = manager.m;
            // The registration is posted to the manager's handler as message 8. The outcome held
            // by source is not observed here.
            handler.sendMessage(handler.obtainMessage(8, new zabv(registerCall, manager.h.get(), client)));

        };
        // The success listener is queued on the settings task before the failure listener below.
        settingsTask.b.a(new zzm(TaskExecutors.a, successListener));
        settingsTask.e();

        OnFailureListener failureListener = exception -> {
            // Only status codes 6 and 8502 are handled. Any other code leaves the progress dialog
            // open and isSearching true.
            int statusCode = ((ApiException) exception).b_3.c;
            switch (statusCode) {
                case 6: // resolution required
                    try {
                        // Show the dialog that lets the user resolve the settings
                        ResolvableApiException resolvableApiException = (ResolvableApiException) exception;
                        Activity activity = getActivity();
                        Status status = resolvableApiException.b_3;
                        if (status.e != null) {
                            // The settings screen result goes to the activity under request code
                            // 1. A null status.e launches nothing and leaves the dialog open.
                            activity.startIntentSenderForResult(status.e.getIntentSender(), 1, null, 0, 0, 0);
                        }

                    } catch (IntentSender.SendIntentException e) {
                        Timber.i(TAG, "PendingIntent unable to execute request.");
                    }

                    break;

                // Status 8502 cannot be fixed here. The search flag is cleared, the progress
                // dialog is closed and the unavailable message is shown.
                case 8502: // settings change unavailable
                    Timber.e(TAG, "Location settings are inadequate, and cannot be " + "fixed here. Fix in Settings.");
                    isSearching = false;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    showLocationUnavailable();
                    break;
            }
        };
        settingsTask.b.a(new zzk(TaskExecutors.a, failureListener));
        settingsTask.e();
    }

    /**
     * Returns at once when no search is marked active, so onStop after a completed fix sends no
     * second removal.
     */
    public final void stopLocationUpdates() {
        if (!isSearching) {
            return;
        }

        GoogleApi api = locationClient;
        LocationCallback callback = this.locationCallback;
        String simpleName = LocationCallback.class.getSimpleName();
        Preconditions.checkNotNull(callback, "Listener must not be null");
        Preconditions.checkNotNull(simpleName, "Listener type must not be null");
        Preconditions.checkNotEmpty(simpleName, "Listener type must not be empty");
        // The key uses the same callback and type name as the registration holder, so the manager
        // can match the registration to remove.
        ListenerHolder.ListenerKey key = new ListenerHolder.ListenerKey<>(callback, simpleName);
        Preconditions.checkNotNull(key, "Listener key cannot be null.");

        // Hands the listener removal to the Play services API manager
        GoogleApiManager manager = api.h;
        TaskCompletionSource source = new TaskCompletionSource<>();
        zah unregisterCall = new zah(key, source);
        Handler handler = manager.m;
        // Message 13 asks the Play services API manager to remove the listener. isSearching is
        // cleared as it is sent, so a late completion cannot clear the flag of a newer request.
        handler.sendMessage(handler.obtainMessage(13, new zabv(unregisterCall, manager.h.get(), api)));
        isSearching = false;

        // The removal outcome is chained into removeTask. Its completion listener is empty, so
        // success or failure of the removal is ignored.
        zzu unregisterTask = source.a;
        zacl toVoid = new zacl();
        Executor executor = TaskExecutors.a;
        zzu removeTask = new zzu();
        unregisterTask.b.a(new zzc(executor, toVoid, removeTask));
        unregisterTask.e();

        OnCompleteListener completeListener = task -> {
        };
        removeTask.b.a(new zzi(TaskExecutors.a, completeListener));
        removeTask.e();
    }

    /**
     * Hides the map, progress and error views and shows only the no-data area with the
     * location-unavailable text. It needs the bound views, so it must run while the view exists.
     */
    public final void showLocationUnavailable() {
        webView.setVisibility(View.INVISIBLE);
        progressContainer.setVisibility(View.INVISIBLE);
        errorContainer.setVisibility(View.INVISIBLE);
        noDataWrapper.setVisibility(View.VISIBLE);
        TextView noDataText = noDataWrapper.findViewById(R.id.no_data_text);
        noDataText.setText(R.string.location_is_not_available);
    }

    /**
     * マップWebViewのクライアント
     */
    public static class CentersMapWebViewClient extends BaseWebView.BaseWebViewClient {

        public CentersMapWebViewClient(Context context, FragmentManager fragmentManager, View progressContainer, View errorContainer) {
            super(context, fragmentManager, progressContainer, errorContainer);
        }

        /**
         * Base handling is tried first. While hasError is set, all links are blocked. Only
         * centerdetail links are handled here; false lets the WebView load any other URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }

            if (hasError) {
                // エラー画面上ではリンク無効
                return true;
            }

            if (url.startsWith("centerdetail://centerdetail")) {

                Uri parsedUri = Uri.parse(url);

                Bundle args = new Bundle();
                args.putString("CenterType", parsedUri.getQueryParameter("type"));
                args.putString("CenterId", parsedUri.getQueryParameter("id"));

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.fragment_tab_search_centers,
                        Fragment.instantiate(context, CenterDetailFragment.class.getName(), args),
                        CenterDetailFragment.TAG);
                transaction.commit();

                return true;
            }

            return false;
        }
    }

    /**
     * Holds the fragment directly and reads its bound views, so it relies on being removed before
     * the view is destroyed.
     */
    private static class LocationFixCallback extends LocationCallback {

        public final CentersByPresentLocationFragment fragment;

        public LocationFixCallback(CentersByPresentLocationFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locations = locationResult.b;
            // Uses the last entry of the result's location list.
            Location location = locations.size() == 0 ? null : locations.get(locations.size() - 1);
            HashMap<String, String> params = new HashMap<>();
            params.put("latitude", String.valueOf(location.getLatitude()));
            params.put("longitude", String.valueOf(location.getLongitude()));
            // Latitude and longitude are passed as String.valueOf of the doubles, for example 35.0
            // becomes "35.0".
            String url = HttpRequest.buildUrl("https://sp.rental-app.example/m/app/sp/search/centerInfo/flatappMap", params);
            fragment.webView.loadUrl(url);

            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
                fragment.progressDialog = null;
            }

            // The progress container is shown as the map starts loading, and the no-data area is
            // hidden in case an earlier failure showed it.
            fragment.progressContainer.setVisibility(View.VISIBLE);
            fragment.noDataWrapper.setVisibility(View.INVISIBLE);
            // One fix per search: updates are removed right after the first result is handled.
            fragment.stopLocationUpdates();
        }
    }
}
