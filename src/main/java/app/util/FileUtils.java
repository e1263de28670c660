/*
 * Static helpers for files and streams: quiet closing, streaming a file into a message digest,
 * creating and deleting directory trees, reading streams into strings, swapping extensions and
 * copying a stream to a file. Stream-handling methods close their streams in finally blocks
 * through closeQuietly, so close failures are logged, not thrown. Failure handling differs:
 * readFileToString and readStream return null, while readLines, computeDigest and copyStream throw
 * IOException.
 */
package app.util;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FileUtils {

	private static final boolean DEBUG = false;

	private static final int BUFFER_SIZE = 32 * 1024;

	private static final String TAG = StringDecoder.decode("");

	/**
	 * Accepts null and logs an IOException from close instead of throwing it, so it can run in
	 * finally blocks without masking an earlier exception.
	 */
	public static void closeQuietly(final Closeable closeable) {
		if (null != closeable) {
			try {
				closeable.close();
			} catch (final IOException e) {
				Log.w(TAG, StringDecoder.decode(""), e);
			}
		}
	}

	/**
	 * Reads the file 4096 bytes at a time, so memory use does not grow with file size; a missing
	 * digest algorithm is rethrown as IOException.
	 */
	public static byte[] computeDigest(final File file) throws IOException {

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			final MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(""));
			final byte[] buffer = new byte[4096];

			int read;
			while ((read = fis.read(buffer)) != -1) {
				md.update(buffer, 0, read);
			}

			return md.digest();

		} catch (final NoSuchAlgorithmException e) {
			throw new IOException(StringDecoder.decode(""));
		} finally {
			closeQuietly(fis);
		}
	}

	/**
	 * Returns null without touching the file system when storage is not ready; otherwise returns
	 * the File whether or not it already existed.
	 */
	public static File createExternalDir(final String path) {

		if (StorageUtils.isStorageReady()) {
			final File file = new File(path);

			if (!file.exists()) {
				file.mkdirs();
			}

			return file;
		}
		return null;
	}

	public static void deleteRecursive(final File file) {
		if (file == null) {
			return;
		}

		if (!file.exists()) {
			return;
		}

		if (file.isFile()) {
			file.delete();
			return;
		}
		// Directories whose children have been pushed and that are deleted once revisited
		final List<File> dirList = new ArrayList<File>();
		final Stack<File> stack = new Stack<File>();
		stack.push(file);

		// Iterative depth-first walk: files are deleted as soon as they are listed, subdirectories
		// are pushed, and a directory is deleted once nothing sits above it. Example, A holding
		// file f and empty directory B: f is deleted and B pushed, so A goes into dirList; B is
		// then empty and deleted; A is found in dirList and deleted.
		while (!stack.isEmpty()) {
			final File child = stack.peek();

			if (dirList.contains(child)) {
				child.delete();
				stack.pop();
				dirList.remove(child);
				continue;
			}
			if (child.isFile()) {
				child.delete();
				stack.pop();
				continue;
			}
			else if (child.isDirectory()) {
				File[] listFiles = child.listFiles();
				if (listFiles != null && listFiles.length != 0) {
					for (int i = 0; i < listFiles.length; i++) {
						if (listFiles[i].isDirectory()) {
							stack.push(listFiles[i]);
						}
						else {
							listFiles[i].delete();
						}
					}
				}
				// If no subdirectory was pushed the top is still this directory, so it goes now;
				// otherwise it waits in dirList until its children are gone.
				if (child == stack.peek()) {
					child.delete();
					stack.pop();
				}
				else {
					dirList.add(child);
				}
			}
			else {
				child.delete();
				stack.pop();
			}
		}
	}

	public static void deleteChild(final String path, String child) {
		deleteRecursive(new File(path, child));
	}

	/**
	 * Null and empty input come back unchanged; for other paths a manufacturer-specific prefix may
	 * be swapped, dropping the first 19 characters, before the replacement and wrapping.
	 */
	public static String toSafePath(String path) {
		if (null == path) {
			return null;
		}
		if (path.equals("")) {
			return path;
		}
		String safePath = path;
		if (StringDecoder.decode("").equalsIgnoreCase(Build.MANUFACTURER)
				&& safePath.startsWith(StringDecoder.decode(""))) {
			safePath = StringDecoder.decode("") + safePath.substring(19);
		}
		return StringDecoder.decode("") + safePath.replace(StringDecoder.decode(""), StringDecoder.decode("")) + StringDecoder.decode("");
	}

	/**
	 * Tries to create the directory but returns the File even when storage was not ready and
	 * nothing was created.
	 */
	public static File fileInDir(String path, String file) {
		createExternalDir(path);
		return new File(path, file);
	}

	public static String readFileToString(String path) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			return readLines(fis);
		} catch (final FileNotFoundException e) {
			Log.w(TAG, StringDecoder.decode(""), e);
		} catch (final IOException e) {
			Log.w(TAG, StringDecoder.decode(""), e);
		} finally {
			FileUtils.closeQuietly(fis);
		}
		return null;
	}

	/**
	 * Line breaks are not kept, so "a\nb" yields "ab"; an IOException returns null, not partial
	 * text.
	 */
	public static String readStream(InputStream in) {
		if (in == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(in));
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (final IOException e) {
			e.printStackTrace();
			if (e instanceof SocketException) {

			}
			else if (e instanceof SocketTimeoutException) {

			}
			else if (e instanceof UnknownHostException) {

			}

			return null;

		}

		return sb.toString();

	}

	/**
	 * Joins lines with '\n' and drops a trailing break, so "a\nb\n" yields "a\nb"; the caller
	 * still owns and closes the stream.
	 */
	public static String readLines(InputStream input) throws IOException {
		final BufferedReader reader = new BufferedReader(new InputStreamReader(
				input, StringDecoder.decode("")));
		final StringBuilder sb = new StringBuilder();

		boolean firstLine = true;
		String line;
		while ((line = reader.readLine()) != null) {
			if (!firstLine) {
				sb.append('\n');
			}
			else {
				firstLine = false;
			}
			sb.append(line);
		}
		return sb.toString();
	}

	/**
	 * Keeps everything up to and including the last dot: ("song.mp4", "mp3") gives "song.mp3"; no
	 * dot, or only a leading dot as in ".hidden", gives null.
	 */
	public static String replaceExtension(String fileName, String extName){
		int index = fileName.lastIndexOf('.');
		if(index > 0){
			return fileName.substring(0, index + 1) + extName;
		}
		
		return null;
	}
	
	/**
	 * Creates missing parent directories, copies in BUFFER_SIZE chunks, then closes both streams,
	 * including the caller's input stream.
	 */
	public static void copyStream(final InputStream inputStream, final File output) throws IOException {
		final File parent = output.getParentFile();
		
		if (!parent.exists()) {
			parent.mkdirs();
		}
		
		final FileOutputStream outputStream = new FileOutputStream(output);
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int count;
			while ((count = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, count);
			}
			outputStream.flush();
		} finally {
			FileUtils.closeQuietly(outputStream);
			FileUtils.closeQuietly(inputStream);
		}
	}
}
