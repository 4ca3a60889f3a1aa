/*
 * Lets the user choose a province and city from a two-level list, either by tapping rows or from
 * the device location, and saves the choice through the presenter. onCreate wires the two lists
 * and asks the presenter for regions, and showCityFilter fills the province list. It then selects
 * the region passed to start, or requests a location. Location flows from requestLocation through
 * the permission check, startLocationUpdates, the listener, geocodeLocation and RegionHandler to
 * applyAddress and selectRegion. saveRegion sends the chosen region to the presenter, and
 * showRegionProfile returns the saved region as the activity result and finishes. Location updates
 * are removed on pause and on destroy.
 */
package com.allalix.user.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.user.R;
import com.allalix.user.mine.presenter.RGVContract;
import com.allalix.user.mine.presenter.RGVPresenter;
import com.allalix.utils.ListUtils;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.yxdnaui.NewDialog;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperCityFilter;
import com.allalix.yxrequest.tikuApi.request.BaseBookProfileReq;
import com.allalix.yxrequest.tikuApi.request.BookProfileReq;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

@Route(path = "/user/activity/RegionsSettingActivity")
public class RegionsSettingActivity extends BaseActivity implements RGVContract.RegionView {

    public static final String KEY_MODIFY_PROFILE = "is_modify_profile";
    public static final int REQUEST_CODE_LOCATION_SETTINGS = 1000;
    public static final int REQUEST_CODE_REGION = 1001;
    public static final int RESULT_CODE_REGION = 1002;

    public RecyclerView princeList; //省
    public RecyclerView areaList; //市

    public LocationManager locationManager; //系统的定位系统api
    public Geocoder geocoder; //用于将经纬度反解成省、市、区
    public RegionHandler handler;

    public TextView locateButton;
    public TextView resultView;

    public RGVPresenter presenter;
    public LocationAdapter areaAdapter;
    public LocationAdapter princeAdapter;

    public NewDialog locationDialog;

    //初始获取的地区
    public BookProfileReq.RegionBean initialRegion;
    /**
     * Stays true until the user taps the locate button. While it is true, a located address is
     * only highlighted and is not saved.
     */
    public boolean autoSelect = true;
    public boolean modifyProfile = true;
    /**
     * Runs once location permission is granted and starts updates on the network provider.
     */
    public Function0<Unit> permissionCallback = () ->{
        startLocationUpdates(LocationManager.NETWORK_PROVIDER);
        return Unit.INSTANCE;
    };

    /**
     * The region extra is added only when a region is given, and the caller gets the outcome under
     * REQUEST_CODE_REGION.
     */
    public static void start(BaseActivity activity, BookProfileReq.RegionBean region, boolean modifyProfile) {
        Intent intent = new Intent(activity, RegionsSettingActivity.class);
        if(region != null){
            intent.putExtra("key_region", region);
        }
        intent.putExtra(KEY_MODIFY_PROFILE, modifyProfile);
        activity.startActivityForResult(intent, REQUEST_CODE_REGION);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_setting);
        if(getIntent().getSerializableExtra("key_region") != null){
            initialRegion = (BookProfileReq.RegionBean) getIntent().getSerializableExtra("key_region");
        }
        // When the extra is missing this yields false, which replaces the field's initial true.
        modifyProfile = getIntent().getBooleanExtra(KEY_MODIFY_PROFILE, false);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(this);
        handler = new RegionHandler(this);
        presenter = new RGVPresenter();
        presenter.attachView(this);

        resultView = findViewById(R.id.tvResult);
        princeList = findViewById(R.id.rvPrinceList);
        areaList = findViewById(R.id.rvAreaList);
        princeList.setLayoutManager(new LinearLayoutManager(this));
        areaList.setLayoutManager(new LinearLayoutManager(this));
        // One adapter class serves both lists, and the type argument picks how convert draws each
        // row.
        princeAdapter = new LocationAdapter(R.layout.item_region_prince, LocationAdapter.TYPE_PRINCE);
        areaAdapter = new LocationAdapter(R.layout.item_region_area, LocationAdapter.TYPE_AREA);


