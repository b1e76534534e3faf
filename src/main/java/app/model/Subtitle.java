/*
 * One subtitle track: language code, URL, language and whether it is the selected track, which is
 * stored under the key "is_selected". Its only constructor takes all four values, so any instance
 * built in code sets every field.
 */
package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Subtitle implements Serializable {
    @SerializedName("lang_code") public String langCode;
    @SerializedName("url") public String url;
    @SerializedName("language") public String language;
    @SerializedName("is_selected") public boolean selected;

    public Subtitle(String langCode, String url, String language, boolean selected) {
        this.langCode = langCode;
        this.url = url;
        this.language = language;
        this.selected = selected;
    }
}
