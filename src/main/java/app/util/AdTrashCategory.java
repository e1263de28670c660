package app.util;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.app.booster.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdTrashCategory extends TrashNode {
    private static final String logTag = StringDecoder.decode("");
    private static HashMap<String, String> categoryMap = (HashMap) new Gson().fromJson(StringDecoder.decode(""), new TypeToken<HashMap<String, String>>() {}.getType());
    private InstalledAppCache trashDb;

    public static class AdTrashDir extends TrashGroup {
        private String title;

        public AdTrashDir(final String title, TrashNode parent, ArrayList<JunkItem> arrayJunkItem) {
            super(parent);
            this.title = title;
            this.checked = true;
            this.expanded = true;
            for (final JunkItem junkItem : arrayJunkItem) {
                addChild(new TrashItem(junkItem, this) {
                    @Override
                    public Drawable getIcon() {
                        return ContextCompat.getDrawable(AdTrashDir.this.context, R.drawable.icon_trash_clean_ad_item);
                    }

                    @Override
                    public String getTitle() {
                        return junkItem.name;
                    }
                });
            }
            finish();
            Collections.sort(this.children);
        }

        @Override
        public Drawable getIcon() {
            return this.context.getDrawable(R.drawable.icon_ad_trash_dir);
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public void load(Map<JunkType, List<JunkItem>> junkCategoryHashMap) {
        }
    }

    public class AdTrashFile extends TrashItem {
        public AdTrashFile(JunkItem junkItem) {
            super(junkItem, AdTrashCategory.this);
        }

        @Override
        public Drawable getIcon() {
            return ContextCompat.getDrawable(AdTrashCategory.this.context, R.drawable.icon_trash_clean_ad_item);
        }

        @Override
        public String getTitle() {
            return this.junkItem.name;
        }
    }

    @Override
    public void load(Map<JunkType, List<JunkItem>> junkCategoryHashMap) {
        List<JunkItem> arrayList = junkCategoryHashMap.get(JunkType.AD_FILE);
        if (arrayList != null && !arrayList.isEmpty()) {
            // Group the ad files by the category their normalized path maps to
            Map<String, ArrayList<JunkItem>> hashMap = new HashMap();
            for (JunkItem trashItem : arrayList) {
                ArrayList arrayList2;
                String fileByPath = StringDecoder.decode("");
                String str = trashItem.path.replaceAll(StringDecoder.decode(""), "");
                if (categoryMap.containsKey(str)) {
                    fileByPath = categoryMap.get(str);
                }
                if (hashMap.containsKey(fileByPath)) {
                    arrayList2 = (ArrayList) hashMap.get(fileByPath);
                } else {
                    arrayList2 = new ArrayList();
                    hashMap.put(fileByPath, arrayList2);
                }
                arrayList2.add(trashItem);
            }
            for (String fileByPath : hashMap.keySet()) {
                addChild(new AdTrashDir(fileByPath, this, (ArrayList) hashMap.get(fileByPath)));
            }
            finish();
            Collections.sort(this.children);
        }
    }

    public AdTrashCategory() {
        super(null);
        this.trashDb = InstalledAppCache.getInstance(this.context);
    }

    public AdTrashCategory(TrashNode parent) {
        super(parent);
    }

    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(this.context, R.drawable.icon_trash_clean_ad_item);
    }

    @Override
    public String getTitle() {
        return this.context.getString(R.string.ad_trash_item);
    }
}
