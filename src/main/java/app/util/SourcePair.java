/*
 * Immutable holder for two SourceEntry values and two MetaEntry values; any of the four may be
 * null, as their annotations allow.
 */
package app.util;

import androidx.annotation.Nullable;

public class SourcePair {
    @Nullable
    public final SourceEntry firstSource, secondSource;
    @Nullable
    public final MetaEntry firstMeta, secondMeta;

    public SourcePair(@Nullable SourceEntry source1, @Nullable SourceEntry source2, @Nullable MetaEntry meta1, @Nullable MetaEntry meta2) {
        this.firstSource = source1;
        this.secondSource = source2;
        this.firstMeta = meta1;
        this.secondMeta = meta2;
    }
}
