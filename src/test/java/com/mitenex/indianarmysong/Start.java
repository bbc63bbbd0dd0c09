package com.mitenex.indianarmysong;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import songserver.SongServer;

/**
 * Starts the app as README.md says: the song-list stand-in, then MainActivity under Robolectric,
 * the app's host here; prints what the screen shows once the list has arrived.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        HttpServer server = SongServer.start(AppTest.port());
        MainActivity activity = AppTest.launch();
        AppTest.await(() -> !AppTest.rowTitles(activity).isEmpty());
        System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
        for (String title : AppTest.rowTitles(activity)) {
            System.out.println("Row: " + title);
        }
        server.stop(0);
    }
}
