package com.ixbemex.outletpartner.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import apiserver.ApiServer;

/** The hosts reach the replacement server over http and https; its token guards what needs one. */
@RunWith(RobolectricTestRunner.class)
public class ApiServerSmokeTest extends ApiTestSupport {

    @Test
    public void loginOverHttpThenCallOverHttpsWithTokenAndAfterExpiry() throws Exception {
        HttpURLConnection login = (HttpURLConnection) new URL(
                "http://api.partner-backend.example/outletservice/json//outlet_login_1").openConnection();
        login.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                "0900000001:admin123".getBytes(StandardCharsets.UTF_8)));
        JsonObject body = read(login);
        String token = body.get("token").getAsString();
        assertNotNull(token);

        HttpURLConnection tree = (HttpURLConnection) new URL("https://api.service.example/syndata/s_p_g_0001")
                .openConnection();
        tree.setRequestProperty("token", token);
        tree.setRequestProperty("outlet_id", "1");
        assertEquals(200, tree.getResponseCode());
        assertEquals("no-store", tree.getHeaderField("Cache-Control"));

        ApiServer.expireTokens();
        HttpURLConnection again = (HttpURLConnection) new URL("https://api.service.example/syndata/s_p_g_0001")
                .openConnection();
        again.setRequestProperty("token", token);
        assertEquals(401, again.getResponseCode());
    }

    private static JsonObject read(HttpURLConnection c) throws Exception {
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
