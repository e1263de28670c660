/*
 * Maps file extensions to MIME types through one shared table filled in the constructor. Media and
 * text types are built from a prefix plus the extension itself, so "mkv" maps to "video/mkv";
 * office, archive, PDF and APK types are listed whole. normalize takes the extension, lower-cases
 * it and looks it up.
 */
package app.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** File-name extensions and the MIME types they stand for. */
public final class FileExtensions {

    private static final FileExtensions INSTANCE = new FileExtensions();

    private final Map<String, String> mimeTypes = new HashMap<>();

    private FileExtensions() {
        add("video/", "mp4", "3gp", "mkv", "avi", "mov", "flv", "wmv", "webm", "ts", "m4v", "rmvb");
        add("audio/", "mp3", "wav", "ogg", "flac", "aac", "amr", "m4a", "wma", "mid");
        add("image/", "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
        add("text/", "txt", "html", "htm", "xml", "csv", "log");
        mimeTypes.put("apk", "application/vnd.android.package-archive");
        mimeTypes.put("pdf", "application/pdf");
        mimeTypes.put("doc", "application/msword");
        mimeTypes.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypes.put("xls", "application/vnd.ms-excel");
        mimeTypes.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mimeTypes.put("ppt", "application/vnd.ms-powerpoint");
        mimeTypes.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        mimeTypes.put("zip", "application/zip");
        mimeTypes.put("rar", "application/x-rar-compressed");
        mimeTypes.put("7z", "application/x-7z-compressed");
    }

    private void add(String prefix, String... extensions) {
        for (String extension : extensions) {
            // A later put for the same extension replaces the earlier one.
            mimeTypes.put(extension, prefix + extension);
        }
    }

    public static FileExtensions getInstance() {
        return INSTANCE;
    }

    /** The text after the last dot of the file name, or null when it has none. */
    public static String getExtension(String name) {
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        // A dot before the last slash belongs to a folder, so "a.b/c" gives null, and a trailing
        // dot gives null too; ".bashrc" gives "bashrc".
        if (dot <= slash || dot == name.length() - 1) {
            return null;
        }
        return name.substring(dot + 1);
    }

    /** The MIME type of a file name by its extension, or "" when the extension is unknown. */
    public String normalize(String name) {
        String extension = name == null ? null : getExtension(name);
        if (extension == null) {
            return "";
        }
        // Locale.US keeps lower-casing the same under every device locale; "Clip.MP4" gives
        // "video/mp4", and "x.unknown" gives "".
        String type = mimeTypes.get(extension.toLowerCase(Locale.US));
        return type == null ? "" : type;
    }
}
