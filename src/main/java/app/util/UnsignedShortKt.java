package app.util;

@Metadata(bv = {1, 0, 3}, d1 = {""}, d2 = {"Lzywf/ay4;", "code", "", "a", "(S)C", "kotlin-stdlib"}, k = 2, mv = {1, 4, 1})
public final class UnsignedShortKt {
    @mv4
    @j45
    @SinceKotlin(version = "1.4")
    private static final char shortToChar(short code) {
        return (char) (code & 0xffff);
    }
}
