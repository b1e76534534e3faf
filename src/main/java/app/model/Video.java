/*
 * Chapter video entry with its own id, title, URL and owning itemId. All four are text, mapped by
 * Gson under the same key names.
 */
package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Video implements Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("videoUrl")
    public String videoUrl;

    @SerializedName("itemId")
    public String itemId;
}
