package app.area;

import android.content.Context;
import android.content.SharedPreferences;

import app.ads.AdRequestSource;

import app.attrs.AppModel;

import app.data.ConnectivityChecker;

import app.remote2.AreaSummariesSource;
import app.remote2.AuthSession;
import app.remote2.BookingSettings;

import event.EventBus;

/**
 * Static setters that write dependencies straight into ChooseAreaFragment fields. Each method
 * writes only the field shown in its body, whatever the method name says.
 */
public final class FieldInjector {

    public static void setRepository(ChooseAreaFragment instance, AdRequestSource adRequest) {
        instance.adRequest = adRequest;
    }

    public static void setContext(ChooseAreaFragment instance, Context appContext) {
        instance.appContext = appContext;
    }

    public static void setSessionStore(ChooseAreaFragment instance, AreaSummariesSource areaService) {
        instance.areaService = areaService;
    }

    public static void setNetworkClient(ChooseAreaFragment instance, ConnectivityChecker connectivityChecker) {
        instance.connectivityChecker = connectivityChecker;
    }

    public static void setMapLayer(ChooseAreaFragment instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void setLocationProvider(ChooseAreaFragment instance, AppModel model) {
        instance.model = model;
    }

    public static void setUserStore(ChooseAreaFragment instance, BookingSettings pinService) {
        instance.pinService = pinService;
    }

    /**
     * Writes prefs, a separate field from sharedPreferences. Passing the instance to the other
     * setter leaves this field unset.
     */
    public static void setSharedPreferences(ChooseAreaFragment instance, SharedPreferences prefs) {
        instance.prefs = prefs;
    }

    public static void setDefaultPreferences(ChooseAreaFragment instance, SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }

    public static void setSettingsStore(ChooseAreaFragment instance, AuthSession userService) {
        instance.userService = userService;
    }
}
