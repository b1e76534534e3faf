package app.parser;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ObjectCallback;
import app.model.ContentType;
import app.model.Item;
import app.model.Subtitle;
import app.network.callback.parser.ItemComparator;
import app.util.AppUtils;

import tv.galvetia.android.telemuslim.R;

/**
 * Builds Items from the content API's JSON. Item and category objects share these keys, all
 * optional: id, title (categories may send name), description, thumbnail, type, duration (whole
 * seconds), language, year, genre, cast, comments, expertsRating, trailerId, videoUrl, freeAccess,
 * cdnCode, territoriesIncluded, territoriesExcluded, assetType, father, categoryContentType,
 * isSeries, isFavourite, liked, link, slug, position, total, element_view_type (an ElementType
 * string such as "carousel" or "video_bait"), versions (the same item in other languages, as item
 * objects) and subtitles ([{lang_code, url, language}]). A page element is such an object whose
 * element_view_type (or else type) says how it is shown, with items (item objects) and categories
 * (category objects).
 */
public final class ContentParser {

    /**
     * Series and categories go to parseCategory, anything else to parseItem.
     */
    public static Item parse(JSONObject object) throws JSONException {
        String type = object.optString("type", "").toLowerCase();
        if (type.equals(ContentType.SERIES.getStringValue()) || type.equals(ContentType.CATEGORY.getStringValue())) {
            return parseCategory(object);
        }
        return parseItem(object);
    }

    public static Item parseItem(JSONObject object) throws JSONException {
        Item item = new Item();
        item.id = object.optString("id", "");
        item.title = object.optString("title", object.optString("name", ""));
        item.description = object.optString("description", "");
        item.thumbnailUrl = object.optString("thumbnail", "");
        item.type = object.optString("type", ContentType.VIDEO.getStringValue());
        // The server sends whole seconds; rawDuration is in milliseconds, as the filters and the
        // progress checks compare it.
        item.rawDuration = object.optLong("duration", 0L) * 1000L;
        item.duration = AppUtils.formatDuration(item.rawDuration);
        item.language = object.optString("language", "");
        item.year = object.optString("year", "");
        item.genre = object.optString("genre", "");
        item.cast = object.optString("cast", "");
        item.comments = object.optString("comments", "");
        item.expertsRating = object.optString("expertsRating", "");
        item.trailerId = object.optString("trailerId", "");
        item.videoUrl = object.optString("videoUrl", "");
        item.freeAccess = object.optBoolean("freeAccess", false);
        item.cdnCode = object.optString("cdnCode", "");
        item.territoriesIncluded = object.optString("territoriesIncluded", "");
        item.territoriesExcluded = object.optString("territoriesExcluded", "");
        item.assetType = object.optString("assetType", "");
        item.father = object.optString("father", "");
        item.categoryContentType = object.optString("categoryContentType", "");
        item.isFavourite = object.optBoolean("isFavourite", false);
        item.liked = object.optInt("liked", 0);
        item.link = object.optString("link", "");
        item.slug = object.optString("slug", item.id);
        item.position = object.optInt("position", 0);
        item.totalRecordCount = object.optInt("total", 0);
        item.isSeries = object.optBoolean("isSeries", item.type.toLowerCase().equals(ContentType.SERIES.getStringValue()));
        if (object.has("element_view_type")) {
            item.setElementTypeByName(object.optString("element_view_type", ""));
        }

        JSONArray versions = object.optJSONArray("versions");
        if (versions != null) {
            for (int i = 0; i < versions.length(); i++) {
                item.multilanguageItemList.add(parseItem(versions.getJSONObject(i)));
            }
        }
        JSONArray subtitles = object.optJSONArray("subtitles");
        if (subtitles != null) {
            for (int i = 0; i < subtitles.length(); i++) {
                JSONObject subtitle = subtitles.getJSONObject(i);
                item.subtitlesList.add(new Subtitle(subtitle.optString("lang_code", ""), subtitle.optString("url", ""),
                        subtitle.optString("language", ""), false));
            }
        }
        return item;
    }

    /**
     * A category or series: the same keys as an item, with type defaulting to "category".
     */
    public static Item parseCategory(JSONObject object) throws JSONException {
        Item category = parseItem(object);
        category.type = object.optString("type", ContentType.CATEGORY.getStringValue());
        category.isSeries = object.optBoolean("isSeries", category.type.toLowerCase().equals(ContentType.SERIES.getStringValue()));
        return category;
    }

    /**
     * An episode of a season, read like an item.
     */
    public static Item parseEpisode(JSONObject object) throws JSONException {
        return parseItem(object);
    }

    /**
     * Reports the page's elements as a List<Item> sorted by position, each with its elementType,
     * and its items and categories in itemList.
     */
    public static void parsePageElements(ResponseBody body, ObjectCallback callback, Context context) {
        if (body == null) {
            callback.onResult(false, null, context.getString(R.string.error_unknown));
            return;
        }
        try {
            JSONObject object = new JSONObject(body.string());
            boolean error = object.getBoolean(context.getString(R.string.param_error));
            String errorMessage = object.optString(context.getString(R.string.param_error_msg), "");
            if (error) {
                callback.onResult(false, null, errorMessage.isEmpty() ? context.getString(R.string.error_unknown) : errorMessage);
                return;
            }
            JSONArray elements = object.getJSONArray(context.getString(R.string.param_result));
            List<Item> page = new ArrayList<>();
            for (int i = 0; i < elements.length(); i++) {
                JSONObject element = elements.getJSONObject(i);
                Item row = parseItem(element);
                row.setElementTypeByName(element.optString("element_view_type", element.optString("type", "")));
                row.description = element.optString("text", row.description);
                row.thumbnailUrl = element.optString("image", row.thumbnailUrl);
                JSONArray items = element.optJSONArray("items");
                if (items != null) {
                    for (int j = 0; j < items.length(); j++) {
                        Item child = parseItem(items.getJSONObject(j));
                        child.totalRecordCount = row.totalRecordCount;
                        row.itemList.add(child);
                    }
                }
                JSONArray categories = element.optJSONArray("categories");
                if (categories != null) {
                    for (int j = 0; j < categories.length(); j++) {
                        row.itemList.add(parseCategory(categories.getJSONObject(j)));
                    }
                }
                page.add(row);
            }
            Collections.sort(page, new ItemComparator());
            callback.onResult(true, page, null);
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            callback.onResult(false, null, context.getString(R.string.error_unknown));
        }
    }
}
