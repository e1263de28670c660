package app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;

/** Keeps the flashlight button of the ongoing toolbar notification in step with the torch's stored state. */
public final class TorchController {

    /** The id the toolbar notification is posted under (MainActivity's NOTIFICATION_ID). */
    static final int TOOLBAR_NOTIFICATION_ID = 100;

    private static final TorchController INSTANCE = new TorchController();

    private TorchController() {
    }

    public static TorchController getInstance() {
        return INSTANCE;
    }

    /** Sets the toolbar notification's flashlight icon, if that notification is shown, and posts it again. */
    public void refresh() {
        Context context = BoostApplication.getInstance();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification sbn : manager.getActiveNotifications()) {
            Notification notification = sbn.getNotification();
            if (sbn.getId() != TOOLBAR_NOTIFICATION_ID || notification.contentView == null) {
                continue;
            }
            notification.contentView.setImageViewResource(R.id.boost_notification_flashlight_page_image,
                    PreferenceStore.getInstance().isFlashlightOn() ? R.drawable.flashlight_on : R.drawable.flashlight_off);
            manager.notify(sbn.getTag(), sbn.getId(), notification);
        }
    }
}
