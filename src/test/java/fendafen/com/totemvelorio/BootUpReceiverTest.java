/*
 * Checks that a BOOT_COMPLETED broadcast addressed to this package makes the app start Display.
 */
package fendafen.com.totemvelorio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootUpReceiverTest {

    @Test
    public void bootAbreDisplay() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to this app's receivers, and ocioso runs the broadcast on the
        // main looper before the started activity is read.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        Apoio.ocioso();
        assertEquals(Display.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
