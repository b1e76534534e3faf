/*
 * Country name and ISO code. Both start as "", so absent JSON keys leave empty text, not null.
 */
package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Country implements Serializable {
    @SerializedName("name") public String name = "";
    @SerializedName("iso_code") public String isoCode = "";
}
