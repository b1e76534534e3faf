package app.player.beacon;

import app.api.ContentApi;

public class ItemBeaconCallback implements app.api.SessionCallback {
    public final BeaconTokenCallback sessionCallback;
    public final String token;

    public ItemBeaconCallback(BeaconTokenCallback sessionCallback, String token) {
        this.sessionCallback = sessionCallback;
        this.token = token;
    }

    // reports the viewing position whether or not the session check succeeded
    @Override
    public void onResult(boolean success, String message, String errorMessage) {
        ContentApi contentApi = new ContentApi(sessionCallback.context);
        // The validation message is forwarded unchanged, and the position in milliseconds becomes
        // decimal text, e.g. 125000 becomes "125000".
        contentApi.addToViewingList(token, message, String.valueOf(sessionCallback.position),
                sessionCallback.contentId, sessionCallback.contentType, sessionCallback.elementType,
                new ReportCallback(this));
    }
}
