/*
 * Each static method stores one dependency in one field of a ChooseAreaFragment that already
 * exists. Nothing is checked, so a null argument is stored as is and a second call overwrites the
 * first. The methods are independent and may run in any order, but a field keeps its default until
 * its setter has run. Assigning the fields from this class needs them visible within package
 * app.area.
 */
package app.area;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdRequest;

import app.attrs.AppModel;

import app.data.ConnectivityChecker;

import app.remote2.AreaSummariesSource;
import app.remote2.AuthSession;
import app.remote2.BookingSettings;

import event.EventBus;

/**
 * Static setters that write dependencies straight into ChooseAreaFragment fields.
 */
public final class ChooseAreaFragmentInjector {

    public static void injectAdRequest(ChooseAreaFragment instance, AdRequest adRequest) {
        instance.adRequest = adRequest;
    }

    public static void injectContext(ChooseAreaFragment instance, Context appContext) {
        instance.appContext = appContext;
    }

    /**
     * The AreaSummariesSource lands in the field areaSummaryService.
     */
    public static void injectAreaSummariesSource(ChooseAreaFragment instance, AreaSummariesSource areaSummaryService) {
        instance.areaSummaryService = areaSummaryService;
    }

    public static void injectConnectivityChecker(ChooseAreaFragment instance, ConnectivityChecker connectivityChecker) {
        instance.connectivityChecker = connectivityChecker;
    }

    public static void injectEventBus(ChooseAreaFragment instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void injectAppModel(ChooseAreaFragment instance, AppModel model) {
        instance.model = model;
    }

    public static void injectBookingSettings(ChooseAreaFragment instance, BookingSettings bookingSettings) {
        instance.bookingSettings = bookingSettings;
    }

    /**
     * Writes prefs, a separate field from sharedPreferences. Passing the instance to the other
     * setter leaves this field unset.
     */
    public static void injectSharedPreferences(ChooseAreaFragment instance, SharedPreferences prefs) {
        instance.prefs = prefs;
    }

    /**
     * Fills sharedPreferences only; both SharedPreferences setters take the same parameter type,
     * so only the method name picks the field.
     */
    public static void injectPreferences(ChooseAreaFragment instance, SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }

    /**
     * The AuthSession lands in the field userService.
     */
    public static void injectAuthSession(ChooseAreaFragment instance, AuthSession userService) {
        instance.userService = userService;
    }
}
