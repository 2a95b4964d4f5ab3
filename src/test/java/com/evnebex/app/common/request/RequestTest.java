package com.evnebex.app.common.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evnebex.app.common.parcel.AreaGroupParcelable;
import com.evnebex.app.common.parcel.AreaListParcelable;
import com.evnebex.app.common.parcel.ItemParcelable;
import com.evnebex.app.common.parcel.SearchConditionsParcelable;
import com.evnebex.app.common.task.JsonObjectAsyncTaskLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    @Before
    public void startServer() {
        AppServer.start();
    }

    /** The loader, built as AreaListFragment builds it, gets the cities of the prefecture asked for. */
    @Test
    public void loaderGetsTheCitiesOfThePrefecture() {
        SearchConditionsParcelable conditions = new SearchConditionsParcelable();
        // The conditions that fill the query string; pref "14" is the prefix every returned city
        // id must carry.
        conditions.contractCode = "r";
        conditions.contractBusiness = "0";
        conditions.pref = new ItemParcelable("14", "神奈川県");
        HttpRequestWrapper request = new HttpRequestWrapper() {
            @Override
            public boolean isValidResponse(int httpStatus, String errorMsg) {
                // Only status 0, no connection, is invalid.
                return httpStatus != 0;
            }

            @Override
            public void onRequestFailed(int httpStatus) {
            }
        };
        // The query string is appended straight after the trailing "/" of the path.
        request.url = "https://sp.rental-app.example/m/app/sp/api/area/city/" + conditions.toQueryString();
        request.method = "GET";

        // Called on the test thread, so the load runs synchronously.
        JSONObject json = new JsonObjectAsyncTaskLoader(RuntimeEnvironment.getApplication(), request).loadInBackground();

        List<String> names = new ArrayList<>();
        for (AreaGroupParcelable group : new AreaListParcelable(json).areaGroups) {
            for (ItemParcelable city : group.items) {
                // The id is the message, so a failure names the offending city.
                assertTrue(city.id, city.id.startsWith("14"));
                names.add(city.name);
            }
        }
        assertTrue(names.toString(), names.contains("横浜市"));
    }

    /** No connection is status 0: the predicate is false, the void hook gets 0 and the result is null. */
    @Test
    public void noConnectionCallsTheHookWithStatusZero() {
        List<Integer> failures = new ArrayList<>();
        HttpRequestWrapper request = new HttpRequestWrapper() {
            @Override
            public boolean isValidResponse(int httpStatus, String errorMsg) {
                return httpStatus != 0;
            }

            @Override
            public void onRequestFailed(int httpStatus) {
                failures.add(httpStatus);
            }
        };
        // The .invalid domain never resolves, so the request fails without a status.
        request.url = "https://unknown.invalid/m/app/sp/api/area/city/";
        request.method = "GET";

        assertNull(new JsonObjectAsyncTaskLoader(RuntimeEnvironment.getApplication(), request).loadInBackground());
        // Exactly one call, with status 0.
        assertEquals(Collections.singletonList(0), failures);

        // An HTTP error is a response: its page is handed on and the hook is not called again.
        request.url = "https://sp.rental-app.example/m/app/sp/api/no-such-endpoint";
        assertNotNull(request.request());
        assertEquals(Collections.singletonList(0), failures);
    }

    @Test
    public void buildUrlRules() {
        Map<String, String> pref = Collections.singletonMap("pref", "13");
        // An empty base still gets the "?".
        assertEquals("?pref=13", HttpRequest.buildUrl("", pref));
        assertEquals("https://sp.example/a?pref=13", HttpRequest.buildUrl("https://sp.example/a", pref));
        // An existing query is kept, and the new parameter follows an "&".
        assertEquals("https://sp.example/a?contract=r&pref=13", HttpRequest.buildUrl("https://sp.example/a?contract=r", pref));
        // No parameters: no "?" is added.
        assertEquals("https://sp.example/a", HttpRequest.buildUrl("https://sp.example/a", new HashMap<>()));
    }
}
