/*
 * Shows the selected car wash's service prices in a swipe list and keeps it in step with the
 * server. Every load goes through getServiceCostInfo, which shows the progress dialog and asks
 * ApiController. The reply arrives later as a bus event, and onServiceCostInfoEvent rebuilds the
 * list from it. A swipe-delete, or an add or edit screen that returns RESULT_OK, ends in the same
 * reload. Bus events reach this fragment only between onResume and onPause, because that is when
 * it is registered.
 */
package com.evviro.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.service.cost.Datum;
import com.evviro.model.service.cost.ServiceCostInfo;
import com.evviro.model.service.delete.DeleteServiceInfo;
import com.evviro.network.ApiController;
import com.evviro.ui.activity.AddServiceActivity;
import com.evviro.ui.activity.EditingServiceActivity;
import com.evviro.ui.adapter.ServiceCostAdapter;
import com.evviro.utils.Constants;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.google.gson.Gson;
import com.melnykov.fab.FloatingActionButton;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Стоимость услуг автомойки: список, удаление свайпом, добавление и редактирование.
 */
public class ServiceCostListFragment extends Fragment implements View.OnClickListener {

    /**
     * Swipe list of services; its adapter, swipe menu and row listeners are all set again on each
     * load.
     */
    private SwipeMenuListView mLvServices;
    /**
     * Shown before every request and dismissed by the success or error handler.
     */
    private Dialog mProgressDialog;
    private FloatingActionButton mFab;
    /**
     * Last loaded services. The delete handler indexes this list by row position, so it must be
     * the same list the current adapter was built from.
     */
    private List<Datum> services;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_service_cost_list, container, false);

        mProgressDialog = Utils.createProgressDialog(getActivity());
        mLvServices = (SwipeMenuListView) rootView.findViewById(R.id.lv_services);
        mFab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        mFab.attachToListView(mLvServices);
        mFab.setOnClickListener(this);

        // Starts the first load here. The reply is handled by onServiceCostInfoEvent once the
        // fragment is registered on the bus.
        getServiceCostInfo();

        return rootView;
    }

    /**
     * Token and car wash id come from stored preferences. The result is not returned here; it is
     * posted on the bus.
     */
    private void getServiceCostInfo() {
        mProgressDialog.show();
        String token = PreferencesUtils.getToken(getActivity());
        ApiController.getServiceCostInfo(token, PreferencesUtils.getCarWashId(getActivity()));
    }

    /**
     * Bus handler for a loaded price list. It replaces services before prepareServicesList, so the
     * new adapter and the delete handler see the same data.
     */
    @Subscribe
    public void onServiceCostInfoEvent(ServiceCostInfo serviceCostInfo) {
        services = serviceCostInfo.getData();
        prepareServicesList();
        mProgressDialog.dismiss();
    }

    /**
     * A finished delete reloads the whole list from the server instead of removing the row
     * locally.
     */
    @Subscribe
    public void onDeleteServiceInfoEvent(DeleteServiceInfo deleteServiceInfo) {
        getServiceCostInfo();
    }

    /**
     * Handles any ErrorEvent posted while registered, including failed loads and failed deletes.
     * It shows the server's message and closes the dialog left open by the request.
     */
    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        Toast.makeText(getActivity(), errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
    }

    /**
     * Called after every load. It builds a new ServiceCostAdapter over services and sets up the
     * delete swipe and the tap-to-edit listener.
     */
    private void prepareServicesList() {
        mLvServices.setAdapter(new ServiceCostAdapter(getActivity(), services));

        // Each row gets a one-item menu that opens with a left swipe: a single delete icon on the
        // background color, Constants.ITEM_WIDTH dp wide.
        mLvServices.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorBackground)));
                deleteItem.setWidth(Utils.dp2px(getActivity(), Constants.ITEM_WIDTH));
                deleteItem.setIcon(R.mipmap.icon_delete);
                menu.addMenuItem(deleteItem);
            }
        });
        mLvServices.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        mLvServices.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu swipeMenu, int index) {
                // Only the menu item at index Constants.DELETE_ITEM deletes. The service is looked
                // up by row position in services and its enabled-service id is sent.
                if (index == Constants.DELETE_ITEM) {
                    deleteService(Long.valueOf(services.get(position).getEnabledServiceId()));
                }
                return false;
            }
        });

        mLvServices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped Datum is taken from the adapter and handed to the edit screen as Gson
                // JSON. That screen's result code decides whether the list reloads.
                Datum datum = (Datum) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), EditingServiceActivity.class);
                intent.putExtra(Constants.SELECTED_SERVICE_INTENT_EXTRA, new Gson().toJson(datum));
                startActivityForResult(intent, Constants.EDIT_SERVICE_ACTIVITY_REQUEST_CODE);
            }
        });
    }

    /**
     * Shows the dialog, then asks the server to delete. The reply comes back as a
     * DeleteServiceInfo event, which triggers a reload.
     */
    private void deleteService(long enabledServiceId) {
        mProgressDialog.show();
        String token = PreferencesUtils.getToken(getActivity());
        ApiController.deleteService(token, enabledServiceId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                // Opened for a result, so a successful add reloads the list in onActivityResult.
                startActivityForResult(new Intent(getActivity(), AddServiceActivity.class), Constants.ADD_SERVICE_ACTIVITY_REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only when an add or edit screen that this fragment started reports RESULT_OK.
        // Cancelled screens and other request codes leave the list as it is.
        if (resultCode == Activity.RESULT_OK && (requestCode == Constants.ADD_SERVICE_ACTIVITY_REQUEST_CODE || requestCode == Constants.EDIT_SERVICE_ACTIVITY_REQUEST_CODE)) {
            getServiceCostInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps bus delivery to the visible
        // fragment. Events posted while it is paused are not received.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
