/*
 * Serves a fixed geo-IP JSON answer from a local HttpServer and checks that LocationHelper passes
 * its country iso_code, ES, to the callback.
 */
package com.raltavo.secondscreen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlenex.TestHttp;
import com.raltavo.secondscreen.SecondScreenServerInterface;
import com.raltavo.secondscreen.SettingsManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
    @Test
    public void withoutSimCountryTheServerGeoIpCountryIsReported() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(SettingsManager.SERVER_BASE_URL).getPort()), 0);
        server.createContext(SecondScreenServerInterface.PATH_GEO_IP, exchange -> {
            byte[] body = "{\"country\":{\"iso_code\":\"ES\"}}".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.getResponseHeaders().add("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
            // A fixed length of body.length bytes; the body is then written and its stream closed,
            // which ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Filled by the callback; the test waits until it is non-null, then checks its value.
        String[] country = new String[1];
        try {
            new LocationHelper().getCurrentLocation(RuntimeEnvironment.getApplication(), iso -> country[0] = iso);
            assertTrue(TestHttp.await(() -> country[0] != null));
            assertEquals("ES", country[0]);
        } finally {
            // Stops at once, with no delay for open exchanges, whether or not the assertions
            // passed.
            server.stop(0);
        }
    }
}
