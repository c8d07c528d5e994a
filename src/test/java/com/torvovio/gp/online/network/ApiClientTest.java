package com.torvovio.gp.online.network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The app reaches the content server through the setting R.string.api_base_url. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void baseUrlComesFromTheSetting() {
        ApiClient.setBaseUrl(null);
        assertEquals("http://127.0.0.1:8470/", ApiClient.getBaseUrl());
    }
}
