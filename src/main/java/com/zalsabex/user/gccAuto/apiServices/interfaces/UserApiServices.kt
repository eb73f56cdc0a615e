/*
 * Declares the Retrofit endpoints of the app's REST API; each method returns an unstarted Call
 * that runs only when the caller executes or enqueues it. Every method sends an Accept-Language
 * header, and most also send a Token header. Relative paths resolve against the base URL chosen in
 * UserApiClient. Responses are decoded by the Gson converter into the named model classes.
 */
package com.zalsabex.user.gccAuto.apiServices.interfaces

import com.zalsabex.user.gccAuto.apiServices.modelClass.ChangePasswordRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.CheckMobileRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.CityListRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.CityListResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.CommonResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.CountryResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.DealerApiResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.DealerCheck
import com.zalsabex.user.gccAuto.apiServices.modelClass.DealerLoginRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.DealerLoginResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.DealerRegistrationRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.EditVehickleResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.FavouritesResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.FilterListCarResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.GetProfileRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.InsertVehicleOptionResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.InsertVehicleRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.LoginRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.LogoutResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.MyAdsResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.NewCarResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.OwnerResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.ProfileResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.PushMessageRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.RegistrationRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.RegistrationResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.RelatedVehicleResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.SearchRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.SearchResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.SocialLoginRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.SocialLoginResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.VahicleDetailResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.VehicleListResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.YearResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit maps arguments by annotation, not by position, so parameter order is free for HTTP.
 * Kotlin callers pass arguments positionally, though, so reordering a signature silently swaps
 * same-typed strings such as token, language and country_id.
 */
interface UserApiServices {

    /**
     * Country list; the token travels as a header rather than in the query.
     */
    @GET("country_list")
    fun countryList(@Header("Token") token: String, @Header("Accept-Language") language: String): Call<CountryResponse>

    /**
     * Sends no Token header, so the request body alone must identify the account.
     */
    @POST("change_password")
    fun changePassword(@Body change_password: ChangePasswordRequest, @Header("Accept-Language") language: String): Call<CommonResponse>

    @POST("check_mobile")
    fun checkMobile(@Body check_mobile: CheckMobileRequest, @Header("Accept-Language") language: String): Call<CommonResponse>

    /**
     * Asks whether the vehicle with this master_id is on the wishlist; the answer arrives in the
     * CommonResponse fields.
     */
    @GET("check_wishlist")
    fun checkWishlist(@Header("Token") token: String, @Query("master_id") master_id: Int, @Header("Accept-Language") language: String): Call<CommonResponse>

    @POST("check_dealer_mobile")
    fun checkDealerMobile(@Body check_mobile: DealerCheck, @Header("Accept-Language") language: String): Call<CommonResponse>

    /**
     * Unlike most methods here, language comes first in this signature, so positional callers must
     * pass it before the body.
     */
    @POST("city_list")
    fun cityList(@Header("Accept-Language") language: String, @Body cityList: CityListRequest): Call<CityListResponse>

    @POST("dealer_login")
    fun dealerLogin(@Body login: DealerLoginRequest, @Header("Accept-Language") language: String): Call<DealerLoginResponse>

    @POST("dealer_registration")
    fun dealerRegistration(@Body registration: DealerRegistrationRequest, @Header("Accept-Language") language: String): Call<CommonResponse>

    @GET("dealer_list")
    fun dealerList(@Header("Token") token: String, @Header("Accept-Language") language: String): Call<DealerApiResponse>

    /**
     * The dealer id is a String here, although other id queries in this interface are Int.
     */
    @GET("dealer_detail")
    fun getOwner(@Header("Token") token: String, @Query("dealer_id") dealer_id: String, @Header("Accept-Language") language: String): Call<OwnerResponse>

    @GET("edit_vehicle_detail")
    fun editVehicleDetail(@Header("Token") token: String, @Query("id") id: Int, @Header("Accept-Language") language: String): Call<EditVehickleResponse>

    /**
     * This GET and updateDealerProfile's POST share one path; the HTTP method alone decides fetch
     * versus update.
     */
    @GET("get_dealer_profile")
    fun getDealerProfile(@Header("Token") token: String, @Header("Accept-Language") language: String): Call<ProfileResponse>

    @POST("get_dealer_profile")
    fun updateDealerProfile(@Header("Token") token: String, @Body get_profile: GetProfileRequest, @Header("Accept-Language") language: String): Call<ProfileResponse>

    /**
     * As with the dealer profile, GET reads and the POST in updateProfile writes the same
     * get_profile path, and both return ProfileResponse.
     */
    @GET("get_profile")
    fun getProfile(@Header("Token") token: String, @Header("Accept-Language") language: String): Call<ProfileResponse>

    @POST("get_profile")
    fun updateProfile(@Header("Token") token: String, @Body get_profile: GetProfileRequest, @Header("Accept-Language") language: String): Call<ProfileResponse>

    @GET("wishlist")
    fun getFavouritesList(@Header("Token") token: String, @Header("Accept-Language") language: String): Call<FavouritesResponse>

