/*
 * Starts the activity from the manifest's launch intent, checks that onCreate records the package
 * name, and checks that a result for a request code neither Camera nor Gallery claims sends the
 * game nothing.
 */
package com.syvevia.twrhythmnjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SyveviaUnityPlayerActivityTest
{
	@Test
	public void launchedFromTheManifestSetsPackageAndLeavesOtherResultsToUnity()
	{
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.syvevia.twrhythmnjoy");
		// The launcher intent resolves to this activity, so the manifest declares it as the entry
		// point.
		assertEquals(SyveviaUnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
		SyveviaUnityPlayerActivity activity = Robolectric.buildActivity(SyveviaUnityPlayerActivity.class, launch).setup().get();
		assertEquals("com.syvevia.twrhythmnjoy", SyveviaUnityPlayerActivity.packageName);

		Intent other = new Intent("other.ACTION");
		activity.startActivityForResult(other, 1234);
		shadowOf(activity).receiveResult(other, Activity.RESULT_OK, null);
		// Request code 1234 passes through both handlers to super.onActivityResult, so nothing is
		// logged under the "UnityPlayer" tag.
		assertTrue(ShadowLog.getLogsForTag("UnityPlayer").isEmpty());
	}
}
