/*
 * Shows the centers of one prefecture as a list and opens a center's detail screen when one is
 * tapped. The prefecture comes from the fragment arguments in onCreate. onActivityCreated either
 * reuses an already held mCenterList or starts loader 500, which requests the center API with the
 * prefecture code. onLoadFinished then turns the JSON into mCenterList and sets a new adapter. A
 * tap replaces the search-centers container with CenterDetailFragment and adds the change to the
 * back stack, so Back returns to this list.
 */
package com.evnebex.app.presentation.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.parcel.CenterListParcelable;
import com.evnebex.app.common.parcel.CenterParcelable;
import com.evnebex.app.common.parcel.ItemParcelable;
import com.evnebex.app.common.request.HttpRequestWrapper;
import com.evnebex.app.common.task.JsonObjectAsyncTaskLoader;
import com.evnebex.app.domain.ga.Screen;
import com.evnebex.app.presentation.view.adapter.CenterListAdapter;
import com.evnebex.app.presentation.view.impl.IBackPressed;

import java.util.HashMap;

import org.json.JSONObject;

public class CenterListFragment extends BaseListFragment<CenterParcelable> implements LoaderManager.LoaderCallbacks,
        AdapterView.OnItemClickListener {

    public static final String TAG = CenterListFragment.class.getSimpleName();

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    public Unbinder unbinder;

    /**
     * Prefecture whose centers are listed; its id is sent as the prefCode request parameter.
     */
    public ItemParcelable mPref;

    /**
     * Stays null until the first load delivers JSON; a non-null value makes onActivityCreated skip
     * the network load.
     */
    public CenterListParcelable mCenterList;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the arguments are not read again, so mPref keeps whatever value the saved
        // state gave it.
        if (savedInstanceState != null) {
            return;
        }

        Bundle arguments = getArguments();
        // With no arguments at all, mPref is left null and nothing is thrown. Only a bundle that
        // lacks the parcelable throws.
        if (arguments == null) {
            return;
        }
        mPref = arguments.getParcelable("CenterPrefParcelable");
        if (mPref == null) {
            throw new IllegalArgumentException("Clicked prefecture is required.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_center_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ensureList();

        unbinder = ButterKnife.bind(this, view);

        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.title_centers_list);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The parent fragment is cast to IBackPressed, so any parent hosting this list must
        // implement it. Without a parent the click does nothing.
        toolbar.setNavigationOnClickListener(v -> {
            Fragment fragment = getParentFragment();
            if (fragment == null) {
                return;
            }
            ((IBackPressed) fragment).handleBackPress();
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ensureList();

        // アイテムクリック設定
        listView.setOnItemClickListener(this);

        // A list held from saved state or an earlier load is shown directly. Otherwise initLoader
        // with id 500 either starts the loader or reconnects to an existing one with that id.
        if (mCenterList != null) {
            setListAdapter(new CenterListAdapter(getActivity(), mCenterList));
        } else {
            LoaderManager.getInstance(this).initLoader(500, null, this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped center's id and type are handed to the detail screen as "CenterId" and
        // "CenterType".
        CenterParcelable item = (CenterParcelable) parent.getItemAtPosition(position);

        Bundle args = new Bundle();
        args.putString("CenterId", item.id);
        args.putString("CenterType", item.type);

        // When the fragment has no manager, for example while detached, the tap is ignored.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_tab_search_centers,
                Fragment.instantiate(getActivity(), CenterDetailFragment.class.getName(), args),
                CenterDetailFragment.TAG);
        transaction.commit();
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        HashMap<String, String> params = new HashMap<>();
        // Needs mPref to be set. It is the only query parameter of the GET request.
        params.put("prefCode", mPref.id);
        HttpRequestWrapper requestWrapper = new HttpRequestWrapper() {
            @Override
            public void onRequestFailed(int httpStatus) {
                // Only status 0 is handled, as a connection failure. The message is set through
                // runOnUiThread and only while both the activity and the view still exist.
                switch (httpStatus) {
                    case 0:
                        Activity activity = CenterListFragment.this.getActivity();
                        View parent = CenterListFragment.this.getView();
                        if (activity != null && parent != null) {
                            activity.runOnUiThread(() -> {
                                TextView textView = parent.findViewById(R.id.no_data_text);
                                textView.setText(R.string.common_network_connection_failed);
                            });
                        }
                }
            }

            @Override
            public boolean isValidResponse(int httpStatus, String result) {
                // Any non-zero status counts as a valid response; only 0 is rejected.
                return (httpStatus != 0);
            }
        };
        requestWrapper.url = "https://sp.rental-app.example/m/app/sp/api/center/";
        requestWrapper.method = "GET";
        requestWrapper.params = params;
        return new JsonObjectAsyncTaskLoader(getActivity(), requestWrapper);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        JSONObject json = (JSONObject) data;
        // The list is rebuilt only when the JSON's hashCode differs from mLastHash. Null data
        // keeps the previous mCenterList, which can still be null.
        if (json != null && mLastHash != json.hashCode()) {
            mCenterList = new CenterListParcelable(json);
            mLastHash = json.hashCode();
        }

        // A fresh adapter is set even when nothing new was parsed, so a null mCenterList reaches
        // the adapter on a first failed load.
        setListAdapter(new CenterListAdapter(getActivity(), mCenterList));

        // The second argument is true only while the fragment is resumed.
        if (isResumed()) {
            setListShown(true, true);
        } else {
            setListShown(true, false);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onViewCreated. After this the toolbar field is null until
        // the view is created again.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view on every resume, not only on first display.
        CommonUtils.sendScreenView(Screen.SEARCH_CENTER_INFO_LIST);
    }

}
