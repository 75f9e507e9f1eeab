package com.normerex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.normerex.sdk.domain.InitParams;

import org.junit.Test;

public class InitTest extends SdkTestSupport {

    @Test
    public void initWithGoodParamsReachesOnInitSuccess() {
        init();
        assertEquals("init", listener.events.get(0));
    }

    @Test
    public void initWithEmptyAppIdThrows() {
        InitParams params = params();
        params.setAppId("");
        try {
            NGSdkManager.getInstance().init(game, params, listener);
            fail("init accepted an empty app id");
        } catch (RuntimeException e) {
            assertEquals("appId and appClientSecret can't be null", e.getMessage());
        }
        assertTrue(listener.events.isEmpty());
    }
}
