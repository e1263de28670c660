/*
 * Wraps HttpURLConnection for GET requests whose body is returned as a string, a byte array or a
 * file, and for POSTs of a string or bytes whose response is read as a string. Each public call
 * builds a connection through openConnection, connects, and for the GET paths requires status 200.
 * It then optionally copies selected response headers, reads the body and disconnects in a finally
 * block. The body stream is wrapped in GZIPInputStream or InflaterInputStream when the content
 * encoding contains one of two looked-up markers. The cancelled flag is shared state: cancel sets
 * it, and only the file download checks it and resets it to false.
 */
package app.util;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class HttpFetcher {
    private static final boolean DEBUG_ENABLED = false;
    
    /**
     * Size of each read in writeToFile, so progress is recomputed at most once per chunk of up to
     * 32768 bytes.
     */
    public static final int BUFFER_SIZE = 32 * 1024; // 32-KB buffer
    private static final String DEFAULT_VALUE = StringLookup.decode("");
    
    private int connectTimeout;
    private int readTimeout;
    
    /**
     * One cancel stops at most one download, because whichever check observes the flag resets it.
     * fetchString, fetchBytes and the post methods never read it, so a cancel made during them
     * stays pending for the next downloadFileWithListener call.
     */
    private boolean cancelled = false;
    
    /**
     * Callbacks run on the thread that called downloadFileWithListener, interleaved with the
     * reads.
     */
    public interface DownloadListener {
        void onConnected();
        void onCanceled();
        void onProgressUpdate(int percent);
    }
    
    /**
     * Supplies empty onConnected and onCanceled, so subclasses only need to implement
     * onProgressUpdate.
     */
    public static abstract class DownloadListenerAdapter implements DownloadListener {
        @Override
        public void onConnected() {}
        
        @Override
        public void onCanceled() {}
    }
    
    /**
     * Thrown by the three GET methods for any response code other than 200. Callers read
     * getStatusCode to tell, for example, a 404 from a 500.
     */
    public static class HttpStatusException extends IOException {
        private static final long serialVersionUID = 1L;
        
        private int statusCode;
        
        public HttpStatusException(int statusCode) {
            super(StringLookup.decode("") + statusCode);
            this.statusCode = statusCode;
        }
        
        public int getStatusCode() {
            return statusCode;
        }
    }
    
    /**
     * Timeouts are in milliseconds, as passed to setConnectTimeout and setReadTimeout.
     * createDefault uses 20000 for both.
     */
    private HttpFetcher(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }
    
    private void applyHeaders(HttpURLConnection connection, HashMap<String, String> headers) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Runs after openConnection's two setRequestProperty calls, so a caller header with
            // one of those names is added alongside the existing value instead of overriding it.
            connection.addRequestProperty(entry.getKey(), entry.getValue()); // force addition, even though there may be duplicates
        }
    }
    
    public static HttpFetcher createDefault() {
        return new HttpFetcher(20000, 20000);
    }
    
    public static HttpFetcher create(int connectTimeout, int readTimeout) {
        return new HttpFetcher(connectTimeout, readTimeout);
    }
    
    /**
     * Only configures the connection. Request properties and the method must be set here because
     * HttpURLConnection rejects them once connect, getOutputStream or getInputStream has been
     * called.
     */
    private HttpURLConnection openConnection(Context context, String url, boolean post, String encoding, HashMap<String, String> headers) throws IOException {
        HttpURLConnection connection = ConnectivityChecker.open(context, url);
        
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setDoInput(true); // reading
        // Disabling caches makes every call reach the server instead of a cached response.
        connection.setUseCaches(false);

        connection.setRequestProperty(StringLookup.decode(""), StringLookup.decode(""));
        connection.setRequestProperty(StringLookup.decode(""), encoding);
        
        if (headers != null) {
            applyHeaders(connection, headers);
        }
        
        // doOutput must be true for postString and postBytes to obtain getOutputStream for the
        // request body.
        if (post) {
            connection.setDoOutput(true);
            
            connection.setRequestMethod(StringLookup.decode(""));
        }
        else {
            connection.setRequestMethod(StringLookup.decode(""));
        }
        
        return connection;
    }
    
    /**
     * new String(bytes) decodes with the platform default charset, not the encoding argument or
     * the response's declared charset.
     */
    private String readString(HttpURLConnection connection) throws IOException {
        String encoding = connection.getContentEncoding();
        
        InputStream inputStream = null;
        try {
            inputStream = connection.getInputStream();
        }
        catch (IllegalStateException e) {
        }
        
        // The empty catch above leaves inputStream null, and this check turns that case into an
        // IOException.
        if (inputStream == null) throw new IOException(StringLookup.decode(""));

        // The first marker wins: if the encoding contains both, only the GZIP wrapper is applied.
        if ((encoding != null) && encoding.contains(StringLookup.decode(""))) {
            inputStream = new GZIPInputStream(inputStream);
        }
        else if ((encoding != null) && encoding.contains(StringLookup.decode(""))) {
            inputStream = new InflaterInputStream(inputStream);
        }
        
        try {
            byte[] bytes = StreamReader.readAll(inputStream);
            return new String(bytes);
        }
        finally {
            FileUtils.closeQuietly(inputStream);
        }
    }
    
    /**
     * Same stream handling as readString, but it returns the raw decompressed bytes without any
     * charset conversion.
     */
    private byte[] readBytes(HttpURLConnection connection) throws IOException {
        String encoding = connection.getContentEncoding();
        
        InputStream inputStream = null;
        try {
            inputStream = connection.getInputStream();
        }
        catch (IllegalStateException e) {
        }
        
        if (inputStream == null) throw new IOException(StringLookup.decode(""));

        if ((encoding != null) && encoding.contains(StringLookup.decode(""))) {
            inputStream = new GZIPInputStream(inputStream);
        }
        else if ((encoding != null) && encoding.contains(StringLookup.decode(""))) {
            inputStream = new InflaterInputStream(inputStream);
        }
        
        try {
            return StreamReader.readAll(inputStream);
        }
        finally {
            FileUtils.closeQuietly(inputStream);
        }
    }
    
    private void copyHeaders(HttpURLConnection connection, List<String> headerNames, HashMap<String, String> headers) {
        // The caller's map is emptied first, so it ends up holding only names from this response.
        // Names with no value in the response are left out.
        headers.clear();
        for (String name : headerNames) {
            // For a header repeated in the response, getHeaderField returns only the last value.
            String value = connection.getHeaderField(name);
            if (value != null) {
                headers.put(name, value);
            }
        }
    }
    
    private void writeToFile(HttpURLConnection connection, File file, DownloadListener listener) throws IOException {
        if (listener != null) {
            // Progress 0 is reported before the stream is opened, so listeners see a start even if
            // opening then fails.
            listener.onProgressUpdate(0);
        }
        
        String encoding = connection.getContentEncoding();
        
        InputStream inputStream = null;
        try {
            inputStream = connection.getInputStream();
        }
        catch (IllegalStateException e) {
        }
        
        if (inputStream == null) throw new IOException(StringLookup.decode(""));

        if ((encoding != null) && encoding.contains(StringLookup.decode(""))) {
            inputStream = new GZIPInputStream(inputStream);
        }
        else if ((encoding != null) && encoding.contains(StringLookup.decode(""))) {
            inputStream = new InflaterInputStream(inputStream);
        }
        
        try {
            // getContentLength is -1 when the server sends no length. In that case the loop
            // reports no percentages and a single 100 is sent after the loop.
            long contentLength = connection.getContentLength();
            
            File parentDir = file.getParentFile();
            // Missing parent directories are created so that FileOutputStream can create the file.
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            
            FileOutputStream output = new FileOutputStream(file);
            try {
                byte data[] = new byte[BUFFER_SIZE];
                long totalRead = 0;
                int count, last = 0;
                while ((count = inputStream.read(data)) != -1) {
                    if (!cancelled) {
                        output.write(data, 0, count);
                        
                        if ((listener != null) && (contentLength > 0)) {
                            totalRead += count;
                            // The multiplication is done in long to avoid overflow. Example:
                            // contentLength 200000 and totalRead 65536 gives 6553600 / 200000 =
                            // 32.
                            final int percent = (int)((totalRead * 100) / contentLength);
                            
                            // Only increases are reported, so each percent value reaches the
                            // listener at most once and never goes backwards.
                            if (percent > last) {
                                listener.onProgressUpdate(percent);
                                last = percent;
                            }
                        }
                    }
                    else {
                        // On cancel, the chunk just read is not written, the loop stops and the
                        // partial file stays on disk. The flag is reset so the next download runs
                        // normally.
                        if (listener != null) {
                            listener.onCanceled();
                        }
                        
                        cancelled = false;
                        break;
                    }
                }
                
                output.flush();
                
                // With a known length, the final percent already came from the loop, so 100 is
                // only sent here when the length was unknown.
                if ((listener != null) && (contentLength <= 0)) {
                    listener.onProgressUpdate(100);
                }
            }
            finally {
                FileUtils.closeQuietly(output);
            }
        }
        finally {
            FileUtils.closeQuietly(inputStream);
        }
    }
    
    public void cancel() {
        cancelled = true;
    }
    
    public void downloadFile(Context context, String url, File file, String encoding, HashMap<String, String> headers, List<String> headerNames, HashMap<String, String> outHeaders) throws IOException, HttpStatusException {
        // Same as downloadFileWithListener with no progress or cancel callbacks.
        downloadFileWithListener(context, url, file, encoding, headers, headerNames, outHeaders, null);
    }
    
    // throws Exception if network isn't accessible
    public void downloadFileWithListener(Context context, String url, File file, String encoding, HashMap<String, String> headers, List<String> headerNames, HashMap<String, String> outHeaders, DownloadListener listener) throws IOException, HttpStatusException {
        // Headers and method are fixed before connect, since they cannot be changed afterwards.
        HttpURLConnection connection = openConnection(context, url, false, encoding, headers);
        
        try {
            connection.connect();
        } catch (Exception ex) {
            // Any failure here, including runtime exceptions, is rethrown as an IOException
            // carrying only the original exception's toString text.
            throw new IOException(ex.toString());
        }
        
        try {
            // Cancel is checked after connecting but before the status is read. A pending cancel
            // therefore returns normally without touching the file, and the finally still
            // disconnects.
            if (cancelled) {
                if (listener != null) {
                    listener.onCanceled();
                }
                
                cancelled = false;
                return;
            }
            
            if (listener != null) {
                listener.onConnected();
            }
            
            // if result is not 200 then fail
            final int resultCode = connection.getResponseCode();
            // Every code but 200 fails, including other 2xx codes such as 204.
            if (resultCode != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(resultCode);
            }
            
            // Headers are copied only when both the name list and the output map are supplied.
            // They are captured before the body is read.
            if ((headerNames != null) && (outHeaders != null)) {
                copyHeaders(connection, headerNames, outHeaders);
            }
            
            // Disconnect runs in the finally below even if writeToFile throws or the download was
            // cancelled.
            writeToFile(connection, file, listener);
        }
        finally {
            connection.disconnect();
        }
    }
    
    // throws Exception if network isn't accessible
    public String fetchString(Context context, String url, String encoding, HashMap<String, String> headers, List<String> headerNames, HashMap<String, String> outHeaders) throws IOException, HttpStatusException {
        // Follows the same connect, status and header steps as downloadFileWithListener, but never
        // checks cancelled and returns the whole body as a string.
        HttpURLConnection connection = openConnection(context, url, false, encoding, headers);
        
        try {
            connection.connect();
        } catch (Exception ex) {
            throw new IOException(ex.toString());
        }
        
        try {
            // if result is not 200 then fail
            final int resultCode = connection.getResponseCode();
            if (resultCode != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(resultCode);
            }
            
            if ((headerNames != null) && (outHeaders != null)) {
                copyHeaders(connection, headerNames, outHeaders);
            }
            
            return readString(connection);
        }
        finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
    
    /**
     * Like fetchString but returns the body bytes, so binary content is not passed through a
     * charset.
     */
    public byte[] fetchBytes(Context context, String url, String encoding, HashMap<String, String> headers, List<String> headerNames, HashMap<String, String> outHeaders) throws IOException, HttpStatusException {
        HttpURLConnection connection = openConnection(context, url, false, encoding, headers);

        try {
            connection.connect();
        } catch (Exception ex) {
            throw new IOException(ex.toString());
        }
        
        try {
            // if result is not 200 then fail
            final int resultCode = connection.getResponseCode();
            if (resultCode != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(resultCode);
            }

            if ((headerNames != null) && (outHeaders != null)) {
                copyHeaders(connection, headerNames, outHeaders);
            }

            return readBytes(connection);
        }
        finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
    
    public String postString(Context context, String url, String data, String encoding) throws IOException {
        // No explicit connect: getOutputStream connects implicitly. No status check is made, so
        // the result comes from readString, where HttpURLConnection's getInputStream throws for
        // error statuses of 400 and above.
        HttpURLConnection connection = openConnection(context, url, true, encoding, null);
        
        DataOutputStream outputStream = null;
        try {
            outputStream = new DataOutputStream(connection.getOutputStream());
            // The body is encoded with the same encoding argument that openConnection placed in a
            // request property.
            outputStream.write(data.getBytes(encoding));
            outputStream.flush();
            
            return readString(connection);
        } catch (Exception ex) {
            // Every failure, including the error-status exception from reading the response, is
            // rethrown as a plain IOException with the original toString text.
            throw new IOException(ex.toString());
        }
        finally {
            FileUtils.closeQuietly(outputStream);

            if (connection != null) {
                connection.disconnect();
            }
        }
    }
    
    public String postBytes(Context context, String url, byte[] postData, String encoding) throws IOException {
        // Same flow as postString, but the bytes are sent as given, with no charset encoding.
        HttpURLConnection connection = openConnection(context, url, true, encoding, null);

        DataOutputStream outputStream = null;
        try {
            outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.write(postData);
            outputStream.flush();

            return readString(connection);
        } catch (Exception ex) {
            throw new IOException(ex.toString());
        }
        finally {
            FileUtils.closeQuietly(outputStream);

            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
