package app.resources;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.shiv.batterychargeralarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompatResourcesTest {

    @Test
    public void givesTheDrawableOfAnId() {
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(CompatResources.getDrawable(context, R.drawable.appicon));
        assertTrue(CompatResources.getDrawable(context, R.drawable.ic_back_arrow).getIntrinsicWidth() > 0);
    }
}
