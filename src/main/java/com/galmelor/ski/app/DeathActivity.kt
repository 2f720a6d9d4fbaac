/*
 * An activity that closes itself as soon as it is created, without showing anything.
 */
package com.galmelor.ski.app

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class DeathActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
