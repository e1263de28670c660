/*
 * Finds storage junk of one category, chosen at construction: empty folders, thumbnail folders,
 * APK, temp, log or large files. Found items go to resultListener, and byte totals per category go
 * to config.onCategoryScanned. The constructor builds a FileFilterNode chain for the category.
 * runScan first handles thumbnail directories if that category was chosen. It then queries the
 * MediaStore files table on SDK 11 and up, and below that walks rootPaths through scanRecursive.
 * During the walk, scanPaths and scanRecursive set currentPath and depth, and the filters read
 * them back through getRootPath and getDepth. Every create method adds to sizeByCategory and
 * checks stopped before notifying.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.app.booster.app.BoostApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JunkScanner extends BaseScanner {

	/**
	 * Thresholds for the codePoint argument of shouldSkip: anything below SKIP_LEVEL is skipped,
	 * while NAME_LEVEL and PATH_LEVEL decide whether the two path-prefix checks run.
	 */
	public static final int SKIP_LEVEL;
	public static final String SELECTION;
	public static final String VOLUME_NAME;

	/**
	 * 10 * 1024 * 1024 = 10485760 bytes; LargeFileFilter accepts a file of 10485760 bytes but not
	 * one of 10485759.
	 */
	public static final long LARGE_FILE_SIZE = 10 * 1024 * 1024;
	private static final int NAME_LEVEL;
	private static final int PATH_LEVEL = 1000003;

	static {
		SKIP_LEVEL = 1000000;
		NAME_LEVEL = 1000003;
		VOLUME_NAME = StringDecoder.decode("");
		SELECTION = StringDecoder.decode("");
	}

	/**
	 * Root being walked; scanPaths sets it before each root and filters read it to resolve
	 * exclusion names, so it stays null until a walk starts and is not used by the MediaStore
	 * scans.
	 */
	private String currentPath;
	/**
	 * Depth of the entry scanRecursive is visiting, 1 for direct children of a root; written
	 * before any filter runs because EmptyFolderFilter reads it.
	 */
	private int depth;
	private final String[] rootPaths;
	/**
	 * Categories whose totals are reported at the end of a scan; holds the constructor's category
	 * unless it is THUMBNAIL, which scanThumbnails reports itself.
	 */
	private final ArrayList<CleanResult> selectedCategories;
	/**
	 * Running byte total per category, seeded with 0L only for the constructor's category; create
	 * methods unbox get(), so calling one for an unseeded category throws NullPointerException.
	 */
	private final Map<CleanResult, Long> sizeByCategory;
	private final String[] extensions;

	/**
	 * Non-null only when the category is THUMBNAIL; runScan uses it to decide whether to call
	 * scanThumbnails.
	 */
	private CleanResult pendingCategory;
	private static final String ROOT_MARKER;
	private static final String[] EMPTY_FOLDER_NAMES;
	private static final String[] THUMBNAIL_DIRS;
	public static final String[] JUNK_DIRS;

	private static final String[] APK_EXCLUDED_DIRS;
	private static final String[] TEMP_EXCLUDED_PATHS;
	/**
	 * Lowercased external storage path plus a decoded suffix, set only when the storage state
	 * equals a decoded value; when null the externalRoot check in shouldSkip is not applied.
	 */
	private final String externalRoot;

	/**
	 * Head of the chain applied to each regular file during the walk; null for EMPTY_FOLDER and
	 * THUMBNAIL, which use no file filter.
	 */
	private final FileFilterNode filterChain;
	/**
	 * Applied to directories rather than files, so it lives outside filterChain.
	 */
	private FileFilterNode emptyFolderFilter;

	private static final int SCAN_DEPTH_FLAG = 1;

	/**
	 * A node rejects a file by returning null from createItem; a match goes through a create
	 * method that also adds to the totals and notifies the listener, so matching has side effects.
	 */
	public abstract class FileFilterNode {

		private List<FileFilterNode> children;
		private FileFilterNode parent;

		private FileFilterNode() {
		}

		public final void addChild(FileFilterNode child) {
			if (children == null) {
				children = new ArrayList<FileFilterNode>();
			}
			children.add(child);
		}

		public abstract JunkItem createItem(File file);

		// Parent items come first; then this node's own item, or else the first child's item.
		public final List<JunkItem> collectItems(File file) {

			List<JunkItem> items = null;

			// Recursion climbs parent links to the topmost node, so parents must not form a cycle.
			if (parent != null) {
				items = parent.collectItems(file);
			}

			JunkItem item = createItem(file);
			if (item != null) {
				if (items == null) {
					items = new ArrayList<JunkItem>(1);
				}
				items.add(item);
			} else if (children != null) {
				// Children are tried only when this node rejects the file, and the break stops
				// after the first child that yields an item.
				for (FileFilterNode child : children) {
					item = child.createItem(file);
					if (item == null) {
						continue;
					}
					if (items == null) {
						items = new ArrayList<JunkItem>(1);
					}
					items.add(item);
					break;
				}
			}

			return items;
		}

		public final void setParent(FileFilterNode parent) {
			this.parent = parent;
		}

	}

	public final class ApkFileFilter extends FileFilterNode {

		@Override
		public JunkItem createItem(File file) {

			final String p = file.getAbsolutePath();

			// Only paths ending in one decoded suffix are considered, and those under any
			// JUNK_DIRS entry of the current root are left out.
			if (!p.endsWith(StringDecoder.decode(""))) {
				return null;
			}

			for (String d : JUNK_DIRS) {
				if (p.startsWith(new File(getRootPath(JunkScanner.this), d).getAbsolutePath())) {
					return null;
				}
			}

			return newApkItem(JunkScanner.this, file, p);
		}

	}

	public final class EmptyFolderFilter extends FileFilterNode {

		@Override
		public JunkItem createItem(File file) { 
			// Only directories directly inside a root, at depth 1, can be reported; deeper empty
			// directories are ignored by the walk.
			if (getDepth(JunkScanner.this) != 1) {
				return null;
			}
			final String p = file.getAbsolutePath();

			// list() returns null when the directory cannot be read; that case counts as empty.
			String[] list = file.list();
			if (list != null && list.length != 0) {
				return null;
			}

			// The names in EMPTY_FOLDER_NAMES, resolved against the current root, are kept even
			// when empty.
			for (String n : getEmptyFolderNames()) {
				if (p.equals(new File(getRootPath(JunkScanner.this), n).getAbsolutePath())) {
					return null;
				}
			}

			return newEmptyFolderItem(JunkScanner.this, p, file.length());
		}

	}

	public final class LogFileFilter extends FileFilterNode {

		@Override
		public JunkItem createItem(File file) {
			final String p = file.getAbsolutePath();
			// Accepts a path ending in either of two decoded suffixes.
			if (!p.endsWith(StringDecoder.decode("")) && !p.endsWith(StringDecoder.decode(""))) {
				return null;
			}
			return newLogItem(JunkScanner.this, p, file.length());
		}

	}

	public final class TempFileFilter extends FileFilterNode {

		@Override
		public JunkItem createItem(File file) {

			// Paths under any TEMP_EXCLUDED_PATHS entry of the current root are rejected before
			// the name is checked.
			for (String d : getExcludedDirs()) {
				if (file.getAbsolutePath().startsWith(new File(getRootPath(JunkScanner.this), d).getAbsolutePath())) {
					return null;
				}
			}

			String n = file.getName();
			// The name must end with a decoded suffix or equal a decoded name exactly.
			if (!n.endsWith(StringDecoder.decode("")) && !StringDecoder.decode("").equals(n)) {
				return null;
			}

			return newTempItem(JunkScanner.this, file.getAbsolutePath(), file.length());
		}

	}

	public final class LargeFileFilter extends FileFilterNode {

		@Override
		public JunkItem createItem(File file) {

			long length = file.length();
			if (length >= JunkScanner.LARGE_FILE_SIZE) {
				// The walk has no access time to offer, so -1L is passed; scanLargeFiles supplies
				// the real value from the MediaStore.
				return newLargeFileItem(JunkScanner.this, file, file.getAbsolutePath(), length, -1L);
			}

			return null;
		}

	}

	static {
		EMPTY_FOLDER_NAMES = new String[] { 
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode("") };

		ROOT_MARKER = StringDecoder.decode("");
		THUMBNAIL_DIRS = new String[] { StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""), StringDecoder.decode("") };
		JUNK_DIRS = new String[] { StringDecoder.decode(""), StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""), StringDecoder.decode("") };
		APK_EXCLUDED_DIRS = new String[] { StringDecoder.decode(""), StringDecoder.decode("") };
		TEMP_EXCLUDED_PATHS = new String[] { StringDecoder.decode("") };
	}

	public JunkScanner(Context context, ScanConfig scannerDefine,
			CleanResult category) {
		super(context, scannerDefine);

		extensions = new String[] { StringDecoder.decode(""), StringDecoder.decode(""),
				StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
				StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
				StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") };

		// A null or empty root list throws IllegalArgumentException, so every later loop over
		// rootPaths has at least one entry.
		rootPaths = scannerDefine.getRootPaths();
		if (rootPaths == null || rootPaths.length == 0) {
			throw new IllegalArgumentException(StringDecoder.decode(""));
		}

		List<FileFilterNode> filters = new ArrayList<FileFilterNode>();
		sizeByCategory = new HashMap<CleanResult, Long>();
		selectedCategories = new ArrayList<CleanResult>();

		FileFilterNode filterChain = null;
		FileFilterNode rootFilter = null;

		sizeByCategory.put(category, 0L);
		selectedCategories.add(category);
		if (category == CleanResult.EMPTY_FOLDER) {
			emptyFolderFilter = new EmptyFolderFilter();
		} 
		else if (category == CleanResult.THUMBNAIL) {
			// Removed from the list so neither scanCategories nor scanPaths reports it; its total
			// is sent once by scanThumbnails.
			pendingCategory = category;
			selectedCategories.remove(category);
		} 
		else if (category == CleanResult.APK_FILE) {
			filters.add(new ApkFileFilter());
		} 
		else if (category == CleanResult.TEMP_FILE) {
			filters.add(new TempFileFilter());
		} 
		else if (category == CleanResult.LOG_FILE) {
			filters.add(new LogFileFilter());
		} 
		else if (category == CleanResult.LARGE_FILE) {
			rootFilter = new LargeFileFilter();
		}

		// The first filter becomes the head and any others become its children; each branch above
		// adds at most one.
		if (!filters.isEmpty()) {
			filterChain = filters.get(0);
			for (int i = 1; i < filters.size(); ++i) {
				filterChain.addChild(filters.get(i));
			}
		}

		// When both a large-file filter and a chain exist, the large-file filter becomes the
		// chain's parent so collectItems tries it first; otherwise whichever one exists becomes
		// the head.
		if (rootFilter != null) {
			if (filterChain != null) {
				filterChain.setParent(rootFilter);
				rootFilter = filterChain;
			}
		} else {
			rootFilter = filterChain;
		}

		this.filterChain = rootFilter;
		// Computed once here; shouldSkip compares lowercased paths against it.
		if (StringDecoder.decode("").equals(Environment.getExternalStorageState())) {
			externalRoot = (Environment.getExternalStorageDirectory()
					.getAbsolutePath() + StringDecoder.decode("")).toLowerCase();
		} else {
			externalRoot = null;
		}
	}

	/**
	 * Example: a codePoint of 1000001 with externalRoot set skips any path starting with it, while
	 * 1000003 is below neither NAME_LEVEL nor PATH_LEVEL and falls through to false.
	 */
	private boolean shouldSkip(int codePoint, String filePath, String rootPath) {
		if (codePoint < SKIP_LEVEL) { 
			return true;
		}
		if (externalRoot != null && codePoint < NAME_LEVEL) {
			final String p = filePath.toLowerCase();
			if (p.startsWith(externalRoot)) {
				return true;
			}
		}
		if (codePoint < PATH_LEVEL) {
			final String p = filePath.toLowerCase();
			if (p.startsWith(new File(rootPath, StringDecoder.decode("")).getAbsolutePath())) {
				return true;
			}
		}
		return false;
	}

	private boolean hasSkippedExtension(String name) 
	{
		if (name == null) {
			return false;
		}
		String ext = FileExtensions.getExtension(name);
		// Extensions shorter than 3 or longer than 6 characters return false without checking the
		// list; the rest are lowercased and matched exactly against extensions.
		if (ext == null || ext.length() > 6 || ext.length() < 3)
			return false;
		final int size = extensions.length;
		ext = ext.toLowerCase();
		for (int i = 0; i < size; ++i) {
			if (extensions[i].equals(ext)) {
				return true;
			}
		}
		return false;
	}

	private void reportFile(File scannerItem, int level) {
		// A null item reports an empty name, as scanPaths does when it has no filters.
		String name = scannerItem == null ? "" : scannerItem.getAbsolutePath();
		config.onProgress(level, name);
	}

	/**
	 * Directories go to the empty-folder filter and then each child is visited, with the parent's
	 * progress slice split evenly among the children; an empty or unreadable directory reports
	 * itself. Files go through filterChain and then report progress.
	 */
	private void scanRecursive(File scannerItem, int depth, int level, String path) {
		if (stopped) {
			return;
		}
		this.depth = depth;
		if (scannerItem.isDirectory()) {
			if (emptyFolderFilter != null) {
				emptyFolderFilter.collectItems(scannerItem);
			}
			File arr[] = scannerItem.listFiles();
			if (arr != null && arr.length > 0) {
				final int size = arr.length;
				for (int i = 0; i < size; ++i) {
					// With 4 children, child i gets subProgress(level, i, 4), giving each its own
					// share of this directory's slice.
					int lev = BaseScanner.subProgress(level, i, size);
					File child = arr[i];
					scanRecursive(child, depth + 1, lev, path);
				}
			} 
			else {
				reportFile(scannerItem, level);
			}

		} 
		else { 
			if (filterChain != null) {
				filterChain.collectItems(scannerItem);
			}
			reportFile(scannerItem, level);
		}
	}

	/**
	 * Walks each root's top-level entries, then reports the totals of selectedCategories once,
	 * after the last root.
	 */
	private void scanPaths(int level) {

		if (stopped) {
			return;
		}

		// When no root is available, the totals sent are the seeded values, since nothing has been
		// scanned.
		if (!FileUtils2.isAnyPathAvailable(rootPaths)) {
			config.onProgress(level, null);
			for (CleanResult category : selectedCategories) {
				config.onCategoryScanned(category, sizeByCategory.get(category));
			}
			return;
		}

		// When no filter exists, each category is reported as 0 without touching the disk.
		if (filterChain == null && emptyFolderFilter == null) {
			reportFile(null, level);
			for (CleanResult category : selectedCategories) {
				config.onCategoryScanned(category, 0L);
			}
			return;
		}

		final int pathCount = rootPaths.length;
		if (pathCount == 0) {
			config.onProgress(level, null);
		}

		int size = rootPaths.length;
		// Gives each root its own starting progress level; a null result makes every root start at
		// 0.
		int[] levels = BaseScanner.splitProgress(null, rootPaths, level);
		for (int index = 0; index < size; ++index) {
			currentPath = rootPaths[index];
			File path = new File(currentPath);
			int lvlOffset = levels == null ? 0 : levels[index];
			String fname[] = path.list();
			if (fname != null && fname.length != 0) {
				int childIndex = 0;
				for (String name : fname) {
					if (stopped) {
						return;
					}
					int lev = BaseScanner.subProgress(lvlOffset, childIndex, fname.length);
					// Top-level entries start at depth 1, the only depth at which
					// EmptyFolderFilter reports.
					scanRecursive(new File(currentPath, name), 1, lev, currentPath);
					++childIndex;
				}
				// Totals are sent only after the last root, so earlier roots just add to
				// sizeByCategory; returning early on stopped sends no totals at all.
				if (index == pathCount - 1) {
					for (CleanResult category : selectedCategories) {
						config.onCategoryScanned(category, sizeByCategory.get(category));
					}
				}
			} 
			else {
				config.onProgress(lvlOffset, null);
				if (index == pathCount - 1) {
					for (CleanResult category : selectedCategories) {
						config.onCategoryScanned(category, sizeByCategory.get(category));
					}
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private void scanThumbnails() {
		List<String> thumbnailPaths = new ArrayList<String>();
		for (String root : rootPaths) {
			for (String s : THUMBNAIL_DIRS) {
				File f = new File(root, s);
				if (f.exists() && f.isDirectory()) {
					addThumbnailItem(f);
					thumbnailPaths.add(f.getAbsolutePath());
				}
			}
		}

		// getExternalStoragePublicDirectory needs API level 8.
		if (Build.VERSION.SDK_INT >= 8) {
			File f = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			f = new File(f, StringDecoder.decode(""));
			if (f.exists() && f.isDirectory() && !thumbnailPaths.contains(f.getAbsolutePath())) {
				addThumbnailItem(f);
			}
		}
		config.onCategoryScanned(CleanResult.THUMBNAIL,
				sizeByCategory.get(CleanResult.THUMBNAIL));
	}

	private void addThumbnailItem(File f) {
		JunkItem item = new JunkItem();
		item.category = CleanResult.THUMBNAIL;
		item.path = f.getAbsolutePath();
		item.isFolder = true;
		item.selected = false;
		item.suggested = false;
		// res[0] is taken as the file count, narrowed to int, and res[1] as the byte size added to
		// the total.
		long[] res = FileUtils2.getCountAndSize(f, 20);
		item.fileCount = (int) res[0];
		item.size = res[1];
		long sz = sizeByCategory.get(CleanResult.THUMBNAIL);
		sz += item.size;
		sizeByCategory.put(CleanResult.THUMBNAIL, sz);
		if (!stopped) {
			resultListener.onItemFound(CleanResult.THUMBNAIL, item);
		}
	}

	/**
	 * Thumbnails are handled first, so their item reports come before any other category work.
	 */
	private void runScan(int level) {
		if (pendingCategory != null) {
			scanThumbnails();
		}

		if (Build.VERSION.SDK_INT >= 11) {
			if (!scanCategories(level)) {
				scanPaths(level);
			}
		} else {
			scanPaths(level);
		}
	}

	/**
	 * The size is added to the total even when stopped is set; only the listener call is skipped.
	 */
	private JunkItem createTempItem(String p, long size) {
		JunkItem item = new JunkItem();
		item.category = CleanResult.TEMP_FILE;
		item.path = p;
		item.size = size;
		item.fileCount = 1;
		long sz = sizeByCategory.get(CleanResult.TEMP_FILE);
		sz += item.size;
		sizeByCategory.put(CleanResult.TEMP_FILE, sz);
		if (!stopped) {
			resultListener.onItemFound(CleanResult.TEMP_FILE, item);
		}
		return item;
	}

	private JunkItem createLogItem(String p, long size) {
		JunkItem item = new JunkItem();
		item.category = CleanResult.LOG_FILE;
		item.path = p;
		item.fileCount = 1;
		item.size = size;
		long sz = sizeByCategory.get(CleanResult.LOG_FILE);
		sz += item.size;
		sizeByCategory.put(CleanResult.LOG_FILE, sz);
		if (!stopped) {
			resultListener.onItemFound(CleanResult.LOG_FILE, item);
		}
		return item;
	}

	private JunkItem createLargeFileItem(File file, String p, long size, long atime) {
		LargeFileItem item = new LargeFileItem();

		item.accessTime = atime;
		item.category = CleanResult.LARGE_FILE;
		item.fileName = file.getName();
		item.lastModified = file.lastModified();
		// fileType is derived from the file name by SourceClassifier.getTypeCode.
		item.fileType = SourceClassifier.getTypeCode(item.fileName);
		item.path = p;
		item.fileCount = 1;
		item.size = size;
		item.selected = false;
		item.suggested = false;

		long sz = sizeByCategory.get(CleanResult.LARGE_FILE);
		sz += item.size;
		sizeByCategory.put(CleanResult.LARGE_FILE, sz);
		if (!stopped) {
			resultListener.onItemFound(CleanResult.LARGE_FILE, item);
		}
		return item;
	}

	@SuppressLint("NewApi")
	private void scanLargeFiles(int level)
	{
		Cursor cursor = null;
		try {
			cursor = BoostApplication.getInstance().getContentResolver()
					.query(MediaStore.Files.getContentUri(VOLUME_NAME),
							new String[] { StringDecoder.decode(""),
									StringDecoder.decode(""),
									StringDecoder.decode("") },
							StringDecoder.decode(""), null, null);
			if (null == cursor) {
				return;
			}
			final int numFiles = cursor.getCount();
			if (numFiles == 0) {
				config.onProgress(level, null);
				return;
			}
			int progress = 0;
			while (cursor.moveToNext()) {
				if (stopped) {
					return;
				}
				final String p = cursor.getString(0);
				final long size = cursor.getLong(1);
				final long atime = cursor.getLong(2);
				final File file = new File(p);
				// The item uses the MediaStore size, not file.length(); rows whose file no longer
				// exists still advance progress.
				if (new File(p).exists()) {
					createLargeFileItem(file, p, size, atime);
				}
				int lev = BaseScanner.subProgress(level, progress, numFiles);
				config.onProgress(lev, p);
				++progress;
			}
		} catch (Exception ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@SuppressLint("NewApi")
	private void scanTempFiles(int level) {
		Cursor cursor = null;
		try {
			cursor = BoostApplication.getInstance().getContentResolver()
					.query(MediaStore.Files.getContentUri(VOLUME_NAME),
							new String[] { StringDecoder.decode(""),
									StringDecoder.decode("") },
							StringDecoder.decode(""), null,
							null);
			if (null == cursor) {
				return;
			}
			final int numFiles = cursor.getCount();
			if (numFiles == 0) {
				config.onProgress(level, null);
				return;
			}
			int progress = 0;
			while (cursor.moveToNext()) {
				if (stopped) {
					return;
				}
				final String p = cursor.getString(0);
				final long size = cursor.getLong(1);
				final File file = new File(p);
				if (file.exists() && file.isFile()) {
					boolean excluded = false;
					// Exclusion is checked against every root rather than currentPath, because
					// currentPath is set only by the file walk.
					for (String root : rootPaths) {
						for (String d : getExcludedDirs()) {
							if (p.startsWith(new File(root, d)
									.getAbsolutePath())) {
								excluded = true;
								break;
							}
						}
						if (excluded) {
							break;
						}
					}
					if (!excluded) {
						createTempItem(p, size);
					}
				}

				int lev = BaseScanner.subProgress(level, progress, numFiles);
				config.onProgress(lev, p);
				++progress;
			}
		} catch (Exception ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@SuppressLint("NewApi")
	private void scanLogFiles(int level) {
		Cursor cursor = null;
		try {
			cursor = BoostApplication
					.getInstance()
					.getContentResolver()
					.query(MediaStore.Files.getContentUri(VOLUME_NAME),
							new String[] {
									StringDecoder.decode(""),
									StringDecoder.decode("") },
							SELECTION, new String[] { StringDecoder.decode("") }, null);
			if (null == cursor) {
				return;
			}
			final int numFiles = cursor.getCount();
			if (numFiles == 0) {
				config.onProgress(level, null);
				return;
			}
			int progress = 0;
			while (cursor.moveToNext()) {
				if (stopped) {
					return;
				}
				final String p = cursor.getString(0);
				final long size = cursor.getLong(1);
				if (new File(p).exists()) {
					createLogItem(p, size);
				}

				int lev = BaseScanner.subProgress(level, progress, numFiles);
				config.onProgress(lev, p);
				++progress;
			}
		} catch (Exception ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns the shared static array itself, so changes made by a caller reach every scanner.
	 */
	public static String[] getEmptyFolderNames() {
		return EMPTY_FOLDER_NAMES;
	}

	/**
	 * These static forwarders let the inner filters call the private create methods on
	 * JunkScanner.this.
	 */
	public static JunkItem newEmptyFolderItem(JunkScanner scanner, String p, long size) {
		return scanner.createEmptyFolderItem(p, size);
	}

	public static JunkItem newTempItem(JunkScanner scanner, String p, long size) {
		return scanner.createTempItem(p, size);
	}

	public static JunkItem newLogItem(JunkScanner scanner, String p, long size) {
		return scanner.createLogItem(p, size);
	}

	public static JunkItem newLargeFileItem(JunkScanner scanner, File file, String p, long size, long atime) {
		return scanner.createLargeFileItem(file, p, size, atime);
	}

	/**
	 * The size is the directory's File.length(), and each folder counts as one file.
	 */
	private JunkItem createEmptyFolderItem(String p, long size) {
		JunkItem item = new JunkItem();
		item.category = CleanResult.EMPTY_FOLDER;
		item.path = p;
		item.isFolder = true;
		item.size = size;
		item.fileCount = 1;
		long sz = sizeByCategory.get(CleanResult.EMPTY_FOLDER);
		sz += item.size;
		sizeByCategory.put(CleanResult.EMPTY_FOLDER, sz);
		if (!stopped) {
			resultListener.onItemFound(CleanResult.EMPTY_FOLDER, item);
		}
		return item;
	}

	@SuppressLint("NewApi")
	private void scanEmptyFolders(int level) {
		Cursor cursor = null;
		try {
			cursor = BoostApplication.getInstance().getContentResolver()
					.query(MediaStore.Files.getContentUri(VOLUME_NAME),
							new String[] { StringDecoder.decode("") },
							StringDecoder.decode(""),
							new String[] { Integer.toString(12289) },
							null);
			if (null == cursor) {
				return;
			}
			final int numFiles = cursor.getCount();
			if (numFiles == 0) {
				config.onProgress(level, null);
				return;
			}
			int progress = 0;

			while (cursor.moveToNext()) {
				if (stopped) {
					return;
				}
				final String p = cursor.getString(0);
				final File file = new File(p);
				if (file.exists()) {

					String[] list = file.list();
					if (list == null || list.length == 0) {
						boolean excluded = false;
						for (String root : rootPaths) {
							for (String n : getEmptyFolderNames()) {
								if (p.equals(new File(root, n)
										.getAbsolutePath())) {
									excluded = true;
									break;
								}
							}
							if (excluded) {
								break;
							}
						}
						if (!excluded) {
							createEmptyFolderItem(p, file.length());
						}
					}
				}

				int lev = BaseScanner.subProgress(level, progress, numFiles);
				config.onProgress(lev, p);
				++progress;
			}
		} 
		catch (Exception ex) {
		} 
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@SuppressLint("NewApi")
	private void scanApkFiles(int level) { 
		Cursor cursor = null;
		try {
			cursor = BoostApplication.getInstance().getContentResolver()
					.query(MediaStore.Files.getContentUri(VOLUME_NAME),
							new String[] { StringDecoder.decode("") },
							SELECTION,
							new String[] { StringDecoder.decode("") }, null);
			if (null == cursor) {
				return;
			}
			final int numFiles = cursor.getCount();
			if (numFiles == 0) {
				config.onProgress(level, null);
				return;
			}
			int progress = 0;
			while (cursor.moveToNext()) {
				if (stopped) {
					return;
				}
				final String p = cursor.getString(0);
				int lev = BaseScanner.subProgress(level, progress, numFiles);
				config.onProgress(lev, p);
				++progress;

				final File f = new File(p);
				if (f.exists()) {
					boolean excluded = false;
					for (String root : rootPaths) {
						for (String d : JUNK_DIRS) {
							if (p.startsWith(new File(root, d)
									.getAbsolutePath())) {
								excluded = true;
								break;
							}
						}
						if (excluded) {
							break;
						}
					}
					if (!excluded) {
						createApkItem(f, p);
					}
				}
			}

		} catch (Exception ex) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static JunkItem newApkItem(JunkScanner scanner, File f, String p) {
		return scanner.createApkItem(f, p);
	}

	/**
	 * The item comes from the CacheManager entry for the path; with no entry or no conversion it
	 * returns null and adds nothing, so uncached APKs are not reported.
	 */
	private JunkItem createApkItem(File f, String p) {
		CacheEntry entry = CacheManager.getInstance().getEntry(p);
		JunkItem item = null;
		if (entry != null) {
			item = entry.toJunkItem();
		}
		if (item == null) {
			return null;
		}
		long sz = sizeByCategory.get(CleanResult.APK_FILE);
		sz += item.size;
		sizeByCategory.put(CleanResult.APK_FILE, sz);
		if (!stopped) {
			resultListener.onItemFound(CleanResult.APK_FILE, item);
		}
		return item;
	}

	public static String[] getExcludedDirs() {
		return TEMP_EXCLUDED_PATHS;
	}

	public static String getRootPath(JunkScanner scanner) {
		return scanner.currentPath;
	}

	public static int getDepth(JunkScanner scanner) {
		return scanner.depth;
	}

	@Override
	public void scan(int level) {
		running = true;
		runScan(level);
		running = false;
	}

	/**
	 * Splits progress evenly among the selected categories and sends each total right after that
	 * category's scan, even when the scan returned early because of stopped or an exception.
	 */
	private boolean scanCategories(int level) {
		if (stopped) {
			return true;
		}
		int totalCategories = selectedCategories.size();
		for (int i = 0; i < totalCategories; ++i) {
			int lev = BaseScanner.subProgress(level, i, totalCategories);
			CleanResult category = selectedCategories.get(i);
			if (category == CleanResult.EMPTY_FOLDER) {
				scanEmptyFolders(lev);
			} else if (category == CleanResult.APK_FILE) {
				scanApkFiles(lev);
			} else if (category == CleanResult.TEMP_FILE) {
				scanTempFiles(lev);
			} else if (category == CleanResult.LOG_FILE) {
				scanLogFiles(lev);
			} else if (category == CleanResult.LARGE_FILE) {
				scanLargeFiles(lev);
			}

			else {
				// A category with no MediaStore scan just reports its progress slice.
				config.onProgress(lev, null);
			}
			config.onCategoryScanned(category, sizeByCategory.get(category));
		}
		return true;
	}

	public interface FileListener {
		void onFile(File file);
	}
}
