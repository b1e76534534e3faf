package app.download;

import java.util.List;

import app.model.Item;

/**
 * Captures the same List<Item> type, used when saving a completed download.
 */
public class PendingListTypeToken extends f.c.e.d0.a<List<Item>> {

	public PendingListTypeToken(VideoDownloadManager videoDownloadManager) {
	}
}
