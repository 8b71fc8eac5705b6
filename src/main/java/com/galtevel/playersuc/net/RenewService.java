/*
 * Retrofit interface for renewal. It exchanges an old code for a new one, fetches the renewable
 * products for a token, and posts orders to one of four payment endpoints. syncCode is a GET with
 * a query. Every other call is a form-encoded POST, so each @Field becomes a name=value pair in
 * the request body. The PayPal, Stripe and ECCPay calls return a RenewResult, while the online
 * PayPal call returns an OnLinePaypalResult. Each method returns an RxJava Observable that sends
 * its request when subscribed.
 */
package com.galtevel.playersuc.net;

import com.galtevel.playersuc.model.NewCodeEntry;
import com.galtevel.playersuc.model.OnLinePaypalResult;
import com.galtevel.playersuc.model.RenewProductsNew;
import com.galtevel.playersuc.model.RenewResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RenewService {

    /**
     * This path has no leading slash, so it is appended to the base URL's path. The old code
     * travels as the code query parameter, and the reply is mapped to NewCodeEntry.
     */
    @GET("sync_code/get")
    Observable<NewCodeEntry> syncCode(@Query("code") String oldcode);

    /*get packlist*/
    @FormUrlEncoded
    @POST("product/post")
    Observable<RenewProductsNew> getRenewSKU(@Field("token") String token);

    /*get paypal payment url*/
    @FormUrlEncoded
    @POST("order/paypal_api")
    Observable<RenewResult> getPaypalRenewPostUrlNew(@Field("userToken") String userToken,
                                                     @Field("product_price") String product_price,
                                                     @Field("order_quantity") String order_quantity,
                                                     @Field("currency") String currency,
                                                     @Field("old_code") String old_code,
                                                     @Field("order_no") String order_no,
                                                     @Field("product_model") String product_model,
                                                     @Field("product_name") String product_name,
                                                     @Field("ip_address") String ip_address,
                                                     @Field("pay_id") String pay_id);

    /*get stripe payment url*/
    @FormUrlEncoded
    @POST("order/post")
    Observable<RenewResult> getStripeRenewPostUrlNew(@Field("userToken") String userToken,
                                                     @Field("product_price") String product_price,
                                                     @Field("order_quantity") String order_quantity,
                                                     @Field("currency") String currency,
                                                     @Field("old_code") String old_code,
                                                     @Field("order_no") String order_no,
                                                     @Field("product_model") String product_model,
                                                     @Field("product_name") String product_name,
                                                     @Field("ip_address") String ip_address,
                                                     @Field("email") String email,
                                                     @Field("stripeToken") String stripeToken,
                                                     @Field("GatewayType") String GatewayType,
                                                     @Field("GatewayMethod") String GatewayMethod,
                                                     @Field("holder_name") String holder_name,
                                                     @Field("customers_city") String customers_city,
                                                     @Field("customers_postcode") String customers_postcode,
                                                     @Field("customers_state") String customers_state,
                                                     @Field("customers_country") String customers_country);

    /*get eccpay payment url*/
    @FormUrlEncoded
    @POST("order/eccpay_api")
    Observable<RenewResult> getRenewPostUrlNew(@Field("userToken") String userToken,
                                               @Field("holder_name") String holder_name,
                                               @Field("product_price") String product_price,
                                               @Field("order_quantity") String order_quantity,
                                               @Field("currency") String currency,
                                               @Field("old_code") String old_code,
                                               @Field("order_no") String order_no,
                                               @Field("product_model") String product_model,
                                               @Field("product_name") String product_name,
                                               @Field("ip_address") String ip_address,
                                               @Field("customers_f_name") String customers_f_name,
                                               @Field("customers_l_name") String customers_l_name,
                                               @Field("telephone") String telephone,
                                               @Field("customers_street_address") String customers_street_address,
                                               @Field("customers_city") String customers_city,
                                               @Field("customers_postcode") String customers_postcode,
                                               @Field("customers_state") String customers_state,
                                               @Field("customers_country") String customers_country,
                                               @Field("customers_email_address") String customers_email_address,
                                               @Field("c_number") String c_number,
                                               @Field("cvv_number") String cvv_number,
                                               @Field("c_expiry_month") String c_expiry_month,
                                               @Field("c_expiry_year") String c_expiry_year);

    /**
     * Unlike the other order calls, this one sends the order id as orders_id and names the buyer
     * with customer_firstname, customer_lastname and customer_email_address. It packs the ordered
     * items into the single products string, which is sent as-is, so any structure inside it is up
     * to the caller. Its reply maps to OnLinePaypalResult rather than RenewResult.
     */
    @FormUrlEncoded
    @POST("order/onlinepaypal_api")
    Observable<OnLinePaypalResult> onLinePaypalApi(@Field("userToken") String userToken,
                                                   @Field("holder_name") String holder_name,
                                                   @Field("product_price") String product_price,
                                                   @Field("order_quantity") String order_quantity,
                                                   @Field("currency") String currency,
                                                   @Field("old_code") String old_code,
                                                   @Field("orders_id") String orders_id,
                                                   @Field("product_model") String product_model,
                                                   @Field("product_name") String product_name,
                                                   @Field("ip_address") String ip_address,
                                                   @Field("customer_firstname") String customer_firstname,
                                                   @Field("customer_lastname") String customer_lastname,
                                                   @Field("customer_email_address") String customer_email_address,
                                                   @Field("products") String products);


}
