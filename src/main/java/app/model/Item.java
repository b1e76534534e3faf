/*
 * Serializable model whose fields cover playback, downloads, subscription plans, ratings and
 * layout for one content entry. It is filled either by Gson from JSON or field by field by callers
 * such as ItemListCallback. One shared Gson instance backs fromJson, toJson and toString, so text
 * produced by toJson can be read back with fromJson. Nested content lives in itemList, seasonList,
 * subtitlesList and multilanguageItemList, all of which start empty. elementType tags the entry's
 * kind and can be set from its text name.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Item implements Serializable {

    /**
     * One Gson shared by every Item; it has no custom adapters, so dates and the enum use Gson's
     * default handling.
     */
    public static Gson gson = new Gson();

    public static Item fromJson(String data) {
        // Gson calls the no-argument constructor below, so keys missing from data keep the
        // defaults set there and in the field initialisers. These are empty lists, "" for
        // categoryContentType and "0" for progress.
        return gson.fromJson(data, Item.class);
    }

    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("unit")
    public String unit;
    @SerializedName("totalRecordCount")
    public int totalRecordCount;
    @SerializedName("thumbnail_url")
    public String thumbnailUrl;
    @SerializedName("assetType")
    public String assetType;
    @SerializedName("description")
    public String description;
    @SerializedName("categoryContentType")
    public String categoryContentType;
    @SerializedName("duration")
    public String duration;
    @SerializedName("index")
    public String index;
    @SerializedName("trailerId") public String trailerId;
    @SerializedName("language")
    public String language;
    @SerializedName("type")
    public String type;
    @SerializedName("father")
    public String father;
    @SerializedName("cast")
    public String cast;
    @SerializedName("territoriesIncluded")
    public String territoriesIncluded;
    @SerializedName("position")
    public int position;
    @SerializedName("territoriesExcluded")
    public String territoriesExcluded;
    @SerializedName("price")
    public String price;
    @SerializedName("currency")
    public String currency;
    @SerializedName("frequency")
    public String frequency;
    @SerializedName("googlePlayId")
    public String googlePlayId;
    @SerializedName("isTrial")
    public boolean isTrial;
    @SerializedName("trialFrequency")
    public String trialFrequency;
    @SerializedName("trialFrequencyInterval")
    public String trialFrequencyInterval;
    @SerializedName("comments")
    public String comments;
    @SerializedName("priority")
    public int priority;
    @SerializedName("link")
    public String link;
    /**
     * The last part of the item's web address, used in shared links.
     */
    @SerializedName("slug")
    public String slug;
    @SerializedName("hasToCheckProgress")
    public boolean hasToCheckProgress;
    @SerializedName("isSeries")
    public boolean isSeries;
    @SerializedName("freeAccess")
    public boolean freeAccess;
    @SerializedName("itemUrl")
    public String itemUrl;
    @SerializedName("element_view_type")
    public ElementType elementType;
    @SerializedName("video_path")
    public String videoPath;
    @SerializedName("video_url")
    public String videoUrl;
    @SerializedName("size")
    public long size;
    @SerializedName("isDownloaded")
    public boolean isDownloaded;
    @SerializedName("downloaded_milis")
    public long downloadedMillis;
    @SerializedName("downloading_progress")
    public int downloadingProgress;
    @SerializedName("raw_duration")
    public long rawDuration;
    @SerializedName("selected")
    public boolean selected;
    @SerializedName("year")
    public String year;
    @SerializedName("expertsRating")
    public String expertsRating;
    @SerializedName("genre")
    public String genre;
    @SerializedName("visibility")
    public boolean visibility;
    @SerializedName("item_list")
    public List<Item> itemList = new ArrayList<>();
    @SerializedName("publishing_date")
    public Date publishingDate = null;
    @SerializedName("expiration_date")
    public Date expirationDate = null;
    @SerializedName("persistent")
    public boolean persistent;
    @SerializedName("cdn_code")
    public String cdnCode;
    @SerializedName("isFavourite")
    public boolean isFavourite = false;
    @SerializedName("liked")
    public int liked = 0;
    @SerializedName("season_list")
    public List<Season> seasonList = new ArrayList<>();
    @SerializedName("is_filter_matched")
    public boolean isFilterMatched = false;
    @SerializedName("subtitles_list")
    public List<Subtitle> subtitlesList = new ArrayList<>();
    @SerializedName("multilanguage_item_list")
    public List<Item> multilanguageItemList = new ArrayList<>();
    @SerializedName("progress")
    public String progress = "0";

    public String toJson() {
        // The static gson field is not part of the output, since Gson skips static fields.
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        // Gives the same JSON as toJson, so logging an Item prints every non-null field.
        return gson.toJson(this);
    }

    public Item(){
        // Gson uses this constructor too, so an Item parsed from JSON without a
        // categoryContentType key has "" instead of null.
        this.categoryContentType = "";
    }

    public void setCategoryContentType(String categoryContentType) {
        this.categoryContentType = categoryContentType;
    }

    public ElementType getElementType() {
        return elementType;
    }

    public List<Item> getItemList() {
        return itemList;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setElementType(ElementType type) {
        this.elementType = type;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setElementTypeByName(String typeName) {
        // Compares typeName exactly, and case-sensitively, with each constant's text name. For
        // example, "image_bait" gives IMAGE, while "IMAGE" or an unknown name gives null. A null
        // typeName throws NullPointerException, since equals is called on it.
        elementType = typeName.equals(ElementType.CAROUSEL.getStringValue()) ? ElementType.CAROUSEL
                : typeName.equals(ElementType.CATEGORY.getStringValue()) ? ElementType.CATEGORY
                : typeName.equals(ElementType.ITEM.getStringValue()) ? ElementType.ITEM
                : typeName.equals(ElementType.CATEGORY_CONTENT.getStringValue()) ? ElementType.CATEGORY_CONTENT
                : typeName.equals(ElementType.SUBSCRIPTION.getStringValue()) ? ElementType.SUBSCRIPTION
                : typeName.equals(ElementType.PAYMENT_OPTION.getStringValue()) ? ElementType.PAYMENT_OPTION
                : typeName.equals(ElementType.GRID.getStringValue()) ? ElementType.GRID
                : typeName.equals(ElementType.TEXT.getStringValue()) ? ElementType.TEXT
                : typeName.equals(ElementType.LINK.getStringValue()) ? ElementType.LINK
                : typeName.equals(ElementType.IMAGE.getStringValue()) ? ElementType.IMAGE
                : typeName.equals(ElementType.VIDEO.getStringValue()) ? ElementType.VIDEO
                : typeName.equals(ElementType.KEEP_WATCHING.getStringValue()) ? ElementType.KEEP_WATCHING
                : typeName.equals(ElementType.CATEGORY_COLUMN.getStringValue()) ? ElementType.CATEGORY_COLUMN
                : typeName.equals(ElementType.PAGINATION.getStringValue()) ? ElementType.PAGINATION
                : null;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTotalRecordCount(int totalRecordCount) {
        this.totalRecordCount = totalRecordCount;
    }

    public void setFreeAccess(boolean freeAccess) {
        this.freeAccess = freeAccess;
    }

    public void setItemList(List<Item> itemList) {
        // Stores the given list reference as is without copying it, so later changes to that list
        // show up in this Item.
        this.itemList = itemList;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
