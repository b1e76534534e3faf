package app.download;

import java.util.List;

import app.model.Item;

/**
 * Captures List<Item> as a generic type, so the saved JSON is read with Item elements.
 */
public class DownloadListTypeToken extends f.c.e.d0.a<List<Item>> {

	public DownloadListTypeToken(VideoDownloadManager videoDownloadManager) {
	}
}
