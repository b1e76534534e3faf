package app.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One row of the filters screen, stored as JSON in user_filters. key identifies the row on
 * restore, groupId is "1" for language and "2" for duration, and value is what items are matched
 * against.
 */
public class FilterItem implements Serializable {
    @SerializedName("key") public String key;
    @SerializedName("groupId") public String groupId;
    @SerializedName("title") public String title;
    @SerializedName("value") public String value;
    @SerializedName("header") public boolean header;
    @SerializedName("selected") public boolean selected;
    @SerializedName("showDivider") public boolean showDivider;

    public FilterItem(String key, String groupId, String title, String value, boolean header, boolean selected, boolean showDivider) {
        this.key = key;
        this.groupId = groupId;
        this.title = title;
        this.value = value;
        this.header = header;
        this.selected = selected;
        this.showDivider = showDivider;
    }
}
