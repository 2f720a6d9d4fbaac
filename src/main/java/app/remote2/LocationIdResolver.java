package app.remote2;

import com.galmelor.ski.api.data.SkiLocation;

public interface LocationIdResolver {

  /**
   * Stores the fix where tracking keeps it and returns the milliseconds until the next fix is
   * wanted.
   */
  long trackLocation(SkiLocation skiLocation);
}
