/*
 * Shows search results as markers on a map around a searched place. onCreate reads the search
 * conditions from the arguments. onActivityCreated attaches a child SupportMapFragment, turns off
 * paging in the parent search pager, and geocodes a place name built from the conditions on a
 * background thread, falling back to DEFAULT_LOCATION. onStart checks permissions and calls
 * setupMap, which waits for the map and moves the camera without animation. That move sets
 * mCenterPosition, so the next onCameraChange clears the map and starts a PropertiesSearchTask;
 * setupProperties then turns its result into markers and info window pages. Marker clicks, pager
 * swipes and the prev/next buttons keep the selected marker, the camera and mCurrentInfoWindowPage
 * in step.
 */
package com.evnebex.app.presentation.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evnebex.app.common.util.CommonUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evnebex.app.R;
import com.evnebex.app.common.Colors;
import com.evnebex.app.common.Icons;
import com.evnebex.app.common.parcel.ItemParcelable;
import com.evnebex.app.common.parcel.PropertyInMapParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.common.request.BitmapLruCache;
import com.evnebex.app.domain.ga.IGaSendListener;
import com.evnebex.app.domain.ga.Screen;
import com.evnebex.app.presentation.view.component.ClearButtonView;
import com.evnebex.app.presentation.view.component.SearchButtonView;
import com.evnebex.app.presentation.view.component.SearchPropertiesViewPager;

import icepick.Icepick;
import icepick.State;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionUtils;

import timber.log.Timber;

/**
 * Fragment for properties by current located area.
 */
