/*
 * Runs the sign-in screen: a phone-and-password form that logs in either a customer or a dealer
 * through the REST client, plus a Facebook path that goes through Firebase before two server
 * calls. Button handlers read the form, hash the password with md5 and store mobileNumber,
 * countrycode and password in fields that later asynchronous callbacks read, so those fields must
 * be assigned before any request is built. Successful paths write the token, name, number and
 * dealer flag to the private preferences and to GlobalVariables, then open HomepageActivity and
 * finish this screen. The progress dialog shown on a button press is hidden in the callback that
 * ends that attempt.
 */
package com.zalsabex.user.gccAuto.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.apiServices.UserApiClient
import com.zalsabex.user.gccAuto.apiServices.modelClass.DealerLoginRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.DealerLoginResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.LoginRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.RegistrationResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.SocialLoginRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.SocialLoginResponse
import com.zalsabex.user.gccAuto.global.GlobalFunctions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.zalsabex.user.gccAuto.global.GlobalVariables
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

/**
 * Keeps request inputs in fields rather than locals because the Facebook path gathers them across
 * several callbacks: the button press, the Facebook result, the Firebase sign-in and two network
 * replies.
 */
class LoginActivity : AppCompatActivity() {
    private var imageUrl: String? = null
    /**
     * Assigned only in updateUI and read by socialCheck; reading it before updateUI has seen a
     * non-null Firebase user throws UninitializedPropertyAccessException.
     */
    private lateinit var firstName: String
    private lateinit var email: String
    private lateinit var facebookId: String
    private lateinit var mobileNumber: String
    /**
     * Holds the md5 hex of the entered password, never the typed text, once a login or Facebook
     * button handler has run.
     */
    lateinit var password: String
    /**
     * deviceInfo, uuid and lang are filled once in onCreate and go into every request; lang is
     * passed beside the request body, not inside it.
     */
    private lateinit var deviceInfo: String
    private lateinit var uuid: String
    private lateinit var lang: String
    private lateinit var countrycode: String
    private lateinit var sharedPref : SharedPreferences
    /**
     * The Firebase Auth instance used by the Facebook path to sign in with the Facebook token and
     * to sign out when the server rejects the account.
     */
    private lateinit var mAuth: FirebaseAuth
    private lateinit var callbackManager : CallbackManager


