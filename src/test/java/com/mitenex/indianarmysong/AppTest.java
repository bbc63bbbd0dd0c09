/*
 * Robolectric tests that drive the app end to end. Tests that need the song list bind a loopback
 * HTTP server to the port in R.string.principal, using either SongServer or one that always fails.
 * They then launch MainActivity and pump the main looper until the screen reflects the server's
 * answer. AsyncTasks are routed to one real background thread so that database writes can be
 * awaited. stopServer frees the port after each test so that the next test can bind it again.
 */
package com.mitenex.indianarmysong;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mitenex.indianarmysong.Db.Database.AppDb;
import com.mitenex.indianarmysong.Db.Entity.LosVideos;
import com.mitenex.indianarmysong.Lyrics.Lyrics;
import com.mitenex.indianarmysong.Views.Details;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import songserver.SongServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Set only by tests that serve the list; it stays null otherwise.
     */
    private HttpServer server;
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    /**
     * Holds the future of each AsyncTask submitted during the test, so that its exception can be
     * rethrown later.
     */
    private final List<Future<?>> backgroundTasks = new ArrayList<>();

    /** AsyncTasks run one after another on one background thread, as AsyncTask.execute runs them. */
    @Before
    public void collectBackgroundTasks() {
        // Only the background part is redirected; results still reach the UI only when the main
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(task -> backgroundTasks.add(background.submit(task)));
    }

    /** Waits for the AsyncTasks started so far and throws what any of them threw. */
    private void finishBackgroundTasks() throws Exception {
        for (Future<?> task : backgroundTasks) {
            // get rethrows a task's failure wrapped in ExecutionException, and a task still
            // running after 10 seconds fails the test with TimeoutException.
            task.get(10, TimeUnit.SECONDS);
        }
    }

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 closes the listener at once.
            server.stop(0);
        }
    }

    static int port() {
        return URI.create(RuntimeEnvironment.getApplication().getString(R.string.principal)).getPort();
    }

    static LosVideos[] songs() throws IOException {
        // A relative path, so the tests must run with the project folder as the working directory.
        try (FileReader json = new FileReader(SongServer.SONGS)) {
            return new Gson().fromJson(json, LosVideos[].class);
        }
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 10 ms of real time, letting the background thread and HTTP server
        // progress, then runs 10 ms of looper time for posted callbacks. After at most 1000
        // rounds, or about 10 seconds, the assertion fails if the condition never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts MainActivity and runs the main looper until the server's answer hides the progress dialog. */
    static MainActivity launch() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taken right after setup, so the wait watches the progress dialog of this launch rather
        // than one from an earlier launch in the same test.
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        await(() -> !loading.isShowing());
        return activity;
    }

    static List<String> rowTitles(MainActivity activity) {
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        // Reads attached child views, which exist only after layout, rather than the adapter's
        // count; this is why callers wait for a size instead of asserting it at once.
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.titulo)).getText().toString());
        }
        return titles;
    }

    private List<String> titles(LosVideos... songs) {
        List<String> titles = new ArrayList<>();
        for (LosVideos song : songs) {
            titles.add(song.getTitulo());
        }
        return titles;
    }

    @Test
    public void launchShowsTheServersSongsInTheAssetFont() throws Exception {
        server = SongServer.start(port());
        MainActivity activity = launch();
        // 4 is the number of songs in videos.json; the next line checks their titles and order.
        await(() -> rowTitles(activity).size() == 4);
        assertEquals(titles(songs()), rowTitles(activity));
        View first = ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0);
        TextView title = first.findViewById(R.id.titulo);
        assertEquals(activity.getString(R.string.regular),
                shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        // The thumbnail view's tag holds an object whose private field model is the requested
        // image URL, so it is read by reflection.
        Object thumbnail = first.findViewById(R.id.laimg).getTag();
        Field model = thumbnail.getClass().getDeclaredField("model");
        model.setAccessible(true);
        // The first song's id aB3dE5gH7jK must appear between link_unito and /hqdefault.jpg;
        // nothing after the ? is checked.
        assertTrue(((String) model.get(thumbnail)).startsWith(
                activity.getString(R.string.link_unito) + "aB3dE5gH7jK/hqdefault.jpg?"));
        Spanned bar = (Spanned) activity.getSupportActionBar().getTitle();
        assertEquals(activity.getString(R.string.app_name), bar.toString());
        // Exactly one Lyrics span must cover the action bar title.
        assertEquals(1, bar.getSpans(0, bar.length(), Lyrics.class).length);
    }

    @Test
    public void noServerToastsAndAnHttpErrorShowsNoRows() throws Exception {
        // No server is listening yet, so this first launch cannot connect.
        TextView query = launch().findViewById(android.support.v7.appcompat.R.id.search_src_text);
        assertEquals("Conectate a Internet", ShadowToast.getTextOfLatestToast());
        query.setText("marcha");

        // Answers every path with status 500 and no body (length -1), so the request reaches a
        // server but yields no songs.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        MainActivity activity = launch();
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals("NO HAY PARA FILTRAR", ShadowToast.getTextOfLatestToast());
        // Waits for the launches' background work so that any failure there fails this test and
        // not a later one.
        finishBackgroundTasks();
    }

    @Test
    public void fetchedSongsAreStoredOnceInTheDatabase() throws Exception {
        server = SongServer.start(port());
        LosVideos[] songs = songs();
        // Two launches share one database; the count staying at songs.length shows that the second
        // fetch added no extra rows.
        for (int launch = 0; launch < 2; launch++) {
            launch();
            // Rows are written on the background thread, so wait for them before reading the
            // table.
            finishBackgroundTasks();
            try (Cursor rows = AppDb.getAppDb(RuntimeEnvironment.getApplication()).getOpenHelper()
                    .getReadableDatabase().query("SELECT id, titulo, link FROM armymusictable ORDER BY id")) {
                assertEquals(songs.length, rows.getCount());
                for (LosVideos song : songs) {
                    rows.moveToNext();
                    assertEquals(song.getId(), rows.getInt(0));
                    assertEquals(song.getTitulo(), rows.getString(1));
                    assertEquals(song.getLink(), rows.getString(2));
                }
            }
        }
    }

    @Test
    public void searchFiltersTheRowsAndAnEmptyQueryRestoresThem() throws Exception {
        server = SongServer.start(port());
        MainActivity activity = launch();
        TextView query = activity.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        // Mixed case checks that the filter ignores case; only songs 0 and 3 are expected to
        // match.
        query.setText("mARCHA");
        await(() -> rowTitles(activity).size() == 2);
        LosVideos[] songs = songs();
        assertEquals(titles(songs[0], songs[3]), rowTitles(activity));
        query.setText("");
        await(() -> rowTitles(activity).size() == 4);
    }

    @Test
    public void tapsOpenDetailsAndTheThirdWaitsForTheAd() throws Exception {
        server = SongServer.start(port());
        MainActivity activity = launch();
        await(() -> rowTitles(activity).size() == 4);
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        LosVideos[] songs = songs();
        for (int i = 0; i < 3; i++) {
            rows.getChildAt(i).performClick();
            // The third tap must start nothing until the interstitial's close callback runs;
            // idling the looper delivers it, and Details then starts.
            if (i == 2) {
                assertNull(shadowOf(activity).getNextStartedActivity());
                shadowOf(getMainLooper()).idle();
            }
            Intent details = shadowOf(activity).getNextStartedActivity();
            assertEquals(Details.class.getName(), details.getComponent().getClassName());
            // Details receives the link with youtu.be/ removed, which leaves the bare video id.
            assertEquals(songs[i].getLink().replace("youtu.be/", ""), details.getStringExtra("link"));
            assertEquals(songs[i].getTitulo(), details.getStringExtra("titulo"));
            assertEquals(songs[i].getTitulo(), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.espera_car)));
    }

    @Test
    public void detailsShowsTheTitleAndPlaysTheVideo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Details.class)
                .putExtra("link", "aB3dE5gH7jK").putExtra("titulo", "Marcha del regimiento");
        Details details = Robolectric.buildActivity(Details.class, intent).setup().get();
        assertEquals("Marcha del regimiento", ((TextView) details.findViewById(R.id.titulo)).getText().toString());
        WebView video = details.findViewById(R.id.video);
        assertTrue(video.getSettings().getJavaScriptEnabled());
        assertEquals(details.getString(R.string.link_embed) + "aB3dE5gH7jK", shadowOf(video).getLastLoadedUrl());
    }

    @Test
    public void backWarnsAndASecondBackWithinThreeSecondsLeaves() throws Exception {
        MainActivity activity = launch();
        activity.onBackPressed();
        assertEquals("Presiona nuevamente para salir.", ShadowToast.getTextOfLatestToast());
        // Three seconds of looper time pass, so the first press expires and the next press warns
        // again instead of leaving.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Cleared so the next assertion sees only the toast from the second press.
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals("Presiona nuevamente para salir.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The third press is expected to call System.exit. A security manager that permits
        // everything except exit turns the exit into a SecurityException carrying the status, so
        // the test JVM survives.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
            fail("the process should end");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored so nothing else in the run is blocked from exiting.
            System.setSecurityManager(null);
        }
        // Before exiting, the activity starts the home screen and finishes.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRatePromptShowsOnTheThirdLaunch() throws Exception {
        // Launches in one test share the app's preferences, so the launch counter reaches 3 on the
        // third pass.
        for (int launch = 1; launch <= 3; launch++) {
            launch();
            // getShownDialogs accumulates over all launches in the test, so the count of
            // non-progress dialogs must stay 0 until the third launch and then become 1.
            long prompts = ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).count();
            assertEquals(launch < 3 ? 0 : 1, prompts);
        }
    }
}
