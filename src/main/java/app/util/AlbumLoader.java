/*
 * Builds an in-memory picture of the device's external image store and deletes media rows on
 * request, all through one static ContentResolver. getInstance must run first, since it sets that
 * resolver for every later query and delete. scanImages clears the album and thumbnail caches,
 * calls loadThumbnails to map image ids to thumbnail paths, then walks the image cursor. While
 * walking it groups rows whose files still exist into Album objects keyed by album key, attaches
 * ImageItems and reports progress. Finally sortAndDeliver orders the albums and hands them to the
 * LoadCallback, followed by the total byte size.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Android 媒体库 相册 获取管理器
 */
public class AlbumLoader {

    /**
     * 解析器
     */
    public static ContentResolver resolver;
    /**
     * 相册管理器实例
     */
    private static AlbumLoader instance;

    /**
     * Passed to MediaStore.Files.getContentUri in deleteFiles to choose which volume's files table
     * the delete runs against.
     */
    private static final String volumeName = StringDecoder.decode("");
    private static final String extraKey = StringDecoder.decode("");
    /**
     * 缓存缩略图的map
     */
    public HashMap<String, String> thumbnailPaths = new HashMap<String, String>();

    /**
     * 行数据缓存
     */
    public List<HashMap<String, String>> imageRows = new ArrayList<HashMap<String, String>>();
    /**
     * 相册缓存
     */
    public HashMap<String, Album> albums = new HashMap<>();
    /**
     * 图片是否已加载
     */
    public boolean loaded = false;

    /**
     * 私有作用域
     */
    private AlbumLoader() {

    }

    /**
     * 排序并发送所有数据
     *
     * @param callback 加载回调
     */
    private void sortAndDeliver(LoadCallback callback) {
        // Copies the map values into a list because HashMap iteration order carries no meaning and
        // the albums must be ordered before delivery.
        List<Album> albumList = new ArrayList<>();
        for (Map.Entry<String, Album> album : albums.entrySet()) {
            albumList.add(album.getValue());
        }
        if (albumList.size() > 0) {
            Album defaultAlbum = null;
            for (Album album : albumList) {
                // A null album is skipped here but stays in the list, so albumOrder must cope with
                // nulls; it treats them as equal to anything.
                if (album == null) {
                    continue;
                }
                // Remembers the album whose name matches a fixed decoded name so it can be pinned
                // first after sorting; if several match, the last one seen wins.
                if (StringDecoder.decode("").equals(album.name)) {
                    defaultAlbum = album;
                }
                // Orders each album's images by ImageItem's natural ordering, so ImageItem must be
                // Comparable or this throws.
                Collections.sort(album.images);
            }
            // Sorts by image count, largest first: albums holding 5, 12 and 3 images come out as
            // 12, 5, 3.
            Collections.sort(albumList, albumOrder);
            // 特定名称的相册放在最前面
            if (defaultAlbum != null) {
                // Removes before inserting at index 0 so the pinned album moves to the front
                // without appearing twice, whatever its count.
                albumList.remove(defaultAlbum);
                albumList.add(0, defaultAlbum);
            }
        }
        // Called even when no albums exist, in which case the callback receives an empty list.
        callback.onAlbumsLoaded(albumList);
    }

    /**
     * 加载行信息
     *
     * @param cursor 查询结果
     */
    private void readImageRows(Cursor cursor) {
        // An empty cursor makes moveToFirst return false and adds nothing; column indices are
        // looked up once, before the row loop.
        if (cursor.moveToFirst()) {
            int firstIntColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            int firstTextColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            int secondTextColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            int thirdTextColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            int fourthTextColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            int secondIntColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            do {
                // Each row becomes a string map, with ints stored as text (42 becomes "42").
                // imageRows is never cleared here, so repeated calls append to earlier rows.
                int firstInt = cursor.getInt(firstIntColumn);
                String firstText = cursor.getString(firstTextColumn);
                String secondText = cursor.getString(secondTextColumn);
                String thirdText = cursor.getString(thirdTextColumn);
                String fourthText = cursor.getString(fourthTextColumn);
                int secondInt = cursor.getInt(secondIntColumn);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(StringDecoder.decode(""), firstInt + "");
                map.put(StringDecoder.decode(""), firstText);
                map.put(StringDecoder.decode(""), secondText);
                map.put(StringDecoder.decode(""), thirdText);
                map.put(StringDecoder.decode(""), fourthText);
                map.put(StringDecoder.decode(""), secondInt + "");
                imageRows.add(map);
            } while (cursor.moveToNext());
        }
    }

