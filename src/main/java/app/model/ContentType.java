package app.model;

/**
 * The content kinds that the API sends in an item's "type" field, compared lowercased. Series and
 * categories are both sent to the list endpoints as "category".
 */
public enum ContentType {
    VIDEO("video"),
    SERIES("series"),
    CATEGORY("category");

    public String stringValue;

    private ContentType(String toString) {
        stringValue = toString;
    }

    public String getStringValue() { return stringValue; }

    @Override
    public String toString() { return stringValue; }
}
