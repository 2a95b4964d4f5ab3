package com.google.android.gms.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.evnebex.app.R;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.common.util.CommonUtils$1;
import com.evnebex.app.domain.ga.Screen;
import com.evnebex.app.presentation.Leopalace;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's own static helpers (analytics screen hits, search-type mapping, strings, toasts and map
 * factories), kept under the name the rest of the code calls them by.
 */
public class DeviceProperties {

    /**
     * Sends a screen hit for a screen whose path needs no search type.
     */
    public static void a(Screen screen) {
        c(screen.value);
    }

    /**
     * Sends a screen hit whose path starts with the search type of the conditions. A null screen
     * sends nothing.
     */
    public static void a(Screen screen, SearchConditionsParcelable conditions) {
        if (screen == null) {
            return;
        }
        String code;
        switch (a(conditions)) {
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
        c(screen.resolvePath(code));
    }

    /**
     * Sends a screen hit with the given screen name.
     */
    public static void c(String screenName) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "screenview");
        hit.put("&cd", screenName);
        Leopalace.instance.getTracker().a(hit);
    }

    /**
     * Search-type view id of the conditions: monthly with contractBusiness "1" is short-term.
     */
    public static int a(SearchConditionsParcelable conditions) {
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
    public static int a(Uri uri) {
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
    public static boolean b(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Length of the text, 0 for null.
     */
    public static int a(String text) {
        return text == null ? 0 : text.length();
    }

    /**
     * Trims the text, full-width spaces included. Null stays null.
     */
    public static String d(String text) {
        return text == null ? null : text.replaceAll("^[\\s\\u3000]+|[\\s\\u3000]+$", "");
    }

    /**
     * Slides the footer in or out. CommonUtils$1 hides it at the end unless it is to stay visible.
     */
    public static void a(View footer, boolean visible) {
        Animation animation = visible
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(300);
        animation.setAnimationListener(new CommonUtils$1(footer, visible));
        if (visible) {
            footer.setVisibility(View.VISIBLE);
        }
        footer.startAnimation(animation);
    }

    public static void a(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void b(Context context, int messageResId) {
        Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Prefecture code (1-47) of a child of the prefecture list: the children of the groups before
     * it, plus its position, plus one.
     */
    public static int b(Context context, int groupPos, int childPos) {
        TypedArray groups = context.getResources().obtainTypedArray(R.array.pref_arrays);
        int code = childPos + 1;
        for (int i = 0; i < groupPos; i++) {
            code += context.getResources().getStringArray(groups.getResourceId(i, 0)).length;
        }
        groups.recycle();
        return code;
    }

    /**
     * Opens the intent in the app of the given package, or without it (in the browser) when that
     * app is not installed.
     */
    public static void a(Context context, String packageName, Intent intent) {
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            context.startActivity(intent);
        }
    }

    public static BitmapDescriptor c(int drawableResId) {
        return BitmapDescriptorFactory.fromResource(drawableResId);
    }

    public static CameraUpdate a(CameraPosition position) {
        return CameraUpdateFactory.newCameraPosition(position);
    }
}
