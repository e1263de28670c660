/*
 * Checks that each start command sent to FlashLightService flips the torch flag kept in
 * PreferenceStore, so two commands in a row turn it on and then back off.
 */
package com.app.booster.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.util.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class FlashLightServiceTest {

    @Test
    public void eachTapOnTheToolbarButtonTogglesTheStoredTorchState() {
        ServiceController<FlashLightService> controller = Robolectric.buildService(FlashLightService.class).create();
        // The start id changes per call (1, then 2). The first command must read on, so the flag
        // starts off in a fresh Robolectric application and follows the count of commands.
        controller.startCommand(0, 1);
        assertTrue(PreferenceStore.getInstance().isFlashlightOn());
        controller.startCommand(0, 2);
        assertFalse(PreferenceStore.getInstance().isFlashlightOn());
    }
}