    /**
     * 获取单例并更新解析器
     *
     * @return 相册管理器实例
     */
    public static synchronized AlbumLoader getInstance(ContentResolver resolver) {
        // synchronized so only one instance is ever created across threads. The static resolver is
        // replaced on every call, so the latest caller's resolver serves all later queries and
        // deletes.
        if (instance == null) {
            instance = new AlbumLoader();
        }
        AlbumLoader.resolver = resolver;
        return instance;
    }

    /**
     * 加载缩略图
     */
    private void loadThumbnails() {
        Cursor thumbnailCursor = null;
        try {
            String[] projection = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
            // If this query throws, or a row read fails, the catch returns quietly. thumbnailPaths
            // then keeps whatever was read before the failure, and affected images just get no
            // thumbnail path.
            thumbnailCursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
            readThumbnails(thumbnailCursor);
        } catch (Exception e) {
            // The return still runs the finally block, so the cursor is closed on the error path
            // too.
            return;
        } finally {
            if (thumbnailCursor != null) {
                thumbnailCursor.close();
            }
        }
    }

    /**
     * 读取缩略图
     *
     * @param cursor 查询结果
     */
    private void readThumbnails(Cursor cursor) {
        if (cursor.moveToFirst()) {
            int discardedColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            int imageIdColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            int pathColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            do {
                cursor.getInt(discardedColumn);
                int id = cursor.getInt(imageIdColumn);
                String path = cursor.getString(pathColumn);
                // Keyed by the id as a string so scanImages can look it up with the image id it
                // reads as text: image id 42 is stored under "42".
                thumbnailPaths.put(id + "", path);
            } while (cursor.moveToNext());
        }
    }

