package app.model;

import java.io.Serializable;

/**
 * Used as the element type of Season.chapterList.
 */
public class Video implements Serializable {
    @f.c.e.b0.b("id")
    public String id;

    @f.c.e.b0.b("title")
    public String title;

    @f.c.e.b0.b("videoUrl")
    public String videoUrl;

    @f.c.e.b0.b("itemId")
    public String itemId;
}
