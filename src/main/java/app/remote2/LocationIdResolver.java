package app.remote2;

import com.galmelor.ski.api.data.SkiLocation;

public interface LocationIdResolver {

  /**
   * Maps a SkiLocation to a numeric id of type long.
   */
  long resolveId(SkiLocation skiLocation);
}
