package app.model;

import java.io.Serializable;

/**
 * Every field is a String, including position. Compared as text, "10" comes before "2".
 */
public class Category implements Serializable {

    @f.c.e.b0.b("id")
    public String id;
    @f.c.e.b0.b("description")
    public String description;
    @f.c.e.b0.b("name")
    public String name;
    @f.c.e.b0.b("url")
    public String url;
    @f.c.e.b0.b("position")
    public String position;
    @f.c.e.b0.b("color")
    public String color;
    @f.c.e.b0.b("father")
    public String father;
    @f.c.e.b0.b("type")
    public String type;
    @f.c.e.b0.b("language")
    public String language;
}
