/*
 * Opens the SQLite file PN.db through Android's open helper, which holds two tables: Message rows
 * with content, group, type and creation and schedule times, and Endpoint rows pairing a transport
 * with a registration id. The helper calls onCreate when the file is first made and onUpgrade when
 * the stored version is older than TOKEN_DATABASE_VERSION. Upgrading drops both tables and
 * recreates them, so every stored row is lost.
 */
package com.solsatra.pushnotification;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushMessageDatabaseHelper extends SQLiteOpenHelper {
  public static final String KEY_alarm_ID = "pn_alarm_id";

    public static final String KEY_registration_id = "registration_id";

    public static final String KEY_ROWID = "_id";

    public static final String KEY_T_transport = "transport";

    public static final String KEY_message_content = "message_content";

    public static final String KEY_message_group = "message_group";

    public static final String KEY_schedule_time = "schedule_time";

    public static final String KEY_time = "creation_time";

    public static final String KEY_type = "type";

    public static final String MESSAGE_TABLE = "Message";

    /**
     * Only _id may be left out on insert. Every other column is NOT NULL text, so times are stored
     * as strings and a row missing any of them is rejected.
     */
    public static final String MESSAGE_CREATE_TABLE =
            "create table "
                    + MESSAGE_TABLE
                    + "("
                    + KEY_ROWID
                    + " integer primary key autoincrement, "
                    + KEY_alarm_ID
                    + " text not null, "
                    + KEY_time
                    + " text not null, "
                    + KEY_schedule_time
                    + " text not null, "
                    + KEY_message_group
                    + " text not null, "
                    + KEY_type
                    + " text not null, "
                    + KEY_message_content
                    + " text not null);";


    public static final String MESSAGE_DATABASE_NAME = "PN.db";

    public static final String TOKEN_TABLE = "Endpoint";

    /**
     * Unlike in Message, _id here has no AUTOINCREMENT, so SQLite may hand out an id again after
     * the row holding the largest one is deleted.
     */
    public static final String TOKEN_DATABASE_CREATE_TABLE =
            "create table " + TOKEN_TABLE + "(" + KEY_ROWID + " integer primary key, " + KEY_T_transport
                    + " text not null, " + KEY_registration_id + " text not null);";

    /**
     * Both tables share this version because they live in one file, and raising it makes the
     * helper run onUpgrade on existing installs.
     */
    public static final int TOKEN_DATABASE_VERSION = 1;

    public PushMessageDatabaseHelper(Context context) {
        super(context, MESSAGE_DATABASE_NAME, null, TOKEN_DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(MESSAGE_CREATE_TABLE);
        database.execSQL(TOKEN_DATABASE_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(
            SQLiteDatabase database, int oldVersion, int newVersion) {
        // IF EXISTS keeps the upgrade from failing when a table is absent.
        database.execSQL("DROP TABLE IF EXISTS " + MESSAGE_TABLE);
        database.execSQL("DROP TABLE IF EXISTS " + TOKEN_TABLE);
        onCreate(database);
    }

}
