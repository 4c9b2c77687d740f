/*
 * Declares the Retrofit interface for the back end: every method POSTs a form-encoded body to a
 * relative path, resolved against the base URL the Retrofit instance was built with, and returns a
 * Call that sends nothing until execute or enqueue is invoked. Callers either pass named @Field
 * values, with the access token first, or build a Map whose keys come from ApiConstants and pass
 * it as @FieldMap. Retrofit converts each JSON response body into the named model class, so each
 * return type must match the JSON the endpoint sends.
 */
package com.evviro.network;

import com.evviro.model.balance.clients.ClientsFromBalanceInfo;
import com.evviro.model.cars.all.ClientCarsInfo;
import com.evviro.model.cars.brands.CarBrandsInfo;
import com.evviro.model.cars.categories.CarCategoriesInfo;
import com.evviro.model.cars.selectedmarks.get.SelectedCarMarks;
import com.evviro.model.cars.selectedmarks.save.SaveSelectedCarMarks;
import com.evviro.model.carwashinfo.AllCarWashInfo;
import com.evviro.model.clients.delete.DeleteClientInfo;
import com.evviro.model.clients.list.ClientsInfo;
import com.evviro.model.clients.selected.SelectedClientInfo;
import com.evviro.model.clients.updated.UpdatedClientInfo;
import com.evviro.model.login.LoginInfo;
import com.evviro.model.orders.add.NewOrderInfo;
import com.evviro.model.orders.all.OrdersInfo;
import com.evviro.model.orders.changestatus.ChangeOrderStatusInfo;
import com.evviro.model.orders.client.ClientOrdersInfo;
import com.evviro.model.orders.immediate.NearestOrders;
import com.evviro.model.orders.refuse.RefuseOrderInfo;
import com.evviro.model.orders.selected.SelectedOrderInfo;
import com.evviro.model.password.NewPasswordInfo;
import com.evviro.model.review.delete.DeleteReviewInfo;
import com.evviro.model.review.reviewslist.ReviewsInfo;
import com.evviro.model.review.selectedreview.SelectedReviewInfo;
import com.evviro.model.schedule.list.ScheduleInfo;
import com.evviro.model.schedule.save.SetScheduleInfo;
import com.evviro.model.service.add.AddServiceResponse;
import com.evviro.model.service.cost.ServiceCostInfo;
import com.evviro.model.service.delete.DeleteServiceInfo;
import com.evviro.model.service.edit.ServiceEditResponse;
import com.evviro.model.service.list.ServicesInfo;
import com.evviro.model.service.selected.SelectedServiceInfo;
import com.evviro.model.settings.get.SettingsInfo;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import static com.evviro.network.ApiConstants.PARAM_CAR_WASH_ID;
import static com.evviro.network.ApiConstants.PARAM_CLIENT_ID;
import static com.evviro.network.ApiConstants.PARAM_ENABLED_SERVICE_ID;
import static com.evviro.network.ApiConstants.PARAM_PASSWORD;
import static com.evviro.network.ApiConstants.PARAM_TOKEN;

/**
 * Retrofit generates the implementation at runtime from these annotations; a Call object can run
 * only once, so a repeated request needs clone() or a new call.
 */
public interface ApiService {

    /**
     * The login map holds only string values, unlike the other maps typed Map<String, Object>;
     * Retrofit throws when a field map has a null key or value, so every entry must be filled.
     */
    @FormUrlEncoded
    @POST("User/SignInAdmin")
    Call<LoginInfo> login(@FieldMap Map<String, String> params);

    /**
     * Object values become form text through their String conversion, so a long or a Boolean is
     * sent as its decimal or true/false text.
     */
    @FormUrlEncoded
    @POST("Client/GetAllWithAccounts")
    Call<ClientsInfo> getClientsInfo(@FieldMap Map<String, Object> params);

    /**
     * Sends the client id under the key id, because PARAM_CLIENT_ID equals id; the client cars and
     * client orders calls below spell the key as client_id instead.
     */
    @FormUrlEncoded
    @POST("Client/GetById")
    Call<SelectedClientInfo> getSelectedClient(@Field(PARAM_TOKEN) String access_token,
                                               @Field(PARAM_CLIENT_ID) long client_id);

