/*
 * Builds the ad-junk branch of a cleanup tree. load takes the AD_FILE list from the scan map,
 * files each item under a title looked up by its normalized path, and adds one AdTrashDir per
 * title, each holding TrashItem leaves named after the junk items. At both levels finish() runs
 * before the children are sorted. Icons and titles come from app resources through the node's
 * context.
 */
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
    /**
     * Parsed once when the class loads, from decoded JSON into a path-to-title table shared by
     * every instance.
     */
    private static HashMap<String, String> categoryMap = (HashMap) new Gson().fromJson(StringDecoder.decode(""), new TypeToken<HashMap<String, String>>() {}.getType());
    /**
     * Set only by the no-argument constructor; the parent constructor leaves it null.
     */
    private InstalledAppCache trashDb;

    public static class AdTrashDir extends TrashGroup {
        private String title;

        /**
         * Every passed item becomes an anonymous TrashItem titled with the item's name, and the
         * group starts checked and expanded.
         */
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
            // finish() runs before the sort here, and again in the category's load.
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
        List<JunkItem> adFiles = junkCategoryHashMap.get(JunkType.AD_FILE);
        // A missing or empty list leaves the category with no children, and finish() is not
        // called.
        if (adFiles != null && !adFiles.isEmpty()) {
            // Group the ad files by the category their normalized path maps to
            Map<String, ArrayList<JunkItem>> filesByCategory = new HashMap();
            for (JunkItem trashItem : adFiles) {
                ArrayList files;
                // Each file starts with a decoded default key. It is replaced only when
                // categoryMap holds the normalized path, so all unmatched files share one group.
                String fileByPath = StringDecoder.decode("");
                // Matches of a decoded regex are stripped from the path before the lookup, so
                // paths that differ only in those parts share one entry.
                String normalizedPath = trashItem.path.replaceAll(StringDecoder.decode(""), "");
                if (categoryMap.containsKey(normalizedPath)) {
                    fileByPath = categoryMap.get(normalizedPath);
                }
                // For example, two files whose paths map to the same title land in one list,
                // giving one AdTrashDir with two children.
                if (filesByCategory.containsKey(fileByPath)) {
                    files = filesByCategory.get(fileByPath);
                } else {
                    files = new ArrayList();
                    filesByCategory.put(fileByPath, files);
                }
                files.add(trashItem);
            }
            for (String fileByPath : filesByCategory.keySet()) {
                addChild(new AdTrashDir(fileByPath, this, filesByCategory.get(fileByPath)));
            }
            finish();
            Collections.sort(this.children);
        }
    }

    public AdTrashCategory() {
        super(null);
        // this.context is read here after super(null) has returned.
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
