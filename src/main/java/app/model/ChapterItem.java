package app.model;

import java.io.Serializable;

public class ChapterItem implements Serializable {

    @f.c.e.b0.b("item") public Item item;
    @f.c.e.b0.b("videoUrl") public String videoUrl;
    @f.c.e.b0.b("fatherItem") public Item fatherItem;
    @f.c.e.b0.b("isChapter") public boolean isChapter;
    /**
     * Maps to JSON key selectedChapterTagString, not the field name.
     */
    @f.c.e.b0.b("selectedChapterTagString") public String selectedChapterTag;

}
