package com.galbevia.df.tasks;

import static org.junit.Assert.assertEquals;

import com.galbevia.df.cache.MapUtils;
import com.galbevia.stubs.ReplacementServer;
import com.galbevia.tools.interfaces.AdvertisementListPackage;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReplacementServer.start();
    }

    @Test
    public void advertisementListComesFromTheServer() {
        AdvertisementListPackage result = HttpUtils.getAdvertisementList();
        assertEquals(200, result.getCode());
        assertEquals(3, result.getAdvertisementList().size());
        assertEquals("测土配方施肥进万家", result.getAdvertisementList().get(0).getTitle());
    }

    @Test
    public void noServerGives417() throws Exception {
        String serverUrl = MapUtils.serverUrl;
        ServerSocket socket = new ServerSocket(0);
        MapUtils.serverUrl = "http://127.0.0.1:" + socket.getLocalPort();
        socket.close();
        try {
            AdvertisementListPackage result = HttpUtils.getAdvertisementList();
            assertEquals(417, result.getCode());
        } finally {
            MapUtils.serverUrl = serverUrl;
        }
    }
}
