/*
 * Holds an Android Resources instance in a public final field.
 */
package app.resources;

import android.content.res.Resources;

public class ResourceWrapper {
    public final Resources resources;

    public ResourceWrapper(Resources resources){
        // Null is rejected here, so the final field is never null afterward.
        if (resources ==null){
            throw  new NullPointerException();
        }
        this.resources = resources;
    }

}
