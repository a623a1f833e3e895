/*
 * Base class for raw SQL queries that turn a cursor into a TReturn. queryWhere runs the SQL on the
 * model's writable database through queryUsing and queryInto. readCursor then passes the cursor to
 * the subclass's fromCursor and closes it afterwards. The database definition and model adapter
 * are looked up from FlowManager by model class on first use and cached in the fields.
 */
package app.model2;

import com.raizlabs.android.dbflow.config.FlowManager;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public abstract class ModelQuery<TModel, TReturn> {

    public final Class<TModel> modelClass;
    public com.raizlabs.android.dbflow.config.DatabaseDefinition table;
    public ModelAdapter<TModel> modelAdapter;

    public ModelQuery(Class<TModel> modelClass){
        this.modelClass = modelClass;
    }

    public com.raizlabs.android.dbflow.config.DatabaseDefinition getTable() {
        if(table == null) {
            table = FlowManager.getDatabaseForTable(modelClass);
        }
        return table;
    }

    public ModelAdapter<TModel> getModelAdapter() {
        if(modelAdapter == null) {
            modelAdapter = FlowManager.getModelAdapter(modelClass);
        }
        return modelAdapter;
    }

    public TReturn queryUsing(DatabaseWrapper conn, String whereClause) {
        return queryInto(conn, whereClause, null);
    }

    public TReturn queryInto(DatabaseWrapper conn, String whereClause, TReturn returnVal) {
        // The string is passed whole to rawQuery as the SQL statement, with no bind arguments.
        FlowCursor cursor = conn.rawQuery(whereClause, null);
        return readCursor(cursor, returnVal);
    }

    /**
     * A null cursor returns returnVal untouched. The finally block closes the cursor even when
     * fromCursor throws.
     */
    public TReturn readCursor(FlowCursor cursor, TReturn returnVal){
        if (cursor != null) {
            try {
                return fromCursor(cursor, returnVal);
            } finally {
                cursor.close();
            }
        }
        return returnVal;
    }

    public abstract TReturn fromCursor(FlowCursor cursor, TReturn returnVal);

    public TReturn queryWhere(String whereClause){
        return queryUsing(getTable().getWritableDatabase(), whereClause);
    }
}
