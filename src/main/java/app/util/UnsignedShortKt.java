package app.util;

import kotlin.SinceKotlin;

public final class UnsignedShortKt {
    @SinceKotlin(version = "1.4")
    private static final char shortToChar(short code) {
        return (char) (code & 0xffff);
    }
}
