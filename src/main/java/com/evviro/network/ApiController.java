/*
 * Wraps each server endpoint of ApiService in a static method that sends the request
 * asynchronously and reports the outcome as an event on the shared BusProvider bus instead of
 * returning it. getApiService builds one Retrofit proxy on first use, with a Gson converter and
 * the OkHttp client from getHttpClient, and every request method goes through it. Each public
 * method follows the same path: create a Call, enqueue it, post the parsed body when the status is
 * 2xx, and otherwise pass a localized message to sendErrorEvent. Callers never get a value back,
 * so a screen must already be subscribed to the response type and to ErrorEvent when the answer
 * arrives.
 */
package com.evviro.network;

import com.evviro.AppController;
import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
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

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Контроллер обращения к api сервера
 */
public class ApiController {

    /**
     * Cached proxy used by every request method; it stays null until the first getApiService call
     * and is never cleared in this class afterwards.
     */
    private static ApiService apiService;

    /**
     * Returns the cached proxy, building it on the first call, so the base URL and client chosen
     * at that moment hold for all later requests.
     */
    public static ApiService getApiService() {

        // Lazy creation: after the field is assigned, later calls skip the build and return the
        // same proxy.
        if (apiService == null) {

            // The system property api.base_url, when set, overrides ApiConstants.BASE_URL; it is
            // read only here, so changing the property after the first request has no effect.
            // Retrofit rejects a base URL whose path does not end in '/', and the Gson converter
            // turns every JSON body into the model class named in the Call's type.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base_url", ApiConstants.BASE_URL))
                    .client(getHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            // The proxy implements ApiService; each of its methods returns a fresh, unsent Call,
            // which is why every request method below calls enqueue on the Call it has just
            // created.
            apiService = retrofit.create(ApiService.class);
        }

        return apiService;
    }

    /**
     * Called only from getApiService, so one client serves all requests.
     */
    private static OkHttpClient getHttpClient() {
        // The interceptor is the only one added to the client, and its level decides how much of
        // each exchange is written to the log.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Тела запросов содержат токены и пароли, поэтому не логируются
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        // At level NONE the interceptor passes every request and response through untouched, so
        // this client acts like a plain OkHttpClient with OkHttp's default timeouts and connection
        // pool.
        return new OkHttpClient.Builder().addInterceptor(logging).build();
    }

    /**
     * Sends the login map to the server and returns at once; the outcome arrives later as either a
     * LoginInfo or an ErrorEvent on the bus. No Call is returned, so the caller cannot cancel the
     * request or wait for it.
     */
    public static void login(Map<String, String> params) {

        // Creating the Call sends nothing yet; the request leaves only when enqueue runs.
        Call<LoginInfo> call = getApiService().login(params);

        // enqueue runs the exchange on OkHttp's background dispatcher, and on Android Retrofit
        // delivers the callbacks on the main thread, so the bus posts below happen there.
        call.enqueue(new Callback<LoginInfo>() {

            // Runs whenever the server returned any HTTP response, including 4xx and 5xx statuses,
            // so the status still has to be checked.
            @Override
            public void onResponse(Call<LoginInfo> call, Response<LoginInfo> response) {

                // isSuccessful is true only for codes 200 to 299; a 401 or a 500, for example,
                // goes to the else branch.
                if (response.isSuccessful()) {

                    // The body is the Gson-parsed LoginInfo; Retrofit gives null here for a 204 or
                    // 205 response, and that value is posted as it is.
                    LoginInfo loginInfo = response.body();
                    // Nothing in the body is inspected here: any 2xx answer counts as success, and
                    // the subscriber for LoginInfo judges its content.
                    BusProvider.getInstance().post(loginInfo);

                } else {
                    // For a non-2xx response the status code and error body are dropped; only the
                    // generic error_message string, resolved in the current locale, reaches the
                    // bus.
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            // Runs when there is no usable HTTP response: no connection, a timeout, a cancelled
            // call, or a body Gson could not parse.
            @Override
            public void onFailure(Call<LoginInfo> call, Throwable t) {
                // The Throwable is not passed on, so a parse error and a lost connection both
                // reach the user as the same network message.
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    /**
     * Shared by every failure branch in this class. The resulting ErrorEvent carries only a
     * message, so a screen with several requests in flight cannot tell which one failed.
     */
    private static void sendErrorEvent(String message) {
        // The event is created fresh each time and holds nothing but the message text set on the
        // next line.
        ErrorEvent errorEvent = new ErrorEvent();
        errorEvent.setErrorMessage(message);
        // Posted on the same bus as the success bodies; a subscriber for ErrorEvent receives
        // failures from every request method here, not only from the ones its screen started.
        BusProvider.getInstance().post(errorEvent);
    }

    // Информация об автомойке
    public static void getAllCarWashInfo (String token) {

        // The token is forwarded unchanged; it is not validated or refreshed here.
        Call<AllCarWashInfo> call = getApiService().getAllCarWashInfo(token);

        call.enqueue(new Callback<AllCarWashInfo>() {

            @Override
            public void onResponse(Call<AllCarWashInfo> call, Response<AllCarWashInfo> response) {

                if (response.isSuccessful()) {

                    AllCarWashInfo allCarWashInfo = response.body();
                    // AllCarWashInfo is also what saveSettings posts, so a subscriber for this
                    // type receives both results and cannot tell them apart by type.
                    BusProvider.getInstance().post(allCarWashInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<AllCarWashInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Список клиентов
    public static void getClientsInfo (Map<String, Object> params) {

        // The parameter map is handed to ApiService unchanged, so its keys and values are whatever
        // the caller put in it.
        Call<ClientsInfo> call = getApiService().getClientsInfo(params);

        call.enqueue(new Callback<ClientsInfo>() {

            @Override
            public void onResponse(Call<ClientsInfo> call, Response<ClientsInfo> response) {

                if (response.isSuccessful()) {

                    ClientsInfo clientsInfo = response.body();
                    // Posted under the ClientsInfo type; deleteClient, addClient and updateClient
                    // post other types, so a shown client list is refreshed only by calling this
                    // method again.
                    BusProvider.getInstance().post(clientsInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<ClientsInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Список отзывов
    public static void getReviewsList (String token, long id) {

        // The long id is forwarded as given, with no range check; a zero or negative id goes to
        // the server as is.
        Call<ReviewsInfo> call = getApiService().getReviewsList(token, id);

        call.enqueue(new Callback<ReviewsInfo>() {

            @Override
            public void onResponse(Call<ReviewsInfo> call, Response<ReviewsInfo> response) {

                if (response.isSuccessful()) {

                    ReviewsInfo reviewsInfo = response.body();
                    // Posted as ReviewsInfo; answering or deleting a review posts other types, so
                    // this list does not change by itself after either.
                    BusProvider.getInstance().post(reviewsInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<ReviewsInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Выбранный отзыв
    public static void getSelectedReview (String token, String id) {

        // Unlike deleteReview and sendAnswer, which take a long reviewId, this method takes the id
        // as a String and forwards it without conversion.
        Call<SelectedReviewInfo> call = getApiService().getSelectedReview(token, id);

        call.enqueue(new Callback<SelectedReviewInfo>() {

            @Override
            public void onResponse(Call<SelectedReviewInfo> call, Response<SelectedReviewInfo> response) {

                if (response.isSuccessful()) {

                    SelectedReviewInfo selectedReviewInfo = response.body();
                    // sendAnswer also posts SelectedReviewInfo, so the same subscriber handles
                    // both a fetched review and the review returned after an answer.
                    BusProvider.getInstance().post(selectedReviewInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<SelectedReviewInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Заказы на выбранную дату
    public static void getOrders (String token, String date, long id) {

        // The date is a String forwarded without parsing or formatting here, so the caller must
        // already supply it in the form the server accepts.
        Call<OrdersInfo> call = getApiService().getOrders(token, date, id);

        call.enqueue(new Callback<OrdersInfo>() {

            @Override
            public void onResponse(Call<OrdersInfo> call, Response<OrdersInfo> response) {

                if (response.isSuccessful()) {

                    OrdersInfo ordersInfo = response.body();
                    // Each call posts one OrdersInfo; if two dates are requested quickly, both
                    // results arrive under the same type in the order the server answers.
                    BusProvider.getInstance().post(ordersInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<OrdersInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Стоимость выбранной услуги
    public static void getServiceCostInfo (String token, long id) {

        // The id is forwarded as given to the cost endpoint; this class does not check that it
        // refers to an existing service.
        Call<ServiceCostInfo> call = getApiService().getServiceCostInfo(token, id);

        call.enqueue(new Callback<ServiceCostInfo>() {

            @Override
            public void onResponse(Call<ServiceCostInfo> call, Response<ServiceCostInfo> response) {

                if (response.isSuccessful()) {

                    ServiceCostInfo serviceCostInfo = response.body();
                    // Posted as ServiceCostInfo, a type no other method in this class produces, so
                    // its subscriber sees only answers to this request.
                    BusProvider.getInstance().post(serviceCostInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<ServiceCostInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Список всех услуг
    public static void getServicesInfo (String token, long id) {

        // The token and id go to the service-list endpoint; the id is not checked here.
        Call<ServicesInfo> call = getApiService().getServicesInfo(token, id);

        call.enqueue(new Callback<ServicesInfo>() {

            @Override
            public void onResponse(Call<ServicesInfo> call, Response<ServicesInfo> response) {

                if (response.isSuccessful()) {

                    ServicesInfo servicesInfo = response.body();
                    // Posted as ServicesInfo; addService, editService and deleteService post their
                    // own types, so this list is refreshed only by calling this method again.
                    BusProvider.getInstance().post(servicesInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<ServicesInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Добавление услуги
    public static void addService (Map<String, Object> params) {

        // The map is forwarded unchanged, so the service fields and token it carries are whatever
        // the caller put in it.
        Call<AddServiceResponse> call = getApiService().addService(params);

        call.enqueue(new Callback<AddServiceResponse>() {

            @Override
            public void onResponse(Call<AddServiceResponse> call, Response<AddServiceResponse> response) {

                if (response.isSuccessful()) {

                    AddServiceResponse addServiceResponse = response.body();
                    // Posted as AddServiceResponse; nothing here fetches the service list again
                    // afterwards.
                    BusProvider.getInstance().post(addServiceResponse);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<AddServiceResponse> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Список марок машин
    public static void getCarBrandsInfo (String token) {

        // Only the token is sent; the brand list does not depend on any id passed from here.
        Call<CarBrandsInfo> call = getApiService().getCarBrandsInfo(token);

        call.enqueue(new Callback<CarBrandsInfo>() {

            @Override
            public void onResponse(Call<CarBrandsInfo> call, Response<CarBrandsInfo> response) {

                if (response.isSuccessful()) {

                    CarBrandsInfo carBrandsInfo = response.body();
                    // Posted as CarBrandsInfo, which is separate from SelectedCarMarks, so loading
                    // all brands and loading the chosen ones are handled by different subscribers.
                    BusProvider.getInstance().post(carBrandsInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<CarBrandsInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Удаление клиента
    public static void deleteClient (String token, long clientId) {

        // The client id is forwarded as given; a repeated call with the same id sends a second
        // delete request, with nothing in this class to stop it.
        Call<DeleteClientInfo> call = getApiService().deleteClient(token, clientId);

        call.enqueue(new Callback<DeleteClientInfo>() {

            @Override
            public void onResponse(Call<DeleteClientInfo> call, Response<DeleteClientInfo> response) {

                if (response.isSuccessful()) {

                    DeleteClientInfo deleteClientInfo = response.body();
                    // Posted as DeleteClientInfo; the list from getClientsInfo is not refreshed
                    // here.
                    BusProvider.getInstance().post(deleteClientInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<DeleteClientInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Отправка ответа на отзыв
    public static void sendAnswer(String token, long reviewId, String answer) {

        // The answer text goes to the server unchanged: this method does not trim it or reject an
        // empty answer.
        Call<SelectedReviewInfo> call = getApiService().sendAnswer(token, reviewId, answer);

        call.enqueue(new Callback<SelectedReviewInfo>() {

            @Override
            public void onResponse(Call<SelectedReviewInfo> call, Response<SelectedReviewInfo> response) {

                if (response.isSuccessful()) {

                    SelectedReviewInfo selectedReviewInfo = response.body();
                    // Posted under the same type as getSelectedReview, so a screen showing that
                    // review gets the updated version through its existing subscriber.
                    BusProvider.getInstance().post(selectedReviewInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<SelectedReviewInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Удаление отзыва
    public static void deleteReview (String token, long reviewId) {

        // reviewId is a long here, while getSelectedReview takes its id as a String; callers
        // holding one form must convert it before switching methods.
        Call<DeleteReviewInfo> call = getApiService().deleteReview(token, reviewId);

        call.enqueue(new Callback<DeleteReviewInfo>() {

            @Override
            public void onResponse(Call<DeleteReviewInfo> call, Response<DeleteReviewInfo> response) {

                if (response.isSuccessful()) {

                    DeleteReviewInfo deleteReviewInfo = response.body();
                    // Posted as DeleteReviewInfo; the list from getReviewsList is left as it is
                    // until it is fetched again.
                    BusProvider.getInstance().post(deleteReviewInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<DeleteReviewInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Сохранение нового пароля
    public static void saveNewPassword (String token, String password) {

        // The new password is sent as a plain argument with the current token; it is not checked
        // for length or emptiness here.
        Call<NewPasswordInfo> call = getApiService().saveNewPassword(token, password);

        call.enqueue(new Callback<NewPasswordInfo>() {

            @Override
            public void onResponse(Call<NewPasswordInfo> call, Response<NewPasswordInfo> response) {

                if (response.isSuccessful()) {

                    NewPasswordInfo newPasswordInfo = response.body();
                    // Nothing in this class retries: a failure posts one ErrorEvent and the
                    // request is dropped, so the user has to submit the password again.
                    BusProvider.getInstance().post(newPasswordInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<NewPasswordInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Удаление услуги
    public static void deleteService (String token, long serviceId) {

        // The service id is forwarded as given; a repeated call sends another delete request.
        Call<DeleteServiceInfo> call = getApiService().deleteService(token, serviceId);

        call.enqueue(new Callback<DeleteServiceInfo>() {

            @Override
            public void onResponse(Call<DeleteServiceInfo> call, Response<DeleteServiceInfo> response) {

                if (response.isSuccessful()) {

                    DeleteServiceInfo deleteServiceInfo = response.body();
                    // Posted as DeleteServiceInfo, which differs from the types posted by the
                    // service list and the single-service calls.
                    BusProvider.getInstance().post(deleteServiceInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<DeleteServiceInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Информация о выбранном клиенте
    public static void getSelectedClient (String token, long clientId) {

        // Fetches one client by its long id with the token; the id is not checked here.
        Call<SelectedClientInfo> call = getApiService().getSelectedClient(token, clientId);

        call.enqueue(new Callback<SelectedClientInfo>() {

            @Override
            public void onResponse(Call<SelectedClientInfo> call, Response<SelectedClientInfo> response) {

                if (response.isSuccessful()) {

                    SelectedClientInfo selectedClientInfo = response.body();
                    // addClient posts the same SelectedClientInfo type, so a subscriber for it
                    // receives both a fetched client and a newly created one.
                    BusProvider.getInstance().post(selectedClientInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<SelectedClientInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Список машин клиента
    public static void getClientCars (String token, long clientId) {

        // The client id is forwarded with the token; cars are fetched separately from the client's
        // details, so the two results can arrive in either order.
        Call<ClientCarsInfo> call = getApiService().getClientCars(token, clientId);

        call.enqueue(new Callback<ClientCarsInfo>() {

            @Override
            public void onResponse(Call<ClientCarsInfo> call, Response<ClientCarsInfo> response) {

                if (response.isSuccessful()) {

                    ClientCarsInfo clientCarsInfo = response.body();
                    // Posted as ClientCarsInfo, a type no other method here produces.
                    BusProvider.getInstance().post(clientCarsInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<ClientCarsInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Заказы выбранного клиента
    public static void getClientOrders (String token, long clientId, String dateFrom, String dateTo, long carWashId) {

        // The five arguments are passed through in this order; dateFrom and dateTo are Strings not
        // parsed here, so the caller must supply both in the format the server expects, and an
        // inverted range is not caught.
        Call<ClientOrdersInfo> call = getApiService().getClientOrders(token, clientId, dateFrom, dateTo, carWashId);

        call.enqueue(new Callback<ClientOrdersInfo>() {

            @Override
            public void onResponse(Call<ClientOrdersInfo> call, Response<ClientOrdersInfo> response) {

                if (response.isSuccessful()) {

                    ClientOrdersInfo clientOrdersInfo = response.body();
                    // Posted as ClientOrdersInfo, separate from OrdersInfo, so the client-orders
                    // view and the orders-by-date view do not receive each other's results.
                    BusProvider.getInstance().post(clientOrdersInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<ClientOrdersInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Категории машин
    public static void getCarCategories (String token) {

        // Only the token is sent; the category list takes no id from here.
        Call<CarCategoriesInfo> call = getApiService().getCarCategories(token);

        call.enqueue(new Callback<CarCategoriesInfo>() {

            @Override
            public void onResponse(Call<CarCategoriesInfo> call, Response<CarCategoriesInfo> response) {

                if (response.isSuccessful()) {

                    CarCategoriesInfo carCategoriesInfo = response.body();
                    // Posted as CarCategoriesInfo, a type no other method here produces.
                    BusProvider.getInstance().post(carCategoriesInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<CarCategoriesInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Расписание
    public static void getSchedule (String token, long id) {

        // The id is forwarded as given to read the schedule.
        Call<ScheduleInfo> call = getApiService().getSchedule(token, id);

        call.enqueue(new Callback<ScheduleInfo>() {

            @Override
            public void onResponse(Call<ScheduleInfo> call, Response<ScheduleInfo> response) {

                if (response.isSuccessful()) {

                    ScheduleInfo scheduleInfo = response.body();
                    // Posted as ScheduleInfo, while setSchedule posts SetScheduleInfo, so a shown
                    // schedule is refreshed only by calling this method again.
                    BusProvider.getInstance().post(scheduleInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<ScheduleInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Сохранение расписания
    public static void setSchedule (String token, long carWashId, ArrayList<String> schedule) {

        // The list is forwarded to ApiService as given; the format of each entry is whatever the
        // caller built.
        Call<SetScheduleInfo> call = getApiService().setSchedule(token, carWashId, schedule);

        call.enqueue(new Callback<SetScheduleInfo>() {

            @Override
            public void onResponse(Call<SetScheduleInfo> call, Response<SetScheduleInfo> response) {

                if (response.isSuccessful()) {

                    SetScheduleInfo setScheduleInfo = response.body();
                    // Posted as SetScheduleInfo; it does not reach a subscriber that listens only
                    // for ScheduleInfo.
                    BusProvider.getInstance().post(setScheduleInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<SetScheduleInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Добавление нового клиента
    public static void addClient (Map<String, Object> params) {

        // The map is forwarded unchanged; the client fields and token it carries are chosen by the
        // caller.
        Call<SelectedClientInfo> call = getApiService().addClient(params);

        call.enqueue(new Callback<SelectedClientInfo>() {

            @Override
            public void onResponse(Call<SelectedClientInfo> call, Response<SelectedClientInfo> response) {

                if (response.isSuccessful()) {

                    SelectedClientInfo clientInfo = response.body();
                    // The result is posted as SelectedClientInfo, the same type getSelectedClient
                    // posts, so an open client screen receives it as well.
                    BusProvider.getInstance().post(clientInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<SelectedClientInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Редактирование клиента
    public static void updateClient (Map<String, Object> params) {

        // The map is forwarded unchanged, so which fields are updated depends on what the caller
        // put in it.
        Call<UpdatedClientInfo> call = getApiService().updateClient(params);

        call.enqueue(new Callback<UpdatedClientInfo>() {

            @Override
            public void onResponse(Call<UpdatedClientInfo> call, Response<UpdatedClientInfo> response) {

                if (response.isSuccessful()) {

                    UpdatedClientInfo clientInfo = response.body();
                    // Posted as UpdatedClientInfo, not SelectedClientInfo, so a subscriber waiting
                    // for SelectedClientInfo does not see the change.
                    BusProvider.getInstance().post(clientInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<UpdatedClientInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Отказ от заказа
    public static void refuseOrder (String token, long orderId) {

        // The order id is forwarded with the token; refusing the same order twice sends two
        // requests.
        Call<RefuseOrderInfo> call = getApiService().refuseOrder(token, orderId);

        call.enqueue(new Callback<RefuseOrderInfo>() {

            @Override
            public void onResponse(Call<RefuseOrderInfo> call, Response<RefuseOrderInfo> response) {

                if (response.isSuccessful()) {

                    RefuseOrderInfo refuseOrderInfo = response.body();
                    // Posted as RefuseOrderInfo; it does not refresh the order lists produced by
                    // getOrders or getNearestOrders.
                    BusProvider.getInstance().post(refuseOrderInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<RefuseOrderInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Информация о выбранном заказе
    public static void getSelectedOrder (String token, long orderId) {

        // Fetches one order by its long id; the id is not checked here.
        Call<SelectedOrderInfo> call = getApiService().getSelectedOrder(token, orderId);

        call.enqueue(new Callback<SelectedOrderInfo>() {

            @Override
            public void onResponse(Call<SelectedOrderInfo> call, Response<SelectedOrderInfo> response) {

                if (response.isSuccessful()) {

                    SelectedOrderInfo selectedOrderInfo = response.body();
                    // Posted as SelectedOrderInfo, a type no other method here produces.
                    BusProvider.getInstance().post(selectedOrderInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<SelectedOrderInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Получение настроек
    public static void getSettings (String token, long carWashId) {

        // Reads settings for the given car wash id with the token.
        Call<SettingsInfo> call = getApiService().getSettings(token, carWashId);

        call.enqueue(new Callback<SettingsInfo>() {

            @Override
            public void onResponse(Call<SettingsInfo> call, Response<SettingsInfo> response) {

                if (response.isSuccessful()) {

                    SettingsInfo settingsInfo = response.body();
                    // Posted as SettingsInfo, while saveSettings posts AllCarWashInfo, so a
                    // subscriber for SettingsInfo does not get the result of a save.
                    BusProvider.getInstance().post(settingsInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<SettingsInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Клиенты по заданному балансу
    public static void getClientsFromBalance (String token, long credit) {

        // credit is forwarded as a long with no range check; a zero or negative value goes to the
        // server as is.
        Call<ClientsFromBalanceInfo> call = getApiService().getClientsFromBalance(token, credit);

        call.enqueue(new Callback<ClientsFromBalanceInfo>() {

            @Override
            public void onResponse(Call<ClientsFromBalanceInfo> call, Response<ClientsFromBalanceInfo> response) {

                if (response.isSuccessful()) {

                    ClientsFromBalanceInfo clientsFromBalance = response.body();
                    // Posted as ClientsFromBalanceInfo, separate from ClientsInfo, so this
                    // filtered list and the full client list reach different subscribers.
                    BusProvider.getInstance().post(clientsFromBalance);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<ClientsFromBalanceInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Сохранение настроек
    public static void saveSettings (Map<String, Object> params) {

        // The map is forwarded unchanged, so the settings it changes are whatever the caller put
        // in it.
        Call<AllCarWashInfo> call = getApiService().saveSettings(params);

        call.enqueue(new Callback<AllCarWashInfo>() {

            @Override
            public void onResponse(Call<AllCarWashInfo> call, Response<AllCarWashInfo> response) {

                if (response.isSuccessful()) {

                    AllCarWashInfo allCarWashInfo = response.body();
                    // The save result comes back as AllCarWashInfo, the type getAllCarWashInfo
                    // posts, so screens showing car wash details receive it too.
                    BusProvider.getInstance().post(allCarWashInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<AllCarWashInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Добавление нового заказа
    public static void addOrder (Map<String, Object> params) {

        // The map is forwarded unchanged with the order fields and token the caller chose; no
        // field is checked here.
        Call<NewOrderInfo> call = getApiService().addOrder(params);

        call.enqueue(new Callback<NewOrderInfo>() {

            @Override
            public void onResponse(Call<NewOrderInfo> call, Response<NewOrderInfo> response) {

                if (response.isSuccessful()) {

                    NewOrderInfo newOrderInfo = response.body();
                    // Posted as NewOrderInfo; neither getOrders nor getNearestOrders is called
                    // again here.
                    BusProvider.getInstance().post(newOrderInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<NewOrderInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Ближайшие заказы автомойки
    public static void getNearestOrders (String token, long carWashId, String localTime) {

        // localTime is a String forwarded without parsing, so the caller must supply it in the
        // form the server expects.
        Call<NearestOrders> call = getApiService().getNearestOrders(token, carWashId, localTime);

        call.enqueue(new Callback<NearestOrders>() {

            @Override
            public void onResponse(Call<NearestOrders> call, Response<NearestOrders> response) {

                if (response.isSuccessful()) {

                    NearestOrders nearestOrders = response.body();
                    // Posted as NearestOrders, a type no other method here produces, even though
                    // refuseOrder and setOrderStatus can change the orders it lists.
                    BusProvider.getInstance().post(nearestOrders);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<NearestOrders> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Выбранная услуга
    public static void getSelectedService (String token, long serviceId) {

        // Fetches one service by its long id with the token.
        Call<SelectedServiceInfo> call = getApiService().getSelectedService(token, serviceId);

        call.enqueue(new Callback<SelectedServiceInfo>() {

            @Override
            public void onResponse(Call<SelectedServiceInfo> call, Response<SelectedServiceInfo> response) {

                if (response.isSuccessful()) {

                    SelectedServiceInfo selectedServiceInfo = response.body();
                    // Posted as SelectedServiceInfo, which differs from ServiceEditResponse, so an
                    // edit does not update a screen that listens only for this type.
                    BusProvider.getInstance().post(selectedServiceInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<SelectedServiceInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Редактирование услуги
    public static void editService(Map<String, Object> params) {

        // The map is forwarded unchanged; which fields change depends on what the caller put in
        // it.
        Call<ServiceEditResponse> call = getApiService().editService(params);

        call.enqueue(new Callback<ServiceEditResponse>() {

            @Override
            public void onResponse(Call<ServiceEditResponse> call, Response<ServiceEditResponse> response) {

                if (response.isSuccessful()) {

                    ServiceEditResponse serviceEditResponse = response.body();
                    // Posted as ServiceEditResponse; the service list and the single-service view
                    // are not refreshed here.
                    BusProvider.getInstance().post(serviceEditResponse);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<ServiceEditResponse> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Изменение статуса заказа
    public static void setOrderStatus (String token, String status, long orderId) {

        // The status comes before the order id here, unlike the other methods where the id follows
        // the token; because the types are String and long, swapping them does not compile.
        Call<ChangeOrderStatusInfo> call = getApiService().setOrderStatus(token, status, orderId);

        call.enqueue(new Callback<ChangeOrderStatusInfo>() {

            @Override
            public void onResponse(Call<ChangeOrderStatusInfo> call, Response<ChangeOrderStatusInfo> response) {

                if (response.isSuccessful()) {

                    ChangeOrderStatusInfo orderInfo = response.body();
                    // Posted as ChangeOrderStatusInfo; lists from getOrders or getNearestOrders
                    // keep their old status until they are fetched again.
                    BusProvider.getInstance().post(orderInfo);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<ChangeOrderStatusInfo> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Получение выбранных марок машин
    public static void getSelectedCarMarks (Map<String, Object> params) {

        // The map is forwarded unchanged, so which car wash and token are used depends on what the
        // caller put in it.
        Call<SelectedCarMarks> call = getApiService().getSelectedCarMarks(params);

        call.enqueue(new Callback<SelectedCarMarks>() {

            @Override
            public void onResponse(Call<SelectedCarMarks> call, Response<SelectedCarMarks> response) {

                if (response.isSuccessful()) {

                    SelectedCarMarks selectedCarMarks = response.body();
                    // Posted as SelectedCarMarks, separate from the full list posted by
                    // getCarBrandsInfo.
                    BusProvider.getInstance().post(selectedCarMarks);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(Call<SelectedCarMarks> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }

    // Сохранение выбранных марок машин
    public static void saveSelectedCarMarks (Map<String, Object> params) {

        // The map is forwarded unchanged with the brands the caller selected; it is not checked
        // for duplicates or emptiness here.
        Call<SaveSelectedCarMarks> call = getApiService().saveSelectedCarMarks(params);

        call.enqueue(new Callback<SaveSelectedCarMarks>() {

            @Override
            public void onResponse(Call<SaveSelectedCarMarks> call, Response<SaveSelectedCarMarks> response) {

                if (response.isSuccessful()) {

                    SaveSelectedCarMarks saveSelectedCarMarks = response.body();
                    // Posted as SaveSelectedCarMarks; a subscriber for SelectedCarMarks does not
                    // see the save unless getSelectedCarMarks is called again.
                    BusProvider.getInstance().post(saveSelectedCarMarks);

                } else {
                    sendErrorEvent(AppController.getContext().getString(R.string.error_message));
                }
            }

            // As with every method in this class, a transport or parse failure ends with one
            // ErrorEvent carrying the network message and no retry.
            @Override
            public void onFailure(Call<SaveSelectedCarMarks> call, Throwable t) {
                sendErrorEvent(AppController.getContext().getString(R.string.error_network_message));
            }
        });
    }
}
