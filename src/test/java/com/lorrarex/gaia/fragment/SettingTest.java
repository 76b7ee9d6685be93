/*
 * Exercises SettingFragment inside a bare BaseActivity, the way the profile header opens it.
 * openSettings signs a user in under a temporary folder, adds the fragment into
 * container_activity's container and waits until the logout button exists. One test changes the
 * name through the profile dialog and waits until Config's stored user carries it. The other logs
 * out, waits for an empty token in Config and checks that LauncherActivity was started next.
 */
package com.lorrarex.gaia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.lorrarex.gaia.DetailServer;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.BaseActivity;
import com.lorrarex.gaia.activity.LauncherActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import com.lorrarex.gaia.util.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The settings over the own profile, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;

    @BeforeClass
    public static void startServer() throws IOException {
        DetailServer.start();
    }

    @Before
    public void openSettings() throws IOException {
        DetailServer.signIn(folder.getRoot(), "setter");
        // as the profile header opens them
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.setContentView(R.layout.container_activity);
        // The fragment transaction is committed asynchronously, so the next line polls for the
        // fragment's view.
        activity.getFragmentManager().beginTransaction().add(R.id.container, new SettingFragment()).addToBackStack(null).commit();
        DetailServer.await(() -> activity.findViewById(R.id.logout) != null);
    }

    @Test
    public void nameIsChanged() {
        activity.findViewById(R.id.edit_profile).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The "new" prefix makes the name differ from the current one, so the wait below only ends
        // once the change is stored.
        String name = "new" + Config.getUser().getName();
        ((EditText) dialog.findViewById(R.id.name_edit)).setText(name);
        dialog.findViewById(R.id.join_in).performClick();
        // The wait ends only when Config's stored user has the new name, which means the update
        // went through.
        DetailServer.await(() -> name.equals(Config.getUser().getName()));
    }

    @Test
    public void logoutReturnsToTheLauncher() {
        activity.findViewById(R.id.logout).performClick();
        // An empty string, not null, is what a cleared token reads back as.
        DetailServer.await(() -> Config.getUserToken().isEmpty());
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
