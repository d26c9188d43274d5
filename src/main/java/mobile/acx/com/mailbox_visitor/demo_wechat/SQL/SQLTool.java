/*
 * Keeps app settings in a local SQLite database reached through SqliteDBHelper, in two shapes: a
 * key/value table named mailbox with acxKey and acxValue rows, and wide-row tables (mailbox_table,
 * acx_table, acx) where the same string constants are used as column names or keys. Every method
 * fetches a writable handle from the helper before it works. The write methods close that handle
 * after success, and the next call reopens it. createDB seeds default key rows only while mailbox
 * is empty, and deleteData wipes that table and reseeds it. Failures are logged and returned as
 * false or null, not thrown.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.SQL;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import org.json.JSONObject;

/**
 * Each instance owns its own helper, so the instances share state only through the database file
 * the helper opens, never through fields.
 */
public class SQLTool {

    /**
     * Every SQLiteDatabase handle used below comes from this helper, and each method asks it again
     * because earlier calls may have closed the previous handle.
     */
    private SqliteDBHelper sqliteDBHelper;
    /**
     * Reassigned at the start of every method, so a maintainer should not rely on its value
     * between calls; several methods close it before returning.
     */
    private SQLiteDatabase db;
    private Context context;

    public static final String requestStyle = "current";
    public static final String checkQRCode_changeBig = "checkQRCode_changeBig";
    // ----------信箱端参数--------
    public static final String mailBox_userID = "mailBox_user_id";
    public static final String mailBox_userPw = "mailBox_user_pw";
    public static final String mailBox_ipAddress = "mailBox_ipAddress";
    public static final String mailBox_cardID = "mailBox_card_id";
    /**
     * The stored key strings for tower, unit, floor and home_id carry no mailBox_ prefix;
     * initACXParams inserts these exact values, so lookups must use the constants, not their
     * names.
     */
    public static final String mailBox_tower = "tower";
    public static final String mailBox_unit = "unit";
    public static final String mailBox_floor = "floor";
    public static final String mailBox_home_id = "home_id";
    public static final String mailBox_expiry_date = "mailBox_expiry_date";
    // -------------访客参数-----
    // 当前访客数
    public static final String mailBox_visitor_current_number = "visitor_current_number";
    // 外部访客数
    public static final String mailBox_visitor_external_number = "visitor_external_number";
    // 全部访客数
    public static final String mailBox_visitor_global_number = "visitor_global_number";
    // 全部访客能开门的时间段
    public static final String mailBox_visitor_global_time_range = "visitor_global_time_range";
    // 外部访客能开门的时间段
    public static final String mailBox_visitor_time_range = "visitor_time_range";
    /**
     * Seeded empty by initACXParams together with the visitor count and time-range keys above it.
     */
    public static final String mailBox_update_visitor_external_number_datetime = "update_visitor_external_number_datetime";

    /**
     * The three display_* keys are seeded with empty values, so readData returns "" for them until
     * something writes a value.
     */
    public static final String mailBox_display_mail_status = "display_mail_status";
    public static final String mailBox_display_lock_status = "display_lock_status";
    public static final String mailBox_display_door_status = "display_door_status";
    // --------------------------------
    public static final String staffName = "staffName";
    public static final String staffID = "staffID";
    public static final String company_name = "company_name";
    public static final String card_id = "card_id";
    /**
     * The stored string is "sin_id", and initACXParams writes the device serial under that exact
     * key, so readData(SQLTool.sim_id) finds it.
     */
    public static final String sim_id = "sin_id";
    public static final String note = "note";
    public static final String activeCode = "active_code";
    public static final String bluetooth_isHave = "bluetooth_isHave";
    public static final String qrCode_isHave = "qrCode_isHave";
    public static final String button_isHave = "button_isHave";
    public static final String swing_isHave = "swing_isHave";
    public static final String handsFree_isHave = "handsFree_isHave";
    public static final String strengthButton_isNum = "strengthButton_isNum";
    public static final String strengthSwing_isNum = "strengthSwing_isNum";
    public static final String strengthHandsFree_isNum = "strengthHandsFree_isNum";
    /**
     * key_one and key_two start empty in mailbox and are copied as columns by the whole-row insert
     * and update methods.
     */
    public static final String key_one = "key_one";
    public static final String key_two = "key_two";
    public static final String bluetoothEnable = "bluetoothEnable";
    public static final String qr_codeEnable = "qr_codeEnable";
    public static final String buttonEnable = "buttonEnable";
    public static final String swingEnable = "swingEnable";
    public static final String handsfreeEnable = "handsfreeEnable";
    /**
     * The three rssi keys are seeded as the text '100' by initACXParams, so any numeric use must
     * parse the string.
     */
    public static final String button_rssi_value = "button_rssi_value";
    public static final String swing_rssi_value = "swing_rssi_value";
    public static final String handsfree_rssi_value = "handsfree_rssi_value";

