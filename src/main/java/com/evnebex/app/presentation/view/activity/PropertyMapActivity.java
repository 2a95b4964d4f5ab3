/*
 * Shows one property on a map, with the toolbar colored by search type and a screen-view event
 * sent on resume. On a fresh start, onCreate reads the property and map URIs from the intent,
 * takes the search type from the first and the coordinates from the map URI's q parameter, and
 * creates the map fragment once. Each onStart checks the location permissions and either calls
 * setupMap(true) or requests them, and the result handler then calls setupMap with the outcome.
 * setupMap configures the map asynchronously and places the camera and a single marker when
 * coordinates exist.
 */
package com.evnebex.app.presentation.view.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evnebex.app.common.util.CommonUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.evnebex.app.R;
import com.evnebex.app.common.Colors;
import com.evnebex.app.domain.ga.Screen;

import java.util.Arrays;
import java.util.List;

import permissions.dispatcher.PermissionUtils;

public class PropertyMapActivity extends BaseActivity {

  public static final Float DEFAULT_ZOOM = 14.0F;

  /**
   * Null until parsed from the map URI; setupMap moves the camera and adds a marker only when it
   * is set. The Icepick class saves and restores it along with mSearchType.
   */
  public LatLng mPropertyLatLng;

  public int mSearchType;

  @BindView(R.id.toolbar)
  public Toolbar toolbar;

