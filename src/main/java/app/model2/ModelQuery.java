package app.model2;

import com.raizlabs.android.dbflow.config.FlowManager;

import adapter.ModelAdapter;
import database.DbConnection;
import database.DbCursor;

/**
 * Runs a raw query and converts the cursor into TReturn through fromCursor. Subclasses decide
 * whether that is one model or a list.
 */
public abstract class ModelQuery<TModel, TReturn> {

    public final Class<TModel> modelClass;
    public com.raizlabs.android.dbflow.config.b_2 table;
    public ModelAdapter<TModel> modelAdapter;

    public ModelQuery(Class<TModel> modelClass){
        this.modelClass = modelClass;
    }

    /**
     * Resolved on first use and cached for the life of this query object.
     */
    public com.raizlabs.android.dbflow.config.b_2 getTable() {
        if(table == null) {
            table = FlowManager.d(modelClass);
        }
        return table;
    }

    public ModelAdapter<TModel> getModelAdapter() {
        if(modelAdapter == null) {
            modelAdapter = FlowManager.e(modelClass);
        }
        return modelAdapter;
    }

    /**
     * whereClause is handed to rawQuery unchanged, with no bind arguments.
     */
    public TReturn queryUsing(DbConnection conn, String whereClause) {
        return queryInto(conn, whereClause, null);
    }

    public TReturn queryInto(DbConnection conn, String whereClause, TReturn returnVal) {
        DbCursor cursor = conn.rawQuery(whereClause, null);
        return readCursor(cursor, returnVal);
    }

    /**
     * The cursor is always closed after fromCursor, even when it throws. A null cursor returns
     * returnVal as passed.
     */
    public TReturn readCursor(DbCursor cursor, TReturn returnVal){
        if (cursor != null) {
            try {
                return fromCursor(cursor, returnVal);
            } finally {
                cursor.close();
            }
        }
        return returnVal;
    }

    public abstract TReturn fromCursor(DbCursor cursor, TReturn returnVal);

    public TReturn queryWhere(String whereClause){
        return queryUsing(getTable().u(), whereClause);
    }
}
