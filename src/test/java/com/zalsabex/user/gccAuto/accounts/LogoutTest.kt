/*
 * Logs out from the home page drawer and checks the session ends on both sides. The token leaves
 * the server's table, and Token and number leave preferences. Afterwards MainActivity sends the
 * user to login, and a home page opened as a guest shows the login title on the logout item.
 */
package com.zalsabex.user.gccAuto.accounts

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import com.zalsabex.user.gccAuto.AppTest
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.HomepageActivity
import com.zalsabex.user.gccAuto.activities.LoginActivity
import com.zalsabex.user.gccAuto.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class LogoutTest : AppTest() {
    @Test
    fun logoutFromTheDrawerEndsTheSessionAndTheAppThenOpensAsAGuest() {
        logIn("502222222")
        val token = prefs().getString("Token", null)
        val home = open(HomepageActivity::class.java)
        settle()
        // Fires the logout menu item directly; the positive button of the confirm dialog then
        // performs the logout.
        home.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(R.id.menu_logout, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { home.isFinishing }

        nextStarted(home, LoginActivity::class.java)
        // token holds the value read before logout, so this checks the server dropped that exact
        // token.
        assertTrue(token !in server.store().tokens())
        assertNull(prefs().getString("Token", null))
        assertNull(prefs().getString("number", null))

        val main = open(MainActivity::class.java)
        settle()
        nextStarted(main, LoginActivity::class.java)
        val guestHome = open(HomepageActivity::class.java)
        settle()
        assertEquals(context.getString(R.string.login),
            guestHome.findViewById<NavigationView>(R.id.navView).menu.findItem(R.id.menu_logout).title.toString())
    }
}
