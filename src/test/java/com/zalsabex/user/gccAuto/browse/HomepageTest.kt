/*
 * Checks the home screen against the test server's data: its latest-cars list, showroom list,
 * car-count banner, search filter, banners, see-all links and drawer. Most tests first wait for
 * the car adapter to report items, since the lists fill after the screen opens. The country chosen
 * in the drawer's spinner filters both cars and showrooms, and a later home screen must restore
 * it. For that reason the first test opens the screen twice in one run.
 */
package com.zalsabex.user.gccAuto.browse

import android.view.View
import android.widget.Spinner
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.AddPostActivity
import com.zalsabex.user.gccAuto.activities.CarDetailsActivity
import com.zalsabex.user.gccAuto.activities.GlobalSearchActivity
import com.zalsabex.user.gccAuto.activities.HomepageActivity
import com.zalsabex.user.gccAuto.activities.MyAdsActivity
import com.zalsabex.user.gccAuto.activities.MyFavouriteActivity
import com.zalsabex.user.gccAuto.activities.OwnerProfileActivity
import com.zalsabex.user.gccAuto.activities.SearchCarActivity
import com.zalsabex.user.gccAuto.activities.SettingActivity
import com.zalsabex.user.gccAuto.activities.ShowroomActivity
import com.zalsabex.user.gccAuto.activities.UserProfileActitvity
import com.zalsabex.user.gccAuto.bound
import com.zalsabex.user.gccAuto.rows
import com.zalsabex.user.gccAuto.text
import kotlinx.android.synthetic.main.activity_homepage_nav.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class HomepageTest : Browsing() {
    /**
     * Gives zero while no adapter is set, so waitUntil can poll it from the moment the screen
     * opens.
     */
    private fun HomepageActivity.cars() = newCar_RV_HP.adapter?.itemCount ?: 0
    /**
     * Joins three string resources around the count. The count need not match the list size: the
     * first test expects 9 in the text with 10 rows.
     */
    private fun newCars(count: Int) = "${context.getString(R.string.we_have)} $count ${context.getString(R.string.new_cars)} ${context.getString(R.string.new_car)}"

    @Test
    fun homePageShowsTheLatestCarsOfTheChosenCountryAndFiltersThemByTitle() {
        logIn("502222222")
        val home = open(HomepageActivity::class.java)
        waitUntil { home.cars() > 0 }
        assertEquals(10, home.cars())
        assertEquals(3, home.showroom_RV_HP.adapter!!.itemCount)
        assertEquals(newCars(9), home.notification_TV_HP.text.toString())
        assertEquals("Ahmed Ali", home.username_TV_HP.text.toString())

        // KSA in the drawer's country spinner
        val spinner = home.navView.menu.findItem(R.id.menu_view_all).actionView!!.findViewById<Spinner>(R.id.viewCountrySpinner)
        // Changing the selection reloads the lists. The wait below looks for the showroom list
        // shrinking to one row.
        spinner.setSelection(2)
        waitUntil { rows(home.showroom_RV_HP).size == 1 }
        assertEquals("Riyadh Auto Gallery", rows(home.showroom_RV_HP)[0].text(R.id.gridViewRV_item_title_Showroom))
        assertEquals(newCars(2), home.notification_TV_HP.text.toString())
        assertTrue(rows(home.newCar_RV_HP).all { it.text(R.id.gridViewRV_item_currency) == "SAR" })

        // The title filter works on the list already loaded, so rows are read right after setText
        // with no wait. The lowercase query still matches one car.
        home.search_ET_HP.setText("camry")
        val found = rows(home.newCar_RV_HP)
        assertEquals(1, found.size)
        assertEquals("Camry", found[0].text(R.id.gridViewRV_item_modelName))
        found[0].performClick()
        assertEquals("25", nextStarted(home, CarDetailsActivity::class.java).getStringExtra("Id"))

        // the choice is remembered by the next home page
        val again = open(HomepageActivity::class.java)
        waitUntil { again.cars() > 0 }
        assertEquals(2, again.navView.menu.findItem(R.id.menu_view_all).actionView!!.findViewById<Spinner>(R.id.viewCountrySpinner).selectedItemPosition)
        assertEquals(newCars(2), again.notification_TV_HP.text.toString())
    }

    @Test
    fun aReusedCardShowsNoMileageOrColoursForACarWithNone() {
        // Ad 28 loses its mileage and the details keyed 4 and 5, which the assertions below tie to
        // the two colour swatches.
        server.store().ad("28").apply { mileage = ""; details.remove("4"); details.remove("5") }
        val home = open(HomepageActivity::class.java)
        waitUntil { home.cars() > 0 }
        val cars = home.newCar_RV_HP.adapter!!
        // Binding position 1 and then reusing that holder for position 0 mimics a recycled card.
        // Mileage or colours left from the other car would show up here.
        val card = cars.bound(home.newCar_RV_HP, 0, cars.bound(home.newCar_RV_HP, 1)).itemView // the second card reused for car 28
        assertEquals("G-Class", card.text(R.id.gridViewRV_item_modelName))
        assertEquals("", card.text(R.id.gridViewRV_item_mileage))
        assertNull(card.findViewById<View>(R.id.gridViewRV_item_extetrior).background)
        assertNull(card.findViewById<View>(R.id.gridViewRV_item_inetrior).background)
    }

    @Test
    fun aRecreatedHomePageShowsItsCarsAgain() {
        // The controller is kept so the activity can be recreated. The new instance must load its
        // cars again and show all 10.
        val home = Robolectric.buildActivity(HomepageActivity::class.java).setup().visible()
        waitUntil { home.get().cars() > 0 }
        home.recreate()
        waitUntil { home.get().cars() > 0 }
        assertEquals(10, home.get().cars())
    }

    @Test
    fun typingAndClearingTheSearchAfterTheCarListFailedShowsNoCars() {
        // The failed load leaves no cars. Typing a query and then clearing it must not bring back
        // cars that never arrived.
        System.setProperty("gccauto.baseUrl", server.baseUrl() + "missing/")
        val home = open(HomepageActivity::class.java)
        settle()
        home.search_ET_HP.setText("camry")
        home.search_ET_HP.setText("")
        assertEquals(0, home.cars())
    }

    @Test
    fun bannersSeeAllShowroomsAndTheDrawerOpenTheirScreens() {
        val home = open(HomepageActivity::class.java)
        waitUntil { home.cars() > 0 }
        // With no login, the name line shows the guest label.
        assertEquals(context.getString(R.string.guest_user), home.username_TV_HP.text.toString())

        // The first banner slide and the second showroom row lead to different dealers, 1 and 2.
        rows(slides(home.notification_IS_HP))[0].performClick()
        assertEquals("1", nextStarted(home, OwnerProfileActivity::class.java).getStringExtra("DealerId"))
        rows(home.showroom_RV_HP)[1].performClick()
        assertEquals("2", nextStarted(home, OwnerProfileActivity::class.java).getStringExtra("DealerId"))
        home.seeAll_TV_HP.performClick()
        nextStarted(home, SearchCarActivity::class.java)
        home.seeAllShowroom_TV_HP.performClick()
        nextStarted(home, ShowroomActivity::class.java)

        val drawer = mapOf(
            R.id.menu_profile to UserProfileActitvity::class.java, R.id.menu_showrooms to ShowroomActivity::class.java,
            R.id.menu_favorites to MyFavouriteActivity::class.java, R.id.menu_sell to AddPostActivity::class.java,
            R.id.menu_my_ads to MyAdsActivity::class.java, R.id.menu_search to GlobalSearchActivity::class.java,
            R.id.menu_settings to SettingActivity::class.java)
        // Each drawer item must start its own screen. Terms and conditions, handled after the
        // loop, shows a layout on the home screen instead.
        for ((item, screen) in drawer) {
            home.navView.menu.performIdentifierAction(item, 0)
            nextStarted(home, screen)
        }
        home.navView.menu.performIdentifierAction(R.id.menu_terms_and_condition, 0)
        assertEquals(View.VISIBLE, home.terms_and_condition_Lo_Hp.visibility)
    }
}
