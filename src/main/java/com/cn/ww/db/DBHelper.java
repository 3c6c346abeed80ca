/*
 * Gives the app one shared access point to its SQLite database, turning entities into rows and
 * result rows back into beans through the afinal SqlBuilder, TableInfo and CursorUtils helpers.
 * getInstance returns a lazily created singleton, and initDBHelper must run before any database
 * method because they all read the SqliteHelper field it sets. close drops that field, so
 * initDBHelper is needed again afterwards. Reads end in the private findByOne or findAllBySql,
 * which run raw SQL with optional bound arguments and map each row to the requested class. Writes
 * go through update, save and insertExp; save and insertExp run in a transaction, so a failure
 * also rolls back an optional table clear.
 */
package com.cn.ww.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cn.ww.bean.DriveGroupBean;
import com.cn.ww.bean.FunTimeVo;
import com.cn.ww.bean.NewsVo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.db.sqlite.CursorUtils;
import net.tsz.afinal.db.sqlite.SqlBuilder;
import net.tsz.afinal.db.sqlite.SqlInfo;
import net.tsz.afinal.db.table.KeyValue;
import net.tsz.afinal.db.table.TableInfo;

public class DBHelper {

    private static final String TAG = "DBHelper";
    /**
     * Used only once, when initDBHelper first builds the SqliteHelper; later changes to these
     * statics reach no existing helper.
     */
    private static String DB_NAME = "luzhoutong.db";
    private static int DB_VERSION = 5;
    /**
     * Null until initDBHelper runs and null again after close; the database methods dereference it
     * without a check.
     */
    private SqliteHelper dbHelper;

    private DBHelper() {
    }

    /**
     * Holder idiom: the JVM builds instance on the first getInstance call, and class
     * initialization guarantees that happens once even across threads.
     */
    private static class DBHelperInstance {
        private static final DBHelper instance = new DBHelper();
    }

    public static DBHelper getInstance() {
        return DBHelperInstance.instance;
    }

    /**
     * 初始化db实例
     */
    public DBHelper initDBHelper(Context context) {
        // Creates the helper only when none exists, so later calls keep the first Context;
        // returning this allows chaining such as getInstance().initDBHelper(ctx).findAll(cls).
        if (dbHelper == null)
            dbHelper = new SqliteHelper(context, DB_NAME, DB_VERSION);
        return this;
    }

    public SqliteHelper getSqliteHelperInstance() {
        return dbHelper;
    }


    /**
     * 关闭并销毁连接
     */
    public void close() {
        // Opens the writable database only to close it, then closes the helper and clears the
        // field, so any further call needs initDBHelper first.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.close();
        dbHelper.close();
        dbHelper = null;
    }

    /**
     * 根据ID获取驾培
     */
    public DriveGroupBean getDriveGroupBean(String id, String uid) {
        // The subquery placeholder comes before the outer one, so the bind array lists uid first
        // and id second. The LEFT JOIN keeps the group when the member has no join row, and
        // is_join is then null.
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT g.id AS id,")
                .append("g.title AS title,")
                .append("g.summary AS summary,")
                .append("g.content AS content,")
                .append("g.agree AS agree,")
                .append("g.peoples AS peoples,")
                .append("g.thumb_file_id AS thumb_file_id,")
                .append("g.contact_name AS contact_name,")
                .append("g.contact_mobile AS contact_mobile,")
                .append("g.is_default AS is_default,")
                .append("m.deleted AS is_join ")
                .append("FROM tb_group AS g ")
                .append("LEFT JOIN ( ")
                .append("SELECT * FROM tb_member_join ")
                .append("WHERE member_id = ?) AS m ON g.id = m.group_id")
                .append(" WHERE g.id = ?");
        // String.valueOf on a null String gives the text "null", so a null uid or id is bound as
        // that word, not as SQL NULL.
        return findByOne(DriveGroupBean.class, sql.toString(),
                new String[]{String.valueOf(uid), String.valueOf(id)});
    }

