/*
 * A titled season that holds its chapters as Video records. chapterList starts empty, so a season
 * parsed without chapters has an empty list.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Season implements Serializable {
    @SerializedName("title") public String title;
    @SerializedName("chapter_list") public List<Video> chapterList = new ArrayList<>();
}
