package com.evnebex.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evnebex.app.common.request.HttpRequest;
import com.evnebex.app.presentation.view.activity.MainActivity;
import com.evnebex.app.presentation.view.fragment.SelectPrefectureFragment;
import com.evnebex.app.presentation.view.fragment.TabSearchPropertiesFragment;

import butterknife.internal.DebounceEnabler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;

/** What the job tests share: the server, the device id the app sends as uuid, the main screen, waiting. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the server and the main screen (tab 0) for a device whose id is the given uuid. */
    public static MainActivity startMain(String uuid) {
        // Started before the activity is built, so requests made during its setup reach the
        // server.
        AppServer.start();
        // Set before the activity is built, as the app reads the device id to send as uuid.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, uuid);
        // A debounced click re-enables clicks from a post to the main looper, which Robolectric drops
        // at the end of a test; the flag is shared by the whole JVM, so the next test starts re-enabled.
        DebounceEnabler.instance.run();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Lets background work post back to the main looper until done holds (at most about 8 s). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 400 rounds with a 20 ms sleep each: about 8 s, plus the time spent idling.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // Checked again after the loop, so a timeout fails the test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** Runs what is posted to the main looper now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view, which must take the click, then runs what the click posted. */
    public static void click(View view) {
        // performClick is false when the view has no click listener, which fails the test.
        assertTrue(view.performClick());
        idle();
    }

    /** The texts of the view and of every view inside it, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth first: a view's own text comes before its children's; a group that is not a
        // TextView adds none itself.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Switches the main screen to a tab and lets it show; returns the tab's fragment, found by its tag. */
    public static Fragment showTab(MainActivity main, int tab, String tag) {
        main.tabHost.setCurrentTab(tab);
        // Lets the tab's fragment attach before it is looked up; null if no fragment has the tag.
        idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The search tab (tab 0) of the main screen. */
    public static TabSearchPropertiesFragment searchTab(MainActivity main) {
        return (TabSearchPropertiesFragment) main.getSupportFragmentManager().findFragmentByTag(TabSearchPropertiesFragment.TAG);
    }

    /** A page of the search tab's pager: 0 the search home, 1 last viewed, 2 history, 3 favourites, 4 saved conditions. */
    public static Fragment page(MainActivity main, int page) {
        // Null while the pager has not made the page.
        return searchTab(main).pagerAdapter.getFragment(page);
    }

    /** Swipes the search tab to a page and lets it show; returns the page. */
    public static Fragment showPage(MainActivity main, int page) {
        searchTab(main).viewPager.setCurrentItem(page);
        idle();
        return page(main, page);
    }

    /** The search home (page 0), whose screens stack in its own container. */
    public static Fragment searchPage(MainActivity main) {
        return page(main, 0);
    }

    /** The screen now on top of the search page. */
    public static Fragment top(Fragment page) {
        // Whatever the container holds now, possibly still the previous screen while a push is
        // pending.
        return page.getChildFragmentManager().findFragmentById(R.id.fragment_search_properties);
    }

    /** The screen on top of the search page, once it is of the given type and has its view. */
    public static <T extends Fragment> T top(Fragment page, Class<T> type) throws InterruptedException {
        // Waits for both type and view, as a new screen can be found before its view exists.
        idleUntil(() -> type.isInstance(top(page)) && top(page).getView() != null);
        return type.cast(top(page));
    }

    /** From the search home: a search method's button, then the free word typed into its prefecture step; returns that step. */
    public static SelectPrefectureFragment typeFreeWord(Fragment home, int searchMethod, String word) throws InterruptedException {
        // The button's id is the search method; its click pushes the prefecture step onto the
        // search home.
        click(home.getView().findViewById(searchMethod));
        SelectPrefectureFragment prefecture = top(home, SelectPrefectureFragment.class);
        ((EditText) prefecture.getView().findViewById(R.id.common_search_by_free_word)).setText(word);
        return prefecture;
    }

    /** The body of a plain GET to the server (or to the error page it answers with). */
    public static String get(String url) {
        HttpRequest request = new HttpRequest(url, "GET");
        // Reading the response code makes the request before the body is read.
        request.getResponseCode();
        return request.body();
    }
}
