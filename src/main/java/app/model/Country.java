package app.model;

import java.io.Serializable;

/**
 * Both fields start as empty strings rather than null.
 */
public class Country implements Serializable {
    @f.c.e.b0.b("name") public String name = "";
    @f.c.e.b0.b("iso_code") public String isoCode = "";
}
