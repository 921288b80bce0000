package com.ixberix.apps.indian.veg.recipes;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;

import com.ixberix.util.ads.AdFragmentPage;
import com.ixberix.util.ads.AdIntermediateFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part before the first screen opens: a phone reports the signing certificate of
 * the installed app, so this registers the app's debug certificate for its package. It also resets
 * the state that outlives one run: RecipeHelper's singleton and the static ad counters.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

	@Before
	public void startHost() throws Exception {
		// Private statics go through reflection. The public ones below are set directly.
		setStatic(RecipeHelper.class, "SINGLE_INSTANCE", null);
		setStatic(AdFragmentPage.class, "launchCount", 0);
		setStatic(AdFragmentPage.class, "adSkipCount", 0);
		setStatic(AdFragmentPage.class, "showAds", true);
		AdFragmentPage.adDispayCount = 0;
		AdFragmentPage.NPA = true;
		AdIntermediateFragment.adSkipCount = 1;
		AdIntermediateFragment.adDispayCount = 0;
		// Read relative to the working directory, so tests must run from the project root.
		registerCertificate(Files.readAllBytes(Paths.get("build/debug.der")));
	}

	/**
	 * Replaces the package's signatures. Any bytes are accepted, even ones that are no
	 * certificate.
	 */
	protected static void registerCertificate(byte[] der) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.signatures = new Signature[] { new Signature(der) };
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles the main looper until the condition holds, for work that a background thread hands
	 * back to it, such as an ArrayAdapter's filter.
	 */
	protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// Runs at most 200 rounds of 10 ms, about 2 s. If the condition never holds it returns
		// quietly and leaves the failure to the caller's assertion.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}
}
