/*
 * Tests under Robolectric how ActivityBridge loads plugins from the extra and core class lists,
 * and how PluginManager passes hooks and activity results to them. Recording plugins write each
 * hook into the shared Engine record, so plugin hooks can be ordered against the engine's own
 * native calls. Before each test the static lists are swapped and the record cleared; after it the
 * lists are restored.
 */
package app.plugin;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.core.ActivityBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest
{
	/** Records each hook in the engine's record, so its order against the engine's calls shows. */
	public static class Recording implements Plugin
	{
		protected String name() { return getClass().getSimpleName(); }
		public void onPluginStart(Activity activity, ViewGroup viewGroup) { Engine.record(name() + ".start"); }
		public boolean onActivityResult(int requestCode, int resultCode, Intent data)
		{
			Engine.record(name() + ".result", requestCode);
			// A plugin claims a result only when the request code equals its claimedCode; the base
			// value of -1 is never sent here.
			return requestCode == claimedCode();
		}
		protected int claimedCode() { return -1; }
		public void onPreNativePause() { Engine.record(name() + ".prePause"); }
		public void onPostNativePause() { Engine.record(name() + ".postPause"); }
		public void onPreNativeResume() { Engine.record(name() + ".preResume"); }
		public void onPostNativeResume() { Engine.record(name() + ".postResume"); }
	}
	public static class Extra extends Recording { protected int claimedCode() { return 7; } }
	public static class Core extends Recording { protected int claimedCode() { return 7; } }

	/**
	 * The real static lists, kept so restoreLists can put them back for later tests in the same
	 * process.
	 */
	private String[] extra;
	private String[] core;

	@Before
	public void useTestLists()
	{
		extra = ExtraPlugins.extraPluginClasses;
		core = CorePlugins.corePluginClasses;
		// The extra list holds a duplicate Extra, a class that does not exist and a class that is
		// not a Plugin, so the record shows which entries end up started.
		ExtraPlugins.extraPluginClasses = new String[] { Extra.class.getName(), "no.such.Plugin", "java.lang.StringBuilder", Extra.class.getName() };
		CorePlugins.corePluginClasses = new String[] { Core.class.getName(), Extra.class.getName() };
		Engine.clear();
	}

	@After
	public void restoreLists()
	{
		ExtraPlugins.extraPluginClasses = extra;
		CorePlugins.corePluginClasses = core;
	}

	@Test
	public void pluginsLoadInListOrderOnceEachAndHooksFrameTheEnginePauseAndResume()
	{
		ActivityBridge bridge = new ActivityBridge();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		bridge.start(activity, new FrameLayout(activity));
		bridge.pause();
		bridge.resume();

		// Started once per list entry that is a Plugin; only the first Extra is registered.
		assertEquals(Arrays.asList("Extra.start()", "Extra.start()", "Core.start()", "Extra.start()",
				"Extra.prePause()", "Core.prePause()", "NativeOnPause()", "Extra.postPause()", "Core.postPause()",
				"Extra.preResume()", "Core.preResume()", "NativeOnResume()", "Extra.postResume()", "Core.postResume()"), Engine.calls);
	}

	@Test
	public void theFirstPluginClaimingAResultStopsTheDispatch()
	{
		PluginManager manager = new PluginManager();
		manager.registerPlugin(new Extra());
		manager.registerPlugin(new Core());

		// Code 7 is claimed by Extra, so Core is never asked. Code 8 is claimed by neither, so
		// both are asked in registration order and the dispatch returns false.
		assertTrue(manager.dispatchActivityResult(7, 0, null));
		assertFalse(manager.dispatchActivityResult(8, 0, null));
		assertEquals(Arrays.asList("Extra.result(7)", "Extra.result(8)", "Core.result(8)"), Engine.calls);
	}
}
