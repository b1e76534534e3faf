package app.model;

/**
 * State of VideoDownloadManager. PAUSE and RESUME are also the prefixes of the pause/resume button
 * tags, followed by the episode key.
 */
public enum DownloadState {
    FIRST_DOWNLOAD("first_download"),
    PAUSE("pause"),
    RESUME("resume");

    public String stringValue;

    private DownloadState(String toString) {
        stringValue = toString;
    }

    public String getStringValue() { return stringValue; }

    @Override
    public String toString() { return stringValue; }
}
