/*
 * Converts metric integers to imperial ones, truncating toward zero, e.g. 10 m → 32 ft.
 */
package app.area3

object UnitConverter {
  fun toFeet(meters: Int) = (meters * 3.2808).toInt()
  fun toMiles(km: Int) = (km * 0.621371).toInt()

  fun toFahrenheit(celsius: Int): Int {
    return (celsius * 9.0 / 5 + 32).toInt()
  }
}
