package app.util;

import java.io.IOException;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * Checks whether an input begins with a well-formed EBML header.
 */
public final class EbmlReader {

  private static final int EBML_HEADER_ID = 0x1A45DFA3;

  private static final int MAX_PROBE_BYTES = 1024;

  private final ParsableByteArray scratch;

  private int position;

  public EbmlReader() {
    scratch = new ParsableByteArray(8);
  }

  /**
   * Looks for the EBML header id within the first {@link #MAX_PROBE_BYTES} bytes of the input and
   * then walks the header's child elements.
   *
   * @return Whether a complete header was found.
   */
  public boolean readHeader(ExtractorInput input) throws IOException, InterruptedException {
    long inputLength = input.getLength();
    // A length of -1 is treated as unbounded.
    long inputLimit = inputLength == -1 || inputLength > MAX_PROBE_BYTES
        ? MAX_PROBE_BYTES : inputLength;
    int headerSize = (int) inputLimit;

    // Read the id of the first element.
    input.peekFully(scratch.getData(), 0, 4);
    long hdrId = scratch.readUnsignedInt();
    position = 4;
    while (hdrId != EBML_HEADER_ID) {
      if (++position == headerSize) {
        return false;
      }
      input.peekFully(scratch.getData(), 0, 1);
      hdrId = ((hdrId << 8) & 0xFFFFFF00L) | (scratch.getData()[0] & 0xFF);
    }

    long size = readVarInt(input);
    long start = position;
    if (size == Long.MIN_VALUE || (inputLength != -1 && start + size >= inputLength)) {
      return false;
    }

    // Read elements until we've read the whole header.
    while (position < start + size) {
      long id = readVarInt(input);
      if (id == Long.MIN_VALUE) {
        return false;
      }
      long childSize = readVarInt(input);
      if (childSize < 0 || childSize > Integer.MAX_VALUE) {
        return false;
      }
      if (childSize != 0) {
        int intChildSize = (int) childSize;
        input.advancePeekPosition(intChildSize);
        position += intChildSize;
      }
    }
    return position == start + size;
  }

  private long readVarInt(ExtractorInput input) throws IOException, InterruptedException {
    // Read the first byte of the varint, which contains information about its length.
    input.peekFully(scratch.getData(), 0, 1);
    int mask = 0xFF & scratch.getData()[0];
    if (mask == 0) {
      return Long.MIN_VALUE;
    }

    // Determine the number of bytes that make up the varint.
    int length = 0;
    int maxValue = 0x80;
    while ((mask & maxValue) == 0) {
      length++;
      maxValue = maxValue >> 1;
    }

    // Calculate varint value.
    mask &= ~maxValue;
    input.peekFully(scratch.getData(), 1, length);
    for (int i = 0; i < length; i++) {
      mask = (mask << 8) + (0xFF & scratch.getData()[i + 1]);
    }
    position += 1 + length;
    return mask;
  }

}
