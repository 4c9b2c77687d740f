/*
 * Hosts the signed-in screen: a side drawer with up to four institution groups, each with four
 * section icons, and a content frame that shows one fragment at a time. The stored institution
 * list, read from preferences as JSON, decides which groups are visible. Tapping a group stores
 * that institution's balance, posts and id in preferences, marks the group open and clicks its
 * first section icon, which swaps in the matching fragment. A new-order broadcast refreshes the
 * badges and opens a dialog whose buttons send a status change. Results come back through bus
 * subscribers that are registered only while the activity is resumed.
 */
package com.evviro.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.carwashinfo.AllCarWashInfo;
import com.evviro.model.carwashinfo.CWData;
import com.evviro.model.orders.changestatus.ChangeOrderStatusInfo;
import com.evviro.network.ApiConstants;
import com.evviro.network.ApiController;
import com.evviro.ui.fragment.ClientsListFragment;
import com.evviro.ui.fragment.OrdersFragment;
import com.evviro.ui.fragment.ReviewsListFragment;
import com.evviro.ui.fragment.ServiceCostListFragment;
import com.evviro.utils.Constants;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.transitionseverywhere.TransitionManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private BroadcastReceiver mReceiverNewOrder;

    private DrawerLayout mDrawerLayout;
    /**
     * Indexes 0 to 3 here match drawerLayoutChildren, transitionsContainers, badges and the
     * parentsImages arrays, one index per institution in the order avtomoyka, shinomontage, sto,
     * evakuator; openDrawerChild and closeDrawerChildren rely on that alignment.
     */
    private List<ImageView> drawerParents;
    /**
     * Each children list holds one group's four section icons in the order zakazy, klienty, cena,
     * otzyvy, so an index here also picks the image from childrenImagesOn or childrenImagesOff.
     */
    private List<ImageView> drawerChildrenAvtomoyka;
    private List<ImageView> drawerChildrenShinomontage;
    private List<ImageView> drawerChildrenSTO;
    private List<ImageView> drawerChildrenEvakuator;

    /**
     * Looked up by institution index: parentsImagesOn when a group is opened, parentsImagesOff
     * when closeDrawerChildren resets it.
     */
    private int[] parentsImagesOn = {
            R.drawable.selector_icon_avtomoyka_on,
            R.drawable.selector_icon_shinomontage_on,
            R.drawable.selector_icon_sto_on,
            R.drawable.selector_icon_evakuator_on
    };
    private int[] parentsImagesOff = {
            R.drawable.selector_icon_avtomoyka_off,
            R.drawable.selector_icon_shinomontage_off,
            R.drawable.selector_icon_sto_off,
            R.drawable.selector_icon_evakuator_off
    };
    /**
     * Looked up by section index 0 to 3, the same for every group.
     */
    private int[] childrenImagesOn = {
            R.drawable.selector_icon_zakazy_on,
            R.drawable.selector_icon_klienty_on,
            R.drawable.selector_icon_cena_uslug_on,
            R.drawable.selector_icon_otzyvy_on
    };
    private int[] childrenImagesOff = {
            R.drawable.selector_icon_zakazy_off,
            R.drawable.selector_icon_klienty_off,
            R.drawable.selector_icon_cena_uslug_off,
            R.drawable.selector_icon_otzyvy_off
    };

    /**
     * One new-order badge per institution, reached through getTvBadge by institution id.
     */
    private List<TextView> badges;
    private List<LinearLayout> drawerLayoutChildren;
    /**
     * transitionsContainer is the common root animated when a child row opens or closes;
     * transitionsContainers hold each whole group, and their visibility marks which institutions
     * the account has.
     */
    private LinearLayout transitionsContainer;
    private List<LinearLayout> transitionsContainers;

    private TextView tvStatus;
    private TextView tvBalance;

    /**
     * The fragment last put into R.id.frame; instanceof checks on it decide whether the orders
     * list is refreshed or retitled.
     */
    private Fragment mFragment;

    /**
     * Parsed in getData from the stored JSON and only re-read there, so later saves by
     * cleanNewOrdersBadge do not reach this copy.
     */
    private AllCarWashInfo carWashInfo;

    /**
     * Null until onCreateOptionsMenu runs.
     */
    private Menu mMenu;

    /**
     * Shown by setOrderStatus and dismissed only by the two bus handlers.
     */
    private Dialog mProgressDialog;

    /**
     * Parent icons carry tag_on or tag_off, and only a closed group reacts. The steps run in
     * order: store the institution's data and refresh status and balance, reset every open group
     * and the new group's child selection, open this group with its first icon selected, then
     * click that icon so the orders fragment is shown and its badge cleared.
     */
    View.OnClickListener listenerClickDrawerParentItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_avtomoyka:
                    if (v.getTag().equals(getString(R.string.tag_off))) {
                        updateInfo(Constants.INSTITUTION_TYPE_1);
                        closeDrawerChildren(drawerChildrenAvtomoyka);
                        openDrawerChild(0, drawerChildrenAvtomoyka);
                        drawerChildrenAvtomoyka.get(0).callOnClick();
                    }
                    break;
                case R.id.img_shinomontage:
                    if (v.getTag().equals(getString(R.string.tag_off))) {
                        updateInfo(Constants.INSTITUTION_TYPE_2);
                        closeDrawerChildren(drawerChildrenShinomontage);
                        openDrawerChild(1, drawerChildrenShinomontage);
                        drawerChildrenShinomontage.get(0).callOnClick();
                    }
                    break;
                case R.id.img_sto:
                    if (v.getTag().equals(getString(R.string.tag_off))) {
                        updateInfo(Constants.INSTITUTION_TYPE_3);
                        closeDrawerChildren(drawerChildrenSTO);
                        openDrawerChild(2, drawerChildrenSTO);
                        drawerChildrenSTO.get(0).callOnClick();
                    }
                    break;
                case R.id.img_evakuator:
                    if (v.getTag().equals(getString(R.string.tag_off))) {
                        updateInfo(Constants.INSTITUTION_TYPE_4);
                        closeDrawerChildren(drawerChildrenEvakuator);
                        openDrawerChild(3, drawerChildrenEvakuator);
                        drawerChildrenEvakuator.get(0).callOnClick();
                    }
                    break;
            }
            // A tap on the institution already open keeps the section shown, and its title.
            if (mFragment instanceof OrdersFragment) mToolbar.setTitle(getString(R.string.orders));
        }
    };

    /**
     * Each icon deselects its group's icons, selects its own index and shows the section fragment.
     * Only the orders icons (index 0) also clear that institution's stored new-order count and
     * badge. Selection is kept through the tags tag_selected and tag_not_selected.
     */
    View.OnClickListener listenerClickDrawerChildItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_am_zakazy:
                    cleanNewOrdersBadge(ApiConstants.CAR_WASH);
                    unSelectChildrenImages(drawerChildrenAvtomoyka);
                    selectChildImage(drawerChildrenAvtomoyka, 0);
                    displayFragment(Constants.ORDERS_FRAGMENT);
                    break;
                case R.id.img_am_klienty:
                    unSelectChildrenImages(drawerChildrenAvtomoyka);
                    selectChildImage(drawerChildrenAvtomoyka, 1);
                    displayFragment(Constants.CLIENTS_LIST_FRAGMENT);
                    break;
                case R.id.img_am_cena:
                    unSelectChildrenImages(drawerChildrenAvtomoyka);
                    selectChildImage(drawerChildrenAvtomoyka, 2);
                    displayFragment(Constants.SERVICE_COST_LIST_FRAGMENT);
                    break;
                case R.id.img_am_otzyvy:
                    unSelectChildrenImages(drawerChildrenAvtomoyka);
                    selectChildImage(drawerChildrenAvtomoyka, 3);
                    displayFragment(Constants.REVIEWS_LIST_FRAGMENT);
                    break;

                case R.id.img_sm_zakazy:
                    cleanNewOrdersBadge(ApiConstants.FITTING_SERVICE);
                    unSelectChildrenImages(drawerChildrenShinomontage);
                    selectChildImage(drawerChildrenShinomontage, 0);
                    displayFragment(Constants.ORDERS_FRAGMENT);
                    break;
                case R.id.img_sm_klienty:
                    unSelectChildrenImages(drawerChildrenShinomontage);
                    selectChildImage(drawerChildrenShinomontage, 1);
                    displayFragment(Constants.CLIENTS_LIST_FRAGMENT);
                    break;
                case R.id.img_sm_cena:
                    unSelectChildrenImages(drawerChildrenShinomontage);
                    selectChildImage(drawerChildrenShinomontage, 2);
                    displayFragment(Constants.SERVICE_COST_LIST_FRAGMENT);
                    break;
                case R.id.img_sm_otzyvy:
                    unSelectChildrenImages(drawerChildrenShinomontage);
                    selectChildImage(drawerChildrenShinomontage, 3);
                    displayFragment(Constants.REVIEWS_LIST_FRAGMENT);
                    break;

                case R.id.img_sto_zakazy:
                    cleanNewOrdersBadge(ApiConstants.STO);
                    unSelectChildrenImages(drawerChildrenSTO);
                    selectChildImage(drawerChildrenSTO, 0);
                    displayFragment(Constants.ORDERS_FRAGMENT);
                    break;
                case R.id.img_sto_klienty:
                    unSelectChildrenImages(drawerChildrenSTO);
                    selectChildImage(drawerChildrenSTO, 1);
                    displayFragment(Constants.CLIENTS_LIST_FRAGMENT);
                    break;
                case R.id.img_sto_cena:
                    unSelectChildrenImages(drawerChildrenSTO);
                    selectChildImage(drawerChildrenSTO, 2);
                    displayFragment(Constants.SERVICE_COST_LIST_FRAGMENT);
                    break;
                case R.id.img_sto_otzyvy:
                    unSelectChildrenImages(drawerChildrenSTO);
                    selectChildImage(drawerChildrenSTO, 3);
                    displayFragment(Constants.REVIEWS_LIST_FRAGMENT);
                    break;

                case R.id.img_ev_zakazy:
                    cleanNewOrdersBadge(ApiConstants.EVACUATION_STATION);
                    unSelectChildrenImages(drawerChildrenEvakuator);
                    selectChildImage(drawerChildrenEvakuator, 0);
                    displayFragment(Constants.ORDERS_FRAGMENT);
                    break;
                case R.id.img_ev_klienty:
                    unSelectChildrenImages(drawerChildrenEvakuator);
                    selectChildImage(drawerChildrenEvakuator, 1);
                    displayFragment(Constants.CLIENTS_LIST_FRAGMENT);
                    break;
                case R.id.img_ev_cena:
                    unSelectChildrenImages(drawerChildrenEvakuator);
                    selectChildImage(drawerChildrenEvakuator, 2);
                    displayFragment(Constants.SERVICE_COST_LIST_FRAGMENT);
                    break;
                case R.id.img_ev_otzyvy:
                    unSelectChildrenImages(drawerChildrenEvakuator);
                    selectChildImage(drawerChildrenEvakuator, 3);
                    displayFragment(Constants.REVIEWS_LIST_FRAGMENT);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A notification tapped after logout finds nothing stored: the login screen opens instead
        if (PreferencesUtils.getAllCarWashInfo(this).equals(PreferencesUtils.EMPTY_PREFERENCE)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        // carWashInfo must be parsed before initViews, since setAllCarWashVisibility reads it.
        getData();

        initViews();

        // Runs after initViews because the first item is the first group that initViews left
        // visible.
        openFirstItem();

        // Registered last, after the drawer exists, because onReceive calls
        // setAllCarWashVisibility, which uses the drawer lists.
        prepareBroadcastReceiver();
    }

    private void prepareBroadcastReceiver() {
        // Stays registered from onCreate to onDestroy. Each new-order broadcast first refreshes
        // group visibility and badge counts from preferences, then asks about the order in a
        // dialog.
        mReceiverNewOrder = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setAllCarWashVisibility();
                showOrderStatusDialog(intent);
            }
        };
        IntentFilter intFilterNewOrder = new IntentFilter(Constants.BROADCAST_ACTION_NEW_ORDER);
        registerReceiver(mReceiverNewOrder, intFilterNewOrder);
    }

    private void getData() {
        // Reads the same preference that onCreate checked against EMPTY_PREFERENCE, so it runs
        // only once something is stored; onActivityResult calls it again after settings change.
        carWashInfo = new Gson().fromJson(PreferencesUtils.getAllCarWashInfo(this), AllCarWashInfo.class);
    }

    private void initViews() {
        // Created here but shown only by setOrderStatus.
        mProgressDialog = Utils.createProgressDialog(this);

        initToolbar();
        initDrawer();
        initDrawerContent();
        // Needs drawerParents, transitionsContainers and badges from initDrawerContent, so it must
        // follow it.
        setAllCarWashVisibility();
        initStatusBalance();
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Left empty until displayFragment sets the section title.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A tap on this home indicator reaches onOptionsItemSelected as android.R.id.home and
            // opens the drawer.
            actionBar.setHomeAsUpIndicator(R.mipmap.icon_mein);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initDrawerContent() {
        drawerParents = new ArrayList<>();
        drawerParents.add((ImageView) findViewById(R.id.img_avtomoyka));
        drawerParents.add((ImageView) findViewById(R.id.img_shinomontage));
        drawerParents.add((ImageView) findViewById(R.id.img_sto));
        drawerParents.add((ImageView) findViewById(R.id.img_evakuator));

        drawerChildrenAvtomoyka = new ArrayList<>();
        drawerChildrenAvtomoyka.add((ImageView) findViewById(R.id.img_am_zakazy));
        drawerChildrenAvtomoyka.add((ImageView) findViewById(R.id.img_am_klienty));
        drawerChildrenAvtomoyka.add((ImageView) findViewById(R.id.img_am_cena));
        drawerChildrenAvtomoyka.add((ImageView) findViewById(R.id.img_am_otzyvy));

        drawerChildrenShinomontage = new ArrayList<>();
        drawerChildrenShinomontage.add((ImageView) findViewById(R.id.img_sm_zakazy));
        drawerChildrenShinomontage.add((ImageView) findViewById(R.id.img_sm_klienty));
        drawerChildrenShinomontage.add((ImageView) findViewById(R.id.img_sm_cena));
        drawerChildrenShinomontage.add((ImageView) findViewById(R.id.img_sm_otzyvy));

        drawerChildrenSTO = new ArrayList<>();
        drawerChildrenSTO.add((ImageView) findViewById(R.id.img_sto_zakazy));
        drawerChildrenSTO.add((ImageView) findViewById(R.id.img_sto_klienty));
        drawerChildrenSTO.add((ImageView) findViewById(R.id.img_sto_cena));
        drawerChildrenSTO.add((ImageView) findViewById(R.id.img_sto_otzyvy));

        drawerChildrenEvakuator = new ArrayList<>();
        drawerChildrenEvakuator.add((ImageView) findViewById(R.id.img_ev_zakazy));
        drawerChildrenEvakuator.add((ImageView) findViewById(R.id.img_ev_klienty));
        drawerChildrenEvakuator.add((ImageView) findViewById(R.id.img_ev_cena));
        drawerChildrenEvakuator.add((ImageView) findViewById(R.id.img_ev_otzyvy));

        badges = new ArrayList<>();
        badges.add((TextView) findViewById(R.id.tv_am_badge));
        badges.add((TextView) findViewById(R.id.tv_sm_badge));
        badges.add((TextView) findViewById(R.id.tv_sto_badge));
        badges.add((TextView) findViewById(R.id.tv_ev_badge));

        drawerLayoutChildren = new ArrayList<>();
        drawerLayoutChildren.add((LinearLayout) findViewById(R.id.ll_avtomoyka_children));
        drawerLayoutChildren.add((LinearLayout) findViewById(R.id.ll_shinomontage_children));
        drawerLayoutChildren.add((LinearLayout) findViewById(R.id.ll_sto_children));
        drawerLayoutChildren.add((LinearLayout) findViewById(R.id.ll_evakuator_children));

        transitionsContainers = new ArrayList<>();
        transitionsContainers.add((LinearLayout) findViewById(R.id.transitions_container_avtomoyka));
        transitionsContainers.add((LinearLayout) findViewById(R.id.transitions_container_shinomontage));
        transitionsContainers.add((LinearLayout) findViewById(R.id.transitions_container_sto));
        transitionsContainers.add((LinearLayout) findViewById(R.id.transitions_container_evakuator));
        transitionsContainer = (LinearLayout) findViewById(R.id.transitions_container);

        // One shared listener per level; the listeners tell icons apart by view id, not by list
        // index.
        for (ImageView parent : drawerParents) {
            parent.setOnClickListener(listenerClickDrawerParentItem);
        }

        for (ImageView child : drawerChildrenAvtomoyka) {
            child.setOnClickListener(listenerClickDrawerChildItem);
        }

        for (ImageView child : drawerChildrenShinomontage) {
            child.setOnClickListener(listenerClickDrawerChildItem);
        }

        for (ImageView child : drawerChildrenSTO) {
            child.setOnClickListener(listenerClickDrawerChildItem);
        }

        for (ImageView child : drawerChildrenEvakuator) {
            child.setOnClickListener(listenerClickDrawerChildItem);
        }
    }

    /**
     * For each of the four groups, the group is shown only if some stored institution has that
     * type, and only then is its badge refreshed from the stored counts; hidden groups keep
     * whatever badge state they had. Called at start and on every new-order broadcast.
     */
    private void setAllCarWashVisibility() {
        if (checkValidInstitution(Constants.INSTITUTION_TYPE_1)) {
            transitionsContainers.get(0).setVisibility(View.VISIBLE);
            updateNewOrderCountBadge(getNewOrdersCount(ApiConstants.CAR_WASH), ApiConstants.CAR_WASH);
        } else {
            transitionsContainers.get(0).setVisibility(View.GONE);
        }

        if (checkValidInstitution(Constants.INSTITUTION_TYPE_2)) {
            transitionsContainers.get(1).setVisibility(View.VISIBLE);
            updateNewOrderCountBadge(getNewOrdersCount(ApiConstants.FITTING_SERVICE), ApiConstants.FITTING_SERVICE);
        } else {
            transitionsContainers.get(1).setVisibility(View.GONE);
        }

        if (checkValidInstitution(Constants.INSTITUTION_TYPE_3)) {
            transitionsContainers.get(2).setVisibility(View.VISIBLE);
            updateNewOrderCountBadge(getNewOrdersCount(ApiConstants.STO), ApiConstants.STO);
        } else {
            transitionsContainers.get(2).setVisibility(View.GONE);
        }

        if (checkValidInstitution(Constants.INSTITUTION_TYPE_4)) {
            transitionsContainers.get(3).setVisibility(View.VISIBLE);
            updateNewOrderCountBadge(getNewOrdersCount(ApiConstants.EVACUATION_STATION), ApiConstants.EVACUATION_STATION);
        } else {
            transitionsContainers.get(3).setVisibility(View.GONE);
        }
    }

    private boolean checkValidInstitution(String institutionType) {
        // Linear scan that returns true on the first entry whose nested institution type equals
        // the argument, and false for an empty list.
        for (int i = 0; i < carWashInfo.getData().size(); i++) {
            if (institutionType.equals(carWashInfo.getData().get(i).getInstitutionType().getInstitutionType()))
                return true;
        }
        return false;
    }

    /**
     * Re-parses the stored JSON on every call, so a count saved after onCreate is seen even though
     * the carWashInfo field is older. Matches by getInstitutionTypeId, a different key from the
     * one checkValidInstitution uses, and returns the first match or 0 when none matches.
     */
    private int getNewOrdersCount(String institutionId) {
        AllCarWashInfo carWashInfo = new Gson().fromJson(PreferencesUtils.getAllCarWashInfo(this), AllCarWashInfo.class);
        for (CWData cwData : carWashInfo.getData()) {
            if (institutionId.equals(cwData.getInstitutionTypeId())) {
                return cwData.getNewOrdersCount();
            }
        }
        return 0;
    }

    /**
     * Works on a fresh parse of the stored JSON, not the field it shadows: every entry with this
     * id gets a zero count, the whole list is saved back, then the badge is hidden. Example: a
     * stored count of 3 for this id becomes 0, so getNewOrdersCount later returns 0.
     */
    private void cleanNewOrdersBadge(String institutionId) {
        AllCarWashInfo carWashInfo = new Gson().fromJson(PreferencesUtils.getAllCarWashInfo(this), AllCarWashInfo.class);
        for (CWData cwData : carWashInfo.getData()) {
            if (institutionId.equals(cwData.getInstitutionTypeId())) {
                cwData.setNewOrdersCount(0);
            }
        }

        Utils.saveAllCarWashInfo(getApplicationContext(), carWashInfo);
        updateNewOrderCountBadge(0, institutionId);
    }

    /**
     * A positive count shows the badge with its decimal text, so 3 shows "3"; zero or a negative
     * count hides it.
     */
    private void updateNewOrderCountBadge(int count, String institutionId) {
        TextView badge = getTvBadge(institutionId);
        if (count > 0) {
            badge.setVisibility(View.VISIBLE);
            badge.setText("" + count);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the four ApiConstants ids onto badge indexes 0 to 3; any other id gives null.
     */
    private TextView getTvBadge(String institutionId) {
        switch (institutionId) {
            case ApiConstants.CAR_WASH:
                return badges.get(0);
            case ApiConstants.FITTING_SERVICE:
                return badges.get(1);
            case ApiConstants.STO:
                return badges.get(2);
            case ApiConstants.EVACUATION_STATION:
                return badges.get(3);
            default:
                return null;
        }
    }

    /**
     * Order matters: setStatusBalance reads the balance back from preferences, so the selected
     * institution's values must be stored first.
     */
    private void updateInfo(String institutionType) {
        CWData cwData = getInstitution(institutionType);
        updateInfoForSelectedInstitution(cwData);
        setStatusBalance();
    }

    /**
     * Returns the first entry with this institution type, or null when none has it. Groups shown
     * by setAllCarWashVisibility passed the same comparison against the same field.
     */
    private CWData getInstitution(String institutionType) {
        for (CWData data : carWashInfo.getData()) {
            if (data.getInstitutionType().getInstitutionType().equals(institutionType))
                return data;
        }
        return null;
    }

    /**
     * Copies the chosen institution's credit, posts count and id into preferences. Disabled posts
     * are stored as JSON, or as EMPTY_PREFERENCE when the list is empty, so an earlier
     * institution's list is never left behind.
     */
    private void updateInfoForSelectedInstitution(CWData data) {
        PreferencesUtils.setBalance(this, data.getCredit());
        PreferencesUtils.setPostsCount(this, data.getPostsCount());
        PreferencesUtils.setCarWashId(this, data.getId());
        if (data.getDisabledPosts().size() > 0) {
            Gson gson = new Gson();
            String jsonDisabledPosts = gson.toJson(data.getDisabledPosts());
            PreferencesUtils.setDisabledPosts(this, jsonDisabledPosts);
        } else {
            PreferencesUtils.setDisabledPosts(this, PreferencesUtils.EMPTY_PREFERENCE);
        }
    }

    private void openDrawerChild(int number, List<ImageView> childrenImageViews) {
        // Marks the parent at this index open: orange background, on image and tag_on, after which
        // its own taps do nothing but retitle.
        drawerParents.get(number).setBackgroundColor(ContextCompat.getColor(this, R.color.colorOrange));
        drawerParents.get(number).setImageResource(parentsImagesOn[number]);
        drawerParents.get(number).setTag(getString(R.string.tag_on));

        // The transition must start before the visibility change so that the children row's
        // appearance is animated.
        TransitionManager.beginDelayedTransition(transitionsContainer);
        drawerLayoutChildren.get(number).setVisibility(View.VISIBLE);

        // The caller's click on child 0 repeats this selection through the child listener.
        selectChildImage(childrenImageViews, 0);
    }

    private void closeDrawerChildren(List<ImageView> childrenImageViews) {
        // Resets every parent tagged tag_on, whichever group it is, to the divider colour, off
        // image and tag_off.
        for (int i = 0; i < drawerParents.size(); i++) {
            if (drawerParents.get(i).getTag().equals(getString(R.string.tag_on))) {
                drawerParents.get(i).setBackgroundColor(ContextCompat.getColor(this, R.color.colorDivider));
                drawerParents.get(i).setImageResource(parentsImagesOff[i]);
                drawerParents.get(i).setTag(getString(R.string.tag_off));
            }
        }

        // Clears the selection only in the list passed in, which the parent listener gives as the
        // group being opened.
        unSelectChildrenImages(childrenImageViews);

        // Each visible children row is hidden under its own delayed transition; rows already gone
        // are left alone.
        for (LinearLayout linearLayout : drawerLayoutChildren) {
            if (linearLayout.getVisibility() == View.VISIBLE) {
                TransitionManager.beginDelayedTransition(transitionsContainer);
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only sets the given index; callers clear the others first with unSelectChildrenImages.
     */
    private void selectChildImage(List<ImageView> imageViews, int childNumber) {
        imageViews.get(childNumber).setImageResource(childrenImagesOn[childNumber]);
        imageViews.get(childNumber).setTag(getString(R.string.tag_selected));
    }

    private void unSelectChildrenImages(List<ImageView> childrenImageViews) {
        for (int i = 0; i < childrenImageViews.size(); i++) {
            // Icons not tagged tag_selected keep their image, so only previously selected ones
            // swap to the off image at their own index.
            if (childrenImageViews.get(i).getTag().equals(getString(R.string.tag_selected))) {
                childrenImageViews.get(i).setImageResource(childrenImagesOff[i]);
                childrenImageViews.get(i).setTag(getString(R.string.tag_not_selected));
            }
        }
    }

    private void initDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // Menu item taps only close the drawer; returning true marks the item as handled.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                mDrawerLayout.closeDrawers();
                return true;
            }
        });
    }

    private void initStatusBalance() {
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        setStatusBalance();
    }

    private void setStatusBalance() {
        // The label depends on Utils.isPostsStatusOpen. The balance is whatever
        // PreferencesUtils.getBalance returns followed by " RUB", so a stored 150 shows "150 RUB".
        if (Utils.isPostsStatusOpen(this)) {
            tvStatus.setText(getString(R.string.status_open));
        } else {
            tvStatus.setText(getString(R.string.status_closed));
        }
        tvBalance.setText(PreferencesUtils.getBalance(this) + " RUB");
    }

    private void openFirstItem() {
        // The first visible group, or 0 when none is visible.
        int firstInstitutionNumber = getFirstItemNumber();
        // callOnClick runs the listener at once, so the group is open before the next line runs.
        drawerParents.get(firstInstitutionNumber).callOnClick();
        // The parent's click opens its own orders; a hidden car wash's child is never selected.
        if (firstInstitutionNumber == 0) drawerChildrenAvtomoyka.get(0).callOnClick();// by default every time loading this fragment
    }

    private int getFirstItemNumber() {
        // Scans in index order, so the earliest visible institution wins.
        for (int i = 0; i < transitionsContainers.size(); i++) {
            if (transitionsContainers.get(i).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Package-private; shows a new fragment for the given section constant. Any number outside the
     * four constants leaves mFragment as it was.
     */
    void displayFragment(int number) {
        try {
            // When this runs before onCreateOptionsMenu, as it does from openFirstItem in
            // onCreate, mMenu is null, and the catch lets the fragment still be shown.
            mMenu.findItem(R.id.menu_filter).setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (number) {
            case Constants.ORDERS_FRAGMENT:
                mToolbar.setTitle(getString(R.string.orders));
                mFragment = new OrdersFragment();
                break;
            case Constants.CLIENTS_LIST_FRAGMENT:
                mToolbar.setTitle(getString(R.string.clients));
                mFragment = new ClientsListFragment();
                break;
            case Constants.SERVICE_COST_LIST_FRAGMENT:
                mToolbar.setTitle(getString(R.string.service_price));
                mFragment = new ServiceCostListFragment();
                break;
            case Constants.REVIEWS_LIST_FRAGMENT:
                mToolbar.setTitle(getString(R.string.reviews));
                mFragment = new ReviewsListFragment();
                break;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The new fragment replaces whatever is in R.id.frame; executePendingTransactions applies
        // the replacement right away rather than later.
        fragmentManager.beginTransaction().replace(R.id.frame, mFragment).commit();
        fragmentManager.executePendingTransactions();

        // Closing the drawer last leaves the chosen section in view.
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only with the drawer closed does the activity handle
        // back normally.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Kept so displayFragment can hide menu_filter each time the section changes.
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items not handled here go to the superclass, whose answer is returned.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.menu_settings:
                moveToSettings();
                break;
            case R.id.menu_exit:
                logOut();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void moveToSettings() {
        Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
        // The request code lets onActivityResult recognise this activity's result.
        startActivityForResult(intent, Constants.EDIT_SETTINGS_ACTIVITY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // FragmentActivity hands each result, cancelled ones too, once to the fragment that asked.
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful settings result reloads carWashInfo from preferences, refreshes status
        // and balance, and refreshes the orders list if it is the one shown; cancelled results
        // change nothing here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.EDIT_SETTINGS_ACTIVITY_REQUEST_CODE) {
                getData();
                setStatusBalance();
                if (mFragment instanceof OrdersFragment) {
                    ((OrdersFragment) mFragment).updateOrdersInfo();
                }
            }
        }
    }

    private void logOut() {
        // With preferences cleared, a later start of this activity finds EMPTY_PREFERENCE in
        // onCreate and goes to the login screen.
        PreferencesUtils.cleanPreferences(this);
        finishAffinity();// all activities finish, but not application (can move to next activities)
    }

    private void showOrderStatusDialog(Intent intent) {
        // Built fresh for each broadcast, so several orders can open several dialogs, and each
        // dialog's buttons capture their own orderId.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_order_status);

        // The order id arrives as a string extra and is parsed as a decimal long. It must be
        // present and numeric, or Long.valueOf throws before the dialog is shown.
        final long orderId = Long.valueOf(intent.getStringExtra(Constants.ORDER_ID_INTENT_EXTRA));

        TextView tvPost = (TextView) dialog.findViewById(R.id.tv_post);
        TextView tvInstitution = (TextView) dialog.findViewById(R.id.tv_institution);
        TextView tvTime = (TextView) dialog.findViewById(R.id.tv_time);
        TextView tvDate = (TextView) dialog.findViewById(R.id.tv_date);

        tvPost.setText(intent.getStringExtra(Constants.POST_NUMBER_INTENT_EXTRA));
        tvInstitution.setText(intent.getStringExtra(Constants.INSTITUTION_NAME_INTENT_EXTRA));
        tvTime.setText(intent.getStringExtra(Constants.ORDER_TIME_INTENT_EXTRA));
        tvDate.setText(intent.getStringExtra(Constants.ORDER_DATE_INTENT_EXTRA));//date

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the request is sent; cancel sends
                // ORDER_STATUS_NOT_CONFIRMED and confirm sends ORDER_STATUS_CONFIRMED.
                dialog.dismiss();
                setOrderStatus(ApiConstants.ORDER_STATUS_NOT_CONFIRMED, orderId);
            }
        });

        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                setOrderStatus(ApiConstants.ORDER_STATUS_CONFIRMED, orderId);
            }
        });

        // Set after setContentView so the dialog fills the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    private void setOrderStatus(String status, long orderId) {
        // The progress dialog stays up until onSetOrderStatusInfoEvent or onErrorEvent runs.
        mProgressDialog.show();
        String token = PreferencesUtils.getToken(this);
        ApiController.setOrderStatus(token, status, orderId);
    }

    @Subscribe
    public void onSetOrderStatusInfoEvent(ChangeOrderStatusInfo order) {
        if (mFragment instanceof OrdersFragment) {
            ((OrdersFragment) mFragment).updateOrdersInfo();
        }
        mProgressDialog.dismiss();
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        Toast.makeText(this, errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscriber methods receive bus events only between onResume and onPause.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mReceiverNewOrder stays null when onCreate returned early for the login screen, so
        // nothing is unregistered then.
        if (mReceiverNewOrder != null) unregisterReceiver(mReceiverNewOrder);
    }
}
