package app.model2;

import database.DbCursor;

public class SingleModelQuery<TModel> extends ModelQuery<TModel, TModel> {
    public SingleModelQuery(Class<TModel> modelClass) {
        super(modelClass);
    }

    /**
     * With performFirstMove false, the caller's current row is read. With true and an empty
     * cursor, returnVal comes back unchanged and may be null. Only one row is ever read.
     */
    public TModel loadModel(DbCursor cursor, TModel returnVal, boolean performFirstMove) {
        if(!performFirstMove || cursor.moveToFirst()) {
            if(returnVal == null) {
                returnVal = getModelAdapter().newInstance();
            }

            getModelAdapter().loadFromCursor(cursor, returnVal);
        }
        return returnVal;
    }

    @Override
    public TModel fromCursor(DbCursor cursor, TModel returnVal) {
        return loadModel(cursor, returnVal, true);
    }
}
