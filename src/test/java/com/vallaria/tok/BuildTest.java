package com.vallaria.tok;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The build's own check: the application comes from the manifest and the project's layouts inflate through R. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void applicationFromManifestAndLayoutThroughR() {
        Context app = ApplicationProvider.getApplicationContext();
        assertTrue(app instanceof SocApplication);
        View login = LayoutInflater.from(app).inflate(R.layout.activity_login, null);
        assertNotNull(login.findViewById(R.id.login_fragment));
    }
}
