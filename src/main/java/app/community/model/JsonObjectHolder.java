/*
 * Stores the JSONObject reference it is given, without copying it. The field is final, but the
 * object stays mutable, so edits made through getJson show up for everyone sharing this wrapper.
 */
package app.community.model;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class JsonObjectHolder {
    @NotNull
    public final JSONObject json;

    public JsonObjectHolder(@NotNull JSONObject json) {
        this.json = json;
    }

    @NotNull
    public final JSONObject getJson() {
        return json;
    }

    @NotNull
    public static final Factory FACTORY = new Factory();

      public static final class Factory {
             @NotNull
     public final JsonObjectHolder create(@NotNull JSONObject json) {
            return new JsonObjectHolder(json);
        }
    }

}
