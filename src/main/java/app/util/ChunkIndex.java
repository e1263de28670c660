package app.util;

import java.util.Arrays;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.util.Util;

public final class ChunkIndex implements SeekMap {

    public final int length;

    /**
     * 每一块的尺寸
     */
    public final int[] sizes;

    /**
     * 每一块的位置
     */
    public final long[] offsets;

    /**
     * 每一块的时长
     */
    public final long[] durationsUs;
    /**
     * 每一块的时间（微秒）
     */
    public final long[] timesUs;

    /**
     * The total duration of the chunks in microseconds.
     */
    private final long totalDurationUs;

    /**
     * @param sizes         the size of each chunk, in bytes
     * @param offsets       the offset of each chunk, in bytes
     * @param durationsUs   the duration of each chunk, in microseconds
     * @param timesUs the time of each chunk, in microseconds
     */
    public ChunkIndex(int[] sizes, long[] offsets, long[] durationsUs, long[] timesUs) {
        this.sizes = sizes;
        this.offsets = offsets;
        this.durationsUs = durationsUs;
        this.timesUs = timesUs;
        length = sizes.length;

        if (length > 0) {
            totalDurationUs = durationsUs[length - 1] + timesUs[length - 1];
        } else {
            totalDurationUs = 0;
        }
    }

    @Override
    public boolean isSeekable() {
        return true;
    }


    public int getChunkIndex(long timeUs) {
        return Util.binarySearchFloor(timesUs, timeUs, true, true);
    }


    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        int chunkIndex = getChunkIndex(timeUs);
        SeekPoint seekPoint = new SeekPoint(timesUs[chunkIndex], offsets[chunkIndex]);
        if (seekPoint.timeUs >= timeUs || chunkIndex == length - 1) {
            return new SeekMap.SeekPoints(seekPoint);
        } else {
            SeekPoint secondSeekPoint =
                    new SeekPoint(timesUs[chunkIndex + 1], offsets[chunkIndex + 1]);
            return new SeekMap.SeekPoints(seekPoint, secondSeekPoint);
        }
    }

    @Override
    public long getDurationUs() {
        return totalDurationUs;
    }

    @Override
    public String toString() {
        return "ChunkIndex(" + "length=" + length + ", sizes=" + Arrays.toString(sizes) + ", " +
                "offsets=" + Arrays.toString(offsets) + ", timeUs=" + Arrays.toString(timesUs) + ", "
                + "durationsUs=" + Arrays.toString(durationsUs) + ")";
    }
}