    public static final String playSoundEnable = "playSoundEnable";
    public static final String vibrateEnable = "vibrateEnable";
    public static final String language_acx = "language";
    public static final String ExpiryDateTime = "ExpiryDateTime";
    public static final String license_key_index = "license_key_index";
    // ------------------------------------------
    public static final String updateDeviceID = "updateDeviceID";
    public static final String qr_sp_time = "qr_sp_time";
    // -------------------------------------------
    public static final String qr_code_key1 = "qr_code_key1";
    public static final String qr_code_content1 = "qr_code_content1";
    public static final String qr_code_key2 = "qr_code_key2";
    public static final String qr_code_content2 = "qr_code_content2";
    public static final String sys_key_num = "sys_key_num";
    public static final String alicloudTime = "alicloudTime";
    /**
     * Defaults to '5' in the mailbox seed, unlike the other QR values, which start empty.
     */
    public static final String qr_code_active_time = "qr_code_active_time";

    /**
     * sqlUpdateAllInfoSQLData compares its version argument with the literals "1" and "2", which
     * equal these two constants.
     */
    public static final String sqlVersion1 = "1";// 旧数据库 名称 acx 数据库
    public static final String sqlVersion2 = "2";// 新数据库 名称 acx_table 数据库


    // -- 构造函数
    public SQLTool(Context context) {
        // Opening the writable database here does not seed anything; a caller that needs the
        // default keys must call createDB.
        sqliteDBHelper = new SqliteDBHelper(context);
        db = sqliteDBHelper.getWritableDatabase();
        this.context = context;
    }


    /******* 开启 数据库 *************/
    public void createDB() {
        // Fetched again because a write method may have closed the handle opened by the
        // constructor.
        db = sqliteDBHelper.getWritableDatabase();

        // The helper step runs before the row count, so the count below sees whatever table setup
        // the helper performs for this handle.
        sqliteDBHelper.createSQlWithVersion(db);
        // Only an empty mailbox table gets seeded, so calling createDB repeatedly never adds
        // duplicate default keys; a table holding even one row is left as it is.
        if (DatabaseUtils.queryNumEntries(db, "mailbox") == 0) initACXParams();
    }
    /*********** 读取数据********************/

    public String readData(String key) {

        // Stays "" when no row matches, so callers can tell a missing key or empty value ("") from
        // a query failure (null).
        String resultStr = "";
        StringBuffer stringBuffer = new StringBuffer();

        try {
            db = sqliteDBHelper.getWritableDatabase();
            // The key is bound as a parameter, so any string, including one with quotes, is
            // matched literally against acxKey.
            String sqlStr = "select * from mailbox where acxKey=?";
            Cursor cursor = db.rawQuery(sqlStr, new String[]{String.valueOf(key)});
            // On an empty result moveToFirst leaves the cursor with nothing to read, and the count
            // check below keeps the code from reading any column in that case.
            cursor.moveToFirst();

            int mailboxCount = cursor.getCount();

            // A single match returns its acxValue directly; the column is looked up by name, so
            // the column order of mailbox does not matter.
            if (mailboxCount == 1) {
                String keyStr = cursor.getString(cursor.getColumnIndex("acxKey"));
                String valueStr = cursor.getString(cursor.getColumnIndex("acxValue"));
                resultStr = valueStr;

            } else if (mailboxCount > 1) {
                // 多条记录时取最后一条的值
                while (!cursor.isAfterLast()) {
                    String keyStr = cursor.getString(cursor.getColumnIndex("acxKey"));
                    String valueStr = cursor.getString(cursor.getColumnIndex("acxValue"));
                    resultStr = valueStr;
                    stringBuffer.append(valueStr);
                    // Because the loop overwrites resultStr on each row, duplicates created by
                    // insertData yield the value of the last row in cursor order, e.g. rows 'a'
                    // then 'b' for one key return "b".
                    cursor.moveToNext();
                }
            }
            // Only the cursor is closed here; the database handle stays open after a read.
            cursor.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.v("sql-tool  ", "--read data  error----- " + e);
            // Null signals a failed query, distinct from the "" returned for a missing key.
            return null;
        }

        return resultStr;
    }

