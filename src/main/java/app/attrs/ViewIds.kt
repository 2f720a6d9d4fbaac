/*
 * Gives each view id used by the screens one Kotlin name, read from R.id. Most names repeat their
 * id, but a few point at an id with a different name. Because the properties are plain vals in an
 * object, Java code reaches them through ViewIds.INSTANCE and a getter, not as static fields.
 */
package app.attrs

import com.galmelor.ski.app.R

/**
 * The view ids that screens look up through one name each (R.id values).
 */
object ViewIds {
    val appBar = R.id.appBar
    /**
     * The name differs from the id: areaText resolves R.id.area_id, so search the layouts for the
     * id, not for this name.
     */
    val areaText = R.id.area_id
    val areasList = R.id.areasList
    val collapsingToolbar = R.id.collapsingToolbar
    val count_four = R.id.count_four
    val count_one = R.id.count_one
    val count_three = R.id.count_three
    val count_two = R.id.count_two
    val divider = R.id.divider
    val edit_button = R.id.edit_button
    val entity_list = R.id.entity_list
    /**
     * envField resolves R.id.select_db_env_text, and envSwitch below resolves
     * R.id.force_prod_db_env.
     */
    val envField = R.id.select_db_env_text
    val envSwitch = R.id.force_prod_db_env
    val equipment_rg = R.id.equipment_rg
    val equipment_title_tv = R.id.equipment_title_tv
    val favorize = R.id.favorize
    val image_header = R.id.image_header
    val label = R.id.label
    val language_dutch_rb = R.id.language_dutch_rb
    val language_english_rb = R.id.language_english_rb
    val language_french_rb = R.id.language_french_rb
    val language_german_rb = R.id.language_german_rb
    val language_italian_rb = R.id.language_italian_rb
    val language_rg = R.id.language_rg
    val language_title_tv = R.id.language_title_tv
    val last_updated = R.id.last_updated
    val length_rg = R.id.length_rg
    val length_title_tv = R.id.length_title_tv
    val level_rg = R.id.level_rg
    val level_title_tv = R.id.level_title_tv
    val number_of_people_rg = R.id.number_of_people_rg
    val number_of_people_title_tv = R.id.number_of_people_title_tv
    val period_rg = R.id.period_rg
    val period_title_tv = R.id.period_title_tv
    val poi_booking_button = R.id.poi_booking_button
    val poi_booking_intro_tv = R.id.poi_booking_intro_tv
    val poi_booking_powered_by_iv = R.id.poi_booking_powered_by_iv
    val progress = R.id.progress
    val progress_container = R.id.progress_container
    val region_name = R.id.region_name
    /**
     * resetButton resolves R.id.wipe_area, and saveButton below resolves
     * R.id.select_db_env_button.
     */
    val resetButton = R.id.wipe_area
    val saveButton = R.id.select_db_env_button
    val scrollView = R.id.scrollView
    val signInButton = R.id.signInButton
    val slope_count_view = R.id.slope_count_view
    val subtitle = R.id.subtitle
    val tab_layout = R.id.tab_layout
    val tabs = R.id.tabs
    val title = R.id.title
    val toolbar = R.id.toolbar
    val type_rg = R.id.type_rg
    val type_title_tv = R.id.type_title_tv
    /**
     * userText resolves R.id.user_id.
     */
    val userText = R.id.user_id
    val weather_available_group = R.id.weather_available_group
    val weather_layout = R.id.weather_layout
    val weather_lower_elevation = R.id.weather_lower_elevation
    val weather_lower_temperature = R.id.weather_lower_temperature
    val weather_mountain_image = R.id.weather_mountain_image
    val weather_type_image = R.id.weather_type_image
    val weather_type_text = R.id.weather_type_text
    val weather_upper_elevation = R.id.weather_upper_elevation
    val weather_upper_temperature = R.id.weather_upper_temperature
    val weather_view = R.id.weather_view
    val weather_wind_direction = R.id.weather_wind_direction
    val weather_wind_speed = R.id.weather_wind_speed
}