  public Unbinder mUnbinder = null;
  public GoogleMap mGoogleMap;
  public BitmapDescriptor mMarkerIcon;
  public SupportMapFragment mMapFragment;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_property_map);
    mUnbinder = ButterKnife.bind(this);

    // Intent extras are read only on a fresh start; after recreation mPropertyLatLng and
    // mSearchType come from the saved state instead, and neither is recomputed.
    if (savedInstanceState == null) {
      Bundle extras = getIntent().getExtras();
      if (extras == null) {
        throw new RuntimeException("Uri and search type id are required.");
      }
      Uri propertyDetailUri = extras.getParcelable("PropertyDetailUrlKey");
      Uri mapUri = extras.getParcelable("MapUrlKey");
      if (propertyDetailUri == null) {
        throw new RuntimeException("Property Detail Uri is required.");
      }
      if (mapUri == null) {
        throw new RuntimeException("Map Uri is required.");
      }

      mSearchType = CommonUtils.getSearchTypeId(propertyDetailUri);

      String queryParam = mapUri.getQueryParameter("q");
      // If "q" is absent or CommonUtils.b rejects it, mPropertyLatLng stays null and the map
      // is still set up, without a position or marker.
      if (queryParam != null) {
        if (!CommonUtils.isEmpty(queryParam)) {
          // The pattern absorbs spaces around the comma, so "35.68 , 139.76" becomes ["35.68",
          // "139.76"]. Any other count, such as "1,2,3" giving three parts, closes the screen, and
          // return skips the map and toolbar setup.
          String[] queryParamArray = queryParam.split("\\s*,\\s*");
          List<String> latLngParts = Arrays.asList(queryParamArray);
          if (latLngParts.size() != 2) {
            finish();
            return;
          }

          // A part that isn't a number makes Float.parseFloat throw NumberFormatException, which
          // isn't caught here.
          mPropertyLatLng = new LatLng(Float.parseFloat(latLngParts.get(0)),
                                       Float.parseFloat(latLngParts.get(1)));
        }
      }
    }

    MapsInitializer.initialize(this);

    mMarkerIcon = CommonUtils.bitmapFromResource(R.drawable.map_obj_icon);

    mMapFragment =
        (SupportMapFragment) getSupportFragmentManager().findFragmentByTag("PropertyMap");
    if (mMapFragment == null) {
      mMapFragment = new SupportMapFragment();

      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      // The fragment is only added on a fresh start; after recreation the FragmentManager restores
      // it and the lookup above finds it.
      transaction.add(R.id.property_map_detail_wrapper, mMapFragment, "PropertyMap").commit();
    }

    TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
    toolbarTitle.setText(R.string.title_property_map);

    toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
    toolbar.setNavigationOnClickListener(v -> finish());

    // A search type with no entry in rentColors gets 0, which is no resource.
    toolbar.setBackgroundResource(Colors.rentColors.get(mSearchType));
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // 3 matches the request code onStart passes to requestPermissions; other codes are left to the
    // superclass alone.
    if (requestCode == 3) {
      // A denial reaches setupMap(false) whether or not a rationale would be shown, so the map
      // still appears with the flag off; a full grant passes true.
      if (!PermissionUtils.verifyPermissions(grantResults)) {
        boolean showRequestPermission = false;
        for (String permission : PropertyMapActivityPermissionsDispatcher.PERMISSIONS) {
          if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showRequestPermission = true;
            break;
          }
        }
        if (!showRequestPermission) {
          setupMap(false);
        } else {
          setupMap(false);
        }
      } else {
        setupMap(true);
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    // This runs on every start, so returning to the screen sets the map up again; the request path
    // defers setupMap to onRequestPermissionsResult.
    if (PermissionUtils
        .hasSelfPermissions(this, PropertyMapActivityPermissionsDispatcher.PERMISSIONS)) {
      setupMap(true);
    } else {
      ActivityCompat
          .requestPermissions(this,
             PropertyMapActivityPermissionsDispatcher.PERMISSIONS, 3);
    }
  }

  @SuppressLint("MissingPermission")
  public final void setupMap(boolean isAgree) {
    // The callback runs only once the map is ready, so mGoogleMap stays unassigned before then;
    // isAgree comes from the permission check.
    mMapFragment.getMapAsync(googleMap -> {
      mGoogleMap = googleMap;
      mGoogleMap.a(isAgree);
      mGoogleMap.setOnMarkerClickListener(null);

      final UiSettings uiSettings = mGoogleMap.getUiSettings();
      uiSettings.f(true);
      uiSettings.a(true);
      uiSettings.b(false);
      uiSettings.d(true);
      uiSettings.f(true);
      uiSettings.g(true);
      uiSettings.e(true);
      uiSettings.c(true);

      // Centres on the property at DEFAULT_ZOOM; without coordinates there is nothing to show.
      if (mPropertyLatLng == null) {
        return;
      }
      CameraUpdate cameraUpdate = CommonUtils.newCameraPosition(
          CameraPosition.builder().target(mPropertyLatLng).zoom(DEFAULT_ZOOM).build());
      // RemoteException is checked and the map-ready callback can't throw it, so it is rethrown
      // wrapped in the unchecked RuntimeRemoteException.
      try {
        mGoogleMap.a.b(cameraUpdate.a);
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      }

      MarkerOptions options = new MarkerOptions();
      options.e = mMarkerIcon;
      // The marker's position is set here, after the icon, in the same options object. A later
      // start sets the map up again, so the earlier marker goes first.
      mGoogleMap.clear();
      mGoogleMap.addMarker(options.position(mPropertyLatLng));
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the toolbar binding made in onCreate; a second call would throw, since the binding
    // clears its target on the first.
    mUnbinder.unbind();
  }

  @Override
  public void onResume() {
    super.onResume();

    Screen screen = Screen.DETAIL_MAP;
    String searchTypeCode = "";
    // Maps the search type to a one-letter code for the screen path, so the monthly id gives "m";
    // unmatched ids keep the starting code.
    switch (mSearchType) {
      case R.id.search_properties_short_term_type:
        searchTypeCode = "b";
        break;

      case R.id.search_properties_normal_type:
        searchTypeCode = "r";
        break;

      case R.id.search_properties_monthly_type:
        searchTypeCode = "m";
        break;

      default:
        break;
    }
    CommonUtils.sendScreenView(screen.resolvePath(searchTypeCode));
  }
}
