/*
 * Kinds of element an Item can be tagged with, each carrying a lowercase text name and a number.
 * The numbers run from 0 to 13 in declaration order, so intValue matches ordinal(). toString
 * returns the text name, which Item.setElementTypeByName maps back to a constant.
 */
package app.model;

public enum ElementType {
    CATEGORY("category", 0),
    ITEM("item", 1),
    CATEGORY_CONTENT("category_content", 2),
    SUBSCRIPTION("subscription", 3),
    CAROUSEL("carousel", 4),
    PAYMENT_OPTION("payment_option", 5),
    GRID("grid", 6),
    TEXT("text", 7),
    LINK("link", 8),
    /**
     * The text names of IMAGE and VIDEO differ from the constant names: "image_bait" and
     * "video_bait".
     */
    IMAGE("image_bait", 9),
    VIDEO("video_bait", 10),
    KEEP_WATCHING("keep_watching", 11),
    CATEGORY_COLUMN("category_column", 12),
    PAGINATION("pagination", 13);

    public String stringValue;
    public int intValue;
    private ElementType(String toString, int value) {
        stringValue = toString;
        intValue = value;
    }

    public int getIntValue() { return intValue; }

    public String getStringValue() { return stringValue; }

    @Override
    public String toString() { return stringValue; }
}
