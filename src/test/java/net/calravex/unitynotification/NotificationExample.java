package net.calravex.unitynotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local push store's example: adds two notifications, deletes one, then removes all,
 * printing the rows of local_push.db after each step.
 * Run with: mvn -q test -Dtest=NotificationExample
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationExample {
    @Test
    public void addDeleteAndRemoveAll() {
        NotificationDBHelper helper = new NotificationDBHelper(RuntimeEnvironment.getApplication());
        helper.add(1, "Daily reward is ready");
        helper.add(2, "Energy is full");
        System.out.println("After adding 1 and 2: " + NotificationDBHelperTest.rows());
        System.out.println("delete(1) returned " + helper.delete(1));
        System.out.println("After deleting 1: " + NotificationDBHelperTest.rows());
        helper.removeAll();
        System.out.println("After removeAll: " + NotificationDBHelperTest.rows().size() + " rows");
    }
}
