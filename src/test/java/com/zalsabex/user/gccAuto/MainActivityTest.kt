/*
 * Checks where MainActivity sends the user at launch. With no Token in preferences it starts
 * LoginActivity. After logIn stores a token for a seeded account, it starts HomepageActivity.
 * settle lets the start happen before it is checked.
 */
package com.zalsabex.user.gccAuto

import com.zalsabex.user.gccAuto.activities.HomepageActivity
import com.zalsabex.user.gccAuto.activities.LoginActivity
import com.zalsabex.user.gccAuto.activities.MainActivity
import org.junit.Test

class MainActivityTest : AppTest() {
    @Test
    fun withoutAStoredTokenTheAppOpensTheLoginScreen() {
        val main = open(MainActivity::class.java)
        settle()
        nextStarted(main, LoginActivity::class.java)
    }

    @Test
    fun withAStoredTokenTheAppOpensTheHomePage() {
        logIn("502222222")
        val main = open(MainActivity::class.java)
        settle()
        nextStarted(main, HomepageActivity::class.java)
    }
}
