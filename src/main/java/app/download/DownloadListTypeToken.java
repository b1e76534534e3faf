/*
 * Captures List<Item> so Gson can rebuild the stored downloaded-items list.
 */
package app.download;

import java.util.List;

import app.model.Item;

import com.google.gson.reflect.TypeToken;

public class DownloadListTypeToken extends TypeToken<List<Item>> {

	public DownloadListTypeToken(VideoDownloadManager videoDownloadManager) {
	}
}
