package TelmeNo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class HttpFetcherTest {

    @Before
    public void resetFlags() {
        // The fetch reports its outcome only through these static flags, so values from an earlier
        // test must not leak in; isRunning starts true because the wait loop reads its drop as
        // success.
        GameState.isRunning = true;
        GameState.loading = false;
        GameState.connectionFailed = false;
    }

    /** Starts a table fetch (mode 0), as the high-score screen does, and waits for its thread to finish. */
    private static void fetch(String url) throws InterruptedException {
        new HttpFetcher(url, false).startFetch(0);
        // The deadline stops a hung fetch from blocking the run; when it passes, the loop simply
        // returns and the asserts report whatever state is left.
        long end = System.currentTimeMillis() + 5000;
        while (GameState.isRunning && !GameState.connectionFailed && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    @Test
    public void aTableIsParsedBestFirstWithTheAskingPlayersRank() throws Exception {
        LocalServer server = new LocalServer(200,
                "list:2#name1:ann#score1:900#country1:in#name2:bob#score2:300#country2:--#urank:2#");
        // LocalServer binds port 0 and lets the system pick, so the URL is built from the port of
        // this run.
        fetch("http://127.0.0.1:" + server.port() + "/ScoreCenter/shownew.php?data=show");
        assertFalse(GameState.isRunning);
        assertFalse(GameState.loading);
        assertFalse(GameState.connectionFailed);
        assertEquals(2, GameState.scoreListLength);
        assertArrayEquals(new String[] {"ANN", "BOB"}, GameState.playerNames);
        assertArrayEquals(new String[] {"900", "300"}, GameState.playerScores);
        assertArrayEquals(new String[] {"IN", "--"}, GameState.playerCountries);
        assertEquals("2", GameState.userRank);
    }

    @Test
    public void noServerAnErrorStatusAndACountLargerThanTheBodyEndInTheConnectionError() throws Exception {
        // Each server answers every request with this fixed status and body.
        LocalServer unavailable = new LocalServer(503, "down");
        LocalServer notFound = new LocalServer(404, "");
        // The body promises 500 rows but holds only part of one.
        LocalServer tooMany = new LocalServer(200, "list:500#name1:ann#");
        LocalServer stopped = new LocalServer(200, "");
        // Stopping the server right away leaves its port closed, so that URL gets a refused
        // connection.
        stopped.server.stop(0);
        String[] urls = {
            "http://127.0.0.1:" + stopped.port() + "/",
            "http://127.0.0.1:" + unavailable.port() + "/",
            "http://127.0.0.1:" + notFound.port() + "/",
            "http://127.0.0.1:" + tooMany.port() + "/",
        };
        for (int i = 0; i < urls.length; i++) {
            // Fresh flags for each URL keep a failure left by the previous URL from satisfying
            // this one's assertTrue.
            resetFlags();
            fetch(urls[i]);
            assertTrue(urls[i], GameState.connectionFailed);
            assertTrue(GameState.isRunning);
            assertFalse(GameState.loading);
        }
    }
}
