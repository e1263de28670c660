/*
 * Builds a Volley request that never reaches the network: when the queue asks isCanceled, it
 * clears the given cache, posts the callback to the front of the main thread's queue and reports
 * itself canceled so Volley drops it. IMMEDIATE priority places it ahead of other queued requests.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

public class MainThreadClearTask extends Request<Object> {
    
    private final Cache cache;
    private final Runnable callback;
    
    public MainThreadClearTask(Cache cache, Runnable callback) {
        // No URL and no error listener are needed because only isCanceled does work.
        super(Method.GET, null, null);
        
        this.cache = cache;
        this.callback = callback;
    }
    
    @Override
    public boolean isCanceled() {
        cache.clear();
        
        if (callback != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            // postAtFrontOfQueue runs the callback before other pending main-thread messages.
            handler.postAtFrontOfQueue(callback);
        }
        
        return true;
    }
    
    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }
    
    @Override
    public void deliverResponse(Object result) {
        
    }
    
    @Override
    public Response<Object> parseNetworkResponse(NetworkResponse response) {
        return null;
    }
}
