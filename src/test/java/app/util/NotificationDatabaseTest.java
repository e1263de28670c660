package app.util;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationDatabaseTest {

    @Test
    public void keepsTakenNotificationsNewestFirst() {
        NotificationDatabase db = NotificationDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.insert(7, "com.example.chat", "Hi", "first", 1000L);
        db.insert(8, "com.example.mail", "Mail", "second", 2000L);

        List<JSONObject> entries = db.getEntries();
        assertEquals(2, entries.size());
        assertEquals("com.example.mail", entries.get(0).optString("package"));
        assertEquals(8, entries.get(0).optInt("id"));
        assertEquals("first", entries.get(1).optString("content"));
        assertEquals(1000L, entries.get(1).optLong("time"));
    }
}