public class PropertiesInMapFragment extends BaseFragment implements
        IGaSendListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraChangeListener {

    /**
     * Debug tag name
     */
    public static final String TAG = PropertiesInMapFragment.class.getSimpleName();

    /**
     * Default zoom scale
     */
    private static final Float DEFAULT_ZOOM = 14.0f;

    /**
     * Default location.
     */
    private static final LatLng DEFAULT_LOCATION = new LatLng(35.68138122558594,139.76608276367188);


    /**
     * Screen mapping for search transition.
     */
    private static final SparseArray<Screen> screenByTransitionFrom = new SparseArray<Screen>() {{
        // onGaSent looks up mTransitionFrom here; SparseArray.get returns null for any other id,
        // and that null is what gets passed to sendScreenView.
        put(R.id.search_properties_in_map_area, Screen.SEARCH_MAP_AREA_RESULT);
        put(R.id.search_properties_in_map_rail, Screen.SEARCH_MAP_STATION_RESULT);
    }};

    /**
     * ButterKnife binding.
     */
    private Unbinder unbinder;

    /**
     * Back to search start position button.
     */
    @BindView(R.id.back_to_start_position)
    SearchButtonView backToStartPosition;

    /**
     * Change conditions button.
     */
    @BindView(R.id.change_conditions)
    ClearButtonView changeConditions;

    /**
     * Change contract button.
     */
    @BindView(R.id.change_contract)
    ClearButtonView changeContract;

    /**
     * Wrapper for contract change buttons.
     */
    @BindView(R.id.contract_change_wrapper)
    View contractChangeWrapper;

    /**
     * View pager for small info window image
     */
    @BindView(R.id.properties_info_window_view_pager)
    ViewPager infoWindowViewPager;

    /**
     * Small info window wrapper.
     */
    @BindView(R.id.properties_info_window_wrapper)
    FrameLayout infoWindowWrapper;

    /**
     * Small info window prev button.
     */
    @BindView(R.id.properties_info_window_prev)
    ImageButton prevInfoWindowButton;

    /**
     * Small info window next button.
     */
    @BindView(R.id.properties_info_window_next)
    ImageButton nextInfoWindowButton;

    /**
     * Bound in onViewCreated; setupToolbar sets its title, back navigation, colour and menu.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Set to true by PropertiesSearchTask when the HTTP request throws. The task's onPostExecute
     * checks it to decide whether a null result shows the connection-failed view.
     */
    boolean connectionFailed = false;


    /**
     * Toolbar title for properties in map.
     */
    private static final int PROPERTY_LIST_TOOLBAR_TITLE = R.string.title_properties_list;

    /**
     * Result properties by marker.
     */
    protected HashMap<Marker, PropertyInMapParcelable> markerPropertyMap;

    /**
     * Google map.
     */
    protected GoogleMap googleMap;

    /**
     * Map fragment.
     */
    protected SupportMapFragment mapFragment;

    /**
     * Google map UI settings.
     */
    protected UiSettings uiSettings;

    /**
     * Properties by housing type.
     */
    protected SparseArray<ArrayList<PropertyInMapParcelable>> propertiesByType;

    /**
     * Current center position.
     */
    protected LatLng lastLatLng;

    /**
     * House icon.
     */
    protected BitmapDescriptor houseIcon;

    /**
     * Point icon.
     */
    protected BitmapDescriptor pointIcon;

    /**
     * Initial center position.
     */
    @State
    LatLng mInitialLatLng;

    /**
     * Search conditions.
     */
    @State
    SearchConditionsParcelable mSearchCondition;

    /**
     * Free-word that used at search conditions
     */
    @State
    String mFreeword;

    /**
     * Tracking information for from search transition.
     */
    @State
    int mTransitionFrom;

    /**
     * Whether the camera was moved to a center position without animation.
     */
    @State
    boolean mCenterPosition;

    /**
     * Info window visibility.
     */
    @State
    int mInfoWindowVisibility = View.INVISIBLE;

    /**
     * Current page for info window.
     */
    @State
    int mCurrentInfoWindowPage = -1;

    /**
     * Search type.
     */
    @State
    int mSearchTypeResId;

    /**
     * Default search type.
     */
    @State
    int mDefaultSearchType;

    /**
     * Flag for info window swiped or not.
     */
    @State
    boolean mInfoWindowSwiped;

    /**
     * Selected marker area, default empty.
     */
    protected Marker selectedMarker;

    /**
     * The ButterKnife binding made in onViewCreated is released here, so the bound views must not
     * be touched after this call.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Info window two side pager for small window.
     */
    public static class PropertiesSmallInfoWindowPagerAdapter extends PagerAdapter {

        /**
         * PropertyList for display.
         */
        protected ArrayList<PropertyInMapParcelable> properties;

        /**
         * Context
         */
        protected Context context;

        /**
         * Fragment Manager
         */
        protected FragmentManager fragmentManager;

        /**
         * LayoutInflater to inflate layout
         */
        protected LayoutInflater inflater;

        /**
         * RequestQueue
         */
        protected RequestQueue requestQueue;

        /**
         * Volley imageLoader
         */
        protected ImageLoader imageLoader;

        /**
         * Image size for display.
         */
        protected int imageWidth, imageHeight;

        /**
         * Each adapter builds its own Volley RequestQueue and ImageLoader. setupProperties creates
         * a new adapter for every search response, so each response gets a fresh queue and cache.
         */
        public PropertiesSmallInfoWindowPagerAdapter(Context context, FragmentManager fm) {
            this.context = context;
            this.fragmentManager = fm;
            this.inflater = LayoutInflater.from(context);
            this.properties = new ArrayList<>();
            this.requestQueue = Volley.newRequestQueue(context);
            this.imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());

            // Set image size for display.
            Resources res = context.getResources();
            // These pixel sizes are passed to imageLoader.get as the maximum decode size of each
            // thumbnail.
            imageHeight = res.getDimensionPixelSize(R.dimen.small_info_window_image_height);
            imageWidth = res.getDimensionPixelSize(R.dimen.small_info_window_image_width);
        }

        /**
         * Get properties count
         */
        @Override
        public int getCount() {
            // The page count follows the list that setupProperties assigns to properties after
            // construction.
            return properties.size();
        }

        /**
         * Remove instantiated view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            // The object passed here is the View returned by instantiateItem, so it can be removed
            // from the pager directly.
            container.removeView((View) object);
        }

        /**
         * Create view if needed, and bind data to view based on given argument.
         * In this case, position argument used for getting property for display data.
         *
         * @param container ViewPager.
         * @param position Position.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // position indexes the same list that setupProperties used to add the markers, so a
            // page and its marker show the same property.
            PropertyInMapParcelable property = properties.get(position);
            Resources resources = context.getResources();
            View infoWindow = inflater.inflate(R.layout.fragment_property_info_window, null);

            // The contract type comes from the property's detail URL, not from the current search.
            // The resulting id is the key for the icon, the text colour, the label background and
            // the choice of rent text below.
            int contractType = CommonUtils.getSearchTypeId(Uri.parse(property.detailUrl));

            // Get contract type image res.
            int imageResource = Icons.listIcons.get(contractType);
            ((ImageView)infoWindow.findViewById(R.id.property_contract_type)).setImageResource(imageResource);

            // No chukai check
            if (property.noChukai.equals("true")) {
                // noChukai is a string flag, and only the exact value "true" shows the badge.
                infoWindow.findViewById(R.id.property_no_chukai).setVisibility(View.VISIBLE);
            } else {
                infoWindow.findViewById(R.id.property_no_chukai).setVisibility(View.GONE);
            }

            // Own property or partner.
            TextView propertyCategoryView = infoWindow.findViewById(R.id.property_category);
            // Only ownProperty "true" picks the own-property label; any other value shows the
            // partner label.
            propertyCategoryView.setText(property.ownProperty.equals("true") ? R.string.list_row_property_leopalace : R.string.list_row_property_partners);
            propertyCategoryView.setTextColor(ContextCompat.getColor(context, Colors.typeColors.get(contractType)));
            propertyCategoryView.setBackgroundResource(Icons.listIconBackgrounds.get(contractType));

            // Route info.
            ((TextView) infoWindow.findViewById(R.id.property_small_info_window_route)).setText(property.route);
            ((TextView) infoWindow.findViewById(R.id.property_small_info_window_roomno)).setText(resources.getString(R.string.small_window_roomno, property.roomNo));

            // Monthly text.
            if (contractType == R.id.search_properties_normal_type) {
                ((TextView) infoWindow.findViewById(R.id.property_small_info_window_rent)).setText(resources.getString(R.string.small_window_cost_normal, property.cost, property.extraCost));
            } else {
                // For monthly and short-term types, only cost is formatted. When noTaxFlag is "1",
                // the no_tax_flg text is appended, giving the cost text followed by that suffix.
                String monthlyText = resources.getString(R.string.small_window_cost, property.cost);
                if (property.noTaxFlag.equals("1")) {
                    StringBuilder builder = new StringBuilder(monthlyText);
                    builder.append(resources.getString(R.string.no_tax_flg));
                    monthlyText = builder.toString();
                }
                ((TextView) infoWindow.findViewById(R.id.property_small_info_window_rent)).setText(monthlyText);
            }

            ((TextView) infoWindow.findViewById(R.id.property_small_info_window_live_start)).setText(resources.getString(R.string.small_window_live_start, property.liveStart));

            // Image
            ImageView imageView = infoWindow.findViewById(R.id.property_small_info_window_image);

            // The listener shows ic_menu_rotate while the image loads and map_noimage if the load
            // fails.
            if (imageLoader != null && imageView != null) {
                // The request goes out with an empty URL when imageUrl is null or empty.
                String imageUrl = "";
                if (property.imageUrl != null && !CommonUtils.isEmpty(property.imageUrl)) {
                    imageUrl = property.imageUrl;
                }
                imageLoader.get(imageUrl, ImageLoader.getImageListener(imageView, android.R.drawable.ic_menu_rotate, R.drawable.map_noimage), imageWidth, imageHeight);
            }

            // Tapping a page opens PropertyDetailFragment in the fragment_search_properties
            // container, with the detail Uri passed under "PropertyDetailUrlKey". The transaction
            // is added to the back stack, so going back returns to the map.
            infoWindow.setOnClickListener((v) -> {
                Bundle infoWindowArguments = new Bundle();
                infoWindowArguments.putParcelable("PropertyDetailUrlKey", Uri.parse(property.detailUrl));
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.fragment_search_properties, Fragment.instantiate(context, PropertyDetailFragment.class.getName(), infoWindowArguments), PropertyDetailFragment.TAG);
                transaction.commit();
            });

            // The returned View is also the page key, which isViewFromObject compares by identity.
            container.addView(infoWindow, 0);
            return infoWindow;
        }

        /**
         * Check current object from view.
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When restoring, or when the conditions are already set on this instance, argument
        // parsing is skipped. The saved fields are filled in later, in onActivityCreated.
        if (savedInstanceState != null || mSearchCondition != null) {
            return;
        }

        // The arguments must exist and hold a SearchConditionsParcelable under
        // "SearchConditionParcelableKey". Without them, this method throws.
        Bundle arguments = getArguments();

        mSearchCondition = arguments.getParcelable("SearchConditionParcelableKey");
        if (mSearchCondition == null) throw new IllegalArgumentException("Search Condition is required.");

        // getInt returns 0 for a missing key, which is why 0 is rejected as a transition source.
        mTransitionFrom = arguments.getInt("TransitionFromKey");
        if (mTransitionFrom == 0) throw new IllegalArgumentException("Transition from is required.");

        mFreeword = arguments.getString("FreewordKey");

        // The current type starts equal to the type derived from the conditions.
        // selectContractType changes only mSearchTypeResId after that.
        mDefaultSearchType = CommonUtils.getSearchTypeId(mSearchCondition);
        mSearchTypeResId = mDefaultSearchType;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The saved bundle goes to Icepick only when the inherited restored flag is false.
        if (!restored && savedInstanceState != null) {
            Icepick.a(this, savedInstanceState);
        }

        // The Maps SDK is initialised before the BitmapDescriptor icons for the markers are
        // created.
        MapsInitializer.initialize(getActivity());
        houseIcon = CommonUtils.bitmapFromResource(R.drawable.map_icon_house);
        pointIcon = CommonUtils.bitmapFromResource(R.drawable.map_icon_point);
        // After recreation, the child map fragment already exists under this tag and is reused.
        // replace with the same tag keeps only one map fragment in the container.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag("PropertiesMapFragmentTag");

        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
        }

        FragmentManager manager = getChildFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_properties_map_wrapper, mapFragment, "PropertiesMapFragmentTag");
        transaction.commit();

        // Disable view pager from parent fragment.
        disableSearchPaging();

        // Already set by saved instance state, skip geocoder.
        if (mInitialLatLng != null) return;

        // Without a geocoder backend, the failure view replaces the map container and
        // mInitialLatLng stays null, so setupMap never moves the camera.
        if (!Geocoder.isPresent()) {
            showConnectionFailed();
            return;
        }

        // Results are requested in the Japanese locale.
        Geocoder geocoder = new Geocoder(requireContext(), Locale.JAPAN);
        // The name is built on the main thread before the task starts; getLocationName throws if
        // the conditions give an empty name.
        String locationName = getLocationName();

        // The lookup can go over the network, so it runs off the main thread and its result is
        // applied on the main thread.
        new AsyncTask<Void, Void, LatLng>() {
            @Override
            protected LatLng doInBackground(Void... params) {
                try {
                    // Asks for at most one match and uses the first; an empty result gives null so
                    // onPostExecute falls back.
                    List<Address> addresses = geocoder.getFromLocationName(locationName, 1);
                    if (!addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        return new LatLng(address.getLatitude(), address.getLongitude());
                    }

                } catch (IOException e) {
                    Timber.e(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(LatLng latLng) {
                // A fragment that has left meanwhile looks the position up again when it comes back.
                if (!isAdded()) return;
                mInitialLatLng = latLng;
                if (mInitialLatLng == null) {
                    // The toast names the free word that gave no match. The search then proceeds
                    // around DEFAULT_LOCATION.
                    CommonUtils.showToast(getActivity(), getResources().getString(R.string.none_freeword_result, mFreeword));
                    mInitialLatLng = DEFAULT_LOCATION;
                }
                // The coordinates are stored in the conditions as strings. PropertiesSearchTask
                // overwrites them later with the camera target it searches around.
                mSearchCondition.latitude = String.valueOf(mInitialLatLng.latitude);
                mSearchCondition.longitude = String.valueOf(mInitialLatLng.longitude);
                // A no-op while googleMap is still null; setupMap moves the camera once the map is
                // ready.
                moveCamera(mInitialLatLng, false);
            }
        }.execute();
    }

    @Override
    public void onResume() {
        // Paging of the parent search pager stays disabled while this fragment is resumed, as
        // onAttach and onActivityCreated left it; onDetach enables it again.
        searchViewPager.setPagingEnable(false);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The views in this layout are bound in onViewCreated, after this method returns.
        return layoutInflater.inflate(R.layout.fragment_properties_map, container, false);
    }

    /**
     * Disable paging of the search result view pager.
     */
    @Override
    public void onAttach(Activity activity) {
        // On first attach the activity view may not hold the pager yet; disableSearchPaging tries
        // again from onActivityCreated.
        super.onAttach(activity);

        disableSearchPaging();
    }

    /**
     * Send GA screen name.
     */
    @Override
    public void onGaSent() {
        // Called from onDetach, so the screen view is sent when the fragment leaves, together with
        // the current conditions.
        CommonUtils.sendScreenView(screenByTransitionFrom.get(mTransitionFrom), mSearchCondition);
    }

    /**
     * Setup google map.
     */
    @SuppressLint("MissingPermission")
    protected void setupMap(boolean isPermissionGranted) {

        // The callback runs once the map is ready. Until then googleMap is null, and moveCamera
        // does nothing.
        mapFragment.getMapAsync(map -> {
            googleMap = map;
            // The my-location layer is enabled only when the location permission was granted.
            googleMap.setMyLocationEnabled(isPermissionGranted);

            // This fragment is the camera, map-click and marker-click listener, which drives
            // searching and the info window.
            googleMap.setOnCameraChangeListener(this);
            googleMap.setOnMapClickListener(this);
            googleMap.setOnMarkerClickListener(this);

            uiSettings = googleMap.getUiSettings();
            uiSettings.f(true);
            uiSettings.a(true);
            uiSettings.b(false);
            uiSettings.d(true);
            uiSettings.f(false);
            uiSettings.g(true);
            uiSettings.e(true);
            uiSettings.c(true);

            // This covers the case where geocoding finished before the map was ready. Otherwise
            // onPostExecute moves the camera itself.
            if(mInitialLatLng!=null){
                moveCamera(mInitialLatLng, false);
            }
        });
    }

    /**
     * Replaces everything in the map container with the connection-failed layout. It returns early
     * when the view is already gone, for example when a background task finishes after
     * onDestroyView.
     */
    protected void showConnectionFailed() {
        View view = getView();
        if (view == null) return;
        FrameLayout container = view.findViewById(R.id.fragment_properties_map_container);
        container.removeAllViews();
        LayoutInflater.from(getActivity()).inflate(R.layout.parts_connection_failed_view, container, true);
    }

    /**
     * Setup toolbar.
     */
    private void setupToolbar(boolean createOption) {
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setText(PROPERTY_LIST_TOOLBAR_TITLE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> {
            // Back navigation pops the host fragment manager's back stack, leaving the map.
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.popBackStack();
            }
        });

        // The toolbar colour follows the current contract type, which is why selectContractType calls
        // this again with createOption false.
        toolbar.setBackgroundResource(Colors.rentColors.get(mSearchTypeResId));

        // The menu is inflated only on the first call from onViewCreated. Calls from
        // selectContractType pass false, so menu items are not added twice.
        if (createOption) {
            toolbar.inflateMenu(R.menu.menu_properties_in_map);

            toolbar.setOnMenuItemClickListener((item) -> {
                if (item.getItemId() == R.id.save_search_conditions) {
                    // Saves the current conditions, including any contract and coordinate changes
                    // made on this screen.
                    new CommonUtils.SaveFavoriteSearchConditionTask(this, mSearchCondition).execute();
                    return true;
                }

                return false;
            });
        }
    }

    @Override
    public void onDestroy() {
        // The marker icons are dropped here; onActivityCreated creates them again.
        houseIcon = null;
        pointIcon = null;
        super.onDestroy();
    }

    /**
     * Set current search type.
     *
     * @param id new contract button id.
     */
    void selectContractType(int id, boolean isResearch) {
        // Picking the current type again does nothing unless isResearch is true. Even then, with
        // the same id, only the toolbar and buttons are refreshed and no search starts, because
        // the block below needs a different id.
        if (!isResearch && mSearchTypeResId == id) return;

        LatLng latLng;
        // Disable the selected type.
        this.contractChangeWrapper.findViewById(id).setEnabled(false);

        // Enable the previous type.
        if (mSearchTypeResId != id) {
            // The button of the previous type becomes clickable again, so exactly the selected
            // button stays disabled.
            this.contractChangeWrapper.findViewById(mSearchTypeResId).setEnabled(true);

            // The codes are: monthly "m"/"0", normal "r"/"0", short term "m"/"1". Any other id
            // leaves the conditions unchanged but still triggers the search below.
            switch (id) {
                case R.id.search_properties_monthly_type: {
                    mSearchCondition.contractCode = "m";
                    mSearchCondition.contractBusiness = "0";
                    break;
                }
                case R.id.search_properties_normal_type: {
                    mSearchCondition.contractCode = "r";
                    mSearchCondition.contractBusiness = "0";
                    break;
                }
                case R.id.search_properties_short_term_type: {
                    mSearchCondition.contractCode = "m";
                    mSearchCondition.contractBusiness = "1";
                    break;
                }
            }

            // The new search runs around the current camera target, not the initial position. This
            // needs googleMap to be ready.
            this.clearMarkers();
            latLng = this.googleMap.getCameraPosition().target;
            new PropertiesSearchTask(this, latLng).execute();
        }

        // The type must be updated before setupToolbar, because the toolbar colour is looked up
        // from mSearchTypeResId.
        mSearchTypeResId = id;
        setupToolbar(false);
        backToStartPosition.setContract(mSearchTypeResId);
        changeConditions.setContract(mSearchTypeResId);
        changeContract.setContract(mSearchTypeResId);
    }

    /**
     * Contract change buttons click listener.
     *
     * @param view current contract type button.
     */
    @OnClick({R.id.search_properties_normal_type, R.id.search_properties_monthly_type, R.id.search_properties_short_term_type})
    public void onChangeContractByTypeClicked(View view) {
        // A normal click passes isResearch false, so clicking the selected type again is ignored.
        selectContractType(view.getId(), false);
    }

    /**
     * Info window prev and next button click listener.
     *
     * @param view Clicked prev or next button
     */
    @OnClick({R.id.properties_info_window_prev, R.id.properties_info_window_next})
    public void onPropertiesInfoWindowClicked(View view) {
        switch (view.getId()) {
            case R.id.properties_info_window_next: {
                // count is the last page index. For example, with 3 pages it is 2: from page 1,
                // next moves to page 2 and then disables itself because 2 equals 2.
                int count = infoWindowViewPager.getAdapter().getCount() - 1;

                // The page change also fires onPageSelected, which updates mCurrentInfoWindowPage
                // and both buttons again.
                if (count > mCurrentInfoWindowPage) {
                    infoWindowViewPager.setCurrentItem(++mCurrentInfoWindowPage, true);
                }

                view.setEnabled(count != mCurrentInfoWindowPage);
                break;
            }
            case R.id.properties_info_window_prev: {
                // From page 1, prev moves to 0 and disables itself; at 0 it only stays disabled.
                if (mCurrentInfoWindowPage > 0) {
                    infoWindowViewPager.setCurrentItem(--mCurrentInfoWindowPage, true);
                }

                view.setEnabled(mCurrentInfoWindowPage > 0);
                break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Enables the parent pager's paging again when leaving and sends the screen event for the
        // current transition source.
        searchViewPager.setPagingEnable(true);
        onGaSent();
    }


    /**
     * Hide info window and clear markers.
     */
    private void clearMarkers() {
        // The wrapper uses GONE while mInfoWindowVisibility records GONE, so both show the info
        // window hidden.
        infoWindowWrapper.setVisibility(View.GONE);
        mInfoWindowVisibility = View.GONE;

        // googleMap.clear removes every marker, including the selected point marker. The reference
        // is dropped so onPageSelected adds a new one. markerPropertyMap is replaced only when
        // setupProperties runs.
        this.googleMap.clear();
        this.selectedMarker = null;
        // Resetting this lets the next camera change hide the info window again.
        this.mInfoWindowSwiped = false;
    }

    /**
     * Get location name from search conditions
     *
     */
    private String getLocationName() {
        // Joins prefecture, areas and stations with spaces, then appends the free word without a
        // space. For example, prefecture "A", areas "B" and "C", and free word "D" give "A B CD".
        StringBuilder locationNameBuilder = new StringBuilder();

        if(mSearchCondition.pref != null) {
            locationNameBuilder.append(mSearchCondition.pref.name);
        }

        for(ItemParcelable area : mSearchCondition.getArea()) {
            locationNameBuilder.append(" ").append(area.name);
        }

        for(ItemParcelable station : mSearchCondition.getStation()) {
            locationNameBuilder.append(" ").append(station.name);
        }

        if(!CommonUtils.isEmpty(mFreeword)) {
            locationNameBuilder.append(mFreeword);
        }

        // An empty name throws RuntimeException from onActivityCreated instead of geocoding
        // nothing.
        if(locationNameBuilder.length()==0){
            throw new RuntimeException("Location name is missing...");
        }
        return locationNameBuilder.toString();
    }

    private void setupInfoWindowLayout() {

        // Hide info window
        infoWindowWrapper.setVisibility(View.GONE);

        // The pager is looked up again inside the wrapper, replacing the ButterKnife-bound
        // reference with the view under the same id.
        this.infoWindowViewPager = this.infoWindowWrapper.findViewById(R.id.properties_info_window_view_pager);
        // Up to five pages on each side of the current one are kept alive instead of being rebuilt
        // on each swipe.
        this.infoWindowViewPager.setOffscreenPageLimit(5);

        // Register infoWindowViewPager on page change listener.
        this.infoWindowViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                PropertiesSmallInfoWindowPagerAdapter infoWindowPagerAdapter = (PropertiesSmallInfoWindowPagerAdapter) infoWindowViewPager.getAdapter();
                // The adapter here is always the one set in setupProperties, because a page can
                // only be selected after an adapter exists.
                PropertyInMapParcelable property = infoWindowPagerAdapter.properties.get(position);
                LatLng latLng = new LatLng(Float.valueOf(property.latitude), Float.valueOf(property.longitude));

                // A single point marker marks the selected property. It is moved on each swipe
                // rather than added again, until clearMarkers drops it.
                if(selectedMarker != null) {
                    selectedMarker.setPosition(latLng);
                } else {
                    selectedMarker = googleMap.addMarker(new MarkerOptions().icon(pointIcon).position(latLng));
                }

                // Marking the swipe stops the camera change caused by the animation below from
                // hiding the info window.
                mInfoWindowSwiped = true;

                // The animated move leaves mCenterPosition unchanged, so following a swipe does
                // not start a new search.
                googleMap.animateCamera(CommonUtils.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(DEFAULT_ZOOM).build()));
                mCurrentInfoWindowPage = position;
                // The next button is off on the last page and the prev button is off on the first.
                // For example, with 4 pages, next is disabled at page 3 and prev at page 0.
                nextInfoWindowButton.setEnabled(infoWindowViewPager.getAdapter().getCount()-1 != mCurrentInfoWindowPage);
                prevInfoWindowButton.setEnabled(mCurrentInfoWindowPage != 0);
            }
        });
        
        
    }

    /**
     * Google maps on camera change listener.
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // A pan or zoom hides the info window, unless it was opened by swiping since the markers
        // were last cleared.
        if (!mInfoWindowSwiped) {
            setVisibleInfoWindow(false);
        }

        // This is a one-shot trigger. Only the first camera change after a non-animated moveCamera
        // clears the map and searches; every other change only enables the back-to-start button.
        if (this.mCenterPosition) {
            this.mCenterPosition = false;
            this.backToStartPosition.setEnabled(true);
            this.clearMarkers();
            // Searches around the camera position passed in.
            new PropertiesSearchTask(this, cameraPosition.target).execute();
        } else {
            this.backToStartPosition.setEnabled(true);
        }
    }

    /**
     * Google maps on map click listener.
     * Hides the property info popup window.
     *
     * @param latLng
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // A map tap only hides a visible info window. It never changes the selected page or
        // marker.
        if (infoWindowWrapper.getVisibility() == View.VISIBLE) {
            setVisibleInfoWindow(false);
        }
    }

    /**
     * Marker click listener.
     * Display property info as half size popup window.
     *
     * @param marker
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The marker must come from markerPropertyMap. For any other marker, such as the point
        // marker, indexOf returns -1.
        PropertiesSmallInfoWindowPagerAdapter infoWindowPagerAdapter = (PropertiesSmallInfoWindowPagerAdapter) infoWindowViewPager.getAdapter();
        PropertyInMapParcelable property = markerPropertyMap.get(marker);
        int index = infoWindowPagerAdapter.properties.indexOf(property);

        // Negative indexes are clamped to the first page. For example, -1 becomes 0, and 3 stays
        // 3.
        this.mCurrentInfoWindowPage = index > 0 ? index : 0;
        this.infoWindowViewPager.setCurrentItem(this.mCurrentInfoWindowPage, true);
        setVisibleInfoWindow(true);

        // Returning false lets the map also run its default marker click handling.
        return false;
    }

    /**
     * Move camera
     *
     * @param latLng Lat long object for move camera.
     * @param isAnimation Animation enable or disable.
     */
    void moveCamera(LatLng latLng, boolean isAnimation) {
        // This is a no-op until setupMap's callback has set googleMap.
        if (googleMap == null) return;
        CameraUpdate update = CommonUtils.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(DEFAULT_ZOOM).build());
        // Only the non-animated path sets mCenterPosition, so only that path makes onCameraChange
        // start a search.
        if (isAnimation) {
            googleMap.animateCamera(update, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            googleMap.moveCamera(update);
            mCenterPosition = true;
        }
    }


    /**
     * Visible info window.
     */
    private void setVisibleInfoWindow(boolean visible) {
        // Hiding records INVISIBLE while the view itself is set to GONE below.
        mInfoWindowVisibility = visible ? View.VISIBLE : View.INVISIBLE;

        // The view is left alone when it already has the requested visibility.
        if (visible == (infoWindowWrapper.getVisibility() == View.VISIBLE)) return;

        infoWindowWrapper.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     *  Disable search result pager view pager.
     */
    private void disableSearchPaging() {
        // The pager lives in the activity layout, so nothing happens before the fragment is
        // attached.
        Activity activity = getActivity();
        if(activity != null) {

            // The first pager found is cached and reused by onResume and onDetach.
            if(this.searchViewPager == null) {
                this.searchViewPager = activity.findViewById(R.id.search_properties_view_pager);
            }

            if(this.searchViewPager != null) {
                this.searchViewPager.setPagingEnable(false);
            }

        }
    }

    /**
     * This is the activity's search result pager. Its paging is disabled while this fragment is
     * attached and enabled again in onDetach.
     */
    protected SearchPropertiesViewPager searchViewPager;

    /**
     * Setup properties from http response.
     */
    protected void setupProperties(JSONObject response) {

        try {
            // Basic property data from verbose item.
            JSONArray propertyArray = response.getJSONArray("property");
            ArrayList<PropertyInMapParcelable> propertyList = new ArrayList<>();
            // The grouping by housing type is rebuilt for every response and includes properties
            // that get no marker.
            propertiesByType = new SparseArray<>();

            // Make property list and property type map by house type.
            for (int i = 0, l = propertyArray.length(); i < l; i++) {
                PropertyInMapParcelable property = new PropertyInMapParcelable(propertyArray.getJSONObject(i));

                // Only the exact value "true" gives a property a marker and an info window page.
                if(property.visibleOnMap.equals("true")) {
                    propertyList.add(property);
                }

                int housingType = Integer.valueOf(property.housingType);

                if (propertiesByType.get(housingType) == null) {
                    propertiesByType.put(housingType, new ArrayList<>());
                }

                propertiesByType.get(housingType).add(property);
            }

            // Map format for marker - property.
            markerPropertyMap = new HashMap<>();

            // Set markers
            for (int i = 0, l = propertyList.size(); i < l; i++) {
                PropertyInMapParcelable property = propertyList.get(i);

                // Markers are added in the same order as the page list, so a marker's property has
                // a page index in that list.
                Marker marker = googleMap.addMarker(new MarkerOptions().icon(houseIcon).position(new LatLng(Float.valueOf(property.latitude), Float.valueOf(property.longitude))));
                markerPropertyMap.put(marker, property);
            }

            // Set info window pages.
            PropertiesSmallInfoWindowPagerAdapter infoWindowPagerAdapter = new PropertiesSmallInfoWindowPagerAdapter(getActivity(), getFragmentManager());
            infoWindowPagerAdapter.properties = propertyList;
            infoWindowViewPager.setAdapter(infoWindowPagerAdapter);
        } catch (JSONException e) {
            // If parsing fails partway, the markers already added stay on the map and the previous
            // pager adapter is kept.
            Timber.e(e.getMessage());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The map is set up on every start. When permission is missing, request code 2 routes the
        // answer to onRequestPermissionsResult, which sets up the map either way.
        if(PermissionUtils.hasSelfPermissions(this.requireActivity(), PropertiesInMapFragmentPermissionsDispatcher.REQUIRED_PERMISSIONS)) {
            setupMap(true);
        } else {
            requestPermissions(PropertiesInMapFragmentPermissionsDispatcher.REQUIRED_PERMISSIONS, 2);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The views must be bound before the toolbar, buttons and info window are set up below.
        this.unbinder = ButterKnife.bind(this, view);

        // Call setup toolbar.
        setupToolbar(true);
        // The three buttons take the colour of the current contract type, as selectContractType
        // does after each change.
        backToStartPosition.setContract(mSearchTypeResId);
        changeConditions.setContract(mSearchTypeResId);
        changeContract.setContract(mSearchTypeResId);

        // Call setup info window.
        setupInfoWindowLayout();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == 2) {

            // A denied permission still shows the map, only without the my-location layer, whether
            // or not a rationale would be shown.
            if(PermissionUtils.verifyPermissions(grantResults)) {
                setupMap(true);
            } else {
                if(!PermissionUtils.shouldShowRequestPermissionRationale(this, PropertiesInMapFragmentPermissionsDispatcher.REQUIRED_PERMISSIONS)) {
                    setupMap(false);
                } else {
                    setupMap(false);
                }
            }
        }
    }


}
