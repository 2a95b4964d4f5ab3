package com.evnebex.app.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.evnebex.app.R;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.common.request.HttpRequest;
import com.evnebex.app.domain.ga.Screen;
import com.evnebex.app.presentation.Leopalace;
import com.evnebex.app.presentation.view.fragment.CustomDialogFragment;
import com.evnebex.app.presentation.view.fragment.TabSearchPropertiesFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The app's own static helpers: analytics screen hits, search-type mapping, strings, toasts and map
 * factories.
 */
public class CommonUtils {

    /**
     * Sends a screen hit for a screen whose path needs no search type.
     */
    public static void sendScreenView(Screen screen) {
        // screen.value is sent as it is, with no search-type code in the path.
        sendScreenView(screen.value);
    }

    /**
     * Sends a screen hit whose path starts with the search type of the conditions. A null screen
     * sends nothing.
     */
    public static void sendScreenView(Screen screen, SearchConditionsParcelable conditions) {
        if (screen == null) {
            return;
        }
        String code;
        // The conditions must not be null, since getSearchTypeId reads them. Only the screen is
        // checked for null.
        switch (getSearchTypeId(conditions)) {
            case R.id.search_properties_short_term_type:
                code = "b";
                break;
            case R.id.search_properties_monthly_type:
                code = "m";
                break;
            default:
                code = "r";
                break;
        }
        sendScreenView(screen.resolvePath(code));
    }

    /**
     * Sends a screen hit with the given screen name.
     */
    public static void sendScreenView(String screenName) {
        Map<String, String> hit = new HashMap<>();
        // These keys follow the Analytics hit format: "&t" is the hit type and "&cd" the screen
        // name.
        hit.put("&t", "screenview");
        hit.put("&cd", screenName);
        Leopalace.instance.getTracker().a(hit);
    }

    /**
     * Search-type view id of the conditions: monthly with contractBusiness "1" is short-term.
     */
    public static int getSearchTypeId(SearchConditionsParcelable conditions) {
        // contractBusiness counts only under contract code "m". For example, "m" with "1" is
        // short-term, while any other code is normal.
        if ("m".equals(conditions.contractCode)) {
            return "1".equals(conditions.contractBusiness)
                    ? R.id.search_properties_short_term_type
                    : R.id.search_properties_monthly_type;
        }
        return R.id.search_properties_normal_type;
    }

    /**
     * Search-type view id of a detail or photo URL, from its contractBusiness and contract
     * parameters.
     */
    public static int getSearchTypeId(Uri uri) {
        // Here contractBusiness "1" decides before contract is looked at, unlike the conditions
        // overload, which needs "m" first.
        if ("1".equals(uri.getQueryParameter("contractBusiness"))) {
            return R.id.search_properties_short_term_type;
        }
        if ("m".equals(uri.getQueryParameter("contract"))) {
            return R.id.search_properties_monthly_type;
        }
        return R.id.search_properties_normal_type;
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Length of the text, 0 for null.
     */
    public static int length(String text) {
        return text == null ? 0 : text.length();
    }

    /**
     * Trims the text, full-width spaces included. Null stays null.
     */
    public static String trim(String text) {
        // Java's \s matches only ASCII whitespace by default, so the full-width space U+3000 is
        // named separately. Inner spaces are kept.
        return text == null ? null : text.replaceAll("^[\\s\\u3000]+|[\\s\\u3000]+$", "");
    }

    /**
     * Slides the footer in or out. HideOnAnimationEnd hides it at the end unless it is to stay visible.
     */
    public static void slideFooter(View footer, boolean visible) {
        // Offsets are in footer heights. Sliding in runs from 1 (one height below) to 0, and
        // sliding out runs from 0 to 1.
        Animation animation = visible
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(300);
        // keepVisible is the same flag as visible, so only a slide-out ends hidden.
        animation.setAnimationListener(new HideOnAnimationEnd(footer, visible));
        if (visible) {
            // Made visible before the animation starts, so the slide-in can be drawn. Hiding waits
            // for the end of a slide-out.
            footer.setVisibility(View.VISIBLE);
        }
        footer.startAnimation(animation);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int messageResId) {
        Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Prefecture code (1-47) of a child of the prefecture list: the children of the groups before
     * it, plus its position, plus one.
     */
    public static int getPrefectureCode(Context context, int groupPos, int childPos) {
        TypedArray groups = context.getResources().obtainTypedArray(R.array.pref_arrays);
        // Relies on the groups and their children being listed in code order. For example, with
        // groups of 1 and 6, group 2 child 0 gives 1 + 1 + 6 = 8.
        int code = childPos + 1;
        for (int i = 0; i < groupPos; i++) {
            code += context.getResources().getStringArray(groups.getResourceId(i, 0)).length;
        }
        // Recycled only after the loop, because the loop still reads resource ids from it.
        groups.recycle();
        return code;
    }

    /**
     * Opens the intent in the app of the given package, or without it (in the browser) when that
     * app is not installed.
     */
    public static void startActivityInPackage(Context context, String packageName, Intent intent) {
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With the package cleared, any app that handles the intent may open it. If none can,
            // this second call throws to the caller.
            intent.setPackage(null);
            context.startActivity(intent);
        }
    }

    public static BitmapDescriptor bitmapFromResource(int drawableResId) {
        return BitmapDescriptorFactory.fromResource(drawableResId);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return CameraUpdateFactory.newCameraPosition(position);
    }

    /**
     * Ends a footer slide. keepVisible is true for a slide-in and false for a slide-out.
     */
    static final class HideOnAnimationEnd implements Animation.AnimationListener {
        public final View view;
        public final boolean keepVisible;

        HideOnAnimationEnd(View view, boolean keepVisible) {
            super();
            this.view=view;
            this.keepVisible=keepVisible;
        }

        /**
         * Detaching the finished animation lets later visibility changes apply directly.
         */
        public void onAnimationEnd(Animation animation) {
            view.setAnimation(null);
            if (!keepVisible) {
                // The view is hidden only when keepVisible is false.
                view.setVisibility(View.GONE);
            }

        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Saves the conditions as a favorite search, with a progress dialog shown from onPreExecute
     * until onPostExecute. The fragment must have a parent fragment.
     */
    public static class SaveFavoriteSearchConditionTask extends AsyncTask<Void, Void, String> {
        public SearchConditionsParcelable conditions;
        public Fragment fragment;
        public CustomDialogFragment progressDialog;

        /**
         * Runs on AsyncTask's worker thread, so it does no UI work. Results go to onPostExecute on
         * the main thread.
         */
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
                // An empty map adds no headers.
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
            if (!isEmpty(result)) {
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
            showToast(fragment.getActivity(), messageResourceId);

            // The tab is refreshed whatever the outcome, including a failed or empty response.
            TabSearchPropertiesFragment tabSearchPropertiesFragment = (TabSearchPropertiesFragment) fragment.getParentFragment().getParentFragment();
            if (tabSearchPropertiesFragment != null) {
                tabSearchPropertiesFragment.refreshTab(4);
            }

        }

        /**
         * Runs on the main thread before doInBackground, so the dialog is up before the request
         * starts.
         */
        public void onPreExecute() {
            CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
            builder.layout = R.layout.custom_progress_dialog;

            progressDialog = builder.build();
            // The dialog is shown under the "SaveConditionTag" tag.
            progressDialog.show(fragment.getFragmentManager(), "SaveConditionTag");
        }

        public SaveFavoriteSearchConditionTask(Fragment fragment, SearchConditionsParcelable conditions) {
            super();
            this.fragment=fragment;
            this.conditions=conditions;
        }


    }
}
