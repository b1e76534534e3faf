package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * chapterList starts empty, not null. Its elements are Video, not Item.
 */
public class Season implements Serializable {
    @f.c.e.b0.b("title") public String title;
    @f.c.e.b0.b("chapter_list") public List<Video> chapterList = new ArrayList<>();
}
