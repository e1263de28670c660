/*
 * Sniffs and reads a raw AC-3 elementary stream: sniff skips any leading ID3 tags and then looks
 * for four syncframes back to back, and read feeds fixed-size chunks to an Ac3Reader. init must
 * run before read, because it makes the reader create its track on the output, ends track setup
 * and declares the stream unseekable. seek clears seenHeader, so the next read starts a fresh
 * packet.
 */
package app.util;

import java.io.IOException;

import com.google.android.exoplayer2.audio.Ac3Util;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.ts.Ac3Reader;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

public final class Id3Extractor implements Extractor {
  private static final int BUFFER_SIZE = 2786;
  /**
   * The 16-bit sync word each syncframe starts with, compared against the first two peeked bytes.
   */
  private static final int ID3_FRAME_ID = 2935;
    public static final ExtractorsFactory FACTORY = () -> new Extractor[] {new Id3Extractor()};
    private static final int MAX_SEARCH_LENGTH = 8192;

  private final Ac3Reader reader;
  private final ParsableByteArray scratch;
  private boolean seenHeader;

  public Id3Extractor() {
    reader = new Ac3Reader();
    scratch = new ParsableByteArray(BUFFER_SIZE);
  }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        // Byte offset where the audio data is assumed to begin, moved past each ID3 tag and then
        // one byte per failed sync attempt.
        int startPos = 0;
        ParsableByteArray id3Header = new ParsableByteArray(10);

    while (true) {
      input.peekFully(id3Header.getData(), 0, 10);
      id3Header.setPosition(0);
      int headerData = id3Header.readUnsignedInt24();

      // 0x494433, the "ID3" tag
      if (headerData != 4801587) {
        break;
      }

      id3Header.skipBytes(3);
      int id3Size = id3Header.readSynchSafeInt();
      // Each ID3 tag is a 10-byte header plus the synchsafe payload size from its header.
      int totalSize = 10 + id3Size;
      startPos += totalSize;
      input.advancePeekPosition(id3Size);
    }

        // Marks where the tags end, so the 8192-byte limit counts only bytes scanned after them.
        int searchLimit = startPos;
        input.resetPeekPosition();
        input.advancePeekPosition(startPos);
        while(true) {
            // Needs four sync words in a row, counted again from each new start position.
            int numFramesFound = 0;
            int foundLength = 0;

      while (true) {
        input.peekFully(id3Header.getData(), 0, 6);
        id3Header.setPosition(0);
        int syncBytes = id3Header.readUnsignedShort();

                if (syncBytes == ID3_FRAME_ID) {
                    if (++numFramesFound >= 4) {
            return true;
          }
                    // The frame size is parsed from the peeked header bytes; -1 means they do not
                    // form a valid frame, so sniffing fails.
                    foundLength = Ac3Util.parseAc3SyncframeSize(id3Header.getData());
          if (foundLength == -1) {
            return false;
          }
          // Six bytes are already peeked, so this moves to the start of the next frame.
          input.advancePeekPosition(foundLength - 6);
        } else {
          input.resetPeekPosition();
          startPos++;
          // Gives up once 8192 start offsets past the tags have failed; otherwise the next pass
          // restarts one byte later with the count reset.
          if (startPos - searchLimit >= MAX_SEARCH_LENGTH) {
            return false;
          }
          input.advancePeekPosition(startPos);
          break;
        }
      }
    }
  }

  @Override
  public void init(ExtractorOutput output) {
        reader.createTracks(output, new TsPayloadReader.TrackIdGenerator(0, 1));
    output.endTracks();
    output.seekMap(new SeekMap.Unseekable(-9223372036854775807L));
  }

  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition)
      throws IOException {
        // Reads up to BUFFER_SIZE bytes per call; -1 means end of input, and 0 asks the caller to
        // call read again.
        int readResult = input.read(scratch.getData(), 0, BUFFER_SIZE);
        if (readResult == -1) {
      return -1;
    }

    scratch.setPosition(0);
    scratch.setLimit(readResult);

    if (!seenHeader) {
            // The packet is opened only before the first chunk after init or seek; later chunks
            // continue the same packet.
            reader.packetStarted(0L, 4);
      seenHeader = true;
    }
    reader.consume(scratch);
    return 0;
  }

  @Override
  public void seek(long position, long timeUs) {
    seenHeader = false;
    reader.seek();
  }

  @Override
  public void release() {
    // Do nothing
  }
}
