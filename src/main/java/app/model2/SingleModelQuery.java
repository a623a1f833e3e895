/*
 * Loads one model from a cursor row, filling the instance the caller passes in or a new one
 * created by the model adapter.
 */
package app.model2;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public class SingleModelQuery<TModel> extends ModelQuery<TModel, TModel> {
    public SingleModelQuery(Class<TModel> modelClass) {
        super(modelClass);
    }

    public TModel loadModel(FlowCursor cursor, TModel returnVal, boolean performFirstMove) {
        // When performFirstMove is false, the row the caller has already positioned is used. When
        // it is true and the cursor is empty, returnVal is returned untouched, which may be null.
        if(!performFirstMove || cursor.moveToFirst()) {
            if(returnVal == null) {
                returnVal = getModelAdapter().newInstance();
            }

            getModelAdapter().loadFromCursor(cursor, returnVal);
        }
        return returnVal;
    }

    @Override
    public TModel fromCursor(FlowCursor cursor, TModel returnVal) {
        return loadModel(cursor, returnVal, true);
    }
}
