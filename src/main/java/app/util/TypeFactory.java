package app.util;

/** Builds the tag a crash report is filed under: category, version and kind, joined by '_'. */
public final class TypeFactory {

    private TypeFactory() {
    }

    public static String buildTag(String category, int version, String kind) {
        return category + "_" + version + "_" + kind;
    }
}
