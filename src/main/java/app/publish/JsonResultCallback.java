/*
 * Wraps a Kotlin callback so that submitPublish can forward each JSONObject from the submit result
 * flow to it. invoke delegates through onResult and returns Unit, and the object is passed to the
 * callback unchanged.
 */
package app.publish;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class JsonResultCallback implements Function1<JSONObject, Unit> {
    public final Function1<? super JSONObject, Unit> callback;

    public JsonResultCallback(Function1<? super JSONObject, Unit> callback) {
        this.callback = callback;
    }

    public final void onResult(JSONObject object) {
        callback.invoke(object);
    }

    @Override
    public Unit invoke(JSONObject object) {
        onResult(object);
        return Unit.INSTANCE;
    }
}
