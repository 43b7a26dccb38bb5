/*
 * Opens or creates the SQLite database model.db at schema version 1 and creates the model_info
 * table the first time it is opened.
 */
package cn.brirovo.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 机型数据库辅助类
 * <p>数据库:model.db</p>
 * */

public final class ModelDatabaseHelper extends SQLiteOpenHelper {

	public ModelDatabaseHelper(Context context) {
		super(context, "model.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Column names match ModelInfo's fields, with the whole model list kept as one column
		// value per brand row.
		db.execSQL("create table model_info(id integer PRIMARY KEY AUTOINCREMENT, brandName String, "
				+ "englishName String, modelList String)");
	}

	/**
	 * Does nothing, so raising the version leaves existing tables and rows unchanged.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		
	}

}
