package com.solsatra.pushnotification;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PushMessageDatabaseHelperTest
{
	private static ContentValues message(String alarmId)
	{
		ContentValues values = new ContentValues();
		values.put(PushMessageDatabaseHelper.KEY_alarm_ID, alarmId);
		values.put(PushMessageDatabaseHelper.KEY_time, "1000");
		values.put(PushMessageDatabaseHelper.KEY_schedule_time, "2000");
		values.put(PushMessageDatabaseHelper.KEY_message_group, "daily");
		values.put(PushMessageDatabaseHelper.KEY_type, "local");
		values.put(PushMessageDatabaseHelper.KEY_message_content, "Come back!");
		return values;
	}

	private static long count(SQLiteDatabase db, String table)
	{
		try (Cursor cursor = db.rawQuery("select count(*) from " + table, null))
		{
			cursor.moveToFirst();
			return cursor.getLong(0);
		}
	}

	@Test
	public void storesMessagesAndEndpoints()
	{
		PushMessageDatabaseHelper helper = new PushMessageDatabaseHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.getWritableDatabase();
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("PN.db").exists());

		long id = db.insertOrThrow(PushMessageDatabaseHelper.MESSAGE_TABLE, null, message("a1"));
		ContentValues endpoint = new ContentValues();
		endpoint.put(PushMessageDatabaseHelper.KEY_T_transport, "gcm");
		endpoint.put(PushMessageDatabaseHelper.KEY_registration_id, "token-1");
		db.insertOrThrow(PushMessageDatabaseHelper.TOKEN_TABLE, null, endpoint);

		try (Cursor cursor = db.query(PushMessageDatabaseHelper.MESSAGE_TABLE, null, "_id = ?", new String[] { String.valueOf(id) }, null, null, null))
		{
			cursor.moveToFirst();
			assertEquals("Come back!", cursor.getString(cursor.getColumnIndexOrThrow(PushMessageDatabaseHelper.KEY_message_content)));
		}
		try (Cursor cursor = db.query(PushMessageDatabaseHelper.TOKEN_TABLE, null, null, null, null, null, null))
		{
			cursor.moveToFirst();
			assertEquals("token-1", cursor.getString(cursor.getColumnIndexOrThrow(PushMessageDatabaseHelper.KEY_registration_id)));
		}

		// A deleted message's id is not given again.
		db.delete(PushMessageDatabaseHelper.MESSAGE_TABLE, "_id = ?", new String[] { String.valueOf(id) });
		assertNotEquals(id, db.insertOrThrow(PushMessageDatabaseHelper.MESSAGE_TABLE, null, message("a2")));
		helper.close();
	}

	@Test
	public void aMessageMissingAColumnIsRefusedAndAnUpgradeEmptiesBothTables()
	{
		PushMessageDatabaseHelper helper = new PushMessageDatabaseHelper(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues incomplete = message("a1");
		incomplete.remove(PushMessageDatabaseHelper.KEY_message_content);
		try
		{
			db.insertOrThrow(PushMessageDatabaseHelper.MESSAGE_TABLE, null, incomplete);
			fail("a message without content was stored");
		}
		catch (SQLiteException expected)
		{
		}

		db.insertOrThrow(PushMessageDatabaseHelper.MESSAGE_TABLE, null, message("a1"));
		helper.onUpgrade(db, 1, 2);
		assertEquals(0, count(db, PushMessageDatabaseHelper.MESSAGE_TABLE));
		assertEquals(0, count(db, PushMessageDatabaseHelper.TOKEN_TABLE));
		helper.close();
	}
}
