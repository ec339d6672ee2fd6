/*
 * Declares the app's HTTP API for Retrofit: login, registration, email code, Google and Telegram
 * sign-in, plus account, device, key, location, billing and support calls. Each method is a Kotlin
 * suspend function, which Java sees as taking a Continuation and returning Object. Wrapping
 * results in Response lets callers read status codes and error bodies instead of getting an
 * exception on non-2xx replies. Paths are relative and resolve against the Retrofit instance's
 * base URL.
 */
package com.cynotia.vpn.network;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import kotlin.coroutines.Continuation;

public interface AuthApiService {
    @GET("app/account/config")
    Object appConfig(Continuation<? super Response<AppConfigResponse>> continuation);

    @POST("app/billing/buy")
    Object buyKey(@Body BuyRequest buyRequest, Continuation<? super Response<BuyResponse>> continuation);

    @GET("app/keys")
    Object getAppKeys(Continuation<? super Response<AppKeysResponse>> continuation);

    @GET("app/locations")
    Object getAppLocations(Continuation<? super Response<AppLocationsResponse>> continuation);

    @GET("app/billing")
    Object getBilling(Continuation<? super Response<BillingResponse>> continuation);

    @GET("app/support")
    Object getSupport(Continuation<? super Response<SupportListResponse>> continuation);

    @GET("app/billing/tariffs")
    Object getTariffs(Continuation<? super Response<TariffsResponse>> continuation);

    @POST("auth/tg-link-code")
    Object getTgLinkCode(Continuation<? super Response<TgLinkCodeResponse>> continuation);

    @POST("auth/google")
    Object google(@Body GoogleAuthRequest googleAuthRequest, Continuation<? super Response<AuthResponse>> continuation);

    @GET("app/account/devices")
    Object listDevices(Continuation<? super Response<DevicesResponse>> continuation);

    @POST("auth/login")
    Object login(@Body LoginRequest loginRequest, Continuation<? super Response<AuthResponse>> continuation);

    /**
     * The ResponseBody comes back raw and unparsed; callers should close it to free the
     * connection.
     */
    @POST("app/support/read")
    Object markSupportRead(Continuation<? super Response<ResponseBody>> continuation);

    @GET("auth/me")
    Object me(Continuation<? super Response<MeResponse>> continuation);

    /**
     * The token replaces {token} in the path and is URL-encoded by Retrofit before the request is
     * sent.
     */
    @GET("auth/tg/poll/{token}")
    Object pollTgAuth(@Path("token") String token, Continuation<? super Response<TgAuthPollResponse>> continuation);

    @POST("auth/register")
    Object register(@Body RegisterRequest registerRequest, Continuation<? super Response<AuthResponse>> continuation);

    @POST("app/account/devices/register")
    Object registerDevice(@Body DeviceRegisterRequest deviceRegisterRequest, Continuation<? super Response<DeviceRegisterResponse>> continuation);

    @POST("auth/email/request")
    Object requestEmailOtp(@Body EmailOtpRequest emailOtpRequest, Continuation<? super Response<EmailOtpRequestResponse>> continuation);

    /**
     * Also a body-less POST, like getTgLinkCode.
     */
    @POST("auth/tg/request")
    Object requestTgAuth(Continuation<? super Response<TgAuthRequestResponse>> continuation);

    @POST("app/account/devices/revoke")
    Object revokeDevice(@Body RevokeDeviceRequest revokeDeviceRequest, Continuation<? super Response<OkResponse>> continuation);

    /**
     * Shares RevokeDeviceRequest with revokeDevice and differs only in path, so what the body's
     * fields mean here is decided by the server.
     */
    @POST("app/account/devices/revoke-others")
    Object revokeOtherDevices(@Body RevokeDeviceRequest revokeDeviceRequest, Continuation<? super Response<OkResponse>> continuation);

    @POST("app/support")
    Object sendSupport(@Body SupportSendRequest supportSendRequest, Continuation<? super Response<ResponseBody>> continuation);

    @POST("app/billing/topup")
    Object topupBalance(@Body TopupRequest topupRequest, Continuation<? super Response<TopupResponse>> continuation);

    @Multipart
    @POST("app/support/upload")
    Object uploadSupportPhoto(@Part MultipartBody.Part part, Continuation<? super Response<SupportUploadResponse>> continuation);

    @POST("auth/email/verify")
    Object verifyEmailOtp(@Body EmailOtpVerifyRequest emailOtpVerifyRequest, Continuation<? super Response<AuthResponse>> continuation);
}
