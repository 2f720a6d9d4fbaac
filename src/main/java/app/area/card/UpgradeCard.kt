/*
 * Shows an upgrade card and attaches the button's click handler in onCreate; the button is looked
 * up from the card's view on each access, so the view must be set before onCreate runs.
 */
package app.area.card

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.galmelor.ski.app.MainActivity
import com.galmelor.ski.app.R

/**
 * Card which advertises an upgrade
 */
class UpgradeCard(main: MainActivity) : Card(R.layout.card_upgrade, main) {
    private val upgradeButton: Button
        get() = view.findViewById(R.id.upgrade_card_button)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        upgradeButton.setOnClickListener { v -> onUpgradeClicked(v) }
    }

    companion object {
        private fun onUpgradeClicked(v: View) {
        }
    }
}