    /**
     * Sets the locale, inflates the layout, fills the shared request fields, registers the
     * Facebook callback and then wires each button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView so the layout is inflated with the resources of the
        // chosen language.
        setLocale()
        setContentView(R.layout.activity_login)
        lang = GlobalFunctions.getInstance().getLanguage(this).toString()
        deviceInfo = GlobalVariables.getInstance().device
        uuid = GlobalFunctions.getInstance().getUniqueID(this)

        mAuth = FirebaseAuth.getInstance()
        // Login data is stored in this one private preferences file; saveToken, saveName and
        // saveNumber all write to it.
        sharedPref = this.getSharedPreferences(
            "SHARED_PREFERENCE_KEY", Context.MODE_PRIVATE)

        val accessToken = AccessToken.getCurrentAccessToken()
        val isLoggedIn = accessToken != null && !accessToken.isExpired
        Log.d("check",mAuth.toString())
        callbackManager = CallbackManager.Factory.create()
        // Facebook results reach this callback only because onActivityResult forwards them to
        // callbackManager; cancel and error just close the progress dialog opened by the Facebook
        // button.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) = handleFacebookAccessToken(result.accessToken)
            override fun onCancel() = GlobalFunctions.getInstance().hideProgress()
            override fun onError(error: FacebookException) = GlobalFunctions.getInstance().hideProgress()
        })

    // Leaves without signing in; finish drops the login screen from the back stack.
    findViewById<MaterialTextView>(R.id.skipToHomePageTV_LP).setOnClickListener {
        startActivity(Intent(this@LoginActivity,HomepageActivity::class.java))
        finish()
    }

        // Tapping either field sets it enabled again.
        findViewById<TextInputEditText>(R.id.mobileNo_ET_LP).setOnClickListener {
            findViewById<TextInputEditText>(R.id.mobileNo_ET_LP).isEnabled=true
        }

        findViewById<TextInputEditText>(R.id.passwordETLP).setOnClickListener {
            findViewById<TextInputEditText>(R.id.passwordETLP).isEnabled=true
        }

        // A local captured by the flag listeners and the login buttons, so the value read at login
        // time is whatever flag was tapped last, defaulting to +971.
        var countryCodeId = "+971"
        // Toggles the country list between shown and gone.
        findViewById<ImageView>(R.id.country_code_picker_LoginActivity).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.countryLayout).visibility==View.GONE){
                findViewById<LinearLayout>(R.id.countryLayout).visibility = View.VISIBLE
            }else{
                findViewById<LinearLayout>(R.id.countryLayout).visibility = View.GONE
            }
        }

        // Each flag listener puts its image on the picker, sets the matching dial prefix and
        // closes the list.
        findViewById<ImageView>(R.id.uae_flag).setOnClickListener {
            findViewById<ImageView>(R.id.country_code_picker_LoginActivity).setImageResource(R.drawable.uae_flag)
            countryCodeId = "+971"
            findViewById<LinearLayout>(R.id.countryLayout).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.qatar_flag).setOnClickListener {
            findViewById<ImageView>(R.id.country_code_picker_LoginActivity).setImageResource(R.drawable.qatar_flag)
            countryCodeId = "+974"
            findViewById<LinearLayout>(R.id.countryLayout).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.saudi_flag).setOnClickListener {
            findViewById<ImageView>(R.id.country_code_picker_LoginActivity).setImageResource(R.drawable.saudi_flag)
            countryCodeId = "+966"
            findViewById<LinearLayout>(R.id.countryLayout).visibility = View.GONE
        }

        // Customer login: checks fields, hashes the password and calls login.
        findViewById<MaterialButton>(R.id.login_BTN_LP).setOnClickListener {

            GlobalFunctions.getInstance().showProgress(this@LoginActivity,getString(R.string.logging_in))
            // The number is checked first, so one press marks at most one empty field, and the
            // dialog opened just above is closed on either error.
            if (findViewById<TextInputEditText>(R.id.mobileNo_ET_LP).text.isNullOrEmpty()){
                findViewById<TextInputEditText>(R.id.mobileNo_ET_LP).error = getString(R.string.empty_data)
                GlobalFunctions.getInstance().hideProgress()
            }
            else if (findViewById<TextInputEditText>(R.id.passwordETLP).text.isNullOrEmpty()){
                findViewById<TextInputEditText>(R.id.passwordETLP).error = getString(R.string.empty_data)
                GlobalFunctions.getInstance().hideProgress()
            }else{
                // Values are trimmed, so input of only spaces passes the empty check but sends an
                // empty string.
                mobileNumber = "${findViewById<TextInputEditText>(R.id.mobileNo_ET_LP).text}".trim()
                countrycode = countryCodeId
                password = "${findViewById<TextInputEditText>(R.id.passwordETLP).text}".trim()
                // Only the hash leaves the device; for example an entered password of abc becomes
                // a 32-character lowercase hex string.
                password = md5(password)
                login(mobileNumber,countrycode,password)

            }
        }

        findViewById<MaterialTextView>(R.id.signup_TV_LP).setOnClickListener {
            val intent = Intent(this, PhoneConfirmationActivity::class.java)
            // The signup link sends user 0 and the register-as-dealer button below sends user 1 to
            // the same confirmation screen.
            intent.putExtra("user", "0")
            startActivity(intent)
            finish()
        }

        findViewById<MaterialButton>(R.id.registerAsDealer_BTN_LP1).setOnClickListener {
                val intent = Intent(this, PhoneConfirmationActivity::class.java)
                intent.putExtra("user", "1")
                startActivity(intent)
                finish()
        }

        // Dealer login repeats the customer validation but ends in dealerLogin.
        findViewById<MaterialButton>(R.id.loginAsDealer_BTN_LP).setOnClickListener {
            GlobalFunctions.getInstance().showProgress(this@LoginActivity,getString(R.string.logging_in))
            if (findViewById<TextInputEditText>(R.id.mobileNo_ET_LP).text.isNullOrEmpty()){
                findViewById<TextInputEditText>(R.id.mobileNo_ET_LP).error = getString(R.string.empty_data)
                GlobalFunctions.getInstance().hideProgress()
            }
            else if (findViewById<TextInputEditText>(R.id.passwordETLP).text.isNullOrEmpty()){
                findViewById<TextInputEditText>(R.id.passwordETLP).error = getString(R.string.empty_data)
                GlobalFunctions.getInstance().hideProgress()
            }else{
                mobileNumber = "${findViewById<TextInputEditText>(R.id.mobileNo_ET_LP).text}".trim()
                countrycode = countryCodeId
                password = "${findViewById<TextInputEditText>(R.id.passwordETLP).text}".trim()
                password = md5(password)
                // Only the number and hash are sent here; countrycode is stored but this request
                // does not carry it.
                dealerLogin(mobileNumber,password)

            }
        }

        findViewById<MaterialTextView>(R.id.retrive_TV_LP).setOnClickListener {
            startActivity(Intent(this@LoginActivity,ForgetPasswordActivity::class.java))
        }

        // The form values are captured now, even when empty, because socialCheck and socialLogin
        // later build their requests from these fields.
        findViewById<MaterialButton>(R.id.facebook_BTN_LP).setOnClickListener {
            GlobalFunctions.getInstance().showProgress(this@LoginActivity,getString(R.string.logging_in))
            mobileNumber = "${findViewById<TextInputEditText>(R.id.mobileNo_ET_LP).text}".trim()
            countrycode = countryCodeId
            password = md5("${findViewById<TextInputEditText>(R.id.passwordETLP).text}".trim())
            // Asks only for the public profile; the result comes back through onActivityResult and
            // the callback registered in onCreate.
            LoginManager.getInstance().logIn(this, listOf("public_profile"))
        }

    }

    /**
     * Second step of the Facebook path, called only after socialCheck gets a true status; sends
     * the same request built from the stored fields and the Firebase-derived name and email.
     */
    private fun socialLogin(name: String, email: String, socialToken: String) {
        val  socialRequest = SocialLoginRequest(countrycode,"1",email, name , mobileNumber, password, "3", socialToken,"1",deviceInfo,uuid)
        val getUserClient = UserApiClient.getUserClient
        getUserClient.socialLogin(socialRequest, lang).enqueue(object : Callback<SocialLoginResponse?>
        {
            override fun onResponse(call: Call<SocialLoginResponse?>, response: Response<SocialLoginResponse?>) {
                val registrationResponse = response.body()
                // The token check and the customer_id check are independent: a reply with a token
                // but no customer_id still saves the token yet stays on this screen and shows the
                // message.
                if (registrationResponse?.token != null){
                    registrationResponse.token?.let { saveToken("Token", it) }
                    saveName("NAME", registrationResponse.full_name)
                    GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN = registrationResponse.token
                    GlobalVariables.getInstance().SHARED_PREFERENCE_PROFILE = registrationResponse.full_name
                }
                if (registrationResponse?.customer_id != null){
                    saveNumber("number",mobileNumber)
                    // The dealer flag is always stored as 0 on this path, unlike login, which
                    // copies it from the reply.
                    saveToken("isDealer","0")
                    startActivity(Intent(this@LoginActivity,HomepageActivity::class.java))
                    finish()
                    GlobalFunctions.getInstance().hideProgress()
                }else{
                    // A null body leaves the message null, so the toast can show no text.
                    Toast.makeText(this@LoginActivity, registrationResponse?.message, Toast.LENGTH_SHORT)
                        .show()
                    GlobalFunctions.getInstance().hideProgress()
                }

            }
            override fun onFailure(call: Call<SocialLoginResponse?>, t: Throwable) {
                Toast.makeText(this@LoginActivity, t.message, Toast.LENGTH_SHORT).show()
                Log.e("TAGff","${t.message}")
                GlobalFunctions.getInstance().hideProgress()
            }

        })
    }

