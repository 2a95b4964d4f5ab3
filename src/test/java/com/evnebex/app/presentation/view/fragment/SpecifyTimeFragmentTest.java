package com.evnebex.app.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evnebex.app.R;
import com.evnebex.app.common.parcel.ItemParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpecifyTimeFragmentTest {

    /** Picking another station keeps the travel time chosen before, and the station goes into the conditions. */
    @Test
    public void stationChoiceKeepsTheChosenTime() {
        SearchConditionsParcelable conditions = new SearchConditionsParcelable();
        conditions.contractCode = "r";
        conditions.contractBusiness = "0";
        Bundle args = new Bundle();
        args.putParcelable("SearchConditionParcelableKey", conditions);
        args.putInt("TransitionFromKey", R.id.search_properties_by_time);
        args.putParcelableArrayList("StationListParcelableKey", new ArrayList<>(Arrays.asList(
                new ItemParcelable("1101", "新宿"), new ItemParcelable("1102", "代々木"))));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SpecifyTimeFragment fragment = (SpecifyTimeFragment) Fragment.instantiate(activity,
                SpecifyTimeFragment.class.getName(), args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        fragment.selectTimeSpinner.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        fragment.selectListItemSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, fragment.mSelectedTime);
        assertEquals(1, fragment.mSelectedStation);
        assertEquals(String.valueOf(SpecifyTimeFragment.timeValues.get(3)), fragment.mSearchCondition.timeMax);
        assertEquals("1102", fragment.mSearchCondition.getStation().get(0).id);
    }
}
