/*
 * Stores JSON text exactly as given, without parsing or checking it. The final field and the
 * immutable String mean the text can never change after construction.
 */
package app.community.model;

import org.jetbrains.annotations.NotNull;

public final class JsonTextHolder {

    @NotNull
    public final String json;

    public JsonTextHolder(@NotNull String json) {
        this.json = json;
    }

    @NotNull
    public String getJson() {
        return json;
    }

    @NotNull
    public static final Factory FACTORY = new Factory();

     public static final class Factory {

        @NotNull
     public final JsonTextHolder create(@NotNull String json) {
            return new JsonTextHolder(json);
        }
    }

}