    /**
     * Forwards activity results to the Facebook SDK; without this the registered callback never
     * fires.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Customer login request; the reply decides whether to save the session and open the home
     * screen or show the server message.
     */
    private fun login(mobileNumber: String, countryCode: String, password: String){

        val registerRequest = LoginRequest(countryCode,mobileNumber, "1", password, deviceInfo, uuid)
        val getUserClient = UserApiClient.getUserClient
        getUserClient.login(registerRequest, lang).enqueue(object : Callback<RegistrationResponse>
        {
            override fun onResponse(call: Call<RegistrationResponse>, response: Response<RegistrationResponse>) {
                val registrationResponse = response.body()
                // Saves the token and name to preferences and mirrors them in GlobalVariables.
                if (registrationResponse?.token != null){
                    registrationResponse.token?.let { saveToken("Token", it) }
                    saveName("NAME", registrationResponse.full_name)
                    GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN = registrationResponse.token
                    GlobalVariables.getInstance().SHARED_PREFERENCE_PROFILE = registrationResponse.full_name
                    GlobalFunctions.getInstance().hideProgress()
                }
                // Navigation depends on customer_id, not on the token; is_dealer from the reply is
                // stored as text, so a null value is saved as the string null.
                if (registrationResponse?.customer_id != null){
                    saveNumber("number",mobileNumber)
                    saveToken("isDealer","${registrationResponse.is_dealer}")
                    startActivity(Intent(this@LoginActivity,HomepageActivity::class.java))
                    finish()
                    GlobalFunctions.getInstance().hideProgress()
                }else{
                    GlobalFunctions.getInstance().hideProgress()
                    Toast.makeText(this@LoginActivity, registrationResponse?.message, Toast.LENGTH_SHORT)
                        .show()
                }
            }

            override fun onFailure(call: Call<RegistrationResponse>, t: Throwable) {
                // Called on network or parsing failure; shows the exception message and closes the
                // dialog.
                Toast.makeText(this@LoginActivity, t.message, Toast.LENGTH_SHORT).show()
                Log.e("TAGl","${t.message}")
                GlobalFunctions.getInstance().hideProgress()
            }

        })

    }

