/*
 * Lets the user pick the first kana of a school name from a ten-by-five grid, then opens
 * SchoolListFragment for that kana. Which kana have schools comes from a JSON loader driven by the
 * search condition. The grid can be drawn only once both that list and the container width are
 * known, so whichever arrives last calls showInitials; SchoolInitialLayoutListener supplies the
 * width. Both values sit in fields kept across recreation, and initial buttons share a touch
 * counter that blocks clicks while more than one is pressed.
 */
package com.evnebex.app.presentation.view.fragment;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.text.StringHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.common.Colors;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.common.request.HttpRequestWrapper;
import com.evnebex.app.common.task.JsonObjectAsyncTaskLoader;
import com.evnebex.app.domain.ga.IGaSendListener;
import com.evnebex.app.domain.ga.Screen;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SchoolInitialFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<JSONObject>, IGaSendListener {

    public static final String TAG = SchoolInitialFragment.class.getSimpleName();

    /**
     * Rows of the kana syllabary, five per row; empty strings mark gaps and become blank cells of
     * the same size, which keeps the columns aligned.
     */
    public static final String[][] initialKanaTable = {
            {"あ", "い", "う", "え", "お"},
            {"か", "き", "く", "け", "こ"},
            {"さ", "し", "す", "せ", "そ"},
            {"た", "ち", "つ", "て", "と"},
            {"な", "に", "ぬ", "ね", "の"},
            {"は", "ひ", "ふ", "へ", "ほ"},
            {"ま", "み", "む", "め", "も"},
            {"や", "", "ゆ", "", "よ"},
            {"ら", "り", "る", "れ", "ろ"},
            {"わ", "", "を", "", "ん"}};

    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.fragment_school_initial) public LinearLayout schoolInitial;

    public int colorType;
    public Unbinder unbinder;
    public int mLastHash;
    /**
     * Kana names whose entry had value "1"; null or empty means the loader still has to run.
     */
    public ArrayList<String> mAvailableInitials;
    /**
     * Width in pixels of the grid container; zero means it has not been measured yet.
     */
    public int mSchoolInitialSize;
    /**
     * True while more than one initial button is held down; the touch listener sets it and the
     * click listener checks it before navigating.
     */
    public boolean clickLocked;
    /**
     * Number of initial buttons currently pressed, raised on ACTION_DOWN and lowered on ACTION_UP
     * or ACTION_CANCEL.
     */
    public int touchDepth;

    public SearchConditionsParcelable mSearchCondition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        mSearchCondition = arguments.getParcelable("SearchConditionParcelableKey");
        if (mSearchCondition == null) {
            // The search condition feeds the toolbar colour, the request URL and the screen view,
            // so a missing one fails here.
            throw new IllegalArgumentException("SearchCondition object is required.");
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        colorType = CommonUtils.getSearchTypeId(mSearchCondition);

        unbinder = ButterKnife.bind(this, view);

        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.title_select_school_name);

        toolbar.setBackgroundResource(Colors.rentColors.get(colorType));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> getFragmentManager().popBackStack());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cell size depends on the table width, which is known only after layout
        if (mSchoolInitialSize == 0) {
            schoolInitial.getViewTreeObserver().addOnGlobalLayoutListener(new SchoolInitialLayoutListener(this));
        }
        if (mAvailableInitials == null || mAvailableInitials.isEmpty()) {
            // Loader id 110; initLoader reuses an existing loader with this id, and a result it
            // already holds is delivered to onLoadFinished again.
            LoaderManager.getInstance(this).initLoader(110, null, SchoolInitialFragment.this);
        } else {
            // The initials were kept across recreation, so no request is needed.
            showInitials();
        }
    }

    public final void showInitials() {
        if (mAvailableInitials == null || mAvailableInitials.isEmpty()) {
            return;
        }

        // The width is not known yet, so this waits for layout; the listener calls this method
        // again once it has measured.
        if (mSchoolInitialSize == 0) {
            schoolInitial.getViewTreeObserver().addOnGlobalLayoutListener(new SchoolInitialLayoutListener(this));
            return;
        }

        Resources resources = getResources();
        final int basePadding = resources.getDimensionPixelSize(R.dimen.base_padding);
        // Cell side is one fifth of the width minus both side margins, so each cell plus its
        // margins fills a fifth. Example: width 1000 and basePadding 8 give 1000 / 5 = 200, then
        // 200 - 16 = 184, and 184 + 8 + 8 = 200 per column.
        int n = mSchoolInitialSize / 5;
        n -= basePadding * 2;

        final int cellSize = n;

        View.OnClickListener buttonListener = v -> {
            String buttonKana = ((TextView) v).getText().toString();
            // Ignores clicks during multi-touch and for kana outside the available list.
            if (clickLocked || !mAvailableInitials.contains(buttonKana)) {
                return;
            }

            Bundle args = new Bundle();
            // The list fragment receives a clone of the search condition plus the chosen kana
            // under InitialKey.
            args.putParcelable("SearchConditionParcelableKey", mSearchCondition.clone());
            args.putString("InitialKey", buttonKana);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The back stack entry lets back navigation return to this grid.
            transaction.addToBackStack(null);
            transaction.replace(R.id.fragment_search_properties,
                    Fragment.instantiate(getActivity(), SchoolListFragment.class.getName(), args), SchoolListFragment.TAG);
            transaction.commit();

            // The counter starts from zero for the next touches on this grid.
            touchDepth = 0;
        };

        // Returning true while locked consumes the event. Example: one finger down gives depth 1
        // and stays unlocked; pressing a second button too gives depth 2 and locks; lifting one
        // returns to depth 1 and unlocks.
        View.OnTouchListener touchListener = (v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDepth++;
                    clickLocked = touchDepth > 1;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchDepth--;
                    clickLocked = touchDepth > 1;
                    break;
                default:
                    break;
            }
            return clickLocked;
        };

        FragmentActivity context = getActivity();
        for (int row = 0, rows = initialKanaTable.length; row < rows; row++) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0, cols = initialKanaTable[row].length; column < cols; column++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellSize, cellSize);
                params.leftMargin = basePadding;
                params.rightMargin = basePadding;
                // Gaps in the table get an empty View with the same size and margins.
                if (!TextUtils.isEmpty(initialKanaTable[row][column])) {
                    // Available kana are bold, in the default colour and enabled; the rest are
                    // normal weight, in the disabled colour and disabled.
                    boolean available = mAvailableInitials.contains(initialKanaTable[row][column]);
                    TextView initialText = new TextView(context);
                    initialText.setText(initialKanaTable[row][column]);
                    initialText.setTextColor(ContextCompat.getColor(context, available ?
                            R.color.default_text_color : R.color.default_text_color_disabled));
                    initialText.setTypeface(null, available ? Typeface.BOLD : Typeface.NORMAL);
                    initialText.setGravity(Gravity.CENTER);
                    initialText.setOnClickListener(buttonListener);
                    initialText.setOnTouchListener(touchListener);
                    initialText.setBackgroundResource(R.drawable.button_leopalace_material);
                    initialText.setEnabled(available);
                    rowLayout.addView(initialText, params);
                } else {
                    View emptyView = new View(context);
                    rowLayout.addView(emptyView, params);
                }
            }
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = basePadding;
            // Each row is inserted at index row, so rows appear in table order ahead of any views
            // already in the container.
            schoolInitial.addView(rowLayout, row, rowParams);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Sends the screen view as the fragment leaves its activity.
        onGaSent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_school_initial, container, false);
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        HttpRequestWrapper request = new HttpRequestWrapper() {
            @Override
            public boolean isValidResponse(int statusCode, @Nullable String response) {
                // Any non-zero status hands its text on.
                return statusCode != 0;
            }

            @Override
            public void onRequestFailed(int resultCode) {
                // Only result code 0 shows the network failure message; other codes are ignored
                // here.
                if (resultCode != 0) {
                    return;
                }
                // Views are changed only on the UI thread; the empty-state layout is attached
                // inside the grid container.
                getActivity().runOnUiThread(() -> {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View resultView = inflater.inflate(R.layout.parts_empty_view, schoolInitial, true);
                    ((TextView) resultView.findViewById(R.id.no_data_text)).setText(R.string.common_network_connection_failed);
                });
            }
        };
        // The search condition's query string is appended to the school endpoint.
        request.url = StringHelper.startBuilder("https://sp.rental-app.example/m/app/sp/api/school/")
                .append(mSearchCondition.toQueryString())
                .toString();
        request.method = "GET";
        return new JsonObjectAsyncTaskLoader(getActivity(), request);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // A null result skips parsing and redraws from the current list; parsing runs only when
        // the object's hash differs from mLastHash.
        if (data != null && mLastHash != data.hashCode()) {
            try {
                // A fresh list replaces any earlier one.
                mAvailableInitials = new ArrayList<>();
                JSONArray initials = data.getJSONArray("initials");
                int count = initials.length();
                for (int index = 0; index < count; index++) {
                    JSONObject initialJson = initials.getJSONObject(index);
                    // Only entries whose value is the string "1" count as available, and their
                    // name is the kana matched against the grid.
                    if (initialJson.getString("value").equals("1")) {
                        mAvailableInitials.add(initialJson.getString("name"));
                    }
                }
            } catch (JSONException e) {
                Timber.d(e.getMessage());
                // On malformed JSON the message is logged and the grid is not drawn; the list
                // keeps any entries added before the error.
                return;
            }
        }
        showInitials();
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
        // nop.
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; mSchoolInitialSize and mAvailableInitials remain, so a new view
        // is drawn without waiting for layout or a reload.
        unbinder.unbind();
    }

    /**
     * GAを送信します。
     */
    @Override
    public void onGaSent() {
        CommonUtils.sendScreenView(Screen.SEARCH_SCHOOL_INITIAL, mSearchCondition);
    }

}
