package cn.brirovo.data;

import cn.brirovo.model.ModelDatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 机型数据库操作类
 * <p>数据表：model_info</p>
 * */
public final class ModelDB {
	private Context context;
	private static ModelDB instance = null;
	
	private ModelDB(Context c) {
		context = c;
	}
	
	public static ModelDB getInstance(Context c) {
		if (instance == null)
			instance = new ModelDB(c);
		return instance;
	}
	
	private SQLiteDatabase openDatabase() {
		SQLiteDatabase db = null;
		try {
			db = new ModelDatabaseHelper(context).getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}
	 
	private synchronized void insertModels(List models) {
		SQLiteDatabase db = openDatabase();
		try {
			for (Iterator it = models.iterator(); it.hasNext();) {
				ModelInfo modelInfo = (ModelInfo) it.next();			
				db.execSQL("insert into model_info(brandName,englishName, modelList) values (?,?,?)", new Object[] {
					modelInfo.getBrandName(), modelInfo.getEnglishName(), modelInfo.getStrModelJson()
				});
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		} 
	}
	
	private synchronized void dropTable() {
		SQLiteDatabase db = openDatabase();
		try {
			db.execSQL("drop table model_info");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}
	
	private synchronized boolean tableExists() {
		boolean exist = false;
		SQLiteDatabase db = openDatabase();
		try {
			Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type ='table' and name ='model_info' ", null);
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count>0) {
					exist = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
		} finally {
			if (db != null)
				db.close();
		}
		return exist;
	}
	
	private synchronized void createTable(){
		SQLiteDatabase db = openDatabase();
		try {
			String sql = "create table model_info(id integer PRIMARY KEY AUTOINCREMENT, brandName String, "
					+ "englishName String, modelList String)";
			db.execSQL(sql);		
		} catch (Exception e) {
		} finally {
			if (db != null)
				db.close();
		}
	}
	
	public synchronized List<ModelInfo> getInfos() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<ModelInfo> brandinfos = new ArrayList<ModelInfo>();
		
		db = openDatabase();
		try {
			cursor = db.rawQuery("select * from model_info order by id asc",null);
			while (cursor.moveToNext()) {		
				
				ModelInfo modelinfo = new ModelInfo();
				
				//品牌
				String brandname = cursor.getString(cursor
						.getColumnIndex("brandName"));
				modelinfo.setBrandName(brandname);

				//品牌英文名字
				String englishname = cursor.getString(cursor
						.getColumnIndex("englishName"));
				modelinfo.setEnglishName(englishname);
				
				//型号列表
				String strModelList = cursor.getString(cursor
						.getColumnIndex("modelList"));
				
				try {
					JSONArray modelLsitjSon = new JSONArray(strModelList);
					for (int i = 0; i < modelLsitjSon.length(); i++) {
						JSONObject json = modelLsitjSon.getJSONObject(i);
						String modelname = json.getString("ModelName");
						String alias = json.getString("Alias");
						String infokey = json.getString("InfoKey");
						modelinfo.addModel(modelname,alias,infokey);
					}
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}

				brandinfos.add(modelinfo);				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
			if(cursor != null)
				cursor.close();
		}
		return brandinfos;
	}
	
	public synchronized void saveDB(List<ModelInfo> models) {
		dropTable();
		if (!tableExists())
			createTable();
		insertModels(models);
	}
}