        // The province adapter fires this when a row is selected and while it binds the selected
        // row. That keeps the city list on whichever province is highlighted after a rebind.
        princeAdapter.setOnSelectListener(area -> {
            areaAdapter.setSelectedArea(area);
            areaAdapter.setNewData(area.getChildren());
            return Unit.INSTANCE;
        });

        // setSelectedPosition already calls the select listener and refreshes the list, so tapping
        // a province updates the city list at once.
        princeAdapter.setOnItemClickListener((adapter, view, position) -> {
            princeAdapter.setSelectedPosition(position);
            princeAdapter.notifyDataSetChanged();
        });

        // Tapping a city stores its index in the current province and saves the region
        // immediately.
        areaAdapter.setOnItemClickListener((adapter, view, position) -> {
            if(areaAdapter != null){
                areaAdapter.selectChildAt(position);
                areaAdapter.notifyDataSetChanged();
                saveRegion();
            }
        });

        princeList.setAdapter(princeAdapter);
        areaList.setAdapter(areaAdapter);
        locateButton = findViewById(R.id.tvToLocation);
        locateButton.setOnClickListener(v -> {
            // Clearing autoSelect makes applyAddress save the located region instead of only
            // highlighting it.
            autoSelect = false;
            requestLocation();
        });
        // The regions arrive in showCityFilter, which decides between the initial region and a
        // location request.
        presenter.loadRegions();

    }

    @Override
    public void onDestroy() {
        removeLocationUpdates();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        removeLocationUpdates();
    }

    /**
     * Builds the region from the highlighted province and that province's selected child. If no
     * child is selected, or the child is the added "全部" entry, the city is sent as an empty
     * string. For example, province "北京" with child "全部" is sent as province "北京" and city "".
     * Nothing is sent when no province is selected.
     */
    public final void saveRegion() {
        ExamPaperCityFilter.Area selectedPrince = princeAdapter == null ? null : princeAdapter.getSelectedItem();

        if(selectedPrince != null){
            BookProfileReq.RegionBean region = new BookProfileReq.RegionBean();
            region.setProvince(selectedPrince.getName());
            ExamPaperCityFilter.Area selectedArea = selectedPrince.getSelectedChild();
            if(selectedArea == null || selectedArea.getName().equals("全部")){
                region.setCity("");
            }else{
                region.setCity(selectedArea.getName());
            }
            BaseBookProfileReq profileReq = new BaseBookProfileReq();
            profileReq.setRegion(region);
            presenter.saveRegion(profileReq);

        }
    }


    @Override
    public void showCityFilter(ExamPaperCityFilter cityFilter) {
        // A filter without a region leaves both lists empty and starts no location request.
        if(cityFilter.getRegion() != null){
            List<ExamPaperCityFilter.Area> children = cityFilter.getRegion().getChildren();
            Iterator<ExamPaperCityFilter.Area> iterator = children.iterator();

            while(iterator.hasNext()) {
                ExamPaperCityFilter.Area area = iterator.next();
                // An area whose domain is "直辖市" gets a "全部" child added at the front so that the
                // whole area can be chosen. saveRegion turns that child back into an empty city.
                if ("直辖市".equals(area == null ? "" : area.getDomain())) {
                    ExamPaperCityFilter.Area all = new ExamPaperCityFilter.Area();
                    all.setName("全部");
                    area.getChildren().add(0, all);
                }
            }
            princeAdapter.setNewData(children);
            // A region passed in through start takes priority over location. An empty city maps to
            // "全部" so that the added child is matched.
            if(initialRegion != null && !TextUtils.isEmpty(initialRegion.getProvince())){
                selectRegion(initialRegion.getProvince(), TextUtils.isEmpty(initialRegion.getCity()) ? "全部" : initialRegion.getCity());
            }else{
                // autoSelect is still true here, so a location found this way is only highlighted.
                requestLocation();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the system location settings restarts updates on the network provider, or
        // on the GPS provider when only GPS reports enabled.
        if(requestCode == REQUEST_CODE_LOCATION_SETTINGS){
            // This local LocationManager hides the field. Network is preferred, and GPS is used
            // only when network reports disabled. If neither is enabled, nothing restarts.
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
                    startLocationUpdates(LocationManager.NETWORK_PROVIDER);
                } else if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    startLocationUpdates(LocationManager.GPS_PROVIDER);
                }
            }
        }
    }

    @Override
    public void showRegionProfile(BaseBookProfileReq baseBookProfileReq) {
        // A null profile finishes the activity without setting a result.
        if(baseBookProfileReq != null){
            Intent intent = new Intent();
            intent.putExtra("key_result_region", baseBookProfileReq.getRegion());
            setResult(RESULT_CODE_REGION, intent);
        }
        finish();
    }

    public final LocationListener locationListener = new RegionsSettingActivity$1(this);

    /**
     * These static accessors let RegionsSettingActivity$1 and RegionHandler reach the activity's
     * dialog, its update removal and its location handling.
     */
    public static NewDialog getLocationDialog(RegionsSettingActivity activity) {
        return activity.locationDialog;
    }

    public static NewDialog setLocationDialog(RegionsSettingActivity activity, NewDialog dialog) {
        activity.locationDialog = dialog;
        return dialog;
    }

    public static void stopLocationUpdates(RegionsSettingActivity activity) {
        activity.removeLocationUpdates();
    }

    public static void handleLocation(RegionsSettingActivity activity, Location location) {
        activity.geocodeLocation(location);
    }

    public static void handleAddress(RegionsSettingActivity activity, Address address) {
        activity.applyAddress(address);
    }

    /**
     * 获取定位信息并进行地址解析
     * @param location 定位的结果
     */
    public final void geocodeLocation(Location location) {
        try {
            // Only the first address is requested. Results go to the handler as message 1 carrying
            // the Address, or as message 0 when the list is empty, the first entry is null, or any
            // exception is thrown.
            List<Address> addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (!ListUtils.isEmpty(addressList) && addressList.get(0) != null) {
                Message message = handler.obtainMessage();
                message.obj = addressList.get(0);
                message.what = 1;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(0);
            }
        } catch (Exception ex) {
            handler.sendEmptyMessage(0);
        }
    }
    
    public final void requestLocation(){
        // With no network connection the method shows a toast and returns before any permission is
        // requested.
        if (!NetWorkStateUtils.isConnected(HfsApp.getInstance())) {
            showToast("网络未连接，请您先检查网络");
            return;
        }
        PermissionUtil.Companion.create(this)
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .setShowDialog(true)
                .checkPermissions(() -> {
                    if(permissionCallback != null){
                        permissionCallback.invoke();
                    }
                    return Unit.INSTANCE;
                });
    }

    public final void startLocationUpdates(String type) {
            if (locationManager != null) {
                // Any earlier registration is cleared first, so only the given provider feeds the
                // listener. Permission is checked again because requesting updates without it is
                // refused by the platform. Updates are spaced at least 1000 ms and 10 m apart.
                removeLocationUpdates();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationManager.requestLocationUpdates(type, 1000, 10, locationListener);
                }
            }
    }

    public boolean isProviderEnabled(String provider) {
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(provider);
    }



    /**
     * 选中定位到的数据
     *
     * @param address
     */
    public final void applyAddress(Address address) {
        // The admin area is matched as the province and the locality as the city. An empty
        // locality selects the "全部" child.
        selectRegion(address.getAdminArea(), TextUtils.isEmpty(address.getLocality()) ? "全部" : address.getLocality());
        if(!autoSelect){
            saveRegion();
        }
    }

    public final void removeLocationUpdates() {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }


    /**
     * Matching uses substring containment: a province row matches when the given province text
     * contains the row's name, so "广东省" matches the row "广东". Cities are matched the same way
     * inside that province. For each matching province, the matched names are shown, and "全部"
     * contributes no text. An empty result is shown as "全国".
     */
    public final void selectRegion(String province, String city){
        StringBuilder resultStr = new StringBuilder();
        List<ExamPaperCityFilter.Area> princeAreas = princeAdapter.getData();
        for (int index = 0; index < princeAreas.size(); index++) {
            ExamPaperCityFilter.Area prince = princeAreas.get(index);
            if ((province == null ? "" : province).contains(prince.getName())) {
                resultStr.append(prince.getName());
                final int childCount = prince.getChildren().size();
                for(int j = 0; j<childCount; j++){
                    ExamPaperCityFilter.Area area = (ExamPaperCityFilter.Area) prince.getChildren().get(j);
                    if((city == null ? "" : city).contains(area.getName())){
                        resultStr.append(area.getName().equals("全部") ? "" : area.getName());
                        // The child index is stored before setSelectedPosition runs, so the select
                        // listener passes a province whose selected child is already set, and the
                        // city list highlights it.
                        prince.setSelectedChild(j);
                        break;
                    }
                }
                princeAdapter.setSelectedPosition(index);
                resultView.setText("当前地区：" + (TextUtils.isEmpty(resultStr.toString()) ?
                        "全国" : resultStr.toString()));
            }
        }
    }

    /**
     * 用于将地址解析的结果通知回UI线程
     */
    public static class RegionHandler extends Handler {
        /**
         * The weak reference stops queued messages from keeping a finished activity alive.
         * Messages that arrive after it has been collected are dropped.
         */
        public WeakReference<RegionsSettingActivity> activityRef;

        public RegionHandler(RegionsSettingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(activityRef.get() == null){
                return;
            }
            // Message 0 means geocoding failed. Any other value is treated as carrying an Address
            // in obj.
            if (msg.what == 0) {
                activityRef.get().showToast("定位失败");
            } else {
                handleAddress(activityRef.get(), (Address) msg.obj);
            }
        }
    }


    /**
     * A province-type adapter keeps the highlighted row in selectedPosition. A city-type adapter
     * stores no index of its own: it reads the selected child index from the province held in
     * selectedArea, so a city choice stays with that province's data when the user switches
     * provinces.
     */
    public static class LocationAdapter extends BaseQuickAdapter<ExamPaperCityFilter.Area, BaseViewHolder> {

        public static final String TYPE_PRINCE = "type_prince"; //省
        public static final String TYPE_AREA = "type_area"; //市
        public Function1<ExamPaperCityFilter.Area, Unit> onSelectListener;
        public String type;
        public ExamPaperCityFilter.Area selectedArea;
        /**
         * -1 means no province is highlighted yet.
         */
        public int selectedPosition = -1;


        public LocationAdapter(int layoutResId, String type) {
            super(layoutResId);
            this.type = type;
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, ExamPaperCityFilter.Area item) {
            final TextView nameView = helper.getView(R.id.tvName);
            nameView.setText(item.getName());
            int position = helper.getAdapterPosition();
            switch (type){
                case TYPE_PRINCE:
                    //选中的省份
                    if(position == selectedPosition && onSelectListener != null){
                        onSelectListener.invoke(item);
                    }
                    nameView.setTextColor(position == selectedPosition ? ContextCompat.getColor(mContext, R.color.theme_color) : Color.parseColor("#939393"));
                    break;

                case TYPE_AREA:
                    final ImageView imageView = helper.getView(R.id.ivCheck);
                    // A city row counts as selected when its position equals the selected child
                    // index of the current province.
                    boolean selected = selectedArea != null && selectedArea.getSelectedChildIndex() == position;
                    nameView.setTextColor(selected ? ContextCompat.getColor(mContext, R.color.theme_color) : Color.parseColor("#939393"));
                    imageView.setImageResource(selected ? R.drawable.app_tools_icon_theme_check : R.drawable.popup_choose_available);
                    break;
            }
        }

        public ExamPaperCityFilter.Area getSelectedArea() {
            return selectedArea;
        }

        public ExamPaperCityFilter.Area getSelectedItem() {
            return getItem(selectedPosition);
        }

        public void setOnSelectListener(Function1<ExamPaperCityFilter.Area, Unit> onSelectListener) {
            this.onSelectListener = onSelectListener;
        }

        public void setSelectedArea(ExamPaperCityFilter.Area selectedArea) {
            this.selectedArea = selectedArea;
        }

        /**
         * The select listener fires for the newly selected item even if its row is not bound, and
         * rebinding every row makes convert fire it again for a visible selected row.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            ExamPaperCityFilter.Area item = getItem(selectedPosition);
            if(item != null && onSelectListener != null){
                onSelectListener.invoke(item);
            }
            notifyDataSetChanged();
        }

        public void selectChildAt(int position){
            // Without a current province the tap is ignored, and saveRegion then sends only the
            // province.
            if(selectedArea != null){
                selectedArea.setSelectedChild(position);
            }
        }

    }

}