    /**
     * 更新数据所有字段，失败时返回 false
     */
    public boolean update(Object entity) {
        // SqlBuilder derives the UPDATE text and its bind values from the entity's mapped fields;
        // the statement is logged, and a failing execution is printed and reported as false
        // instead of thrown.
        SqlInfo sqlInfo = SqlBuilder.getUpdateSqlAsSqlInfo(entity);
        Log.d(TAG, sqlInfo.getSql());
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        try {
            db.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgsAsArray());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 获取一条数据
     */
    public <T> T findByOne(Class<T> clazz, String sql) {
        // The cast selects the private String[] overload; an uncast null would fit both it and the
        // (String where, String orderby) overload and would not compile.
        return findByOne(clazz, sql, (String[]) null);
    }

    /**
     * Reads only the first row; returns null when the query yields no row or when mapping that row
     * throws, and the cursor is closed in every case.
     */
    private <T> T findByOne(Class<T> clazz, String sql, String[] selectionArgs) {
        T entity = null;
        Log.d(TAG, "SQL == > " + sql);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        try {
            if (cursor.moveToNext()) {
                entity = CursorUtils.getEntity(cursor, clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return entity;
    }


    public <T> T findByOne(Class<T> clazz, String where, String orderby) {
        // Example: where "id=3" and orderby "time desc" give the class's select limited by that
        // where clause plus " order by time desc"; both strings go in as raw SQL and only the
        // first row comes back.
        String sql = SqlBuilder.getSelectSQLByWhere(clazz, where) + " order by " + orderby;
        return findByOne(clazz, sql);
    }


    /**
     * 分页查询驾培信息
     */
    public List<DriveGroupBean> getDriveGroupBeans(String uid, int start, int end) {
        StringBuffer sql = new StringBuffer();
        // The single placeholder is the member id; start and end are appended as text. SQLite
        // reads LIMIT a,b as offset a and row count b, so start 20 and end 10 return rows 21 to 30
        // of the id order.
        sql.append("SELECT g.id AS id,")
                .append("g.title AS title,")
                .append("g.summary AS summary,")
                .append("g.content AS content,")
                .append("g.agree AS agree,")
                .append("g.peoples AS peoples,")
                .append("g.thumb_file_id AS thumb_file_id,")
                .append("g.contact_name AS contact_name,")
                .append("g.contact_mobile AS contact_mobile,")
                .append("g.is_default AS is_default,")
                .append("m.deleted AS is_join")
                .append(" FROM tb_group AS g")
                .append(" LEFT JOIN (")
                .append(" SELECT * FROM tb_member_join ")
                .append("WHERE member_id = ? ) AS m ON g.id = m.group_id")
                .append(" order by id limit ").append(start).append(",").append(end);
        return findAllBySql(DriveGroupBean.class, sql.toString(), new String[]{String.valueOf(uid)});
    }


    /**
     * Pages one category's news with a given is_top value, newest time first; end is a row count,
     * as in getDriveGroupBeans.
     */
    public List<NewsVo> getNewsVos(String uid, String category_id, String isTop, int start, int end) {
        StringBuffer sql = new StringBuffer();
        // Three values are bound in order: the member id in the favorite subquery, then
        // category_id, then is_top. type '1' keeps only news favorites, and is_favorte is null for
        // news without such a row. Aliases such as big_file_id AS big_file_url set the column
        // names CursorUtils maps onto NewsVo.
        sql.append("select t.id as id, t.title as title , t.author as author").
                append(", t.time as time, t.summary as summary, t.content as content").
                append(", t.rowid as rowid, t.big_file_id as big_file_url").
                append(", t.audio_file_id as audio_file_url, t.thumb_file_id as thumb_file_url, t.comment_total as comment_total").
                append(", t.is_top as is_top").append(",c.deleted as is_favorte from tb_news as t left join").
                append(" (select * from tb_member_favorite where member_id = ?").append(" and type = '").append("1").append("') c on t.id = c.resource_id ").
                append(" where category_id = ?").append(" and is_top = ?").
                append(" order by t.time DESC limit ").append(start).append(",").append(end);
        return findAllBySql(NewsVo.class, sql.toString(),
                new String[]{String.valueOf(uid), String.valueOf(category_id), String.valueOf(isTop)});
    }


    /**
     * Same select as getNewsVos, but is_top is fixed to '1' in the SQL text, so only two values
     * are bound, and rows are ordered by sort descending instead of time.
     */
    public List<NewsVo> getNewsTopVos(String uid, String category_id, int start, int end) {
        StringBuffer sql = new StringBuffer();
        sql.append("select t.id as id, t.title as title , t.author as author").
                append(", t.time as time, t.summary as summary, t.content as content").
                append(", t.rowid as rowid, t.big_file_id as big_file_url").
                append(", t.audio_file_id as audio_file_url, t.thumb_file_id as thumb_file_url, t.comment_total as comment_total").
                append(", t.is_top as is_top").append(",c.deleted as is_favorte from tb_news as t left join").
                append(" (select * from tb_member_favorite where member_id = ?").append(" and type = '").append("1").append("') c on t.id = c.resource_id ").
                append(" where category_id = ?").append(" and is_top = '").append(1).append("'").
                append(" order by sort DESC limit ").append(start).append(",").append(end);
        return findAllBySql(NewsVo.class, sql.toString(),
                new String[]{String.valueOf(uid), String.valueOf(category_id)});
    }

    /**
     * Same as getNewsVos without an is_top filter, so top and ordinary news of the category are
     * paged together by time.
     */
    public List<NewsVo> getNewsVoALL(String uid, String category_id, int start, int end) {
        StringBuffer sql = new StringBuffer();
        sql.append("select t.id as id, t.title as title , t.author as author").
                append(", t.time as time, t.summary as summary, t.content as content").
                append(", t.rowid as rowid, t.big_file_id as big_file_url").
                append(", t.audio_file_id as audio_file_url, t.thumb_file_id as thumb_file_url, t.comment_total as comment_total").
                append(", t.is_top as is_top").append(",c.deleted as is_favorte from tb_news as t left join").
                append(" (select * from tb_member_favorite where member_id = ?").append(" and type = '").append("1").append("') c on t.id = c.resource_id ").
                append(" where category_id = ?").
                append(" order by t.time DESC limit ").append(start).append(",").append(end);
        return findAllBySql(NewsVo.class, sql.toString(),
                new String[]{String.valueOf(uid), String.valueOf(category_id)});
    }

    /**
     * The INNER JOIN with deleted = '1' keeps only news that has such a favorite row for this
     * member, newest f_created first; no category filter applies.
     */
    public List<NewsVo> getMyNewsVos(String uid, int start, int end) {
        StringBuffer sql = new StringBuffer();
        sql.append("select t.id as id, t.title as title , t.author as author").
                append(", t.time as time, t.summary as summary, t.content as content").
                append(", t.rowid as rowid, t.big_file_id as big_file_url").
                append(", t.audio_file_id as audio_file_url, t.thumb_file_id as thumb_file_url, t.comment_total as comment_total").
                append(", t.is_top as is_top").append(",c.deleted as is_favorte from tb_news as t INNER join").
                append(" (select * from tb_member_favorite where member_id = ?").append(" AND deleted = '1' AND type = '").append("1").append("') c on t.id = c.resource_id").
                append(" order by c.f_created DESC limit ").append(start).append(",").append(end);
        return findAllBySql(NewsVo.class, sql.toString(), new String[]{String.valueOf(uid)});
    }


    /**
     * Jokes with this member's type '2' favorites left-joined, newest created first; is_favorte is
     * null where the member has no favorite row.
     */
    public List<FunTimeVo> getFunTimeBeans(String uid, int start, int end) {
        StringBuffer sql = new StringBuffer();
        sql.append("select t.id as id, t.rowid as rowid, t.content as content ").
                append(",c.deleted as is_favorte from tb_joke as t left join").
                append(" (select * from tb_member_favorite where member_id = ?").append(" and type = '").append("2").append("') c on t.id = c.resource_id order by t.created DESC limit ").append(start).append(",").append(end);
        return findAllBySql(FunTimeVo.class, sql.toString(), new String[]{String.valueOf(uid)});
    }

    /**
     * Like getMyNewsVos for jokes: only rows with a type '2' favorite whose deleted is '1', also
     * returning f_created so FunTimeVo can carry it.
     */
    public List<FunTimeVo> getMyFunTimeBeans(String uid, int start, int end) {
        StringBuffer sql = new StringBuffer();
        sql.append("select t.id as id, t.rowid as rowid, t.content as content ").
                append(",c.deleted as is_favorte, c.f_created as f_created from tb_joke as t INNER join").
                append(" (select * from tb_member_favorite where member_id = ?").append(" AND deleted = '1' ").append(" and type = '").append("2").append("') c on t.id = c.resource_id order by c.f_created DESC limit ").append(start).append(",").append(end);
        return findAllBySql(FunTimeVo.class, sql.toString(), new String[]{String.valueOf(uid)});
    }


    /**
     * 保存数据javabean集合，可先删除原有表内容，再插入数据(事物操作)
     *
     * @param list    数据集合
     * @param isClear  是否清除表内容
     */
    public boolean insertExp(Class<?> objectClass, List<?> list, boolean isClear) {
        String tableName = TableInfo.get(objectClass).getTableName();
        // A null or empty list returns true without touching the table, so isClear has no effect
        // then.
        if (list == null || list.isEmpty())
            return true;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean result = true;
        // The clear and every insert share one transaction: if any row throws, endTransaction runs
        // without setTransactionSuccessful, the delete and earlier rows roll back, the table is
        // left as before and false is returned.
        db.beginTransaction();
        try {
            if (isClear)
                db.execSQL("delete from " + tableName);
            for (Object objectInfo : list) {
                ContentValues cv = new ContentValues();
                List<KeyValue> keyValueList = SqlBuilder.getSaveKeyValueListByEntity(objectInfo);
                for (KeyValue kv : keyValueList) {
                    // Each value is put as its toString text, so numbers and other types reach
                    // replace as strings.
                    cv.put(kv.getKey(), kv.getValue().toString());
                }
                // loginsert only logs; db.replace does the write as INSERT OR REPLACE, so a row
                // clashing on a unique key such as the primary key is overwritten and, with
                // duplicates in the list, the last one wins.
                loginsert(tableName, null, cv);
                db.replace(tableName, null, cv);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result;
    }


    /**
     * 仅记录等价的插入语句到日志，不执行
     */
    @SuppressLint("NewApi")
    private void loginsert(String table, String nullColumnHack, ContentValues initialValues) {
        // Example: values for id and title log "INSERT OR REPLACE INTO tb_news(id,title) VALUES
        // (?,?)"; column order follows the ContentValues key set.
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT OR REPLACE");
        sql.append(" INTO ");
        sql.append(table);
        sql.append('(');

        Object[] bindArgs = null;
        int size = (initialValues != null && initialValues.size() > 0)
                ? initialValues.size() : 0;
        if (size > 0) {
            bindArgs = new Object[size];
            int i = 0;
            for (String colName : initialValues.keySet()) {
                sql.append((i > 0) ? "," : "");
                sql.append(colName);
                bindArgs[i++] = initialValues.get(colName);
            }
            sql.append(')');
            sql.append(" VALUES (");
            for (i = 0; i < size; i++) {
                sql.append((i > 0) ? ",?" : "?");
            }
        } else {
            // With no values the statement names nullColumnHack as the single column and inserts
            // NULL into it; both callers here pass null for it.
            sql.append(nullColumnHack + ") VALUES (NULL");
        }
        sql.append(')');
        Log.d(TAG, sql.toString());
    }


    /**
     * Saves one entity while keeping the table's other rows.
     */
    public boolean save(Object obj) {
        return save(obj, false);
    }


    /**
     * 保存数据javabean
     *
     * @param isClear 是否清除表内容
     */
    public boolean save(Object obj, boolean isClear) {
        // obj must be non-null, since getClass runs before any database work; the table comes from
        // the object's runtime class.
        Class<?> entityClazz = obj.getClass();
        String tableName = TableInfo.get(entityClazz).getTableName();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean result = true;
        // As in insertExp, the optional clear and the replace commit together or not at all; with
        // isClear true the table ends up holding only this row.
        db.beginTransaction();
        try {
            if (isClear)
                db.execSQL("delete from " + tableName);
            ContentValues cv = new ContentValues();
            List<KeyValue> keyValueList = SqlBuilder.getSaveKeyValueListByEntity(obj);
            for (KeyValue kv : keyValueList) {
                cv.put(kv.getKey(), kv.getValue().toString());
            }
            db.replace(tableName, null, cv);
            loginsert(tableName, null, cv);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result;
    }


    /**
     * Returns null both when SqlBuilder yields no statement and when no row matches; returning
     * from inside try still closes the cursor through finally.
     */
    public <T> T findById(Object id, Class<T> clazz) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SqlInfo sqlInfo = SqlBuilder.getSelectSqlAsSqlInfo(clazz, id);
        if (sqlInfo != null) {
            Cursor cursor = db.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStringArray());
            try {
                if (cursor.moveToNext()) {
                    return CursorUtils.getEntity(cursor, clazz);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return null;
    }


    public <T> List<T> findAllByOrder(Class<T> clazz, String orderBy) {
        // No where clause, no direction and no limit, so every row comes back ascending unless
        // orderBy itself says desc.
        String sql = SqlBuilder.getSelectSQLByWhere(clazz, null) + " order by " + orderBy;
        return findAllBySql(clazz, sql);
    }


    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        // Only the first 20 rows, sorted descending by orderBy.
        return findAll(clazz, orderBy, 0, 20);
    }


    public <T> List<T> findAll(Class<T> clazz) {
        // 1000000 serves as the row cap for unpaged reads; no order by is added, so row order is
        // whatever SQLite returns.
        return findAll(clazz, 0, 1000000);
    }


    private <T> List<T> findAll(Class<T> clazz, int start, int pagesize) {
        String sql = SqlBuilder.getSelectSQL(clazz) + " limit " + start + "," + pagesize;
        return findAllBySql(clazz, sql);
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy, int start, int pagesize) {
        // desc is always appended, so orderBy must not end in its own direction: "time desc" would
        // give "order by time desc desc", which SQLite rejects.
        String sql = SqlBuilder.getSelectSQL(clazz) + " order by " + orderBy + " desc limit " + start + "," + pagesize;
        return findAllBySql(clazz, sql);
    }


    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
        // Unpaged read capped at 1000000 rows, sorted descending.
        return findAllByWhere(clazz, strWhere, orderBy, 0, 1000000);
    }

    public <T> List<T> findAllByWhereAesc(Class<T> clazz, String strWhere, String orderBy) {
        // Unlike the three-argument findAllByWhere, this ascending form returns only the first 20
        // rows.
        return findAllByWhereAesc(clazz, strWhere, orderBy, 0, 20);
    }


    /**
     * This variant appends "desc". findAllByWhereAesc appends nothing, so it
     * sorts ascending unless orderBy says otherwise.
     */
    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy, int start, int pagesize) {
        String sql = SqlBuilder.getSelectSQLByWhere(clazz, strWhere) + " order by " + orderBy + " desc limit " + start + "," + pagesize;
        return findAllBySql(clazz, sql);
    }

    public <T> List<T> findAllByWhereAesc(Class<T> clazz, String strWhere, String orderBy, int start, int pagesize) {
        String sql = SqlBuilder.getSelectSQLByWhere(clazz, strWhere) + " order by " + orderBy + " limit " + start + "," + pagesize;
        return findAllBySql(clazz, sql);
    }


    public <T> List<T> findAllBySql(Class<T> clazz, String strSQL) {
        // Binds no arguments, so strSQL must contain no ? placeholders.
        return findAllBySql(clazz, strSQL, null);
    }

    /**
     * Maps every row in cursor order; if mapping any row throws, the rows read so far are dropped
     * and an empty list is returned, so an error looks the same as no rows.
     */
    private <T> List<T> findAllBySql(Class<T> clazz, String strSQL, String[] selectionArgs) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Log.d(TAG, "SQL == > " + strSQL);
        Cursor cursor = db.rawQuery(strSQL, selectionArgs);
        try {
            List<T> list = new ArrayList<T>();

            while (cursor.moveToNext()) {
                T entity = CursorUtils.getEntity(cursor, clazz);
                list.add(entity);
            }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return new ArrayList<T>();
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        String sql = SqlBuilder.buildDeleteSql(clazz, strWhere);
        // A failing delete throws to the caller, unlike clearTableData, which swallows errors.
        db.execSQL(sql);
    }

    /**
     * 计算表的记录总数
     */
    public int count(String tableName) {
        int cnt = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT COUNT(*) as count FROM ").append(tableName);
        // The alias lets the value be found under the name count; 0 is returned when no row comes
        // back or reading it throws, while an unknown table throws from rawQuery itself, outside
        // the try.
        Cursor cursor = db.rawQuery(sql.toString(), new String[]{});
        try {
            if (cursor.moveToNext()) {
                cnt = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cnt;
    }

    /**
     * 清空数据库表数据
     */
    public void clearTableData(String tablename){
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        try {
            // Removes every row but keeps the table; any SQL error, such as an unknown table name,
            // is printed and swallowed.
            db.execSQL("delete  from "+tablename);
        }catch (Exception e){
           e.printStackTrace();
        }
    }

}
