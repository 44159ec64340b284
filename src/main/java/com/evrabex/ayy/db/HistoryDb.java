package com.evrabex.ayy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrabex.ayy.model.CityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities the user picked, kept on the device. A city is kept once: picking it again makes
 * it the newest. Read back oldest first.
 */
public class HistoryDb extends SQLiteOpenHelper {

	private static final String DB_NAME = "city_history.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "history";

	public HistoryDb(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** Stores the city's name as the newest pick. */
	public void insert(CityItem city) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE, "name = ?", new String[] { city.getName() });
		ContentValues values = new ContentValues();
		values.put("name", city.getName());
		db.insert(TABLE, null, values);
	}

	/** The picked cities, oldest first; only the name is set. */
	public List<CityItem> queryAll() {
		List<CityItem> cities = new ArrayList<CityItem>();
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "name" }, null, null,
				null, null, "id ASC");
		try {
			while (cursor.moveToNext()) {
				CityItem city = new CityItem();
				city.setName(cursor.getString(0));
				cities.add(city);
			}
		} finally {
			cursor.close();
		}
		return cities;
	}
}
