/*
 * Drives TabGroupActivity's child stack under Robolectric with both shadows registered. Each child
 * is a LayoutDynamicActivity built from an inline JSON answer. The test checks that a child's
 * parent is the group and that back pops the top child. It also checks that back on the last child
 * shows the exit dialog and keeps the child, and that gotoHome drops every child above the root.
 */
package alrovio.ad.layout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSdkSandboxActivityAuthority.class, ShadowEmbeddedActivity.class,
		ShadowEmbeddedActivity.ForGroup.class})
public class TabGroupActivityTest {

	// The title is pasted into the JSON text as it is, so it must contain no quote or backslash.
	private static Intent page(TabGroupActivity group, String title) {
		return new Intent(group, LayoutDynamicActivity.class).putExtra("json",
				"{\"response\":{\"status_code\":\"0\",\"data\":{\"item\":{\"title\":\"" + title + "\"}}}}");
	}

	@Test
	public void stackPushesPopsAsksToExitAndGoesHome() {
		TabGroupActivity group = Robolectric.buildActivity(TabGroupActivity.class).setup().get();
		group.startChildActivity("root", page(group, "root"));
		group.startChildActivity("second", page(group, "second"));
		assertEquals(2, group.getChildActivitySize());
		Activity second = group.getLocalActivityManager().getActivity("second");
		// The group is the parent only through ShadowEmbeddedActivity's getParent.
		assertSame(group, second.getParent());

		group.onBackPressed();
		Waiting.until(() -> group.getChildActivitySize() == 1);
		assertNull(group.getLocalActivityManager().getActivity("second"));

		// With one child left, back asks to exit and does not pop, so the size stays 1.
		group.onBackPressed();
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Exit Program", shadowOf(exit).getTitle().toString());
		assertEquals(1, group.getChildActivitySize());

		group.startChildActivity("second", page(group, "second"));
		group.startChildActivity("third", page(group, "third"));
		group.gotoHome();
		assertEquals(1, group.getChildActivitySize());
		assertNull(group.getLocalActivityManager().getActivity("third"));
		// After gotoHome the root page still shows exactly one child view in its content.
		assertEquals(1, ((LayoutDynamicActivity) group.getLocalActivityManager().getActivity("root")).getContent()
				.getChildCount());
	}
}
