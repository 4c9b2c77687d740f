/*
 * Shows the car wash's clients in a list whose rows swipe left to reveal a delete button. Data is
 * loaded through ApiController, and results and errors come back as events on the Otto bus, which
 * only reach the handlers while the fragment is resumed. Each request shows one shared progress
 * dialog, and the matching result or error handler dismisses it. A delete only changes the local
 * list once the server answers. Adding a client, returning from a client's screen or applying a
 * filter from the options menu starts a fresh load, and filter values are merged into the request
 * parameters.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.clients.delete.Data;
import com.evviro.model.clients.delete.DeleteClientInfo;
import com.evviro.model.clients.list.ClientsInfo;
import com.evviro.model.clients.list.Datum;
import com.evviro.network.ApiConstants;
import com.evviro.network.ApiController;
import com.evviro.ui.activity.AddClientActivity;
import com.evviro.ui.activity.FilterClientsActivity;
import com.evviro.ui.activity.SelectedClientActivity;
import com.evviro.ui.adapter.ClientsListAdapter;
import com.evviro.utils.Constants;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.melnykov.fab.FloatingActionButton;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientsListFragment extends Fragment implements View.OnClickListener {

    private SwipeMenuListView mLvClients;
    private Dialog mProgressDialog;
    private ClientsListAdapter mClientsListAdapter;
    private FloatingActionButton mFab;
    /**
     * This is the same list object handed to the adapter, so removeFromList edits it in place and
     * then notifies the adapter.
     */
    private List<Datum> clients;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onPrepareOptionsMenu is not called for this fragment and the filter item
        // would stay hidden.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clients_list, container, false);

        initViews(rootView);
        // Starts the first unfiltered load; the answer comes back through onClientsInfoEvent.
        getClientsInfo(null);

        return rootView;
    }

    private void initViews(View rootView) {
        mProgressDialog = Utils.createProgressDialog(getActivity());

        mLvClients = (SwipeMenuListView) rootView.findViewById(R.id.lv_clients);

        initFab(rootView);
    }

    private void initFab(View rootView) {
        mFab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        // The list must be looked up before this call, because the button is tied to the list's
        // scrolling.
        mFab.attachToListView(mLvClients);
        mFab.setOnClickListener(this);
    }

    /**
     * Token and car wash id are always sent. Filter entries are added after them, so a filter key
     * equal to either would replace it. A null filter means an unfiltered request.
     */
    private void getClientsInfo(Map<String, Object> filter) {
        mProgressDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put(ApiConstants.PARAM_TOKEN, PreferencesUtils.getToken(getActivity()));
        params.put(ApiConstants.PARAM_CAR_WASH_ID, PreferencesUtils.getCarWashId(getActivity()));
        if (filter != null){
            params.putAll(filter);
        }
        ApiController.getClientsInfo(params);
    }

    @Subscribe
    public void onClientsInfoEvent(ClientsInfo clientsInfo) {
        // Each load builds a new adapter and swipe setup from the fresh list instead of updating
        // the old adapter.
        clients = clientsInfo.getData();

        prepareClientsList();

        mProgressDialog.dismiss();
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        // Load and delete share the dialog, so any error posted on the bus closes it whichever
        // request failed.
        Toast.makeText(getActivity(), errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
    }

    private void prepareClientsList() {
        mClientsListAdapter = new ClientsListAdapter(getActivity(), clients);
        mLvClients.setAdapter(mClientsListAdapter);

        // Builds the swipe menu with one delete item, its width given in dp and converted to
        // pixels.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorBackground)));
                deleteItem.setWidth(Utils.dp2px(getActivity(), Constants.ITEM_WIDTH));
                deleteItem.setIcon(R.mipmap.icon_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        mLvClients.setMenuCreator(creator);
        mLvClients.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        mLvClients.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu swipeMenu, int index) {
                // Only the index equal to Constants.DELETE_ITEM does anything. Other indexes fall
                // through and are ignored.
                switch (index) {
                    case Constants.DELETE_ITEM:
                        // Only asks the server; the row stays until onDeleteClientInfoEvent
                        // confirms the delete.
                        deleteClient(clients.get(position).getId());
                        break;
                }
                return false;
            }
        });

        mLvClients.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter wraps the same clients list, so this is the client shown in the
                // tapped row.
                Datum datum = (Datum) parent.getAdapter().getItem(position);
                openSelectedClientInfo(datum.getId());
            }
        });
    }

    private void deleteClient(long clientId) {
        mProgressDialog.show();

        String token = PreferencesUtils.getToken(getActivity());
        ApiController.deleteClient(token, clientId);
    }

    @Subscribe
    public void onDeleteClientInfoEvent(DeleteClientInfo deleteClientInfo) {
        // The response data carries the deleted client's id, which is matched against the local
        // list.
        removeFromList(deleteClientInfo.getData());
        mProgressDialog.dismiss();
    }

    private void removeFromList(Data deleteUserData) {
        // Removes only the first client whose id equals the returned one and then stops. If none
        // matches, the list and adapter are left as they are.
        for (int i = 0; i < clients.size(); i++) {
            if (deleteUserData.getId().equals(clients.get(i).getId())) {
                clients.remove(i);
                mClientsListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void openSelectedClientInfo(long clientId) {
        Intent intent = new Intent(getActivity(), SelectedClientActivity.class);
        intent.putExtra(Constants.CLIENT_ID_INTENT_EXTRA, clientId);
        startActivityForResult(intent, Constants.SELECTED_CLIENT_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as the user backing out, leaves the list untouched.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case Constants.ADD_CLIENT_ACTIVITY_REQUEST_CODE:
                    getClientsInfo(null);
                    break;
                case Constants.SELECTED_CLIENT_ACTIVITY_REQUEST_CODE:
                    getClientsInfo(null);
                    break;
                case Constants.FILTER_ACTIVITY_REQUEST_CODE:
                    // The filter screen returns its criteria as a serialized HashMap extra, which
                    // become extra request parameters.
                    getClientsInfo((HashMap<String, Object>) data.getSerializableExtra(Constants.FILTER_INTENT_EXTRA));
                    break;
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The filter item is not inflated here; this fragment only makes it visible.
        menu.findItem(R.id.menu_filter).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.menu_filter:
                Intent intent = new Intent(getActivity(), FilterClientsActivity.class);
                startActivityForResult(intent, Constants.FILTER_ACTIVITY_REQUEST_CODE);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                Intent intent = new Intent(getActivity(), AddClientActivity.class);
                startActivityForResult(intent, Constants.ADD_CLIENT_ACTIVITY_REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause means the Subscribe handlers only get
        // events while the fragment is in the foreground.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        BusProvider.getInstance().unregister(this);
    }
}
