/*
 * Checks HttpUtils.getAdvertisementList against the server AppTest sets up: a reachable server
 * gives code 200 with three adverts and the expected first title, and one made unreachable by
 * serverGone gives code 417.
 */
package com.galbevia.df.tasks;

import static org.junit.Assert.assertEquals;

import com.galbevia.df.AppTest;
import com.galbevia.df.cache.MapUtils;
import com.galbevia.tools.interfaces.AdvertisementListPackage;

import org.junit.Test;

public class HttpUtilsTest extends AppTest {

    @Test
    public void advertisementListComesFromTheServer() {
        AdvertisementListPackage result = HttpUtils.getAdvertisementList();
        assertEquals(200, result.getCode());
        assertEquals(3, result.getAdvertisementList().size());
        assertEquals("测土配方施肥进万家", result.getAdvertisementList().get(0).getTitle());
    }

    @Test
    public void noServerGives417() throws Exception {
        String serverUrl = serverGone();
        try {
            AdvertisementListPackage result = HttpUtils.getAdvertisementList();
            assertEquals(417, result.getCode());
        } finally {
            // Puts back the URL that serverGone returned, even when the assertion fails, so later
            // tests in the same run reach the server again.
            MapUtils.serverUrl = serverUrl;
        }
    }
}
