/*
 * Maps UserItemModel objects to and from the UserItemModel table for DBFlow. It supplies the
 * column properties, the SQL text for creating, inserting, updating and deleting rows, and the
 * methods that bind model fields into those statements and copy cursor columns back into a model.
 * The column order of allProperties, the INSERT and UPDATE text and the bind methods all agree.
 * _id is the only key, used by the primary condition, DELETE, the WHERE clause of UPDATE and
 * exists().
 */
package user.db;

import com.qihoo.wargame.usercenter.db.UserItemModel;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class UserItemTable extends ModelAdapter<UserItemModel> {
    /**
     * Property objects let query builders name columns with their types; each name string must
     * equal the column name in the SQL below.
     */
    public static final Property<Integer> idProperty =
            new Property<Integer>(UserItemModel.class, "_id");

    public static final Property<String> qidProperty =
            new Property<String>(UserItemModel.class, "qid");

    public static final Property<String> secPhoneNumberProperty =
            new Property<String>(UserItemModel.class, "sec_phone_number");


    public static final Property<String> platformProperty =
            new Property<String>(UserItemModel.class, "platform");

    public static final Property<String> platformUrlProperty =
            new Property<String>(UserItemModel.class, "platform_url");

    public static final Property<String> accountProperty =
            new Property<String>(UserItemModel.class, "account");

    public static final Property<String> qtProperty =
            new Property<String>(UserItemModel.class, "qt");

    public static final Property<String> ext1Property =
            new Property<String>(UserItemModel.class, "ext1");

    public static final Property<String> ext2Property =
            new Property<String>(UserItemModel.class, "ext2");

    public static final Property<String> ext3Property =
            new Property<String>(UserItemModel.class, "ext3");

    public static final Property<String> ext4Property =
            new Property<String>(UserItemModel.class, "ext4");

    public static final Property<String> ext5Property =
            new Property<String>(UserItemModel.class, "ext5");

    /**
     * This order matches the table's column order; keep it in step with the insert and creation queries and the bind
     * methods.
     */
    public static final IProperty[] allProperties = {
            idProperty, qidProperty, secPhoneNumberProperty, platformProperty,
            platformUrlProperty, accountProperty, qtProperty, ext1Property,
            ext2Property, ext3Property, ext4Property, ext5Property
    };

    @Override
    public final Class<UserItemModel> getModelClass() {
        return UserItemModel.class;
    }

    /**
     * Identifies a row by _id alone, and exists() checks existence with this same condition.
     */
    @Override
    public final OperatorGroup getPrimaryConditionClause(UserItemModel model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(idProperty.eq(model._id));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Twelve placeholders in column order, which bindToInsertValues fills starting at index 1
        // when start is 0.
        return "INSERT INTO `UserItemModel`(`_id`,`qid`,`sec_phone_number`,`platform`,`platform_url`,`account`,`qt`,`ext1`,`ext2`,`ext3`,`ext4`,`ext5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // _id is both UNIQUE ON CONFLICT FAIL and the primary key, so inserting a row with an
        // existing _id raises a constraint error instead of replacing the row. Every other column
        // is nullable TEXT, and IF NOT EXISTS makes the statement do nothing when the table is
        // already there.
        return "CREATE TABLE IF NOT EXISTS `UserItemModel`(`_id` INTEGER UNIQUE ON CONFLICT FAIL, `qid` TEXT, `sec_phone_number` TEXT, `platform` TEXT, `platform_url` TEXT, `account` TEXT, `qt` TEXT, `ext1` TEXT, `ext2` TEXT, `ext3` TEXT, `ext4` TEXT, `ext5` TEXT, PRIMARY KEY(`_id`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `UserItemModel` WHERE `_id`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Thirteen placeholders: the twelve columns, then _id for the WHERE clause, as
        // bindToUpdateStatement fills them. Because _id is also in SET, the same value is written
        // back to it.
        return "UPDATE `UserItemModel` SET `_id`=?,`qid`=?,`sec_phone_number`=?,`platform`=?,`platform_url`=?,`account`=?,`qt`=?,`ext1`=?,`ext2`=?,`ext3`=?,`ext4`=?,`ext5`=? WHERE `_id`=?";
    }

    @Override
    public final String getTableName() {
        // Backticks quote the name the same way as in the SQL strings.
        return "`UserItemModel`";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, UserItemModel model) {
        // Binds the single ? of the DELETE statement.
        statement.bindLong(1, model._id);
    }

    @Override
    public final void bindToInsertValues(DatabaseStatement statement, UserItemModel model, int start) {
        // Indices are 1-based and shifted by start. With start 0, _id binds at 1 and ext5 at 12,
        // matching the column list of the INSERT statement.
        statement.bindLong(start + 1, model._id);
        statement.bindStringOrNull(start + 2, model.qid);
        statement.bindStringOrNull(start + 3, model.sec_phone_number);
        statement.bindStringOrNull(start + 4, model.platform);
        statement.bindStringOrNull(start + 5, model.platform_url);
        statement.bindStringOrNull(start + 6, model.account);
        statement.bindStringOrNull(start + 7, model.qt);
        statement.bindStringOrNull(start + 8, model.ext1);
        statement.bindStringOrNull(start + 9, model.ext2);
        statement.bindStringOrNull(start + 10, model.ext3);
        statement.bindStringOrNull(start + 11, model.ext4);
        statement.bindStringOrNull(start + 12, model.ext5);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, UserItemModel model) {
        // Binds the twelve SET values first, then _id again at 13 for the WHERE clause of the UPDATE statement. The
        // row matched is the one with the model's current _id.
        statement.bindLong(1, model._id);
        statement.bindStringOrNull(2, model.qid);
        statement.bindStringOrNull(3, model.sec_phone_number);
        statement.bindStringOrNull(4, model.platform);
        statement.bindStringOrNull(5, model.platform_url);
        statement.bindStringOrNull(6, model.account);
        statement.bindStringOrNull(7, model.qt);
        statement.bindStringOrNull(8, model.ext1);
        statement.bindStringOrNull(9, model.ext2);
        statement.bindStringOrNull(10, model.ext3);
        statement.bindStringOrNull(11, model.ext4);
        statement.bindStringOrNull(12, model.ext5);
        statement.bindLong(13, model._id);
    }

    @Override
    public final boolean exists(UserItemModel model, DatabaseWrapper oldDbLocal) {
        // Counts the rows with the model's _id; a count above zero means the row exists.
        return SQLite.selectCountOf().from(UserItemModel.class).where(getPrimaryConditionClause(model)).hasData(oldDbLocal);
    }

    @Override
    public final UserItemModel newInstance() {
        return new UserItemModel();
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, UserItemModel model) {
        // Columns are read by name, so their position in the cursor does not matter. A NULL or
        // absent column gives 0 for _id and null for the strings.
        model._id = cursor.getIntOrDefault("_id");
        model.qid = cursor.getStringOrDefault("qid");
        model.sec_phone_number = cursor.getStringOrDefault("sec_phone_number");
        model.platform = cursor.getStringOrDefault("platform");
        model.platform_url = cursor.getStringOrDefault("platform_url");
        model.account = cursor.getStringOrDefault("account");
        model.qt = cursor.getStringOrDefault("qt");
        model.ext1 = cursor.getStringOrDefault("ext1");
        model.ext2 = cursor.getStringOrDefault("ext2");
        model.ext3 = cursor.getStringOrDefault("ext3");
        model.ext4 = cursor.getStringOrDefault("ext4");
        model.ext5 = cursor.getStringOrDefault("ext5");
    }

    /**
     * The DatabaseDefinition goes straight to ModelAdapter.
     */
    public UserItemTable(DatabaseDefinition db) {
        super(db);
    }
}
