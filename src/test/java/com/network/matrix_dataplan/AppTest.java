package com.network.matrix_dataplan;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.daltedex.andes.utils.ClickUtils;
import com.daltedex.module_dataplan.engine.DataPlanHelper;
import com.daltedex.module_dataplan.util.PrefUtil;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.utils.DimentionUtil;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs a test with the app's Application, and clears what the app keeps in statics after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void resetSingletons() {
        // The app's singletons outlive one test's Application: clear them so the next one inits.
        ReflectionHelpers.setStaticField(DataPlanHelper.class, "sInstance", null);
        PrefUtil.deinitialize();
        ReflectionHelpers.setStaticField(SkinManager.class, "sInst", null);
        ReflectionHelpers.setStaticField(DimentionUtil.class, "sRatio", -1f);
        ReflectionHelpers.setField(ModelManager.getInst(), "mStartedActivities", 0);
        ReflectionHelpers.setStaticField(ClickUtils.class, "sLastClickTime", 0L);
    }

    /** Waits, running the main thread, until done, and fails if it never is. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.call());
    }

    /** Whether the view is laid out with a height and drawn whole, cut by no parent nor the window. */
    public static boolean fullyShown(View view) {
        Rect shown = new Rect();
        return view.getHeight() > 0 && view.getLocalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    /** Lets worker threads finish and runs what they posted to the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
