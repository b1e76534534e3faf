package app.model;

import java.io.Serializable;

public class Subtitle implements Serializable {
    @f.c.e.b0.b("lang_code") public String langCode;
    @f.c.e.b0.b("url") public String url;
    @f.c.e.b0.b("language") public String language;
    @f.c.e.b0.b("is_selected") public boolean selected;

    /**
     * The only constructor needs all four values. There is no no-argument constructor.
     */
    public Subtitle(String langCode, String url, String language, boolean selected) {
        this.langCode = langCode;
        this.url = url;
        this.language = language;
        this.selected = selected;
    }
}
