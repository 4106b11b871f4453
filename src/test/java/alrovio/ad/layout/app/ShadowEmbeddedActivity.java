package alrovio.ad.layout.app;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: Robolectric's getParent answers null, while Android answers the group that an
 * embedded child was started in. It extends the group's shadow so that one getParent serves
 * activities and groups alike; ForGroup registers it for groups.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivityGroup {

	@Implementation
	protected Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}

	@Implements(ActivityGroup.class)
	public static class ForGroup extends ShadowEmbeddedActivity {
	}
}
