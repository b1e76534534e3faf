/*
 * Serializable bundle pairing an Item with a video URL and a parent Item. Note that
 * selectedChapterTag is read from and written to the key "selectedChapterTagString".
 */
package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ChapterItem implements Serializable {

    @SerializedName("item") public Item item;
    @SerializedName("videoUrl") public String videoUrl;
    @SerializedName("fatherItem") public Item fatherItem;
    @SerializedName("isChapter") public boolean isChapter;
    @SerializedName("selectedChapterTagString") public String selectedChapterTag;

}
