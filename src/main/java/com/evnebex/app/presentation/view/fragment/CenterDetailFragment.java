/*
 * Shows one service center's details. It fetches them as JSON from a GET endpoint through loader
 * 501, fills the text views and places the center on an embedded Google map. onViewCreated binds
 * the views and the toolbar, and onActivityCreated reads the center type and id from the arguments
 * and adds the map fragment. onActivityCreated then either loads the details or, when they were
 * restored, shows them at once. The map is set up only after the location permission check. Three
 * buttons open the dialer, an external map app or the appointment screen, and the first two do
 * nothing until the details have loaded.
 */
package com.evnebex.app.presentation.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evnebex.app.common.util.CommonUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evnebex.app.R;
import com.evnebex.app.common.parcel.CenterDetailParcelable;
import com.evnebex.app.common.request.HttpRequestWrapper;
import com.evnebex.app.common.task.JsonObjectAsyncTaskLoader;
import com.evnebex.app.domain.ga.Screen;
import com.evnebex.app.presentation.view.activity.AppointmentActivity;
import com.evnebex.app.presentation.view.impl.IBackPressed;

import icepick.Icepick;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import permissions.dispatcher.PermissionUtils;

public class CenterDetailFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {
    public static final String TAG = CenterDetailFragment.class.getSimpleName();

    /**
     * The camera zoom used when centering the embedded map on the center.
     */
    public static final Float DEFAULT_ZOOM = 14f;

