/*
 * Background startup task that loads every stored record into the shared static cacheList and tags
 * each one with its app label from PackageLabels, falling back to a default label for unknown
 * packages. It returns no result and neither runs on nor blocks the main thread. Readers of
 * cacheList may therefore see it empty or not yet labelled until create finishes.
 */
package com.app.booster.app;

import android.content.Context;

import com.app.booster.db.AppDatabase;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import util.RecordEntity;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;
import app.util.PackageLabels;
import util.StartupInitializer;
import app.util.StringDecoder;

/**
 * cache记录预加载，为了快速清理
 */
public class QuickCleanDataStartup extends StartupInitializer<String> {

    /**
     * Copy-on-write, so other threads can iterate it while this task appends. addAll does not
     * remove duplicates, so running create twice doubles the records.
     */
    public final static CopyOnWriteArrayList<RecordEntity> cacheList = new CopyOnWriteArrayList<>();

    @Nullable
    @Override
    public String create(@NotNull Context context) {
        List<RecordEntity> list = AppDatabase.getInstance().getRecordDao().getAll();
        cacheList.addAll(list);
        Map<String, String> appMaps = PackageLabels.getLabels();
        for (RecordEntity cacheRecord : cacheList) {
            String label = StringDecoder.decode("");
            // The containsKey check keeps the default label instead of a null for packages missing
            // from the map.
            if (appMaps.containsKey(cacheRecord.getPackageName())) {
                label = appMaps.get(cacheRecord.getPackageName());
            }
            cacheRecord.setLabel(label);
        }
        return null;
    }

    @Override
    public boolean waitOnMainThread() {
        return false;
    }

    @Override
    public boolean callCreateOnMainThread() {
        return false;
    }
}
