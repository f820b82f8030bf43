/*
 * Checks the one-shot location lookup. The game asks from its own thread, every enabled provider
 * gets a listener, the first fix is reverse-geocoded into a string of admin area, locality and
 * sub-locality, and then all updates stop. Two shadows supply device behaviour the host lacks: one
 * accepts a GPS-status listener, and the other is a geocoder that knows a single point.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = {LocationTest.ShadowLegacyGpsLocationManager.class, LocationTest.ShadowTokyoGeocoder.class})
public class LocationTest extends GameTestCase {

    /** A device running an app that targets SDK 22 still takes GPS status listeners. */
    @Implements(LocationManager.class)
    public static class ShadowLegacyGpsLocationManager extends ShadowLocationManager {
        @Implementation
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            // Reports the listener as added without keeping it, so no GPS status is ever
            // delivered.
            return true;
        }

        @Implementation
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        }
    }

    /** Knows one place: Tokyo station. */
    @Implements(Geocoder.class)
    public static class ShadowTokyoGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> addresses = new ArrayList<Address>();
            // Matches within 0.001 degrees of the fix the test sends; any other place yields an
            // empty list.
            if (Math.abs(latitude - 35.681) < 0.001 && Math.abs(longitude - 139.767) < 0.001) {
                Address address = new Address(Locale.JAPAN);
                address.setAdminArea("Tokyo");
                address.setLocality("Chiyoda");
                address.setSubLocality("Marunouchi");
                addresses.add(address);
            }
            return addresses;
        }
    }

    @Test
    public void aFixIsTurnedIntoItsAddressAndUpdatesStop() throws InterruptedException {
        // Both location permissions are granted before launch so the lookup may ask for updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppActivity activity = launch();
        ShadowLocationManager locations = shadowOf(activity.getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The host, unlike a device, still hands a fix to the passive provider's listener after it was removed.
        locations.setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);

        // The game asks from its own thread; each enabled provider is asked for updates.
        Thread game = new Thread(AppActivity::getCurrentLocation);
        game.start();
        // join waits only for the request itself; idle then runs what it posted to the main looper
        // before the listeners are counted.
        game.join();
        idle();
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.681);
        fix.setLongitude(139.767);
        // One fix at the geocoder's known point, sent as if from GPS.
        locations.simulateLocation(fix);
        idle();

        // The address parts are joined with no separator: Tokyo + Chiyoda + Marunouchi.
        assertEquals(Collections.singletonList("getCurrentLocationResult: TokyoChiyodaMarunouchi"), nativeCalls());
        // After the first fix, every provider's listener has been removed.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void noProviderIsAnError() {
        AppActivity activity = launch();
        // With location switched off no provider is enabled, so the error is logged at once, with
        // no thread or idle needed.
        shadowOf(activity.getSystemService(LocationManager.class)).setLocationEnabled(false);
        AppActivity.getCurrentLocation();
        assertEquals(Collections.singletonList("getCurrentLocationResultError: 1"), nativeCalls());
    }
}
