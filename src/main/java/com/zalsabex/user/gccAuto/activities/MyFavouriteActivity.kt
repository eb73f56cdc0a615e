/*
 * Fetches the signed-in user's favourite vehicles in a single request, with no paging, and shows
 * them in a vertical list. If the server returns no items, a no-data message appears instead. A
 * network failure opens a retry dialog that restarts the screen. Without a stored token, a dialog
 * sends the user to LoginActivity. Both the back button and the system back key return to
 * HomepageActivity.
 */
package com.zalsabex.user.gccAuto.activities

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.adapters.FavouriteListAdapter
import com.zalsabex.user.gccAuto.apiServices.UserApiClient
import com.zalsabex.user.gccAuto.apiServices.modelClass.FavouritesResponse
import com.zalsabex.user.gccAuto.global.GlobalFunctions
import retrofit2.Call
import retrofit2.Callback
import com.zalsabex.user.gccAuto.global.GlobalVariables

class MyFavouriteActivity:AppCompatActivity() {
    private lateinit var lang : String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_favourite)
        lang = GlobalFunctions.getInstance().getLanguage(this).toString()
        // The progress is shown before the token check, so both the request callbacks and the
        // no-token branch must hide it.
        GlobalFunctions.getInstance().showProgress(this,getString(R.string.loading))
        findViewById<MaterialTextView>(R.id.favNodatafoundTV).visibility = View.GONE
        val token = GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN
        if (token.isNotEmpty()) {
            UserApiClient.getUserClient.getFavouritesList(token, lang).enqueue(object : Callback<FavouritesResponse> {
                override fun onResponse(call: Call<FavouritesResponse>, response: retrofit2.Response<FavouritesResponse>) {
                    // A response without a body, such as an HTTP error, hides the progress and
                    // shows the error toast.
                    if (response.body() != null) {
                        val res = response.body()
                        // A null or empty list shows the no-data text and leaves the RecyclerView
                        // without an adapter.
                        if ((res?.response).isNullOrEmpty()) {
                            findViewById<MaterialTextView>(R.id.favNodatafoundTV).visibility = View.VISIBLE
                        } else {
                            // The layout manager and adapter are set once here, because this
                            // screen receives the whole list in one response.
                            findViewById<RecyclerView>(R.id.favouritesRV).layoutManager = LinearLayoutManager(this@MyFavouriteActivity, RecyclerView.VERTICAL, false)
                            // The adapter gets the response list directly; nothing else keeps or
                            // changes it in this activity.
                            val favouriteAdapter = FavouriteListAdapter(res?.response!!)
                            favouriteAdapter.notifyDataSetChanged()
                            findViewById<RecyclerView>(R.id.favouritesRV).setHasFixedSize(true)
                            findViewById<RecyclerView>(R.id.favouritesRV).adapter = favouriteAdapter }
                        GlobalFunctions.getInstance().hideProgress()
                    } else {
                        GlobalFunctions.getInstance().hideProgress()
                        Toast.makeText(this@MyFavouriteActivity, getString(R.string.somthing_went_wrong), Toast.LENGTH_SHORT).show() } }
                // Retry starts a new instance of this activity and finishes the current one, which
                // repeats the whole request.
                override fun onFailure(call: Call<FavouritesResponse>, t: Throwable) {
                    GlobalFunctions.getInstance().hideProgress()
                    val builder = AlertDialog.Builder(this@MyFavouriteActivity)
                    builder.setTitle(getString(R.string.connection_problem))
                    builder.setMessage(getString(R.string.please_connect_to_internet))
                    builder.setIcon(android.R.drawable.ic_dialog_alert)
                    builder.setPositiveButton(getString(R.string.retry)) { dialog, which ->
                        startActivity(Intent(this@MyFavouriteActivity, this@MyFavouriteActivity::class.java))
                        finish() }
                    val dialog: AlertDialog = builder.create()
                    dialog.setCancelable(true)
                    dialog.show() }

            })
            // The back button is wired only when a token exists; without one, the dialog is the
            // only way forward.
            findViewById<ImageButton>(R.id.back_B_favourites).setOnClickListener {
                val intent = Intent(this@MyFavouriteActivity, HomepageActivity::class.java)
                startActivity(intent)
                finish() }
        } else {
            val alertDialogBuilder = AlertDialog.Builder(this@MyFavouriteActivity)
            alertDialogBuilder.setMessage(getString(R.string.token_message_favourites))
            alertDialogBuilder.setPositiveButton(getString(R.string.ok),
                    DialogInterface.OnClickListener { dialog, which ->
                        val intent = Intent(this@MyFavouriteActivity, LoginActivity::class.java)
                        startActivity(intent)
                        finish() })
            val alertDialog = alertDialogBuilder.create()
            alertDialog.setCancelable(true)
            alertDialog.show()

            // This hides the progress shown before the token check, since no request was made.
            GlobalFunctions.getInstance().hideProgress()
        } }
    /**
     * Back always goes to HomepageActivity instead of the previous screen on the back stack.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this@MyFavouriteActivity, HomepageActivity::class.java)
        startActivity(intent)
        finish() }
}