    private fun getToken(key: String): String? {
        return sharedPref.getString(key, null)
    }

    /**
     * Used for both the Token and isDealer keys; apply updates the in-memory copy at once and
     * writes to disk in the background.
     */
    private fun saveToken(key: String, value: String) {
        val editor: SharedPreferences.Editor = sharedPref.edit()
        editor.putString(key, value)
        editor.apply()
    }
    /**
     * Takes a nullable value; putString with null removes the key instead of storing it.
     */
    private fun saveName(key: String, value: String?) {
        val editor: SharedPreferences.Editor = sharedPref.edit()
        editor.putString(key, value)
        editor.apply()
    }
    private fun saveNumber(key: String, value: String){
        val editor: SharedPreferences.Editor = sharedPref.edit()
        editor.putString(key, value)
        editor.apply()
    }

/**
 * Turns the Facebook token into a Firebase credential and signs in; the listener is tied to this
 * activity, so it is dropped if the activity stops first.
 */
private fun handleFacebookAccessToken(token: AccessToken) {
    Log.d("TAGh", "handleFacebookAccessToken:$token")

    val credential = FacebookAuthProvider.getCredential(token.token)
    mAuth.signInWithCredential(credential)
        .addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                // Sign in success, update UI with the signed-in user's information
                Log.e("TAGhs", task.result.toString())
                val user = mAuth.currentUser
                // updateUI must run before socialCheck because it assigns firstName and email,
                // which socialCheck reads next; the raw Facebook token string is passed on as the
                // social token.
                updateUI(user)
                socialCheck(firstName,email,token.token)
            } else {

                // On Firebase failure the chain ends here: the dialog closes and a fixed message
                // is shown.
                GlobalFunctions.getInstance().hideProgress()
                Log.e("TAGhe", "signInWithCredential:failure", task.exception)
                Toast.makeText(
                    baseContext,
                    "Authentication failed.",
                    Toast.LENGTH_SHORT,
                ).show()

            }
        }
}
/**
 * Copies the display name and uid from the Firebase user into fields; does nothing when the user
 * is null, leaving them unassigned.
 */
