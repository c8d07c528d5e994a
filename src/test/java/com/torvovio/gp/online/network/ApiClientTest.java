package com.torvovio.gp.online.network;

import com.torvovio.gp.online.network.api.CatalogApi;
import com.torvovio.stub.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Inside the app: the content server is reached through the setting R.string.api_base_url. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void baseUrlComesFromTheSettingAndServicesReachTheServer() throws Exception {
        // Passing null clears any earlier override, so the default value is what getBaseUrl
        // returns.
        ApiClient.setBaseUrl(null);
        assertEquals("http://127.0.0.1:8470/", ApiClient.getBaseUrl());

        ContentServer server = ContentServer.start(0);
        try {
            ApiClient.setBaseUrl(server.getBaseUrl());
            CatalogApi api = ApiClient.getInstance().createService(CatalogApi.class);
            assertEquals(3, api.getBanners().flatMap(ApiClient::toSingle).blockingFirst().size());
        } finally {
            server.stop();
        }
    }
}
