/*
 * Reads every row of a cursor into a list of models. A list the caller passes in is cleared and
 * reused; when the caller passes null, a new ArrayList is created. Running the query and closing
 * the cursor are left to ModelQuery.
 */
package app.model2;

import java.util.ArrayList;
import java.util.List;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public class ModelListQuery<TModel> extends ModelQuery<TModel, List<TModel>> {
    public ModelListQuery(Class<TModel> modelClass) {
        super(modelClass);
    }

    @Override
    public List<TModel> fromCursor(FlowCursor cursor, List<TModel> returnVal) {
        // A caller's list loses its earlier contents. A cursor with no rows gives an empty list,
        // not null.
        if(returnVal == null) {
            returnVal = new ArrayList<>();
        } else {
            returnVal.clear();
        }
        if(cursor.moveToFirst()) {
            do {
                TModel model = getModelAdapter().newInstance();
                getModelAdapter().loadFromCursor(cursor, model);
                returnVal.add(model);
            } while(cursor.moveToNext());
        }
        return returnVal;
    }

    @Override
    public List<TModel> readCursor(FlowCursor cursor, List<TModel> returnVal) {
        // Clearing here means a null cursor still returns a non-null list, because the base
        // readCursor then hands back the list unchanged. For example, a null cursor with a null
        // list gives an empty ArrayList.
        if(returnVal == null) {
            returnVal = new ArrayList<>();
        } else {
            returnVal.clear();
        }
        return super.readCursor(cursor, returnVal);
    }

    /**
     * Alias for queryWhere, which runs the SQL on the model's writable database.
     */
    public List<TModel> queryAll(String whereClause){
        return super.queryWhere(whereClause);
    }

    @Override
    public List<TModel> queryUsing(DatabaseWrapper conn, String whereClause) {
        return super.queryUsing(conn, whereClause);
    }

    @Override
    public List<TModel> queryInto(DatabaseWrapper conn, String whereClause, List<TModel> returnVal) {
        return super.queryInto(conn, whereClause, returnVal);
    }
}