private fun updateUI(user: FirebaseUser?){

    if (user != null) {
        // A null display name becomes the literal text null through the string template.
        firstName = "${user.displayName}"
        email = "demo@gmail.com"
        facebookId = user.uid
        imageUrl = "https://graph.facebook.com/$facebookId/picture?type=normal"

    }
}

    /**
     * First server step of the Facebook path: checks the social account before socialLogin is
     * tried.
     */
    private fun socialCheck(name: String, email: String, socialToken: String){
        val  socialRequest = SocialLoginRequest(countrycode,"1",email, name , mobileNumber, password, "3", socialToken,"1",deviceInfo,uuid)
        val getUserClient = UserApiClient.getUserClient
        getUserClient.socialValidater(socialRequest, lang).enqueue(object : Callback<SocialLoginResponse>
        {
            override fun onResponse(call: Call<SocialLoginResponse>, response: Response<SocialLoginResponse>) {
                val socialresponse = response.body()!!
                // A true status hands over to socialLogin, which closes the progress dialog
                // itself.
                if (socialresponse.status){
                    socialLogin(name, email,socialToken)
                }else{
                    // Signs out of Firebase when the server refuses, so the next attempt starts a
                    // new Firebase sign-in.
                    mAuth.signOut()
                    Toast.makeText(this@LoginActivity, socialresponse.message, Toast.LENGTH_SHORT).show()
                    GlobalFunctions.getInstance().hideProgress()
                    Log.e("error",socialresponse.message)
                }
            }

            override fun onFailure(call: Call<SocialLoginResponse>, t: Throwable) {
                Toast.makeText(this@LoginActivity, t.message, Toast.LENGTH_SHORT).show()
                Log.e("TAGff","${t.message}")
                GlobalFunctions.getInstance().hideProgress()
            }

        })
    }

    /**
     * Hashes the UTF-8 bytes of s and returns the digest as lowercase hex; MD5 gives 16 bytes, so
     * 32 characters.
     */
    private fun md5(s: String): String {
        try {
            // Create MD5 Hash
            val digest: MessageDigest = MessageDigest.getInstance("MD5")
            digest.update(s.toByteArray(charset=Charsets.UTF_8))
            val messageDigest: ByteArray = digest.digest()
            // Create Hex String
            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                // Masking with 0xFF turns a signed byte into 0..255, so byte -1 gives ff instead
                // of ffffffff.
                var h: String = Integer.toHexString(0xFF and aMessageDigest.toInt())
                // Pads one-digit values: byte 10 gives a and becomes 0a, keeping two characters
                // per byte.
                while (h.length < 2) h = "0$h"
                hexString.append(h)
            }
            return hexString.toString()

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        // Reached only when the MD5 algorithm is unavailable, in which case an empty string is
        // returned.
        return ""
    }

    /**
     * Replaces the default back action with a confirmation dialog.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.exit_title))
        builder.setMessage(getString(R.string.exit_message ))
        builder.setIcon(R.drawable.icon)

            // Exit closes every activity in this task, not just this screen.
            builder.setPositiveButton(getString(R.string.exit)) { _: DialogInterface?, _: Int -> finishAffinity()
        }

        // Cancel does nothing beyond the dialog dismissing itself.
        builder.setNegativeButton(getString(R.string.cancle)) { dialogInterface: DialogInterface, i: Int -> }

        val alertDialog = builder.create()
        alertDialog.setCancelable(true)
        alertDialog.show()

    }

    /**
     * Dealer login request; unlike login, success is judged by the token alone.
     */
    private fun dealerLogin(mobileNumber: String, password: String){
        val registerRequest = DealerLoginRequest(password, mobileNumber)
        val getUserClient = UserApiClient.getUserClient
        getUserClient.dealerLogin(registerRequest, lang).enqueue(object : Callback<DealerLoginResponse>
        {
            override fun onResponse(call: Call<DealerLoginResponse>, response: Response<DealerLoginResponse>) {
                val registrationResponse = response.body()
                if (registrationResponse?.token != null){
                    registrationResponse.token?.let { saveToken("Token", it) }
                    // is_dealer is stored before navigation so the next screens can read it from
                    // preferences.
                    saveToken("isDealer","${registrationResponse.is_dealer}")
                    saveName("NAME", registrationResponse.full_name)
                    GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN = registrationResponse.token
                    // Only a non-empty name replaces the profile value in GlobalVariables, though
                    // saveName above still writes whatever came back.
                    if (!registrationResponse.full_name.isNullOrEmpty()){
                        GlobalVariables.getInstance().SHARED_PREFERENCE_PROFILE = registrationResponse.full_name
                    }
                    saveNumber("number",mobileNumber)
                    startActivity(Intent(this@LoginActivity,HomepageActivity::class.java))
                    finish()
                    GlobalFunctions.getInstance().hideProgress()
                }else{
                    GlobalFunctions.getInstance().hideProgress()
                    Toast.makeText(this@LoginActivity, registrationResponse?.message, Toast.LENGTH_SHORT)
                        .show()
                }
            }

            override fun onFailure(call: Call<DealerLoginResponse>, t: Throwable) {
                Toast.makeText(this@LoginActivity, t.message, Toast.LENGTH_SHORT).show()
                Log.e("TAGl","${t.message}")
                GlobalFunctions.getInstance().hideProgress()
            }

        })
    }

    /**
     * Reads the saved language and applies it to the default locale and the base context
     * resources.
     */
    private fun setLocale(){
        val preferenceManager: SharedPreferences? = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val selectedLanguage =
            preferenceManager?.getString(GlobalVariables.getInstance().SHARED_PREFERENCE_SELECTED_LANGUAGE, "null")
        // Only ar, in any case, gives Arabic; a missing key returns the default null text and
        // falls to English, as does any other value such as fr.
        val locale: Locale = if (selectedLanguage.equals("ar",true)) {

            Locale("ar")

        } else{

            Locale("en")

        }
        Locale.setDefault(locale)
        val configuration = Configuration()
        configuration.locale = locale
        // Updates the base context resources so strings loaded afterwards use the chosen locale.
        baseContext.resources.updateConfiguration(configuration,baseContext.resources.displayMetrics)
    }


}