    @GET("filter_list")
    fun getFilterCarList(@Header("Token") token: String, @Header("Accept-Language") language: String): Call<FilterListCarResponse>

    /**
     * Home page data is chosen by a country_id header, not a query parameter.
     */
    @GET("home_page")
    fun getNewCarList(@Header("Token") token: String, @Header("country_id") country_id: String, @Header("Accept-Language") language: String): Call<NewCarResponse>

    @GET("year")
    fun getYear(@Header("Token") token: String, @Header("Accept-Language") language: String): Call<YearResponse>

    @POST("insert_vehicle")
    fun insertVehicle(@Header("Token") token: String, @Body insert_vehicle: InsertVehicleRequest, @Header("Accept-Language") language: String): Call<CommonResponse>

    /**
     * Login and registration both return RegistrationResponse, so the same parsing serves both
     * flows.
     */
    @POST("login")
    fun login(@Body login: LoginRequest, @Header("Accept-Language") language: String): Call<RegistrationResponse>

    @POST("logout")
    fun logout(@Header("Token") token: String, @Header("Accept-Language") language: String): Call<LogoutResponse>

    /**
     * Pages the user's own vehicles; index and size are sent unchanged, so their base and limits
     * are set by the server.
     */
    @GET("my_vehicle")
    fun myVehicle(@Header("Token") token: String, @Query("index") index: Int, @Query("size") size: Int, @Header("Accept-Language") language: String): Call<MyAdsResponse>


    @POST("push")
    fun pushMessage(@Header("Token") token: String, @Body push: PushMessageRequest, @Header("Accept-Language") language: String): Call<CommonResponse>

    @POST("registration")
    fun registration(@Body registration: RegistrationRequest, @Header("Accept-Language") language: String): Call<RegistrationResponse>

    @GET("related_vehicle")
    fun relatedVehicle(@Header("Token") token: String, @Header("Accept-Language") language: String): Call<RelatedVehicleResponse>

    @POST("search")
    fun search(@Header("Token") token: String, @Body search: SearchRequest, @Header("Accept-Language") language: String): Call<SearchResponse>

    /**
     * socialLogin and socialValidater post the same SocialLoginRequest type and decode the same
     * SocialLoginResponse, differing only in path.
     */
    @POST("social_login")
    fun socialLogin(@Body social_login: SocialLoginRequest, @Header("Accept-Language") language: String): Call<SocialLoginResponse>

    @POST("social_validater")
    fun socialValidater(@Body social_validater: SocialLoginRequest, @Header("Accept-Language") language: String): Call<SocialLoginResponse>

    /**
     * Uses the same InsertVehicleRequest body as insertVehicle; the server tells insert and update
     * apart by path.
     */
    @POST("update_vehicle")
    fun updateVehicle(@Header("Token") token: String, @Body insert_vehicle: InsertVehicleRequest, @Header("Accept-Language") language: String): Call<CommonResponse>

    /**
     * Here country_id is the last parameter, after language, unlike getNewCarList where it
     * precedes language.
     */
    @POST("update_view")
    fun updateView(@Header("Token") token: String, @Header("Accept-Language") language: String, @Header("country_id") country_id: String): Call<CommonResponse>

    @GET("vehicle_insert_option")
    fun vehicleInsertOption(@Header("Token") token: String, @Header("Accept-Language") language: String): Call<InsertVehicleOptionResponse>

    /**
     * Deletion goes through GET with the id as a query, so the id appears in the URL and in logged
     * request lines.
     */
    @GET("delete_vehicle")
    fun deleteVehicle(@Header("Token") token: String, @Query("id") id: Int, @Header("Accept-Language") language: String): Call<CommonResponse>

    /**
     * Removes one gallery item by id, in the same GET-with-query style as deleteVehicle.
     */
    @GET("delete_gallary")
    fun deleteGallary(@Header("Token") token: String, @Query("id") id: Int, @Header("Accept-Language") language: String): Call<CommonResponse>

    @GET("vehicle_detail")
    fun vehicleDetail(@Header("Token") token: String, @Query("id") id: Int, @Header("Accept-Language") language: String): Call<VahicleDetailResponse>

    /**
     * Filters arrive as query strings and paging as Int index and size. Retrofit keeps
     * empty-string query values, so an unused filter is sent as an empty value; only null would
     * drop the parameter. Kotlin callers may omit city_id, which defaults to empty; Java callers
     * must pass every argument.
     */
    @GET("vehicle_list")
    fun getVehicleList(@Header("Token") token: String, @Header("country_id") country_id: String, @Query("make_id") make_id: String, @Query("dealer_id") dealer_id: String,
                       @Query("conditions") conditions: String, @Query("sort") sort: Int, @Query("index") index: Int,
                       @Query("size") size: Int, @Query("model_id") model_id: String, @Query("city_id") city_id: String = "", @Query("min_price") min_price: String, @Query("max_price") max_price: String,
                       @Query("interior") interior: String, @Query("exterior") exterior: String, @Query("min_year") min_year: String, @Query("max_year") max_year: String, @Header("Accept-Language") language: String): Call<VehicleListResponse>

}
