/*
 * Receives the outcome of the stats request through OkHttp's asynchronous callback interface.
 */
package app.radio.helpers;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** The answer to the player's listening-stats request; nothing reads it, so it is closed. */
public final class OnlineStatsCallback implements Callback {
    @Override
    public void onResponse(Call call, Response response) {
        // Closing the response releases its connection for reuse, since its body is never read.
        response.close();
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }
}