    @FormUrlEncoded
    @POST("Client/AdminAppUpdate")
    Call<UpdatedClientInfo> updateClient(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("ClientCar/GetAllByClient")
    Call<ClientCarsInfo> getClientCars(@Field(PARAM_TOKEN) String access_token,
                                       @Field("client_id") long client_id);

    @FormUrlEncoded
    @POST("WashService/GetDisabledByCarWash")
    Call<ServicesInfo> getServicesInfo(@Field(PARAM_TOKEN) String access_token,
                                       @Field(PARAM_CAR_WASH_ID) long car_wash_id);

    @FormUrlEncoded
    @POST("CarBrand/GetAll")
    Call<CarBrandsInfo> getCarBrandsInfo(@Field(PARAM_TOKEN) String access_token);

    @FormUrlEncoded
    @POST("CarCategory/GetAll")
    Call<CarCategoriesInfo> getCarCategories(@Field(PARAM_TOKEN) String access_token);

    @FormUrlEncoded
    @POST("CarWashWorkTime/GetAllByCarWash")
    Call<ScheduleInfo> getSchedule(@Field(PARAM_TOKEN) String access_token,
                                   @Field(PARAM_CAR_WASH_ID) long car_wash_id);

    /**
     * Retrofit sends each list element as its own days[] field, in list order; an empty list adds
     * no days fields at all.
     */
    @FormUrlEncoded
    @POST("CarWashWorkTime/Save")
    Call<SetScheduleInfo> setSchedule(@Field(PARAM_TOKEN) String access_token,
                                      @Field(PARAM_CAR_WASH_ID) long car_wash_id,
                                      @Field("days[]") ArrayList<String> days);

    /**
     * The date goes as a raw string with no format enforced here, so its form is whatever the
     * caller builds.
     */
    @FormUrlEncoded
    @POST("ClientOrder/GetAllByPostAndDate")
    Call<OrdersInfo> getOrders(@Field(PARAM_TOKEN) String access_token, @Field("date") String date,
                               @Field(PARAM_CAR_WASH_ID) long car_wash_id);

    @FormUrlEncoded
    @POST("ClientOrder/GetById")
    Call<SelectedOrderInfo> getSelectedOrder(@Field(PARAM_TOKEN) String access_token,
                                             @Field("id") long order_id);

    /**
     * Takes the status as a string, so the ORDER_STATUS_* codes from ApiConstants can be passed
     * directly.
     */
    @FormUrlEncoded
    @POST("ClientOrder/ChangeStatus")
    Call<ChangeOrderStatusInfo> setOrderStatus(@Field(PARAM_TOKEN) String access_token,
                                               @Field("status") String order_status,
                                               @Field("id") long order_id);

    @FormUrlEncoded
    @POST("ClientOrder/Declined")
    Call<RefuseOrderInfo> refuseOrder(@Field(PARAM_TOKEN) String access_token,
                                      @Field("id") long order_id);

    @FormUrlEncoded
    @POST("ClientOrder/GetAllByClientAndPeriod")
    Call<ClientOrdersInfo> getClientOrders(@Field(PARAM_TOKEN) String access_token,
                                           @Field("client_id") long client_id,
                                           @Field("date_from") String date_from,
                                           @Field("date_to") String date_to,
                                           @Field(PARAM_CAR_WASH_ID) long car_wash_id);


    /**
     * Nothing here checks which keys the map holds; the whole request body is whatever the caller
     * put into it.
     */
    @FormUrlEncoded
    @POST("ClientOrder/AdminAppAdd")
    Call<NewOrderInfo> addOrder(@FieldMap Map<String, Object> params);

    /**
     * Adding a client reuses SelectedClientInfo as its response type, so the reply is parsed with
     * the same model as Client/GetById.
     */
    @FormUrlEncoded
    @POST("Client/AdminAppAdd")
    Call<SelectedClientInfo> addClient(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("CarBrand/GetAllByCarWash")
    Call<SelectedCarMarks> getSelectedCarMarks(@FieldMap Map<String, Object> params);

    /**
     * credit travels as a long, so only whole numbers can be sent through this method.
     */
    @FormUrlEncoded
    @POST("CarWash/CalculateBalances")
    Call<ClientsFromBalanceInfo> getClientsFromBalance(@Field(PARAM_TOKEN) String access_token,
                                                       @Field("credit") long credit);

    /**
     * local_time is passed as a caller-built string and sent unchanged.
     */
    @FormUrlEncoded
    @POST("ClientOrder/GetClosest")
    Call<NearestOrders> getNearestOrders(@Field(PARAM_TOKEN) String access_token,
                                         @Field(PARAM_CAR_WASH_ID) long car_wash_id,
                                         @Field("local_time") String local_time);

    @FormUrlEncoded
    @POST("Client/Delete")
    Call<DeleteClientInfo> deleteClient(@Field(PARAM_TOKEN) String access_token,
                                        @Field("client_id") long client_id);

    @FormUrlEncoded
    @POST("CarWashEnabledService/AdminGetAllByCarWash")
    Call<ServiceCostInfo> getServiceCostInfo(@Field(PARAM_TOKEN) String access_token,
                                             @Field(PARAM_CAR_WASH_ID) long car_wash_id);

    /**
     * Sends the enabled-service id under enabled_service_id, while deleteService below sends its
     * id under the plain key id.
     */
    @FormUrlEncoded
    @POST("CarWashEnabledService/GetById")
    Call<SelectedServiceInfo> getSelectedService(@Field(PARAM_TOKEN) String access_token,
                                                 @Field(PARAM_ENABLED_SERVICE_ID) long enabled_service_id);

    @FormUrlEncoded
    @POST("CarWashEnabledService/AdminUpdate")
    Call<ServiceEditResponse> editService(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("CarWashEnabledService/Delete")
    Call<DeleteServiceInfo> deleteService(@Field(PARAM_TOKEN) String access_token,
                                          @Field("id") long id);

    @FormUrlEncoded
    @POST("CarWashEnabledService/Add")
    Call<AddServiceResponse> addService(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("CarWash/GetAllByUser")
    Call<AllCarWashInfo> getAllCarWashInfo(@Field(PARAM_TOKEN) String access_token);

    @FormUrlEncoded
    @POST("CarWash/GetSettings")
    Call<SettingsInfo> getSettings(@Field(PARAM_TOKEN) String access_token,
                                   @Field(PARAM_CAR_WASH_ID) long car_wash_id);

    /**
     * Saving settings parses its reply with AllCarWashInfo, the same model as
     * CarWash/GetAllByUser, not SettingsInfo.
     */
    @FormUrlEncoded
    @POST("CarWash/SaveSettings")
    Call<AllCarWashInfo> saveSettings(@FieldMap Map<String, Object> params);

    /**
     * Only the password field goes with the token; no other user data is part of this update.
     */
    @FormUrlEncoded
    @POST("User/Update")
    Call<NewPasswordInfo> saveNewPassword(@Field(PARAM_TOKEN) String access_token,
                                          @Field(PARAM_PASSWORD) String password);

    @FormUrlEncoded
    @POST("CarWashReview/GetAllByToken")
    Call<ReviewsInfo> getReviewsList(@Field(PARAM_TOKEN) String access_token,
                                     @Field(PARAM_CAR_WASH_ID) long car_wash_id);

    @FormUrlEncoded
    @POST("STOSupportedBrands/AdminAppSave")
    Call<SaveSelectedCarMarks> saveSelectedCarMarks(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("CarWashReview/Delete")
    Call<DeleteReviewInfo> deleteReview(@Field(PARAM_TOKEN) String access_token,
                                        @Field("id") long id);

    /**
     * Unlike the other id parameters this one is a String, so callers pass the review id in
     * whatever text form they hold.
     */
    @FormUrlEncoded
    @POST("CarWashReview/GetById")
    Call<SelectedReviewInfo> getSelectedReview(@Field(PARAM_TOKEN) String access_token,
                                               @Field("id") String id);

    /**
     * Replies with SelectedReviewInfo, the same model as getSelectedReview, and sends the review
     * id under car_wash_review_id rather than id.
     */
    @FormUrlEncoded
    @POST("CarWashReview/Answer")
    Call<SelectedReviewInfo> sendAnswer(@Field(PARAM_TOKEN) String access_token,
                                        @Field("car_wash_review_id") long car_wash_review_id,
                                        @Field("answer") String answer);

}
