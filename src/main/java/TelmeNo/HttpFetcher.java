/*
 * Fetches a URL over HTTP on a background thread and turns the reply into GameState updates.
 * startFetch records the request mode and starts a thread whose run calls fetchResponse and then
 * acts by mode. Mode 0 parses a leaderboard of '#'-terminated key:value pairs into the GameState
 * arrays, while modes 1 and 2 count any body longer than one character as a sent score or
 * feedback. Results reach the game only through GameState's static flags, which callers poll.
 */
package TelmeNo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpFetcher implements Runnable {

    private String url;
    private String response;
    private int mode = 0;

    public HttpFetcher(String url, boolean check_for_nokia_series40) {
        this.url = url;
    }

    /**
     * Gives null when the connection cannot be opened, on a listed error status, on an I/O error
     * or on a failure while closing. It gives an empty string for any other non-200 status, and
     * the whole body on 200.
     */
    private String fetchResponse() {
        GameState.loading = true;
        HttpConnection httpConn = null;
        InputStream is = null;
        String result = "";

        // connect to server
        try {
            httpConn = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecurityException s){
            return null;
        }
        if (httpConn == null) {
            return null;
        }

        try {
            if (httpConn.getResponseCode() == HttpConnection.HTTP_BAD_GATEWAY) {
                return null;
            }
            if (httpConn.getResponseCode() == HttpConnection.HTTP_CLIENT_TIMEOUT) {
                return null;
            }
            if (httpConn.getResponseCode() == HttpConnection.HTTP_GATEWAY_TIMEOUT) {
                return null;
            }
            if (httpConn.getResponseCode() == HttpConnection.HTTP_REQ_TOO_LONG) {
                return null;
            }
            if (httpConn.getResponseCode() == HttpConnection.HTTP_GONE) {
                return null;
            }
            if (httpConn.getResponseCode() == HttpConnection.HTTP_VERSION) {
                return null;
            }
            if (httpConn.getResponseCode() == HttpConnection.HTTP_UNSUPPORTED_TYPE) {
                return null;
            }
            if (httpConn.getResponseCode() == HttpConnection.HTTP_UNAVAILABLE) {
                return null;
            }
            // An unlisted status such as 404 yields an empty string; run treats that as a failure
            // in mode 0 and ignores it in modes 1 and 2.
            if (httpConn.getResponseCode() != HttpConnection.HTTP_OK) {
                return result;
            }
            is = httpConn.openInputStream();

            // Reads 1500-byte chunks into a growable buffer until read returns -1, so a reply of
            // any length is kept whole.
            final byte[] recvbuf = new byte[1500];
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            int read;
            while ((read = is.read(recvbuf)) != -1) {
                bout.write(recvbuf, 0, read);
            }
            result = new String(bout.toByteArray());
            bout.close();
            try {
                if (is != null) {
                    GameState.loading = true;
                    is.close();
                }
            } catch (Throwable t) {
                return null;
            }
            try {
                if (httpConn != null) {
                    httpConn.close();
                }
            } catch (Throwable t) {
                return null;
            }
        } catch (IOException e1) {
            return null;
        }
        return result;
    }

    /**
     * mode is stored before the thread starts so that run sees it. If start throws, the exception
     * is dropped and no GameState flag changes.
     */
    public final void startFetch(int mode) {
        this.mode = mode;
        final Thread thread = new Thread(this);
        try {
            thread.start();
        } catch (Exception ee) {
        }
    }

    public final void run() {
        response = fetchResponse();
        // Any failed fetch ends in the game-over state, and so does a table request (mode 0)
        // answered with an empty body by a status that is neither 200 nor a listed error.
        if (response == null || mode == 0 && response.length() == 0) {
            GameState.isRunning = true;
            GameState.loading = false;
            GameState.connectionFailed = true;
            return;
        }
        if (mode == 0 && response != null) {
            // For a body list:2#name1:ann#score1:350#country1:uk#... the count is 2 and row 0
            // becomes ANN, 350, UK. A count below zero or longer than the body counts as a failed
            // fetch.
            final int count = Integer.parseInt(extractValue(response, "list:"));
            if (count < 0 || count > response.length()) {
                GameState.isRunning = true;
                GameState.loading = false;
                GameState.connectionFailed = true;
                return;
            }
            GameState.loading = false;
            GameState.isRunning = false;
            GameState.connectionFailed = false;
            GameState.entryCount = count;
            GameState.scoreListLength = count;
            GameState.playerNames = new String[GameState.entryCount];
            GameState.playerScores = new String[GameState.entryCount];
            GameState.playerCountries = new String[GameState.entryCount];
            for (int i = 0; i < GameState.entryCount; i++) {
                GameState.playerNames[i] = extractValue(response, "name" + (i + 1) + ":").toUpperCase();
                GameState.playerScores[i] = extractValue(response, "score" + (i + 1) + ":");
                GameState.playerCountries[i] =
                        extractValue(response, "country" + (i + 1) + ":").toUpperCase();
            }
            if (response.indexOf("urank") != -1) {
                GameState.userRank = extractValue(response, "urank:");
            }
        }
        // The flags are set and then reset unless gameMode is 5, so only in game mode 5 does a
        // submit end with scoreSubmitted true. In every other mode it ends with isRunning true and
        // loading false.
        if (mode == 1 && response.length() > 1) {
            GameState.submitSucceeded = true;
            GameState.scoreSubmitted = true;
            GameState.isRunning = false;
            GameState.loading = true;
            if (GameState.gameMode != 5) {
                GameState.submitSucceeded = false;
                GameState.scoreSubmitted = false;
                GameState.isRunning = true;
                GameState.loading = false;
            }
        }
        if (mode == 2 && response.length() > 1) {
            GameState.submitSucceeded = true;
            GameState.feedbackSubmitted = true;
            GameState.isRunning = false;
            GameState.loading = true;
            if (GameState.gameMode != 5) {
                GameState.submitSucceeded = false;
                GameState.feedbackSubmitted = false;
                GameState.isRunning = true;
                GameState.loading = false;
            }
        }
    }

    /**
     * Returns the text between the first occurrence of key and the next '#'. For key score1: in
     * score1:350#, start is 0, end is 10 and the result is 350. Without a '#' after the key, end
     * is -1 and substring throws out of run.
     */
    private static String extractValue(String response, String key) {
        final int start = response.indexOf(key);
        final int end = response.indexOf("#", start + key.length());
        return response.substring(start + key.length(), end);
    }
}
