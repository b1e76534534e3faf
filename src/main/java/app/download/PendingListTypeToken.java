package app.download;

import java.util.List;

import app.model.ChapterItem;

import com.google.gson.reflect.TypeToken;

/**
 * Captures List<ChapterItem>, the type of the pending_downloads_list entries (a download parked
 * when the app went to the background).
 */
public class PendingListTypeToken extends TypeToken<List<ChapterItem>> {

	public PendingListTypeToken(VideoDownloadManager videoDownloadManager) {
	}
}
