package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One model covers catalogue entries, subscription products and download state, so most fields are
 * unset for any one use.
 */
public class Item implements Serializable {

    /**
     * One static instance serves fromJson, toJson and toString.
     */
    public static f.c.e.j_2 gson = new f.c.e.j_2();

    public static Item fromJson(String data) {
        return gson.b(data, Item.class);
    }

    @f.c.e.b0.b("id")
    public String id;
    @f.c.e.b0.b("title")
    public String title;
    @f.c.e.b0.b("unit")
    public String unit;
    @f.c.e.b0.b("totalRecordCount")
    public int totalRecordCount;
    @f.c.e.b0.b("thumbnail_url")
    public String thumbnailUrl;
    @f.c.e.b0.b("assetType")
    public String assetType;
    @f.c.e.b0.b("description")
    public String description;
    @f.c.e.b0.b("categoryContentType")
    public String categoryContentType;
    @f.c.e.b0.b("duration")
    public String duration;
    @f.c.e.b0.b("index")
    public String index;
    @f.c.e.b0.b("trailerId") public String trailerId;
    @f.c.e.b0.b("language")
    public String language;
    @f.c.e.b0.b("type")
    public String type;
    @f.c.e.b0.b("father")
    public String father;
    @f.c.e.b0.b("cast")
    public String cast;
    @f.c.e.b0.b("territoriesIncluded")
    public String territoriesIncluded;
    /**
     * int position is the key ItemComparator sorts on.
     */
    @f.c.e.b0.b("position")
    public int position;
    @f.c.e.b0.b("territoriesExcluded")
    public String territoriesExcluded;
    @f.c.e.b0.b("price")
    public String price;
    @f.c.e.b0.b("currency")
    public String currency;
    @f.c.e.b0.b("frequency")
    public String frequency;
    @f.c.e.b0.b("googlePlayId")
    public String googlePlayId;
    /**
     * A boolean here, but ItemListCallback fills it from the string "1".
     */
    @f.c.e.b0.b("isTrial")
    public boolean isTrial;
    @f.c.e.b0.b("trialFrequency")
    public String trialFrequency;
    @f.c.e.b0.b("trialFrequencyInterval")
    public String trialFrequencyInterval;
    @f.c.e.b0.b("comments")
    public String comments;
    @f.c.e.b0.b("priority")
    public int priority;
    @f.c.e.b0.b("link")
    public String link;
    @f.c.e.b0.b("hasToCheckProgress")
    public boolean hasToCheckProgress;
    @f.c.e.b0.b("isSeries")
    public boolean isSeries;
    @f.c.e.b0.b("freeAccess")
    public boolean freeAccess;
    @f.c.e.b0.b("itemUrl")
    public String itemUrl;
    /**
     * setElementTypeByName leaves this null for unknown names.
     */
    @f.c.e.b0.b("element_view_type")
    public ElementType elementType;
    @f.c.e.b0.b("video_path")
    public String videoPath;
    @f.c.e.b0.b("video_url")
    public String videoUrl;
    @f.c.e.b0.b("size")
    public long size;
    @f.c.e.b0.b("isDownloaded")
    public boolean isDownloaded;
    /**
     * The key spelling differs from the field name. JSON must match the key, not the field.
     */
    @f.c.e.b0.b("downloaded_milis")
    public long downloadedMillis;
    @f.c.e.b0.b("downloading_progress")
    public int downloadingProgress;
    @f.c.e.b0.b("raw_duration")
    public long rawDuration;
    @f.c.e.b0.b("selected")
    public boolean selected;
    @f.c.e.b0.b("year")
    public String year;
    @f.c.e.b0.b("expertsRating")
    public String expertsRating;
    @f.c.e.b0.b("genre")
    public String genre;
    @f.c.e.b0.b("visibility")
    public boolean visibility;
    /**
     * Nested lists start empty, not null. The setter can still replace them with null.
     */
    @f.c.e.b0.b("item_list")
    public List<Item> itemList = new ArrayList<>();
    @f.c.e.b0.b("publishing_date")
    public Date publishingDate = null;
    @f.c.e.b0.b("expiration_date")
    public Date expirationDate = null;
    @f.c.e.b0.b("persistent")
    public boolean persistent;
    @f.c.e.b0.b("cdn_code")
    public String cdnCode;
    @f.c.e.b0.b("isFavourite")
    public boolean isFavourite = false;
    @f.c.e.b0.b("liked")
    public int liked = 0;
    @f.c.e.b0.b("season_list")
    public List<Season> seasonList = new ArrayList<>();
    @f.c.e.b0.b("is_filter_matched")
    public boolean isFilterMatched = false;
    @f.c.e.b0.b("subtitles_list")
    public List<Subtitle> subtitlesList = new ArrayList<>();
    @f.c.e.b0.b("multilanguage_item_list")
    public List<Item> multilanguageItemList = new ArrayList<>();
    /**
     * A String, defaulting to "0".
     */
    @f.c.e.b0.b("progress")
    public String progress = "0";

    public String toJson() {
        return gson.f(this);
    }

    /**
     * Gives the full JSON including nested lists, so logging an item can produce long output.
     */
    @Override
    public String toString() {
        return gson.f(this);
    }

    /**
     * Among the strings, only categoryContentType and progress start non-null.
     */
    public Item(){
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
        // typeName must not be null. Matching is exact and case-sensitive. No match sets
        // elementType to null and overwrites any earlier value.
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
        // Keeps the caller's list itself, not a copy. Passing null replaces the empty default.
        this.itemList = itemList;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
