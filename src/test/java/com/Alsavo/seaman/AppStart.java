/*
 * Drives one full first start under Robolectric, handing each started screen to the next with the
 * helpers this class inherits from AppRun. It prints every screen's texts along the way and
 * asserts only once, at the end, that the home fragment is visible. The order is fixed: the guide
 * pages must be swiped through before MainActivity is fetched. The port picker must return its
 * result before the home tab can show.
 */
package com.Alsavo.seaman;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.Alsavo.seaman.guidance.GuidancePageAty;
import com.Alsavo.seaman.homepage.ChooseShippingportAty;
import com.Alsavo.seaman.homepage.HomePageFgt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, with Robolectric as its host: the stand-in server, then SplashAty, the guide
 * pages of a first start, the port picker the home tab opens while no port is stored, and
 * MainActivity's home tab; prints what each screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppRun {

	@Test
	public void start() throws Exception {
		SplashAty splash = start(SplashAty.class);
		show(splash);
		GuidancePageAty guide = guide(splash);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidance_vp);
		// The page count is read from the adapter on each pass, so there is one swipe per page;
		// with n pages this prints "page 1 of n" up to "page n of n".
		for (int i = 0; i < pages.getAdapter().getCount(); i++) {
			System.out.println("== GuidancePageAty: page " + (i + 1) + " of " + pages.getAdapter().getCount());
			swipe(pages);
		}
		MainActivity main = next(guide, MainActivity.class);
		// The home tab starts the picker here because a fresh run has no port stored.
		ChooseShippingportAty picker = next(main, ChooseShippingportAty.class);
		show(picker);
		ViewGroup hot = (ViewGroup) picker.findViewById(R.id.choose_ship_linlay);
		((ViewGroup) hot.getChildAt(0)).getChildAt(0).performClick();
		// Hands the picker's outcome back to main, so the home tab can carry on with the chosen
		// port.
		result(main, picker);
		// The fragment is looked up by its Class.toString() tag, so that tag must match the one
		// used when the fragment is added.
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(HomePageFgt.class.toString()).isVisible());
		show(main);
	}

	private static void show(Activity a) {
		// Prints a header with the simple class name, followed by whatever shown returns for that
		// screen.
		System.out.println("== " + a.getClass().getSimpleName() + "\n" + shown(a));
	}
}
