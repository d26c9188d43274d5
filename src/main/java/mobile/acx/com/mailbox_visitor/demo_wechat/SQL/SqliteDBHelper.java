/*
 * Opens the app's SQLite database file and makes sure its four tables exist. onCreate and
 * onUpgrade run the same create-if-missing statements, so an upgrade adds tables that are missing
 * but leaves existing tables and their columns unchanged. The two key/value tables share one
 * layout, and the two wide tables share one column list built from COLUMNS.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.SQL;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: key/value rows in mailbox (and the older acx), and one wide row per record
 * in mailbox_table (and acx_table), one column per SQLTool constant.
 */
public class SqliteDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "mailbox.db";
    /**
     * Raising this calls onUpgrade, which only adds missing tables, so columns added to COLUMNS
     * never reach a table that already exists.
     */
    private static final int DB_VERSION = 1;

    /**
     * Order here is column order; each name is pasted into the SQL unquoted, so it must be a valid
     * identifier.
     */
    private static final String[] COLUMNS = {SQLTool.activeCode, SQLTool.card_id, SQLTool.note,
            SQLTool.staffID, SQLTool.staffName, SQLTool.key_one, SQLTool.key_two, SQLTool.company_name,
            SQLTool.bluetooth_isHave, SQLTool.qrCode_isHave, SQLTool.button_isHave, SQLTool.swing_isHave,
            SQLTool.handsFree_isHave, SQLTool.strengthButton_isNum, SQLTool.strengthSwing_isNum,
            SQLTool.strengthHandsFree_isNum, SQLTool.bluetoothEnable, SQLTool.qr_codeEnable,
            SQLTool.buttonEnable, SQLTool.swingEnable, SQLTool.handsfreeEnable, SQLTool.button_rssi_value,
            SQLTool.swing_rssi_value, SQLTool.handsfree_rssi_value, SQLTool.playSoundEnable,
            SQLTool.vibrateEnable, SQLTool.language_acx, SQLTool.ExpiryDateTime, SQLTool.updateDeviceID,
            SQLTool.license_key_index, SQLTool.qr_code_key1, SQLTool.qr_code_key2, SQLTool.qr_code_content1,
            SQLTool.qr_code_content2, SQLTool.qr_code_active_time, SQLTool.qr_sp_time, SQLTool.sys_key_num,
            SQLTool.alicloudTime};

    public SqliteDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createSQlWithVersion(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are ignored.
        createSQlWithVersion(db);
    }

    /**
     * Creates whichever of the four tables is missing.
     */
    public void createSQlWithVersion(SQLiteDatabase db) {
        db.execSQL("create table if not exists mailbox (id integer primary key autoincrement, acxKey text, acxValue text)");
        db.execSQL("create table if not exists acx (id integer primary key autoincrement, acxKey text, acxValue text)");
        StringBuilder columns = new StringBuilder();
        for (String column : COLUMNS) {
            // Each entry begins with a comma because it follows the id column: entries a and b
            // give ", a text, b text".
            columns.append(", ").append(column).append(" text");
        }
        db.execSQL("create table if not exists mailbox_table (id integer primary key autoincrement" + columns + ")");
        db.execSQL("create table if not exists acx_table (id integer primary key autoincrement" + columns + ")");
    }
}
