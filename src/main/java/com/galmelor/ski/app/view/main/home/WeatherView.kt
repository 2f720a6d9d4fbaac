/*
 * Compound weather card: it inflates layout_weather into itself and gets AppPreferences by
 * injection in its constructor, which must happen before bindWeather reads units. bindWeather
 * takes an upper and a lower reading; when both exist and neither is UNKNOWN, it fills the icon,
 * type text, wind, two temperatures and two elevations, and paints a gradient from the upper
 * reading's weather type. Any other input goes through showNoWeather, which hides the weather
 * group and shows the divider instead.
 */
package com.galmelor.ski.app.view.main.home

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import app.area3.UnitConverter
import app.area3.setVisible
import app.attrs.Injector
import app.attrs.ViewIds
import appstate.AppPreferences
import com.galmelor.ski.api.data.Weather
import com.galmelor.ski.api.data.WeatherType
import com.galmelor.ski.app.R
import javax.inject.Inject

class WeatherView:ConstraintLayout {

    /**
     * Set by Injector in the constructor; it supplies the distance and temperature units used by
     * the formatters.
     */
    @Inject
    lateinit var preferencesDAO: AppPreferences

    /**
     * Two-argument form, as used when inflating from XML; delegates with a default style attribute
     * of 0.
     */
    constructor(context: Context, attrs: AttributeSet?):this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot true puts the layout's children directly in this ConstraintLayout, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.layout_weather, this, true)

        Injector.get(context).injectWeatherView(this)
    }

    /**
     * Metric shows windSpeed as stored with the km/h label; otherwise it is converted by
     * UnitConverter.toMiles with the mph label.
     */
    private fun formatWindSpeed(weather: Weather, isMetric:Boolean):String{
        return if(isMetric)
            "${weather.windSpeed} ${context.getString(R.string.km_per_hour)}"
        else
            "${UnitConverter.toMiles(weather.windSpeed)} ${context.getString(R.string.miles_per_hour)}"
    }

    /**
     * The labels are passed in so bindWeather fetches them once for both readings; unlike wind
     * speed, no space is put between number and label.
     */
    private fun formatElevation(weather: Weather, isMetric:Boolean, labelMetres:String,
                                labelFeet:String):String{
        return if(isMetric) {
            "${weather.elevation}$labelMetres"
        } else {
            "${UnitConverter.toFeet(weather.elevation)}$labelFeet"
        }
    }

    /**
     * UNKNOWN gives an empty string; otherwise the Celsius preference shows the value as stored
     * with the degree Celsius sign, or converts it to Fahrenheit with the Fahrenheit sign.
     */
    private fun formatTemperature(weather: Weather):String{
        return if (weather.weatherType == WeatherType.UNKNOWN) {
            ""
        } else if(preferencesDAO.isCelsius()) {
            "${weather.temperature}\u2103"
        } else {
            "${UnitConverter.toFahrenheit(weather.temperature)}\u2109"
        }
    }

    /**
     * Undoes the tail of bindWeather: removes the gradient, hides the weather group and shows the
     * divider.
     */
    private fun showNoWeather(){
        findViewById<ConstraintLayout>(ViewIds.weather_layout).background = null
        findViewById<Group>(ViewIds.weather_available_group).setVisible(false)
        findViewById<View>(ViewIds.divider).setVisible(true)
    }

    /**
     * A null reading's safe call gives null, which never equals UNKNOWN, so nulls skip the first
     * branch and reach the final else. For example, upper sunny and lower null shows no weather,
     * and upper UNKNOWN with lower null also shows no weather.
     */
    fun bindWeather(weatherUpper: Weather?, weatherLower: Weather?){
        if(weatherUpper?.weatherType == WeatherType.UNKNOWN ||
            weatherLower?.weatherType == WeatherType.UNKNOWN){
            showNoWeather()
        } else if(weatherUpper != null && weatherLower != null){
            val isMetric = preferencesDAO.isDistanceMetric()
            // Type, icon, colours and wind all come from the upper reading only; the lower one
            // adds only temperature and elevation.
            val weatherType = weatherUpper.weatherType

            findViewById<ImageView>(ViewIds.weather_type_image).setImageResource(weatherType.imageResId)
            findViewById<TextView>(ViewIds.weather_type_text).text =
                context.getString(weatherType.stringResId)

            findViewById<ImageView>(ViewIds.weather_wind_direction).setImageResource(R.drawable.weather_wind_direction)
            // The arrow is turned 45 degrees less than windDirection; a direction of 90 gives a
            // rotation of 45.
            findViewById<ImageView>(ViewIds.weather_wind_direction).rotation = weatherUpper.windDirection - 45.0f
            findViewById<TextView>(ViewIds.weather_wind_speed).text = formatWindSpeed(weatherUpper, isMetric)

            val labelMetres = context.getString(R.string.metres)
            val labelFeet = context.getString(R.string.feet)

            findViewById<ImageView>(ViewIds.weather_mountain_image).setImageResource(R.drawable.weather_mountain)

            findViewById<TextView>(ViewIds.weather_upper_temperature).text = formatTemperature(weatherUpper)
            findViewById<TextView>(ViewIds.weather_lower_temperature).text = formatTemperature(weatherLower)

            findViewById<TextView>(ViewIds.weather_upper_elevation).text = formatElevation(weatherUpper,
                isMetric, labelMetres, labelFeet)

            findViewById<TextView>(ViewIds.weather_lower_elevation).text = formatElevation(weatherLower,
                isMetric, labelMetres, labelFeet)

            // Converts the type's colour resource ids to colour values for a left-to-right
            // gradient.
            val startColor = ContextCompat.getColor(context, weatherType.startColor)
            val endColor = ContextCompat.getColor(context, weatherType.endColor)

            val gradientBg = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(startColor, endColor)
            )

            findViewById<ConstraintLayout>(ViewIds.weather_layout).background = gradientBg
            // Reverses showNoWeather, so after rebinding the card shows the same state whichever
            // branch ran before.
            findViewById<Group>(ViewIds.weather_available_group).setVisible(true)
            findViewById<View>(ViewIds.divider).setVisible(false)
        } else {
            showNoWeather()
        }
    }
}
