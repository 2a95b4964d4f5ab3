/*
 * Small static helpers that build strings and attach a chrome client to a web view.
 */
package app.text;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.evnebex.app.presentation.view.component.BaseWebView;

import org.xmlpull.v1.XmlPullParser;

public class StringHelper {

    /**
     * String.valueOf turns null into "null", so a null string counts as length 4; "abc" with
     * offset 2 gives 5.
     */
    public static int lengthWithOffset(String s, int offset) {
        return String.valueOf(s).length() + offset;
    }

    /**
     * The fragment is joined through its toString, and a null fragment appears as "null".
     */
    public static String concatWithFragment(String s1, Fragment f, String s2) {
        return s1 + f + s2;
    }

    public static String concat(String s1, String s2) {
        return s1 + s2;
    }

    public static String concat3(String s1, String s2, String s3) {
        return s1 + s2 + s3;
    }

    /**
     * Appends to the given builder, so the result also holds whatever text it already contained.
     */
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder str, String s) {
        str.append(parser.getPositionDescription());
        str.append(s);
        return str.toString();
    }

    public static StringBuilder startBuilder(String s) {
        return new StringBuilder().append(s);
    }

    /**
     * Each call installs a new client instance and replaces any client set before.
     */
    public static void attachChromeClient(WebView wv) {
        wv.setWebChromeClient(new BaseWebView.BaseWebViewChromeClient());
    }
}
