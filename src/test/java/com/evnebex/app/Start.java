package com.evnebex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evnebex.app.presentation.view.activity.Leopalace21Activity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

/**
 * The start: boots the app from its launcher activity under Robolectric as the system would,
 * follows each started activity, prints the screen and writes target/screen-N.png; then reads
 * commands from standard input: "tap NAME" (a view id name, a visible text or a web page link's text;
 * a dialog or pop-up on top first), "tap marker N" (a map's Nth marker), "type NAME TEXT",
 * "swipe left|right" (pages a pager), "allow"/"deny" (answers a permission prompt), "back". Run it with tools/start.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp", shadows = {DeviceWebView.class, DeviceGeocoder.class})
public class Start {
    // The activity on screen is on top. It is pushed when an activity starts and popped when one
    // finishes, but never below one entry.
    private final Deque<Activity> stack = new ArrayDeque<>();
    // Numbers the screenshots from 0, so the first is target/screen-0.png.
    private int shot;
    // How many toasts have been printed already, so each new one is printed once.
    private int toasts;
    // Compared by identity in asked(): a prompt counts as answered until the app makes a new
    // request.
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void session() throws Exception {
        // Started before any activity exists, so whatever the launcher screen requests during
        // setup() has a server.
        server.AppServer.start();
        // A device has an id, which the app sends as its uuid.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // ...and a position, near Shinjuku Station, which its location service reports once allowed.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.6896);
        here.setLongitude(139.7006);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // setup() takes the launcher through create, start and resume. It stays at the bottom of
        // the stack, because show() pops only when more than one is left.
        stack.push(Robolectric.buildActivity(Leopalace21Activity.class).setup().get());
        show();
        // UTF-8 so that Japanese text typed on standard input matches the screen. End of input
        // ends the session.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            // At most three parts, so TEXT keeps its spaces: "type q a b" gives ["type", "q", "a
            // b"]. A blank line gives [""] and is skipped.
            String[] w = line.trim().split(" ", 3);
            if (w[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            // Every command acts on the top activity.
            Activity a = stack.peek();
            if (w[0].equals("back")) {
                a.onBackPressed();
            } else if (line.trim().matches("tap marker \\d+")) {
                marker(a, Integer.parseInt(w[2]));
            } else if (w[0].equals("tap") && w.length > 1) {
                // Drops "tap " and keeps the rest whole, so a text with spaces can be tapped.
                tap(a, line.trim().substring(4));
            } else if (w[0].equals("type") && w.length > 2) {
                // Looks only in the activity's own window, not in dialogs. Only the first view on
                // screen with that name is tried.
                View v = find(a.getWindow().getDecorView(), w[1]);
                if (v instanceof EditText) {
                    ((EditText) v).setText(w[2]);
                } else {
                    System.out.println("no field " + w[1]);
                }
            } else if (w[0].equals("swipe") && w.length > 1) {
                // A swipe to the left shows the pager's next page, to the right its previous one.
                ViewPager pager = (ViewPager) first(a.getWindow().getDecorView(), v -> v instanceof ViewPager && onScreen(v));
                if (pager != null) {
                    // Any word but "left" goes back one page. false jumps without a scroll
                    // animation, and past either end the pager keeps its nearest page.
                    pager.setCurrentItem(pager.getCurrentItem() + (w[1].equals("left") ? 1 : -1), false);
                }
            } else if ((w[0].equals("allow") || w[0].equals("deny")) && asked(a) != null) {
                // The answer to the system's permission prompt.
                ShadowActivity.PermissionsRequest request = asked(a);
                // Recorded before the callback, so a new request made inside it still counts as
                // unanswered.
                answered = request;
                // A new array is all zeros, which is PERMISSION_GRANTED, so "allow" needs no fill.
                int[] results = new int[request.requestedPermissions.length];
                if (w[0].equals("allow")) {
                    // Also granted in the app, so later permission checks agree with the answer.
                    shadowOf(a.getApplication()).grantPermissions(request.requestedPermissions);
                } else {
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            } else {
                System.out.println("commands: tap NAME | tap marker N | type NAME TEXT | swipe left|right | allow | deny | back");
            }
            // Runs after every command, unknown ones included: each gets a printout and a
            // screenshot.
            show();
        }
    }

    private void tap(Activity a, String name) {
        List<View> windows = windows(a);
        // A dialog or pop-up on top comes first; then a page on screen, which covers what is behind it.
        View v = find(windows.subList(0, windows.size() - 1), name);
        // A page link is looked for only when no overlay matched, and it wins over views in the
        // activity.
        DeviceWebView page = v == null ? link(a.getWindow().getDecorView(), name) : null;
        if (page != null) {
            page.tap(name);
            return;
        }
        // Only now is the activity's window searched, after the overlays and the links.
        v = v != null ? v : find(windows, name);
        // Not on screen: scroll the lists down a page at a time, as a person would.
        for (int i = 0; v == null && i < 10 && windows.stream().anyMatch(Start::scroll); i++) {
            // Lets the list bind and lay out the rows scrolled in before the next search.
            shadowOf(Looper.getMainLooper()).idle();
            v = find(windows, name);
        }
        if (v == null) {
            System.out.println("nothing to tap: " + name);
            return;
        }
        // From the view outward through its parents: the first ancestor that can handle the tap
        // takes it.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            // Checked before clickability. An indicator is a direct child of the tab bar once
            // show() has moved it, so its index is the tab's index.
            if (c.getParent() instanceof TabWidget) {
                // Robolectric's TabHost takes no tap from its tab bar.
                ((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(((TabWidget) c.getParent()).indexOfChild(c));
                return;
            }
            if (c.isClickable()) {
                c.performClick();
                return;
            }
            ViewParent p = c.getParent();
            if (p instanceof Spinner) {
                // A spinner's selection opens its choices.
                ((Spinner) p).performClick();
                return;
            }
            // A row of a list: an item click with its position and id, as a touch would give.
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        // Nothing in the chain handled it, so a plain click on the view itself.
        v.performClick();
    }

    /** The permission prompt the screen shows, if it has not been answered yet. */
    private ShadowActivity.PermissionsRequest asked(Activity a) {
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // null once the latest request has been answered, or when there was never one.
        return request == answered ? null : request;
    }

    /** A tap on the map's Nth marker, as the map hands it to the listener the app set. */
    private static void marker(Activity a, int n) {
        // The map is found through the tag of its placeholder view, on screen only.
        View placeholder = first(a.getWindow().getDecorView(), v -> v.getTag() instanceof GoogleMap && onScreen(v));
        GoogleMap map = placeholder == null ? null : (GoogleMap) placeholder.getTag();
        // n counts from 1, so "tap marker 1" is markers.get(0).
        if (map == null || n < 1 || n > map.markers.size()) {
            System.out.println("no marker " + n);
        } else if (map.onMarkerClickListener != null) {
            map.onMarkerClickListener.onMarkerClick(map.markers.get(n - 1));
        }
    }

    /** The windows on screen, the top one first: dialogs and pop-ups over the activity, then the activity's. */
    private static List<View> windows(Activity a) {
        List<View> windows = new ArrayList<>();
        boolean above = false;
        // Roots in the order they were added. Only those added after this activity's window can be
        // over it.
        for (View root : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            // (an activity's window that is left over after it finished is no longer on screen)
            if (above && root.isShown() && ((WindowManager.LayoutParams) root.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                // Inserted at the front, so the window added last ends up first.
                windows.add(0, root);
            }
            // Set after the check, so the activity's own window is not added here but appended
            // last.
            above |= root == a.getWindow().getDecorView();
        }
        windows.add(a.getWindow().getDecorView());
        return windows;
    }

    /** The first view, in layout order, that the test takes. */
    private static View first(View v, Predicate<View> test) {
        // Depth first, a parent before its children: the outermost match wins.
        if (test.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = first(((ViewGroup) v).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The WebView on screen whose page has a link with that text. */
    private static DeviceWebView link(View v, String text) {
        // Robolectric's WebView takes no size: its frame tells whether it is on screen.
        View web = first(v, w -> w instanceof WebView && w.isShown() && onScreen((View) w.getParent())
                && ((DeviceWebView) Shadow.extract(w)).links.containsKey(text));
        // The shadow is the DeviceWebView registered in @Config.
        return web == null ? null : Shadow.extract(web);
    }

    private static boolean scroll(View v) {
        // Off-screen subtrees are neither scrolled nor searched.
        if (!onScreen(v)) {
            return false;
        }
        if (v instanceof AbsListView && ((AbsListView) v).canScrollList(1)) {
            ((AbsListView) v).scrollListBy(v.getHeight() / 2);
            // A list that scrolled is not searched for nested scrollers.
            return true;
        }
        if (v instanceof ScrollView && v.canScrollVertically(1)) {
            v.scrollBy(0, v.getHeight() / 2);
            return true;
        }
        boolean scrolled = false;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            // Every child is visited, so several lists may scroll in one call. The result is true
            // if any did.
            scrolled |= scroll(((ViewGroup) v).getChildAt(i));
        }
        return scrolled;
    }

    /** On screen: shown and not scrolled out, as an off-screen pager page is. */
    private static boolean onScreen(View v) {
        // getGlobalVisibleRect is false when the view is clipped away entirely.
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    private View find(List<View> windows, String name) {
        // Windows in the order given, top first: a match in a higher window hides one below.
        for (View window : windows) {
            View v = find(window, name);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private View find(View v, String name) {
        return first(v, f -> onScreen(f) && named(f, name));
    }

    /** Named so: by its id's name or its text. */
    private static boolean named(View v, String name) {
        // Only positive ids are looked up by name.
        if (v.getId() != View.NO_ID && v.getId() > 0) {
            try {
                // Resources.NotFoundException, a RuntimeException, is thrown for an id with no
                // entry name.
                if (v.getResources().getResourceEntryName(v.getId()).equals(name)) {
                    return true;
                }
            } catch (RuntimeException ignored) {
                // an id without a resource name
            }
        }
        // Text must match exactly. contentEquals also compares styled text.
        return v instanceof TextView && name.contentEquals(((TextView) v).getText());
    }

    /** Lets background work post back, follows started and finished activities, prints the screen. */
    private void show() throws Exception {
        // Up to 40 rounds of 50 ms virtual and 50 ms real time. Each start or finish resets the
        // count, so output waits for 40 quiet rounds, about 4 s, after the last change.
        for (int i = 0; i < 40; i++) {
            Activity top = stack.peek();
            TabHost host = top.findViewById(android.R.id.tabhost);
            // Robolectric's TabHost keeps the tab indicators itself, after its content; they belong in
            // its tab bar, which draws them in a row and switches the tab on a tap.
            while (host != null && host.getChildCount() > 1) {
                View indicator = host.getChildAt(1);
                host.removeView(indicator);
                // Width 0 with weight 1: the tabs share the bar equally.
                host.getTabWidget().addView(indicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            // Time passes as on a device: animations end and delayed work runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // The request is consumed here and shown later from asked(). continue skips this
                // round's sleep.
                continue; // the system's permission prompt, shown as [asks permission]
            } else if (next != null && (next.getComponent() == null || !next.getComponent().getPackageName().equals(top.getPackageName()))) {
                // Another app's screen: what it is asked to open.
                System.out.println("[opens] " + next.getAction() + " " + next.getDataString()
                        + (next.getPackage() != null ? " (" + next.getPackage() + ")" : ""));
            } else if (next != null) {
                // Throws if the component named is not an Activity.
                Class<? extends Activity> cls =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                    // FLAG_ACTIVITY_CLEAR_TOP empties the whole stack here, so the new activity
                    // becomes the only entry.
                    stack.clear();
                }
                stack.push(Robolectric.buildActivity(cls, next).setup().get());
                i = 0;
            } else if (top.isFinishing() && stack.size() > 1) {
                stack.pop();
                i = 0;
            }
            // Real time for background threads; idleFor only advances the main looper's clock.
            Thread.sleep(50);
        }
        Activity a = stack.peek();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            // Only the latest text is printed, even when several toasts came since the last
            // screen.
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("== " + a.getClass().getSimpleName() + (a.isFinishing() ? " (finished)" : ""));
        View root = a.getWindow().getDecorView();
        // Drawn first, the windows over the activity in their places: a pager's scroll moves on as it is drawn.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        List<View> windows = windows(a);
        // From last to first, so the activity is drawn underneath and the top window last.
        for (int i = windows.size() - 1; i >= 0; i--) {
            int[] at = new int[2];
            windows.get(i).getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            windows.get(i).draw(canvas);
            canvas.restore();
        }
        print(root);
        // What is over the activity, the top last: dialogs, and pop-ups such as a spinner's choices.
        for (int i = windows.size() - 2; i >= 0; i--) {
            int type = ((WindowManager.LayoutParams) windows.get(i).getLayoutParams()).type;
            // Only TYPE_APPLICATION is called a dialog; every other type is a pop-up.
            System.out.println(type == WindowManager.LayoutParams.TYPE_APPLICATION ? "[dialog]" : "[pop-up]");
            print(windows.get(i));
        }
        if (asked(a) != null) {
            System.out.println("[asks permission] " + String.join(", ", asked(a).requestedPermissions) + " (allow | deny)");
        }
        String file = "target/screen-" + (shot++) + ".png";
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screenshot " + file + ")");
    }

    private void print(View v) {
        // A WebView may still be hidden behind its progress: where it is, the page it loads.
        if (v instanceof WebView && ((View) v.getParent()).isShown()) {
            DeviceWebView web = Shadow.extract(v);
            System.out.println("[web] " + (web.page != null ? web.page : web.getLastLoadedUrl()));
            // The lines only when the WebView is visible, not just its frame.
            if (v.isShown() && onScreen((View) v.getParent())) {
                web.lines.forEach(System.out::println);
            }
        }
        if (!onScreen(v)) {
            return;
        }
        if (v instanceof EditText) {
            System.out.println("[field " + v.getResources().getResourceEntryName(v.getId()) + "] "
                    + ((EditText) v).getText() + " (" + ((EditText) v).getHint() + ")");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        } else if (v.getTag() instanceof GoogleMap) {
            // No map is drawn here: what the app put on it.
            GoogleMap map = (GoogleMap) v.getTag();
            StringBuilder markers = new StringBuilder();
            for (Marker marker : map.markers) {
                markers.append(" (").append(marker.position.latitude).append(", ").append(marker.position.longitude).append(")");
            }
            System.out.println("[map] centre " + map.getCameraPosition().target.latitude + ", "
                    + map.getCameraPosition().target.longitude + "; " + map.markers.size() + " markers" + markers);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            int first = 0;
            // In a frame, an opaque child that fills it hides the ones added before it.
            for (int i = 0; v instanceof FrameLayout && i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (c.isShown() && c.getBackground() != null && c.getWidth() == g.getWidth()
                        && c.getHeight() == g.getHeight()) {
                    // The last full-size child with a background wins. The children before it are
                    // skipped, those after it still print.
                    first = i;
                }
            }
            for (int i = first; i < g.getChildCount(); i++) {
                print(g.getChildAt(i));
            }
        }
    }
}