    /************* 插入数据 ******************/


    public boolean insertData(String keyStr, String valueStr) {

        try {
            db = sqliteDBHelper.getWritableDatabase();
            // No existence check is made, so inserting a key that is already present adds a second
            // row; readData then returns the last one and updateSQLData changes both.
            String sqlStr = "insert into mailbox (acxKey,acxValue) values (? , ?)";


            db.execSQL(sqlStr, new Object[]{keyStr, valueStr});

            // Closed after each insert; the next method reopens it through the helper.
            db.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.v("sql insert -- ", " error -- " + e);
            return false;
        }
        // True means the statement ran without throwing; false means a RuntimeException was logged
        // and nothing is rethrown.
        return true;
    }

    /**
     * 删除数据 -- 清空 mailbox 表
     */

    public boolean deleteData(String key) {
        try {
            db = sqliteDBHelper.getWritableDatabase();
            // The key argument is only logged here and does not narrow the delete.
            Log.v("sql tool - ", "delete -- " + key);
            // Every row of mailbox is removed, whatever key was passed.
            db.execSQL("delete from mailbox ");
            db.close();
            // Reseeding right after the wipe restores every default key, so reads after deleteData
            // find the seeded values, not "". initACXParams catches its own errors, so a failed
            // reseed still lets this method return true.
            initACXParams();
        } catch (Exception e) {

            Log.v("sql tool -- ", "delete error - " + e);
            return false;
        }
        return true;
    }

    public boolean updateSQLData(String keyStr, String valueStr) {

        try {
            db = sqliteDBHelper.getWritableDatabase();
            // Every row with this key is updated, duplicates included. A key with no row changes
            // nothing and still returns true, because this statement never inserts a missing key.
            String sqlStr = "update mailbox set acxValue = ? where acxKey=?";
            db.execSQL(sqlStr, new Object[]{valueStr, keyStr});

            db.close();
        } catch (Exception e) {

            Log.v("sql tool -- ", "update error - " + e);

            return false;
        }

        return true;
    }


    /**
     * initialization sql
     */