    /**
     * Runs synchronously on the calling thread, and every LoadCallback method is invoked from
     * inside this call.
     */
    public void scanImages(boolean isReloading, LoadCallback callback) {
        // Both caches are emptied so a rescan does not merge with the previous one; imageRows and
        // loaded are left as they were.
        if (albums != null) {
            albums.clear();
        }
        if (thumbnailPaths != null) {
            thumbnailPaths.clear();
        }
        // Thumbnails must be loaded before the image loop, because each ImageItem reads
        // thumbnailPaths while it is being built.
        loadThumbnails();
        Cursor cursor = null;
        try {
            // which image properties are we querying
            String[] IMAGE_PROJECTION = new String[]{
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")};
            final String orderBy = StringDecoder.decode("");
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null, orderBy);
            // A null cursor returns before any callback fires, so the caller hears nothing in this
            // case.
            if (cursor == null) {
                return;
            }
            // 图片数量
            int count = cursor.getCount();
            // Zero rows report onEmpty and return early, leaving loaded false.
            if (count == 0) {
                callback.onEmpty();
                return;
            }
            // 获得图片的列信息
            long totalSize = 0;
            int index = 0;
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column; the
                // outer catch turns that into onEmpty.
                final int idColumn = cursor.getColumnIndexOrThrow(StringDecoder.decode(""));
                final int pathColumn = cursor.getColumnIndexOrThrow(StringDecoder.decode(""));
                final int discardedColumn = cursor.getColumnIndexOrThrow(StringDecoder.decode(""));
                final int secondDiscardedColumn = cursor.getColumnIndexOrThrow(StringDecoder.decode(""));
                final int sizeColumn = cursor.getColumnIndexOrThrow(StringDecoder.decode(""));
                final int albumNameColumn = cursor.getColumnIndexOrThrow(StringDecoder.decode(""));
                final int albumKeyColumn = cursor.getColumnIndexOrThrow(StringDecoder.decode(""));
                final int thirdDiscardedColumn = cursor.getColumnIndexOrThrow(StringDecoder.decode(""));
                final int extraValueColumn = cursor.getColumnIndexOrThrow(StringDecoder.decode(""));
                do {
                    // 中断扫描时直接返回，不标记已加载也不回调结果
                    if (isReloading) {
                        return;
                    }
                    String id = cursor.getString(idColumn);
                    cursor.getString(discardedColumn);
                    String path = cursor.getString(pathColumn);
                    cursor.getString(secondDiscardedColumn);
                    long size = cursor.getLong(sizeColumn);
                    String albumName = cursor.getString(albumNameColumn);
                    String albumKey = cursor.getString(albumKeyColumn);
                    cursor.getString(thirdDiscardedColumn);
                    long extraValue = cursor.getLong(extraValueColumn);

                    // Rows whose file is gone from disk are skipped entirely: they add no size, no
                    // album entry and no progress. With 10 rows and 2 missing files, the last
                    // onProgress call reports index 7 of count 10.
                    File f = new File(path);
                    if (f.exists()) {
                        totalSize += size;
                        // A null or empty album name is stored as "" so Album.name is never null.
                        if (TextUtils.isEmpty(albumName)) {
                            albumName = "";
                        }

                        // Albums are grouped by album key, not by name; the name comes from the
                        // first existing row seen for that key.
                        Album album = albums.get(albumKey);
                        if (album == null) {
                            album = new Album();
                            album.albumKey = albumKey;
                            albums.put(albumKey, album);
                            album.type = CleanResult.IMAGE_FILE;
                            album.images = new ArrayList<ImageItem>();
                            album.name = albumName;
                        }
                        album.count++;
                        album.size += size;
                        // The checked and expanded flags are reset on every matching row, so a
                        // rescan always starts with nothing selected or open.
                        album.checked = false;
                        album.expanded = false;

                        ImageItem im = new ImageItem();
                        im.size = size;
                        im.id = id;
                        im.path = path;
                        im.checked = false;
                        im.expanded = false;
                        // Null when the thumbnail table had no entry for this image id.
                        im.thumbnailPath = thumbnailPaths.get(id);
                        im.extraValue = extraValue;
                        album.images.add(im);
                        // index is zero-based and counts only existing files, while count is the
                        // raw row total.
                        callback.onProgress(index, count, path);
                        index++;
                    }
                } while (cursor.moveToNext());
            }
            // Set even when no file on disk existed; sortAndDeliver then delivers an empty album
            // list rather than calling onEmpty.
            loaded = true;
            if (isReloading) {
                return;
            }
            sortAndDeliver(callback);
            // The total sums the sizes of existing files only and is delivered after the album
            // list.
            callback.onTotalSize(totalSize);
        } catch (Exception e) {
            // Any failure during the scan is reported as onEmpty, possibly after onProgress calls
            // have already been made.
            callback.onEmpty();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * 图片多的相册排在前面，没有图片列表的相册排在后面
     */
    public static final Comparator<Album> albumOrder = new Comparator<Album>() {
        @Override
        public int compare(Album lhs, Album rhs) {
            // Null albums compare as equal to anything, which leaves their position to the sort's
            // stability.
            if (lhs == null || rhs == null) {
                return 0;
            }
            // An album without an image list is placed after the one it is compared with.
            if (lhs.images == null) {
                return 1;
            }
            if (rhs.images == null) {
                return 0;
            }

            int ls = lhs.images.size();
            int rs = rhs.images.size();
            if (ls == rs) {
                return 0;
            }

            // More images sort first: with lhs holding 3 images and rhs 8, this returns 1 and lhs
            // goes after rhs.
            if (lhs.images.size() < rhs.images.size()) {
                return 1;
            }

            return -1;
        }
    };

    /**
     * 重新加载图片
     */
    public void reloadImages(boolean isReloading, LoadCallback callback) {
        // Delegates straight to scanImages with the same flag and callback, so it clears and
        // rebuilds every cache.
        scanImages(isReloading, callback);
    }


    /***
     * 删除图片
     *
     * @param images 需要删除的图片
     */
    public void deleteImages(List<JunkItem> images) {
        // Returns without doing anything when no resolver has been set or there is nothing to
        // delete.
        if (resolver == null || images == null || images.isEmpty()) {
            return;
        }
        final String operator = StringDecoder.decode("");
        int size = images.size();
        StringBuilder stringBuilder = new StringBuilder(size);
        stringBuilder.append(operator);
        for (int i = 0; i < size; i++) {
            // Every element must be an ImageItem; any other JunkItem throws ClassCastException
            // here, before the try block.
            stringBuilder.append(((ImageItem) images.get(i)).id);
            if (i < size - 1) {
                stringBuilder.append(',');
            }
        }
        // The ids are joined by commas between a decoded prefix and suffix: ids 3, 7 and 9 give
        // prefix + "3,7,9" + suffix.
        stringBuilder.append(StringDecoder.decode(""));
        try {
            // Delete failures are swallowed, so the caller cannot tell whether any rows were
            // removed.
            resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, stringBuilder.toString(), null);
        } catch (Exception ex) {

        }
    }

