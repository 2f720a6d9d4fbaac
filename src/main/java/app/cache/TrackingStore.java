/*
 * Contract for saving location fixes under an area id, clearing them, and reloading them grouped
 * by area.
 */
package app.cache;

import com.galmelor.ski.api.data.SkiLocation;

import java.util.List;
import java.util.Map;

public interface TrackingStore {

    void clear();

    void save(String area_id, SkiLocation data);

    Map<String, List<SkiLocation>> loadAll();
}