    public void initACXParams() {

        try {
            // 获取 手机 串口号
            String str = Build.SERIAL;
            // Four copies of the serial are joined, e.g. a serial "AB12" gives "AB12AB12AB12AB12",
            // which is stored under the 'sin_id' key below.
            String serial = str + str + str + str;
            // Reopened because deleteData closes the handle just before calling this method.
            db = sqliteDBHelper.getWritableDatabase();
            // Each default is a separate statement with no transaction. If one fails, the rows
            // before it remain, the rest are missing, and the error is only logged. Callers must
            // make sure mailbox is empty first, or duplicate keys result.
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('active_code' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('key_one' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('key_two' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('card_id' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('ExpiryDateTime' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('updateDeviceID' , '')");
            // license_key_index starts at '1', not empty like the other license-related keys.
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('license_key_index' , '1')");

            // Boolean settings are stored as the text 'true' or 'false'; sound starts off, while
            // vibration and every unlock method start on.
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('playSoundEnable' , 'false')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('vibrateEnable' , 'true')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('bluetoothEnable' , 'true')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('qr_codeEnable' , 'true')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('swingEnable' , 'true')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('buttonEnable' , 'true')");
            // company_name is the only seeded value that is a fixed display text rather than
            // empty, a number or a flag.
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('company_name' , 'Matrix Research Limited')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('handsfree_rssi_value' , '100')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('swing_rssi_value' , '100')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('handsfreeEnable' , 'true')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('button_rssi_value' , '100')");
            // sys_key_num starts at '1' and qr_sp_time at '0', both as text.
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('sys_key_num' , '1')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('qr_sp_time' , '0')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('qr_code_key1' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('qr_code_key2' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('qr_code_content1' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('qr_code_content2' , '')");

            db.execSQL("insert into mailbox (acxKey,acxValue) values ('qrCode_isHave' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('bluetooth_isHave' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('button_isHave' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('swing_isHave' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('handsFree_isHave' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('strengthButton_isNum' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('strengthSwing_isNum' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('strengthHandsFree_isNum' , '')");


            db.execSQL("insert into mailbox (acxKey,acxValue) values ('language' , '')");
            // alicloudTime starts at the text '0'.
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('alicloudTime' , '0')");
            // qr_code_active_time 默认 5
            db.execSQL("insert into mailbox (acxkey,acxValue) values ('qr_code_active_time' , '5')");


            // The serial is bound as a parameter rather than spliced into the SQL, so the text of
            // Build.SERIAL cannot alter the statement.
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('sin_id' , ?)", new Object[]{serial});
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('staffID' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('staffName' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('note' , '')");

            // 信箱参数 初始化为空
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('mailBox_ipAddress' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('mailBox_user_pw' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('mailBox_user_id' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('mailBox_card_id' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('tower' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('unit' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('floor' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('home_id' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('mailBox_expiry_date' , '')");

            db.execSQL("insert into mailbox (acxKey,acxValue) values ('display_mail_status' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('display_lock_status' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('display_door_status' , '')");

            // The visitor counts, time ranges and their update timestamp all start empty.
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('visitor_current_number' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('visitor_external_number' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('visitor_global_number' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('visitor_global_time_range' , '')");
            db.execSQL("insert into mailbox (acxKey,acxValue) values ('visitor_time_range' , '')");

            db.execSQL("insert into mailbox (acxKey,acxValue) values ('update_visitor_external_number_datetime' , '')");
            // Closed only on the success path; the catch below just logs.
            db.close();


        } catch (Exception e) {

            // Errors are swallowed here, so neither createDB nor deleteData learns that seeding
            // failed.
            Log.v("sql tool -- ", "init view  error - " + e);
        }


    }


    /************ SQL 数据库 API *****************/

    /**
     * 从 mailbox_table 中读取数据
     *
     * @param yourRow         你的需要搜索的 条件 参数
     * @param yourkey         你需要查找的 具体对应 参数
     * @return 查询结果, 出错时为 null
     */

    public Cursor sqlReadSQLData(String yourRow, String yourkey) {
        // Stays null if the query throws, which the caller must check before use.
        Cursor cursor = null;

        try {
            db = sqliteDBHelper.getWritableDatabase();

            // yourRow is spliced into the SQL text as a column name, while yourkey is bound, so
            // only yourRow must be a valid column of mailbox_table. For example, ("card_id", "C9")
            // becomes "select * from mailbox_table where card_id=?" with "C9" bound.
            String sqlStr = "select * from mailbox_table where " + yourRow + "=?";
            Log.v(" ---- read data -", " ======= sql str ======== " + sqlStr);
            // The cursor is returned unread and positioned before the first row; the caller owns
            // it and must move it and close it.
            cursor = db.rawQuery(sqlStr, new String[]{String.valueOf(yourkey)});

        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.v("sql-tool  ", "--read data  error----- " + e);
            cursor = null;
        }
        // Returned without closing the database, since closing the handle here would invalidate
        // the cursor the caller still reads.
        return cursor;
    }


    /**
     * 读取 mailbox_table 全部数据
     *
     * @return 查询结果, 出错时为 null
     */
    public Cursor sqlReadAllData() {
        Cursor cursor = null;

        try {
            db = sqliteDBHelper.getWritableDatabase();
            // Reads every row of mailbox_table with no filter or order; the caller owns and closes
            // the cursor.
            cursor = db.rawQuery("select * from mailbox_table ", null);

        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.v("sql-tool  ", "--read data  error----- " + e);
            return null;
        }
        // Null means the query threw; an empty table gives a cursor with zero rows, not null.
        return cursor;
    }


    /**
     * 插入 -- 将 json 中的全部参数 插入 mailbox_table
     *
     * @param yourTableName
     * @param jsonStr
     * @return
     */
    public boolean sqlInsertSQLData(String yourTableName, String jsonStr) {

        try {
            // Fetched before the JSON is parsed, so a failure to open the database is caught by
            // the outer handler.
            db = sqliteDBHelper.getWritableDatabase();

            try {
                // This log line and the one after the insert show in the log whether execSQL was
                // reached.
                Log.v(" -- 准备插入数据 --- ", "");
                // getString throws on a missing key before execSQL runs. A partial JSON object
                // therefore inserts nothing, rather than a row with gaps, and false is returned.
                JSONObject object = new JSONObject(jsonStr);
                // The 38 column names, the 38 placeholders and the 38 bound values must stay in
                // the same order, e.g. qr_code_active_time before qr_sp_time in all three. Adding
                // a column means updating all three lists together. active_code is read with get
                // and String.valueOf, so a JSON number such as 123 is stored as "123".
                db.execSQL("insert into mailbox_table"
                        + " (" + activeCode + "," + card_id + "," + note + ","
                        + staffID + "," + staffName + "," + key_one + "," + key_two + "," + company_name + ","
                        + bluetooth_isHave + "," + qrCode_isHave + "," + button_isHave + "," + swing_isHave + ","
                        + handsFree_isHave + "," + strengthButton_isNum + "," + strengthSwing_isNum + "," + strengthHandsFree_isNum + ","
                        + bluetoothEnable + "," + qr_codeEnable + "," + buttonEnable + "," + swingEnable + ","
                        + handsfreeEnable + "," + button_rssi_value + "," + swing_rssi_value + ","
                        + handsfree_rssi_value + "," + playSoundEnable + "," + vibrateEnable + "," + language_acx + ","
                        + ExpiryDateTime + "," + updateDeviceID + "," + license_key_index + "," + qr_code_key1 + ","
                        + qr_code_key2 + "," + qr_code_content1 + "," + qr_code_content2 + "," + qr_code_active_time + ","
                        + qr_sp_time + "," + sys_key_num + "," + alicloudTime + ") values ("
                        + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{
                        String.valueOf(object.get(SQLTool.activeCode)), object.getString(SQLTool.card_id), object.getString(SQLTool.note),
                        object.getString(SQLTool.staffID), object.getString(SQLTool.staffName), object.getString(key_one),
                        object.getString(key_two), object.getString(company_name), object.getString(bluetooth_isHave), object.getString(qrCode_isHave),
                        object.getString(button_isHave), object.getString(swing_isHave), object.getString(handsFree_isHave),
                        object.getString(strengthButton_isNum), object.getString(strengthSwing_isNum), object.getString(strengthHandsFree_isNum),
                        object.getString(bluetoothEnable), object.getString(qr_codeEnable), object.getString(buttonEnable), object.getString(swingEnable),
                        object.getString(handsfreeEnable), object.getString(button_rssi_value), object.getString(swing_rssi_value), object.getString(handsfree_rssi_value),
                        object.getString(playSoundEnable), object.getString(vibrateEnable), object.getString(language_acx), object.getString(ExpiryDateTime),
                        object.getString(updateDeviceID), object.getString(license_key_index), object.getString(qr_code_key1), object.getString(qr_code_key2),
                        object.getString(qr_code_content1), object.getString(qr_code_content2), object.getString(qr_code_active_time), object.getString(qr_sp_time),
                        object.getString(sys_key_num), object.getString(alicloudTime)});
            } catch (Exception e) {
                // This catch covers both JSON errors and SQL errors from the insert, closes the
                // handle, and reports false.
                Log.v(" json error -- ", " ------ " + e);
                db.close();
                return false;
            }
            Log.v(" -- 结束插入数据 --- ", "");
            // Reached only after a successful insert.
            db.close();
        } catch (RuntimeException e) {
            // The outer handler catches only RuntimeException, which here comes from
            // getWritableDatabase; failures inside the inner block are already handled above.
            e.printStackTrace();
            Log.v("sql insert -- ", " error --- 插入数据失败 ---- " + e);
            return false;
        }
        return true;
    }


    /**
     * 全部信息更新
     *
     * @param yourTableName
     * @param jsonStr
     * @param version       "1" 更新 acx 表, "2" 更新 acx_table 表
     */
    public boolean sqlUpdateAllInfoSQLData(String yourTableName, String jsonStr, String version) {
        // ---------- update acx set acxValue = '修改后的值' where acxKey = '行名'
        try {
            // Opened before parsing, so a failed open is reported by the outer catch as false.
            db = sqliteDBHelper.getWritableDatabase();
            try {
                // All 38 values are read before any UPDATE runs, so a missing key fails the whole
                // call with no row changed, in either version.
                JSONObject object = new JSONObject(jsonStr);
                String activeCodeStr = object.getString(SQLTool.activeCode);
                String cardIdStr = object.getString(SQLTool.card_id);
                String noteStr = object.getString(SQLTool.note);
                String staffIDStr = object.getString(SQLTool.staffID);
                String staffNameStr = object.getString(SQLTool.staffName);
                String key_oneStr = object.getString(key_one);
                String key_twoStr = object.getString(key_two);
                String company_nameStr = object.getString(company_name);
                String bluetooth_isHaveStr = object.getString(bluetooth_isHave);
                String qrCode_isHaveStr = object.getString(qrCode_isHave);
                String button_isHaveStr = object.getString(button_isHave);
                String swing_isHaveStr = object.getString(swing_isHave);
                String handsFree_isHaveStr = object.getString(handsFree_isHave);
                String strengthButton_isNumStr = object.getString(strengthButton_isNum);
                String strengthSwing_isNumStr = object.getString(strengthSwing_isNum);
                String strengthHandsFree_isNumStr = object.getString(strengthHandsFree_isNum);
                String bluetoothEnableStr = object.getString(bluetoothEnable);
                String qr_codeEnableStr = object.getString(qr_codeEnable);
                String buttonEnableStr = object.getString(buttonEnable);
                String swingEnableStr = object.getString(swingEnable);
                String handsfreeEnableStr = object.getString(handsfreeEnable);
                String button_rssi_valueStr = object.getString(button_rssi_value);
                String swing_rssi_valueStr = object.getString(swing_rssi_value);
                String handsfree_rssi_valueStr = object.getString(handsfree_rssi_value);

                String playSoundEnableStr = object.getString(playSoundEnable);
                String vibrateEnableStr = object.getString(vibrateEnable);
                String language_acxStr = object.getString(language_acx);
                String ExpiryDateTimeStr = object.getString(ExpiryDateTime);
                String updateDeviceIDStr = object.getString(updateDeviceID);
                String license_key_indexStr = object.getString(license_key_index);

                String qr_code_key1Str = object.getString(qr_code_key1);
                String qr_code_key2Str = object.getString(qr_code_key2);
                String qr_code_content1Str = object.getString(qr_code_content1);
                String qr_code_content2Str = object.getString(qr_code_content2);
                String qr_code_active_timeStr = object.getString(qr_code_active_time);
                String qr_sp_timeStr = object.getString(qr_sp_time);
                String sys_key_numStr = object.getString(sys_key_num);
                String alicloudTimeStr = object.getString(alicloudTime);

                // Version "1" runs one UPDATE per key with no transaction. If a statement fails
                // part way, the keys before it stay updated, the rest keep their old values and
                // false is returned. A key with no row in acx is skipped without any error.
                if (version.equals("1")) {
                    // Each statement hard-codes a key literal that equals the matching constant's
                    // value, e.g. 'active_code' equals SQLTool.activeCode, and writes into the acx
                    // key/value table, not into mailbox.
                    String sqlStr = "update acx set acxValue = ? where acxKey='active_code'";
                    db.execSQL(sqlStr, new Object[]{activeCodeStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='card_id'";
                    db.execSQL(sqlStr, new Object[]{cardIdStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='note'";
                    db.execSQL(sqlStr, new Object[]{noteStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='staffID'";
                    db.execSQL(sqlStr, new Object[]{staffIDStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='staffName'";
                    db.execSQL(sqlStr, new Object[]{staffNameStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='key_one'";
                    db.execSQL(sqlStr, new Object[]{key_oneStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='key_two'";
                    db.execSQL(sqlStr, new Object[]{key_twoStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='company_name'";
                    db.execSQL(sqlStr, new Object[]{company_nameStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='bluetooth_isHave'";
                    db.execSQL(sqlStr, new Object[]{bluetooth_isHaveStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='qrCode_isHave'";
                    db.execSQL(sqlStr, new Object[]{qrCode_isHaveStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='button_isHave'";
                    db.execSQL(sqlStr, new Object[]{button_isHaveStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='swing_isHave'";
                    db.execSQL(sqlStr, new Object[]{swing_isHaveStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='handsFree_isHave'";
                    db.execSQL(sqlStr, new Object[]{handsFree_isHaveStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='strengthButton_isNum'";
                    db.execSQL(sqlStr, new Object[]{strengthButton_isNumStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='strengthSwing_isNum'";
                    db.execSQL(sqlStr, new Object[]{strengthSwing_isNumStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='strengthHandsFree_isNum'";
                    db.execSQL(sqlStr, new Object[]{strengthHandsFree_isNumStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='bluetoothEnable'";
                    db.execSQL(sqlStr, new Object[]{bluetoothEnableStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='qr_codeEnable'";
                    db.execSQL(sqlStr, new Object[]{qr_codeEnableStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='buttonEnable'";
                    db.execSQL(sqlStr, new Object[]{buttonEnableStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='swingEnable'";
                    db.execSQL(sqlStr, new Object[]{swingEnableStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='handsfreeEnable'";
                    db.execSQL(sqlStr, new Object[]{handsfreeEnableStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='button_rssi_value'";
                    db.execSQL(sqlStr, new Object[]{button_rssi_valueStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='swing_rssi_value'";
                    db.execSQL(sqlStr, new Object[]{swing_rssi_valueStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='handsfree_rssi_value'";
                    db.execSQL(sqlStr, new Object[]{handsfree_rssi_valueStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='playSoundEnable'";
                    db.execSQL(sqlStr, new Object[]{playSoundEnableStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='vibrateEnable'";
                    db.execSQL(sqlStr, new Object[]{vibrateEnableStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='language'";
                    db.execSQL(sqlStr, new Object[]{language_acxStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='ExpiryDateTime'";
                    db.execSQL(sqlStr, new Object[]{ExpiryDateTimeStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='updateDeviceID'";
                    db.execSQL(sqlStr, new Object[]{updateDeviceIDStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='license_key_index'";
                    db.execSQL(sqlStr, new Object[]{license_key_indexStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='qr_code_key1'";
                    db.execSQL(sqlStr, new Object[]{qr_code_key1Str});
                    sqlStr = "update acx set acxValue = ? where acxKey='qr_code_key2'";
                    db.execSQL(sqlStr, new Object[]{qr_code_key2Str});
                    sqlStr = "update acx set acxValue = ? where acxKey='qr_code_content1'";
                    db.execSQL(sqlStr, new Object[]{qr_code_content1Str});
                    sqlStr = "update acx set acxValue = ? where acxKey='qr_code_content2'";
                    db.execSQL(sqlStr, new Object[]{qr_code_content2Str});
                    sqlStr = "update acx set acxValue = ? where acxKey='qr_code_active_time'";
                    db.execSQL(sqlStr, new Object[]{qr_code_active_timeStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='qr_sp_time'";
                    db.execSQL(sqlStr, new Object[]{qr_sp_timeStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='sys_key_num'";
                    db.execSQL(sqlStr, new Object[]{sys_key_numStr});
                    sqlStr = "update acx set acxValue = ? where acxKey='alicloudTime'";
                    db.execSQL(sqlStr, new Object[]{alicloudTimeStr});
                }
                if (version.equals("2")) { // 新版 sql, 按 active_code 更新整行
                    // Binds 39 values: 38 for the SET list, in the same order as the columns, and
                    // a final activeCodeStr for the WHERE clause. active_code is therefore both
                    // the match key and a value set to itself. Every row with that active_code is
                    // overwritten; if none matches, nothing changes and true is still returned.
                    String sqlStr = "update acx_table set " + activeCode + " = ?, " + card_id + " = ?,"
                            + note + " = ?," + staffID + " = ?," + staffName + " = ?,"
                            + key_one + " = ?," + key_two + " = ?," + company_name + " = ?,"
                            + bluetooth_isHave + " = ?," + qrCode_isHave + " = ?," + button_isHave + " = ?,"
                            + swing_isHave + " = ?," + handsFree_isHave + " = ?," + strengthButton_isNum + " = ?,"
                            + strengthSwing_isNum + " = ?," + strengthHandsFree_isNum + " = ?,"
                            + bluetoothEnable + " = ?," + qr_codeEnable + " = ?," + buttonEnable + " = ?,"
                            + swingEnable + " = ?," + handsfreeEnable + " = ?," + button_rssi_value + " = ?,"
                            + swing_rssi_value + " = ?," + handsfree_rssi_value + " = ?," + playSoundEnable + " = ?,"
                            + vibrateEnable + " = ?," + language_acx + " = ?," + ExpiryDateTime + " = ?,"
                            + updateDeviceID + " = ?," + license_key_index + " = ?," + qr_code_key1 + " = ?,"
                            + qr_code_key2 + " = ?," + qr_code_content1 + " = ?," + qr_code_content2 + " = ?,"
                            + qr_code_active_time + " = ?," + qr_sp_time + " = ?," + sys_key_num + " = ?,"
                            + alicloudTime + " = ? where " + activeCode + "=?";
                    // The last array entry must stay activeCodeStr, because it feeds the WHERE
                    // placeholder; adding a column means inserting its value before that entry.
                    db.execSQL(sqlStr, new Object[]{activeCodeStr, cardIdStr,
                            noteStr, staffIDStr, staffNameStr,
                            key_oneStr, key_twoStr, company_nameStr,
                            bluetooth_isHaveStr, qrCode_isHaveStr, button_isHaveStr,
                            swing_isHaveStr, handsFree_isHaveStr, strengthButton_isNumStr,
                            strengthSwing_isNumStr, strengthHandsFree_isNumStr,
                            bluetoothEnableStr, qr_codeEnableStr, buttonEnableStr,
                            swingEnableStr, handsfreeEnableStr, button_rssi_valueStr,
                            swing_rssi_valueStr, handsfree_rssi_valueStr, playSoundEnableStr,
                            vibrateEnableStr, language_acxStr, ExpiryDateTimeStr,
                            updateDeviceIDStr, license_key_indexStr, qr_code_key1Str,
                            qr_code_key2Str, qr_code_content1Str, qr_code_content2Str,
                            qr_code_active_timeStr, qr_sp_timeStr, sys_key_numStr,
                            alicloudTimeStr, activeCodeStr});

                }


            } catch (Exception e) {
                // Catches JSON parsing errors and SQL errors from either version, closes the
                // handle, and returns false; for version "1", earlier statements may already have
                // been applied.
                Log.v(" update sql -- ", " ------ error --- " + e);
                db.close();
                return false;
            }


            // Closed after either branch, or after neither when the version matches no branch.
            db.close();
        } catch (Exception e) {
            // Catches failures to open the database, which happen before any JSON is parsed.
            Log.v("sql tool -- ", "update error - " + e);
            return false;
        }
        // A version other than "1" or "2" still parses the JSON and returns true without writing
        // anything.
        return true;
    }


    /**
     * 更新 mailbox_table 中 满足 key = value 的行 的某一列
     *
     * @param key         条件 列名
     * @param value       条件 值
     * @param columnName  需要更新的 列名
     * @param columnValue 更新后的值
     */
    public boolean sqlUpdateInfoSQLData(String key, String value, String columnName, String columnValue) {
        try {
            db = sqliteDBHelper.getWritableDatabase();

            // columnName and key are spliced into the SQL text as column names, while both values
            // are bound. For example, ("card_id", "C9", "note", "x") builds "update mailbox_table
            // set note = ? where card_id=?" with "x" and "C9" bound.
            String sqlStr = "update mailbox_table set " + columnName + " = ? where " + key + "=?";
            // The value order matters: columnValue fills the SET placeholder and value fills the
            // WHERE one. Every matching row is updated.
            db.execSQL(sqlStr, new Object[]{columnValue, value});
            db.close();

        } catch (Exception e) {

            Log.v("sql tool -- ", "update error - " + e);

            return false;
        }

        // True even when no row matched, because only exceptions turn the result false.
        return true;

    }


    /**
     * 删除语句---根据某 行键值的唯一性查找
     *
     * @param yourRow       --- 列名
     * @param yourkey       -- 该列对应值
     * @return
     */
    public boolean sqlDeleteData(String yourRow, String yourkey) {

        try {
            db = sqliteDBHelper.getWritableDatabase();
            // yourRow is spliced into the SQL text as a column name and yourkey is bound, e.g.
            // ("active_code", "A1") removes the rows whose active_code is "A1".
            String sqlStr = "delete from mailbox_table where " + yourRow + "=?";
            // Every matching row is deleted, not just the first; matching none is not an error.
            db.execSQL(sqlStr, new Object[]{yourkey});
            db.close();
        } catch (Exception e) {

            Log.v("sql tool -- ", "delete error - " + e);
            return false;
        }
        // True means the statement ran without throwing, whether it removed zero rows or many.
        return true;
    }
}
