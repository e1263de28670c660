/*
 * Declares a Room database with the EntryEntity and RecordEntity tables at schema version 1,
 * exposing one shared instance and a DAO for each table.
 */
package com.app.booster.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.app.booster.app.BoostApplication;

import util.EntryEntity;
import util.RecordEntity;
import util.EntryDao;
import util.RecordDao;
import app.util.StringDecoder;

@Database(entities = {EntryEntity.class, RecordEntity.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {
	private static final String defaultName = StringDecoder.decode("");

	// Lazily built singleton, prepopulated from a bundled asset.
	public static class InstanceHolder {
		/**
		 * Created when InstanceHolder is first loaded, which class loading makes thread-safe; a
		 * version mismatch in either direction drops and recreates the tables instead of
		 * migrating.
		 */
		private static final AppDatabase instance = Room.databaseBuilder(BoostApplication.getInstance(), AppDatabase.class, StringDecoder.decode("")).createFromAsset(StringDecoder.decode("")).fallbackToDestructiveMigration().fallbackToDestructiveMigrationOnDowngrade().build();

		private InstanceHolder() {
		}

		public static AppDatabase getInstance() {
			return instance;
		}
	}

	public static AppDatabase getInstance() {
		return InstanceHolder.getInstance();
	}

	public abstract EntryDao getEntryDao();

	public abstract RecordDao getRecordDao();
}
