/*
 * Stand-in for the novel SDK's app-install receiver (the SDK is not in the registry). The SDK started no
 * download, so no installed package is its own: the broadcast is left alone.
 */
package iwangzha.com.novel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