    /** ビューのバインディング情報 */
    public Unbinder unbinder;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.center_name)
    public TextView centerName;

    @BindView(R.id.center_address)
    public TextView centerAddress;

    @BindView(R.id.center_tel)
    public TextView centerTel;

    @BindView(R.id.center_fax)
    public TextView centerFax;

    @BindView(R.id.center_regular_holiday)
    public TextView centerRegularHoliday;

    @BindView(R.id.center_opening)
    public TextView centerOpening;

    public GoogleMap googleMap;

    public SupportMapFragment mapFragment;

    public UiSettings uiSettings;

    /**
     * Null until the loader delivers a result or the state is restored, and the click handlers
     * check for that.
     */
    public CenterDetailParcelable mCenterDetail;

    public String mCenterId;

    public String mCenterType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_center_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.unbinder = ButterKnife.bind(this, view);

        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.title_center_detail);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> {
            // The parent fragment must implement IBackPressed, or this cast throws when the back
            // icon is tapped.
            if (getParentFragment() != null) {
                ((IBackPressed) getParentFragment()).handleBackPress();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state is applied only when a bundle exists and the restored flag is not already
        // set.
        if (!restored && savedInstanceState != null) {
            Icepick.a(this, savedInstanceState);
        }

        // The map fragment is added only on first creation; after a restore, the fragment manager
        // already holds it and it is taken from there.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            // Without arguments nothing else happens: no map is added and no loader starts.
            if (args == null) {
                return;
            }
            mCenterType = args.getString("CenterType");
            mCenterId = args.getString("CenterId");

            // An existing map fragment with this tag is reused, so a second instance is not
            // created.
            mapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentByTag("CenterDetailMapFragmentTag");
            if (mapFragment == null) {
                mapFragment = new SupportMapFragment();
            }

            FragmentTransaction transaction
                    = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_center_map, mapFragment, "CenterDetailMapFragmentTag");
            transaction.commit();
        } else {
            mapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentByTag("CenterDetailMapFragmentTag");
        }

        // Restored details skip the network request, while missing details start loader 501, whose
        // callbacks are this fragment.
        if (mCenterDetail == null) {
            //センター詳細を取得する
            LoaderManager.getInstance(this).initLoader(501, null, this);

        } else {
            //センター詳細が格納済みの場合は、画面描写に移行する
            showCenterDetail();
        }
    }

    public final void showCenterDetail() {
        centerName.setText(mCenterDetail.name);

        // The two address parts are joined with no separator.
        centerAddress.setText(mCenterDetail.address1 + mCenterDetail.address2);

        centerTel.setText(mCenterDetail.tel);

        centerFax.setText(mCenterDetail.fax);

        centerOpening.setText(mCenterDetail.openingHours);

        centerRegularHoliday.setText(mCenterDetail.regularHoliday);

        // The map is loaded at once when both location permissions are already held. Otherwise
        // they are requested with code 0, and onRequestPermissionsResult finishes the setup.
        if (PermissionUtils.hasSelfPermissions(requireActivity(),
                CenterDetailFragmentPermissionsDispatcher.LOCATION_PERMISSIONS)) {
            loadMap(true);
        } else {
            requestPermissions(CenterDetailFragmentPermissionsDispatcher.LOCATION_PERMISSIONS,
                    0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        // The endpoint receives the center id as centerCode and the type as centerType.
        HashMap<String, String> queries = new HashMap<>();
        queries.put("centerCode", mCenterId);
        queries.put("centerType", mCenterType);
        HttpRequestWrapper request = new HttpRequestWrapper() {
            @Override
            public void onRequestFailed(int code) {
                // Only failure code 0 is handled: the detail wrapper's content is replaced, on the
                // UI thread, by the connection-failed layout. Other codes are ignored.
                switch (code) {
                    case 0:
                        Activity activity = CenterDetailFragment.this.getActivity();
                        View view = CenterDetailFragment.this.getView();
                        // The fragment may already be detached or have lost its view by the time
                        // the request fails.
                        if (activity == null || view == null) {
                            return;
                        }
                        activity.runOnUiThread(() -> {
                            LinearLayout errorViewWrapper
                                    = view.findViewById(R.id.center_detail_wrapper);
                            errorViewWrapper.removeAllViews();
                            LayoutInflater.from(activity)
                                    .inflate(R.layout.parts_connection_failed_view,
                                            errorViewWrapper, true);

                        });
                        break;
                    default:
                        break;
                }
            }
            @Override
            public boolean isValidResponse(int code, String errorMsg) {
                // Every response code except 0 counts as valid.
                boolean result = true;
                switch (code) {
                    case 0:
                        result = false;
                        break;
                    default:
                        break;
                }
                return result;
            }
        };
        request.url = "https://sp.example/m/app/sp/api/center/detail";
        request.method = "GET";
        request.params = queries;
        return new JsonObjectAsyncTaskLoader(getActivity(), request);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        JSONObject json = (JSONObject) data;
        // A null result leaves the screen empty and mCenterDetail null.
        if (json != null) {
            mCenterDetail = new CenterDetailParcelable(json);
            showCenterDetail();
        }
    }

    @SuppressLint("MissingPermission")
    public final void loadMap(boolean isPermitted) {
        // The map arrives in a callback and is stored in googleMap. The center's latitude and
        // longitude strings go through Double.valueOf, which throws NumberFormatException on text
        // that is not a number.
        mapFragment.a(map -> {
                    googleMap = map;
                    googleMap.a(isPermitted);
                    uiSettings = googleMap.a();

                    uiSettings.b(false);
                    uiSettings.c(true);
                    uiSettings.d(true);
                    uiSettings.e(true);
                    uiSettings.f(true);
                    uiSettings.g(true);
                    uiSettings.a(true);
                    uiSettings.f(true);

                    Double lat, lng;
                    lat = Double.valueOf(mCenterDetail.latitude);
                    lng = Double.valueOf(mCenterDetail.longitude);
                    LatLng latLng = new LatLng(lat, lng);

                    // The marker carries the shop icon bitmap, the center's LatLng and the center
                    // name.
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.e = CommonUtils.bitmapFromResource(R.drawable.shop_map_icon);
                    markerOptions.a(latLng);
                    markerOptions.c = mCenterDetail.name;
                    googleMap.a(markerOptions);

                    // The camera position is built from the center's LatLng and DEFAULT_ZOOM.
                    CameraPosition.Builder builder = CameraPosition.e();
                    builder.a = latLng;
                    builder.b = DEFAULT_ZOOM;
                    googleMap.a(CommonUtils.newCameraPosition(builder.a()));
                }
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Only code 0, used by showCenterDetail, is handled. A grant loads the map with true, and
        // a denial loads it with false whatever the rationale check returns, so the map appears
        // either way.
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    loadMap(true);
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(this,
                            CenterDetailFragmentPermissionsDispatcher.LOCATION_PERMISSIONS)) {
                        loadMap(false);
                    } else {
                        loadMap(false);
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, including a return from the dialer or map app.
        CommonUtils.sendScreenView(Screen.SEARCH_CENTER_INFO_DETAIL);
    }

    @OnClick(R.id.center_call)
    public void onCenterCallClicked() {
        // Opens the dialer with the number pre-filled rather than calling directly, once the
        // details have loaded.
        if (mCenterDetail == null) {
            return;
        }
        Uri uri = Uri.parse("tel:" + mCenterDetail.tel);
        getActivity().startActivity(new Intent(Intent.ACTION_DIAL, uri));
    }

    @OnClick(R.id.center_open_map)
    public void onCenterOpenMapClicked() {
        // The geo URI places the center's coordinates at zoom 18, with its encoded name as the
        // query, once the details have loaded.
        if (mCenterDetail == null) {
            return;
        }
        // For example, latitude 35.1, longitude 139.2 and name A B give
        // geo:35.1,139.2?z=18&q=A%20B.
        Uri uri = Uri.parse("geo:" + mCenterDetail.latitude + "," + mCenterDetail.longitude
                + "?z=18&q=" + Uri.encode(mCenterDetail.name));
        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @OnClick(R.id.center_appointment)
    public void onCenterAppointmentClicked() {
        // Uses only the type and id from the arguments, so it works before the details load. For
        // example, type A and id 12 give ...?centerType=A&centerCode=12&beforePage=center, passed
        // under UrlKey.
        String url = String.format(Locale.getDefault(),
                "https://sp.example/m/app/sp/inquiry/reserve/?centerType=%s&centerCode=%s&beforePage=center",
                mCenterType, mCenterId);
        startActivity(new Intent(getActivity(), AppointmentActivity.class).putExtra("UrlKey", url));
    }
}
