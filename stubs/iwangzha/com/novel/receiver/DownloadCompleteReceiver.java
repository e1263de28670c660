/*
 * Stand-in for the novel SDK's download-complete receiver (the SDK is not in the registry). The SDK's
 * downloads are not here, so no finished download is its own: the broadcast is left alone.
 */
package iwangzha.com.novel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
