/*
 * Checks that each launcher button starts its screen, reading the started intents from Robolectric
 * in the order the clicks happened.
 */
package com.garvedex.galerie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void eachButtonOpensItsScreen() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

        launcher.findViewById(R.id.new_album_button).performClick();
        Intent create = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AlbumCreateActivity.class.getName(), create.getComponent().getClassName());
        // The extra defaults to 0 here, so a missing extra fails unless the constant is itself 0.
        assertEquals(Constants.MODE_CRATE_ALBUM, create.getIntExtra("mode", 0));

        launcher.findViewById(R.id.my_albums_button).performClick();
        // The first intent was already taken from Robolectric's record, so this one belongs to the
        // list screen.
        Intent list = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AlbumListActivity.class.getName(), list.getComponent().getClassName());
    }
}
