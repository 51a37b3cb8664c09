/*
 * Runs KPSyncService through AppRun.sync against a local HolidayBackend, reached through the JVM's
 * HTTP proxy settings. It then checks the holiday table, the "myprefs" and "promolab" preferences,
 * and the installs the backend recorded. Each test starts with ApiClient's static instance cleared
 * by reflection and with one row named "old" in the table. Teardown stops the backend, clears the
 * proxy properties and restores the default ProxySelector. The cases are a normal sync followed by
 * an empty reply, an offline device, an unreachable server with a full and then an empty table,
 * and a failed registration while the holiday fetch works.
 */
package com.jalleno.bangla_calendar.promolab;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalleno.bangla_calendar.AppRun;
import com.jalleno.bangla_calendar.database.HolidayDatabase;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.HolidayBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The holiday sync as MainActivity starts it, against the backend stand-in behind the proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private static final String SERVER_DATA = "stubs/server/holidays.json";
    /**
     * A single row that no server data holds, so rows() shows whether a sync replaced or kept the
     * table.
     */
    private static final String OLD_ROW = "[{\"name\":\"old\",\"detail\":\"\",\"day\":1,\"month\":1,\"calendar\":\"english\"}]";

    private final Context context = RuntimeEnvironment.getApplication();
    private final HolidayDatabase database = new HolidayDatabase();
    private final ProxySelector proxies = ProxySelector.getDefault();
    private HolidayBackend backend;

    @Before
    public void setUp() throws Exception {
        // Clears the cached ApiClient so no client held from an earlier test is reused.
        Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        database.open(context);
        database.insertAll(new JSONArray(OLD_ROW));
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        ProxySelector.setDefault(proxies);
    }

    @Test
    public void registersOnceAndKeepsRowsOnEmptyReply() throws Exception {
        List<String> server = names(SERVER_DATA);
        serve(SERVER_DATA);
        sync();
        assertTrue(AppRun.waitFor(() -> prefs("myprefs").getBoolean("got_data", false)));
        assertTrue(prefs("promolab").getBoolean("FIRST_RUN", false));
        // The backend must record exactly one install, carrying the app's package name.
        assertEquals(Arrays.asList(context.getPackageName()), backend.installs());
        assertEquals(server, rows());

        // A server reply of "[]" is served from a temporary file by a fresh backend.
        File empty = File.createTempFile("holidays", ".json");
        empty.deleteOnExit();
        Files.write(empty.toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        backend.stop();
        serve(empty.getPath());
        sync();
        // The wait must time out with the rows unchanged, so an empty reply must not wipe the
        // stored holidays.
        assertFalse(AppRun.waitFor(() -> !rows().equals(server)));
        // The new backend records no install because FIRST_RUN was already set by the first sync.
        assertEquals(0, backend.installs().size());
    }

    @Test
    public void offlineSyncKeepsRowsAndEnds() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile are reported disconnected, so the service sees no network at all.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        sync();
        assertEquals(Arrays.asList("old"), rows());
        // After an offline run the service must have stored sync_step 4.
        assertEquals(4, prefs("promolab").getInt("sync_step", -1));
    }

    @Test
    public void unreachableServerFillsOnlyAnEmptyTable() throws Exception {
        // Connections go to a port nothing listens on, so every request fails.
        proxy(closedPort());
        sync();
        assertEquals(Arrays.asList("old"), rows());

        // With the table emptied, the sync must fall back to the bundled raw holidays file.
        database.clear();
        sync();
        assertTrue(AppRun.waitFor(() -> rows().equals(names("src/main/res/raw/holidays.json"))));
        // FIRST_RUN stays unset because registration never reached the server.
        assertFalse(prefs("promolab").getBoolean("FIRST_RUN", false));
    }

    @Test
    public void failedRegistrationStillFetchesHolidays() throws Exception {
        serve(SERVER_DATA);
        final int down = closedPort();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Requests to hosts starting with "api." go to the closed port and all others go
                // to the backend, so only those requests fail.
                int port = uri.getHost().startsWith("api.") ? down : backend.port();
                return Arrays.asList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        sync();
        assertTrue(AppRun.waitFor(() -> rows().equals(names(SERVER_DATA))));
        assertFalse(prefs("promolab").getBoolean("FIRST_RUN", false));
    }

    private static int closedPort() throws IOException {
        // Binding port 0 gets a free port from the system; closing it leaves nothing listening
        // there.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        return closed.getLocalPort();
    }

    /** Starts the backend on the data file and points the proxy at it. */
    private void serve(String dataFile) throws Exception {
        // Port 0 lets the backend choose a free port, which port() reports for the proxy.
        backend = HolidayBackend.start(0, dataFile);
        proxy(backend.port());
    }

    private static void proxy(int port) {
        // The standard JVM proxy properties send plain HTTP requests to the given local port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private void sync() throws Exception {
        AppRun.sync(new Intent(context, KPSyncService.class));
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns the names in query order and closes the cursor.
     */
    private List<String> rows() {
        List<String> names = new ArrayList<>();
        Cursor cursor = database.queryAll();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return names;
    }

    private static List<String> names(String file) throws Exception {
        // The path is resolved against the working directory, so the test must run from the module
        // root.
        JSONArray array = new JSONArray(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            names.add(array.getJSONObject(i).getString("name"));
        }
        return names;
    }
}
