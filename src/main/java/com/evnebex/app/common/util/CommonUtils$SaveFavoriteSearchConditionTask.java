package com.evnebex.app.common.util;

import android.net.Uri;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.DeviceProperties;
import com.evnebex.app.R;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.common.request.HttpRequest;
import com.evnebex.app.presentation.Leopalace;
import com.evnebex.app.presentation.view.fragment.CustomDialogFragment;
import com.evnebex.app.presentation.view.fragment.TabSearchPropertiesFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CommonUtils$SaveFavoriteSearchConditionTask extends AsyncTask<Void, Void, String> {
    public SearchConditionsParcelable conditions;
    public Fragment fragment;
    public CustomDialogFragment progressDialog;

    public String doInBackground(Void params[]) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://sp.rental-app.example/m/app/sp/api/newRoomCount/newappAdd?uuid=");
        urlBuilder.append(Leopalace.instance.getAndroidId());
        // The query string's first character is dropped before it is URL-encoded and sent as the
        // searchCondition value.
        urlBuilder.append("&").append("searchCondition").append("=").append(Uri.encode((conditions.toQueryString()).substring(1)));

        String response = null;
        try {
            HttpRequest httpRequest = new HttpRequest(urlBuilder.toString(), "GET");
            httpRequest.setHeaders(new HashMap());
            // An HTTP failure is logged and yields a null result, which onPostExecute reports as a
            // failed save.
            return httpRequest.execute();
        } catch (HttpRequest.HttpRequestException e) {
            Timber.d(e.getMessage());
            response = null;
        }
        return response;
    }

    public void onPostExecute(String result) {
        // The progress dialog is dismissed first, so it closes whether or not the request
        // succeeded.
        progressDialog.dismiss();

        int messageResourceId = R.string.save_condition_failed;
        if (!DeviceProperties.b(result)) {
            try {
                JSONObject jsonResult = new JSONObject(result);

                String resultStatus = jsonResult.getString("result");
                // Only a "result" of "true", in any letter case, counts as success. A missing
                // "result" key throws and leaves the failure message.
                messageResourceId = resultStatus.equalsIgnoreCase("true") ? R.string.added_to_favorite : R.string.save_condition_failed;
            } catch (JSONException e) {
                Timber.d(e.getMessage());
            }
        }
        DeviceProperties.b(fragment.getActivity(), messageResourceId);

        // The tab is refreshed whatever the outcome, including a failed or empty response.
        TabSearchPropertiesFragment tabSearchPropertiesFragment = (TabSearchPropertiesFragment) fragment.getParentFragment().getParentFragment();
        if (tabSearchPropertiesFragment != null) {
            tabSearchPropertiesFragment.refreshTab(4);
        }

    }

    public void onPreExecute() {
        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
        builder.layout = R.layout.custom_progress_dialog;

        progressDialog = builder.build();
        // The dialog is shown under the "SaveConditionTag" tag.
        progressDialog.show(fragment.getFragmentManager(), "SaveConditionTag");
    }

    public CommonUtils$SaveFavoriteSearchConditionTask(Fragment fragment, SearchConditionsParcelable conditions) {
        super();
        this.fragment=fragment;
        this.conditions=conditions;
    }


}
