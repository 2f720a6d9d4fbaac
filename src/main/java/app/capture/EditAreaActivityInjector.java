/*
 * Each static method stores one object in one public field of an EditAreaActivity. A null is
 * stored as is, and a repeated call overwrites the field.
 */
package app.capture;

import app.remote.ElevationApi;
import app.remote2.AreaRepository;
import app.remote2.AreaSummariesSource;
import com.galmelor.ski.app.view.editandcapture.EditAreaActivity;

/**
 * Writes the component's objects into EditAreaActivity's fields, one static method per binding.
 */
public final class EditAreaActivityInjector {
  public static void injectAreaRepository(EditAreaActivity instance, AreaRepository areaService) {
    instance.areaService = areaService;
  }

  public static void injectAreaSummariesSource(EditAreaActivity instance, AreaSummariesSource areaSummaryService) {
    instance.areaSummaryService = areaSummaryService;
  }

  /**
   * The ElevationApi lands in the field remoteApi.
   */
  public static void injectElevationApi(EditAreaActivity instance, ElevationApi remoteApi) {
    instance.remoteApi = remoteApi;
  }
}
