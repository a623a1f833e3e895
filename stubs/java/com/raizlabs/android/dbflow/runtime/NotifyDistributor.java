package com.raizlabs.android.dbflow.runtime;

import android.net.Uri;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Stand-in for DBFlow's NotifyDistributor: tells the content resolver that a row of a table
 * changed, under the uri dbflow://PACKAGE?tableName=TABLE#ACTION.
 */
public final class NotifyDistributor {
    private static NotifyDistributor distributor;

    public static synchronized NotifyDistributor get() {
        if (distributor == null) {
            distributor = new NotifyDistributor();
        }
        return distributor;
    }

    public <T> void notifyModelChanged(T model, ModelAdapter<T> adapter, BaseModel.Action action) {
        // Only the table and the action go into this uri, while DBFlow also adds the changed row's
        // primary-key values as query parameters.
        Uri uri = new Uri.Builder().scheme("dbflow").authority(FlowManager.getContext().getPackageName())
                .appendQueryParameter("tableName", adapter.getTableName()).fragment(action.name()).build();
        FlowManager.getContext().getContentResolver().notifyChange(uri, null);
    }
}
