/*
 * Gson-mapped, Serializable category record in which every field, position included, is kept as
 * the raw JSON string. Gson fills it through the implicit no-argument constructor, so absent keys
 * leave fields null.
 */
package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Category implements Serializable {

    @SerializedName("id")
    public String id;
    @SerializedName("description")
    public String description;
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
    @SerializedName("position")
    public String position;
    @SerializedName("color")
    public String color;
    @SerializedName("father")
    public String father;
    @SerializedName("type")
    public String type;
    @SerializedName("language")
    public String language;
}