    /***
     * 删除文件
     *
     * @param files 需要删除的文件
     */
    @TargetApi(11)
    public void deleteFiles(List<JunkItem> files) {
        if (resolver == null || files == null || files.isEmpty()) {
            return;
        }
        final String operator = StringDecoder.decode("");
        int size = files.size();
        StringBuilder stringBuilder = new StringBuilder(size);
        List<String> selectionArgs = new ArrayList<String>(size);
        stringBuilder.append(operator);
        for (int i = 0; i < size; i++) {
            JunkItem item = files.get(i);
            // Only LargeFileItem entries add a ? placeholder, and their paths go in as selection
            // args rather than being spliced into the clause text.
            if (item instanceof LargeFileItem) {
                LargeFileItem largeFileItem = (LargeFileItem) item;
                stringBuilder.append('?');
                selectionArgs.add(largeFileItem.path);
            }

            if (i < size - 1) {
                stringBuilder.append(',');
            }
        }
        stringBuilder.append(StringDecoder.decode(""));
        try {
            // The files table of the chosen volume covers all media types, so the match is by path
            // rather than by id.
            Uri uri = MediaStore.Files.getContentUri(volumeName);
            String deleteWhere = stringBuilder.toString();
            resolver.delete(uri, deleteWhere, selectionArgs.toArray(new String[0]));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /***
     * 删除媒体
     *
     * @param videos 需要删除的媒体
     */
    public void deleteVideos(List<JunkItem> videos) {
        if (resolver == null || videos == null || videos.isEmpty()) {
            return;
        }
        final String operator = StringDecoder.decode("");
        int size = videos.size();
        StringBuilder stringBuilder = new StringBuilder(size);
        stringBuilder.append(operator);
        for (int i = 0; i < size; i++) {
            JunkItem item = videos.get(i);
            // VideoItem ids are appended directly into the clause, following the same comma-joined
            // pattern as deleteImages.
            if (item instanceof VideoItem) {
                VideoItem videoItem = (VideoItem) item;
                stringBuilder.append(videoItem.id);
            }
            if (i < size - 1) {
                stringBuilder.append(',');
            }
        }
        stringBuilder.append(StringDecoder.decode(""));
        try {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String deleteWhere = stringBuilder.toString();
            // Errors are printed and not rethrown, so the method always returns normally once the
            // clause is built.
            resolver.delete(uri, deleteWhere, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
