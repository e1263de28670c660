package app.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadClearTask extends BaseRequest<Object> {
    
    private final RequestCache cache;
    private final Runnable callback;
    
    public MainThreadClearTask(RequestCache cache, Runnable callback) {
        super(0, null, null);
        
        this.cache = cache;
        this.callback = callback;
    }
    
    @Override
    public boolean execute() {
        cache.clear();
        
        if (callback != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postAtFrontOfQueue(callback);
        }
        
        return true;
    }
    
    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }
    
    @Override
    public void onResult(Object result) {
        
    }
    
    @Override
    public ParsedResponse<Object> parseNetworkResponse(NetworkResponse response) {
        return null;
    }
}
