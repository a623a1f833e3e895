package user.db;

import com.qihoo.wargame.usercenter.db.UserItemModel;

import jm.l_2;
import jm.n_2;

import km.a_2;
import km.b_2;

import pm.g_2;

import qm.h_2;
import qm.i_2;

/**
 * Maps UserItemModel to the `UserItemModel` table. The SQL column lists, allProperties and the
 * bind methods all use the same column order.
 */
public final class UserItemTable extends g_2<UserItemModel> {
    public static final b_2<Integer> idProperty =
            new b_2<Integer>(UserItemModel.class, "_id");

    public static final b_2<String> qidProperty =
            new b_2<String>(UserItemModel.class, "qid");

    public static final b_2<String> secPhoneNumberProperty =
            new b_2<String>(UserItemModel.class, "sec_phone_number");


    public static final b_2<String> platformProperty =
            new b_2<String>(UserItemModel.class, "platform");

    public static final b_2<String> platformUrlProperty =
            new b_2<String>(UserItemModel.class, "platform_url");

    public static final b_2<String> accountProperty =
            new b_2<String>(UserItemModel.class, "account");

    public static final b_2<String> qtProperty =
            new b_2<String>(UserItemModel.class, "qt");

    public static final b_2<String> ext1Property =
            new b_2<String>(UserItemModel.class, "ext1");

    public static final b_2<String> ext2Property =
            new b_2<String>(UserItemModel.class, "ext2");

    public static final b_2<String> ext3Property =
            new b_2<String>(UserItemModel.class, "ext3");

    public static final b_2<String> ext4Property =
            new b_2<String>(UserItemModel.class, "ext4");

    public static final b_2<String> ext5Property =
            new b_2<String>(UserItemModel.class, "ext5");

    /**
     * This order matches the table's column order; keep it in step with B(), C() and the bind
     * methods.
     */
    public static final a_2[] allProperties = {
            idProperty, qidProperty, secPhoneNumberProperty, platformProperty,
            platformUrlProperty, accountProperty, qtProperty, ext1Property,
            ext2Property, ext3Property, ext4Property, ext5Property
    };

    @Override
    public final Class<UserItemModel> j() {
        return UserItemModel.class;
    }

    /**
     * Identifies a row by _id alone, and h() checks existence with this same condition.
     */
    @Override
    public final l_2 m(UserItemModel model) {
        l_2 clause = l_2.p();
        clause.n(idProperty.c(model._id));
        return clause;
    }

    @Override
    public final String B() {
        return "INSERT INTO `UserItemModel`(`_id`,`qid`,`sec_phone_number`,`platform`,`platform_url`,`account`,`qt`,`ext1`,`ext2`,`ext3`,`ext4`,`ext5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String C() {
        // _id is both PRIMARY KEY and UNIQUE ON CONFLICT FAIL, so inserting a duplicate _id fails
        // the statement.
        return "CREATE TABLE IF NOT EXISTS `UserItemModel`(`_id` INTEGER UNIQUE ON CONFLICT FAIL, `qid` TEXT, `sec_phone_number` TEXT, `platform` TEXT, `platform_url` TEXT, `account` TEXT, `qt` TEXT, `ext1` TEXT, `ext2` TEXT, `ext3` TEXT, `ext4` TEXT, `ext5` TEXT, PRIMARY KEY(`_id`))";
    }

    @Override
    public final String F() {
        return "DELETE FROM `UserItemModel` WHERE `_id`=?";
    }

    @Override
    public final String M() {
        return "UPDATE `UserItemModel` SET `_id`=?,`qid`=?,`sec_phone_number`=?,`platform`=?,`platform_url`=?,`account`=?,`qt`=?,`ext1`=?,`ext2`=?,`ext3`=?,`ext4`=?,`ext5`=? WHERE `_id`=?";
    }

    @Override
    public final String d() {
        return "`UserItemModel`";
    }

    @Override
    public final void a(qm.g_2 statement, UserItemModel model) {
        // Binds the single ? of the DELETE in F().
        statement.f(1, model._id);
    }

    @Override
    public final void c(qm.g_2 statement, UserItemModel model, int start) {
        // Indices are 1-based and shifted by start. With start 0, _id binds at 1 and ext5 at 12,
        // matching the column list in B().
        statement.f(start + 1, model._id);
        statement.g(start + 2, model.qid);
        statement.g(start + 3, model.sec_phone_number);
        statement.g(start + 4, model.platform);
        statement.g(start + 5, model.platform_url);
        statement.g(start + 6, model.account);
        statement.g(start + 7, model.qt);
        statement.g(start + 8, model.ext1);
        statement.g(start + 9, model.ext2);
        statement.g(start + 10, model.ext3);
        statement.g(start + 11, model.ext4);
        statement.g(start + 12, model.ext5);
    }

    @Override
    public final void b(qm.g_2 statement, UserItemModel model) {
        // Binds the twelve SET values first, then _id again at 13 for the WHERE clause of M(). The
        // row matched is the one with the model's current _id.
        statement.f(1, model._id);
        statement.g(2, model.qid);
        statement.g(3, model.sec_phone_number);
        statement.g(4, model.platform);
        statement.g(5, model.platform_url);
        statement.g(6, model.account);
        statement.g(7, model.qt);
        statement.g(8, model.ext1);
        statement.g(9, model.ext2);
        statement.g(10, model.ext3);
        statement.g(11, model.ext4);
        statement.g(12, model.ext5);
        statement.f(13, model._id);
    }

    @Override
    public final boolean h(UserItemModel model, h_2 oldDbLocal) {
        return n_2.b().c(UserItemModel.class).p(m(model)).f(oldDbLocal);
    }

    @Override
    public final UserItemModel u() {
        return new UserItemModel();
    }

    @Override
    public final void r(i_2 cursor, UserItemModel model) {
        // Columns are read by name, so the cursor's column order does not matter.
        model._id = cursor.d("_id");
        model.qid = cursor.g("qid");
        model.sec_phone_number = cursor.g("sec_phone_number");
        model.platform = cursor.g("platform");
        model.platform_url = cursor.g("platform_url");
        model.account = cursor.g("account");
        model.qt = cursor.g("qt");
        model.ext1 = cursor.g("ext1");
        model.ext2 = cursor.g("ext2");
        model.ext3 = cursor.g("ext3");
        model.ext4 = cursor.g("ext4");
        model.ext5 = cursor.g("ext5");
    }

    public UserItemTable(com.raizlabs.android.dbflow.config.b_2 db) {
        super(db);
    }
}
