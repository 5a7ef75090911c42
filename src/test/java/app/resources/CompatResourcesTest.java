/*
 * Checks that CompatResources.getDrawable turns a drawable resource id into a drawable with a
 * positive intrinsic width.
 */
package app.resources;

import static org.junit.Assert.assertTrue;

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
        // The Robolectric application supplies the app's resources.
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(CompatResources.getDrawable(context, R.drawable.ic_back_arrow).getIntrinsicWidth() > 0);
    }
}
