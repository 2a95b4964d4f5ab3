/*
 * Shows a list of schools for the search condition passed in the arguments, chosen either by an
 * initial or by a free-word keyword. onCreate reads and checks the arguments, and
 * onActivityCreated picks loader 111 or 112, then either reuses a restored mSchoolList or starts
 * the loader. onCreateLoader builds the GET request, and onLoadFinished parses the JSON, sets the
 * title and installs the adapter. The @State fields travel through saved state, and the toolbar
 * and title view are bound in onViewCreated and cleared in onDestroyView.
 */
package com.evnebex.app.presentation.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.Colors;
import com.evnebex.app.common.parcel.SchoolListParcelable;
import com.evnebex.app.common.parcel.SchoolParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.common.request.HttpRequestWrapper;
import com.evnebex.app.common.task.JsonObjectAsyncTaskLoader;
import com.evnebex.app.domain.ga.IGaSendListener;
import com.evnebex.app.domain.ga.Screen;
import com.evnebex.app.presentation.view.adapter.SchoolListAdapter;

import icepick.State;

import org.json.JSONObject;

public class SchoolListFragment extends BaseListFragment<SchoolParcelable>
        implements LoaderManager.LoaderCallbacks<JSONObject>, IGaSendListener {
    public static final String TAG = SchoolListFragment.class.getSimpleName();
    @State public SearchConditionsParcelable mSearchCondition;
    @State public SchoolListParcelable mSchoolList;
    @State public String mInitial;
    @State public String mFreeWord;
    /**
     * Index into Colors.rentColors, derived from the search condition in onViewCreated and used to
     * tint the toolbar.
     */
    public int colorIndex;
    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.search_properties_select_school_list_title) public TextView selectSchoolListTitle;
    // 111 loads the schools by initial, 112 by keyword
    public int loaderId;
    public Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reject if already have a saved state
        if (null != savedInstanceState) {
            // With a saved bundle the arguments are not reread, so the @State fields are left to
            // the saved-state path.
            return;
        }
        // Reject if there are no arguments
        if (null == getArguments()) {
            // Without arguments the fields stay null and none of the checks below run.
            return;
        }
        // Initialize the search condition and the school filters from the arguments
        mSearchCondition
                = getArguments().getParcelable("SearchConditionParcelableKey");
        mInitial = getArguments().getString("InitialKey");
        mFreeWord = getArguments().getString("FreewordKey");

        if (null == mSearchCondition) {
            throw new IllegalArgumentException("SearchCondition object is required.");
        }

        // At least one filter must be non-empty; when both are given, onActivityCreated still
        // prefers the initial.
        if (CommonUtils.isEmpty(mInitial)
                && CommonUtils.isEmpty(mFreeWord)) {
            throw new IllegalArgumentException("School initial or keyword are required.");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With mInitial "K" and mFreeWord "park" the id is 111; only an empty initial selects the
        // keyword loader 112.
        loaderId = CommonUtils.isEmpty(mInitial) ? 112 : 111;

        // A school list restored from saved state is shown directly, with its title, so rotation
        // does not repeat the request.
        if (null != mSchoolList) {
            onLoadFinished(null, null);
        } else {
            // initLoader reuses an existing loader with the same id instead of creating a new one,
            // so its last result can be delivered again.
            LoaderManager.getInstance(this).initLoader(loaderId, null, this);
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        // The endpoint and the parameter name both follow the id. For id 111 with initial "K" the
        // query ends in "&initial=K", and for 112 with keyword "a b" it ends in
        // "&school_keyword=a%20b", after the condition's own query string.
        String url = 111 == id
                ? "https://sp.housing.example/m/app/sp/api/school/initial/"
                : "https://sp.housing.example/m/app/sp/api/school/keyword/";
        url += mSearchCondition.toQueryString()
                + "&"
                + (111 == id
                ? "initial"
                : "school_keyword")
                + "="
                + Uri.encode((111 == id
                ? mInitial : mFreeWord));
        HttpRequestWrapper wrapper = new HttpRequestWrapper() {
            @Override public void onRequestFailed(int err) {
                // Only error code 0 replaces the empty-list text with the network failure message,
                // set through runOnUiThread so the view is touched on the main thread.
                if (0 == err) {
                    SchoolListFragment.this.getActivity().runOnUiThread(
                            () -> {
                                TextView view = SchoolListFragment.this.getView().findViewById(R.id.no_data_text);
                                view.setText(R.string.common_network_connection_failed);
                            }
                    );
                }
            }
            @Override public boolean isValidResponse(int statusCode, String response) {
                boolean canParse = true;
                // A status of 0 marks the response as unparsable; every other status, including
                // error codes, is accepted.
                if (0 == statusCode) {
                    canParse = false;
                }
                return canParse;
            }
        };
        wrapper.url = url;
        wrapper.method = "GET";
        return new JsonObjectAsyncTaskLoader(getActivity(), wrapper);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // The JSON is parsed only when its hash differs from mLastHash, so a redelivered result
        // keeps the current mSchoolList. Null data, as in the restored-state call, skips parsing
        // and uses the saved list.
        if (null != data && mLastHash != data.hashCode()) {
            mLastHash = data.hashCode();
            mSchoolList = new SchoolListParcelable(data);
        }

        // A missing or empty list hides the title row, but the adapter below is still set,
        // possibly with a null list.
        if (null == mSchoolList || 0 == mSchoolList.schools.size()) {
            selectSchoolListTitle.setVisibility(View.GONE);
        } else {
            String text;

            // Loader 111 titles the list with the prefecture name and the initial; loader 112 uses
            // the keyword alone.
            if (111 == loaderId) {
                text = getResources().getString(R.string.search_properties_select_school_list_title,
                        mSearchCondition.pref.name, mInitial);
            } else {
                text = getResources().getString(R.string.search_properties_select_school_list_title_keyword,
                        mFreeWord);
            }
            selectSchoolListTitle.setText(text);
        }

        // A new adapter is built on every call, replacing the earlier one.
        setListAdapter(new SchoolListAdapter(getActivity(), getFragmentManager(),
                mSearchCondition, mSchoolList));
        // The second argument of setListShown differs depending on isResumed().
        if (isResumed()) {
            setListShown(true, true);
        } else{
            setListShown(true, false);
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        ensureList();

        // The search type of the condition selects the rentColors entry applied to the toolbar at
        // the end of this method.
        colorIndex = CommonUtils.getSearchTypeId(mSearchCondition);

        // Binding fills toolbar and selectSchoolListTitle. It must happen before the toolbar calls
        // below and before onLoadFinished writes the title.
        unbinder = ButterKnife.bind(this, view);

        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.title_school_list_name);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> {
            // The back arrow pops the top entry of the fragment manager's back stack.
            getFragmentManager().popBackStack();
        });
        toolbar.setBackgroundResource(Colors.rentColors.get(colorIndex));
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_search_properties_school_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; a second unbind on the same binding throws, so each
        // onDestroyView must pair with one onViewCreated.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen event is sent each time onResume() runs, with the current search condition.
        onGaSent();
    }

    @Override public void onGaSent() {
        CommonUtils.sendScreenView(Screen.SEARCH_SCHOOL_SCHOOL_LIST, mSearchCondition);
    }
}
