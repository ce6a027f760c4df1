/*
 * Runs one-shot AMap location requests and keeps three cities in preferences via PreferenceUtils
 * as Gson JSON: the device-located city, a server-located city and the user-selected city. Each
 * city has a static cache that its getter fills lazily from preferences, and each save method
 * writes preferences and then nulls that cache, so the next getter call rereads the new value. A
 * successful locate stores latitude, longitude and address, which getLocation and getLocationInfo
 * read back. Saving the selected city also notifies listeners through EventBus and a local
 * broadcast, and the display helpers turn this state into list labels.
 */
package com.welnelin.android.haoshiqi.location;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.LogUtils;
import com.welnelin.android.haoshiqi.base.tools.PreferenceUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.common.report.LogDataUtils;
import com.welnelin.android.haoshiqi.model.City;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * 高德地图定位工具
 */
public class LocationUtils
{
	/**
	 * Cache of the server-located city; null means not yet read, so getServerLocatedCity loads it
	 * from preferences.
	 */
	public static City        serverLocatedCity;
	public static City        selectedCity;
	/**
	 * Set right after startLocation returns and read by the listener to compute elapsed time; it
	 * is shared, so overlapping locates overwrite each other's start.
	 */
	public static long        locateStartTime;
	/**
	 * One minute in milliseconds: 1000 * 60 = 60000.
	 */
	public static final int   MIN_CHANGE_SPACE = 1000 * 60;
	public static City        locatedCity;
	
	public static final String TAG_LAT                = "preLocationLatTag";
	public static final String TAG_LNG                = "preLocationLngTag";
	public static final String TAG_ADDRESS            = "preLocationAddressTag";
	public static final String TAG_LOCATED_CITY       = "preLocationCityTag";
	public static final String TAG_USER_SELECTED_CITY = "preLocationUserSelectedCityTag";
	public static final String TAG_SERVER_LOCATED_CITY = "preLocationServerCityTag";
	
	/**
	 * Starts a single-shot locate with a new client per call and reports onLocateSuc or
	 * onLocateFail; a null callback is allowed and only skips reporting.
	 */
	public static void startLocate(final LocationCallback callback)
	{
		try
		{
			final AMapLocationClient aMapLocationClient = new AMapLocationClient(DWDApplication.getInstance());
			AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
			// Battery-saving mode, one fix only, address lookup on and mock locations rejected.
			aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
			aMapLocationClientOption.setNeedAddress(true);
			aMapLocationClientOption.setOnceLocation(true);
			aMapLocationClientOption.setMockEnable(false);
			aMapLocationClientOption.setInterval(2000);
			aMapLocationClient.setLocationOption(aMapLocationClientOption);
			AMapLocationListener aMapLocationListener = new AMapLocationListener()
			{
				@Override
				public void onLocationChanged(AMapLocation aMapLocation)
				{
					long spendTime = System.currentTimeMillis() - locateStartTime;
					// Success means a non-null result with error code 0. Coordinates and address
					// are saved before the callback, so a callback that reads getLocation sees the
					// new fix.
					if (null != aMapLocation && aMapLocation.getErrorCode() == 0)
					{
						double latitud = aMapLocation.getLatitude();
						double longitude = aMapLocation.getLongitude();
						saveLat(latitud, longitude, aMapLocation.getAddress());
						LogDataUtils.addLocateSpeed(true, spendTime, latitud, longitude);
						if (null != callback)
						{
							callback.onLocateSuc(aMapLocation);
						}
					}
					else
					{
						// Failures are logged with zero coordinates.
						LogDataUtils.addLocateSpeed(false, spendTime, 0, 0);
						if (null != callback)
						{
							callback.onLocateFail();
						}
					}
					// The listener tears its own client down after the first result, so the client
					// is released once it has answered.
					aMapLocationClient.unRegisterLocationListener(this);
					aMapLocationClient.stopLocation();
					aMapLocationClient.onDestroy();
				}
			};
			aMapLocationClient.setLocationListener(aMapLocationListener);
			aMapLocationClient.startLocation();
			// Stamped after startLocation, so client setup time is not counted in spendTime.
			locateStartTime = System.currentTimeMillis();
		}
		catch (Throwable throwable)
		{
			// Any throwable while creating or starting the client is turned into onLocateFail, so
			// callers still get a result.
			throwable.printStackTrace();
			if (null != callback)
			{
				callback.onLocateFail();
			}
		}
	}
	
	/**
	 * Saves a newly located city and clears the stored server-located city, nulling both caches;
	 * getServerLocatedCity then returns null until saveServerLocatedCity runs again. provinceId is
	 * not set here.
	 */
	public static void saveLocatedCity(int cityId, String cityName, String provinceName)
	{
		City city = new City();
		city.cityId = cityId;
		city.cityName = cityName;
		city.provinceName = provinceName;
		PreferenceUtils.setPrefString(TAG_LOCATED_CITY, new Gson().toJson(city));
		PreferenceUtils.setPrefString(TAG_SERVER_LOCATED_CITY, "");
		serverLocatedCity = null;
		locatedCity = null;
	}
	
	public static City getLocatedCity()
	{
		Timber.d("provinceNamelocatedCity==%s", locatedCity);
		// When nothing is saved the cache stays null, so every call rereads preferences.
		if (null == locatedCity)
		{
			locatedCity = getSavedLocatedCity();
		}
		return locatedCity;
	}
	
	public static City getSavedLocatedCity()
	{
		String locatedCityJson = PreferenceUtils.getPrefString(TAG_LOCATED_CITY, "");
		// An empty string, the default for a missing key, is treated as no saved city.
		if (TextUtils.isEmpty(locatedCityJson))
		{
			return null;
		}
		return new Gson().fromJson(locatedCityJson, new TypeToken<City>()
		{
		}.getType());
	}
	
	public static City getSavedServerLocatedCity()
	{
		String serverLocatedCityJson = PreferenceUtils.getPrefString(TAG_SERVER_LOCATED_CITY, "");
		if (TextUtils.isEmpty(serverLocatedCityJson))
		{
			return null;
		}
		return new Gson().fromJson(serverLocatedCityJson, new TypeToken<City>()
		{
		}.getType());
	}
	
	public static City getCity()
	{
		City tempCity = getLocatedCity();
		if (null == tempCity)
		{
			// This lookup only fills the serverLocatedCity cache; when no located city exists, the
			// result is the default city either way.
			if ((null != getServerLocatedCity()))
			{
				getServerLocatedCity();
			}
			tempCity = getDefultcity();
		}
		return tempCity;
	}
	
	public static City getDefultcity()
	{
		// A new City is built on each call, so callers can modify it without touching a shared
		// instance.
		City locatedCity = new City();
		locatedCity.provinceId=857;
		locatedCity.cityId=857;
		locatedCity.provinceName="上海";
		locatedCity.cityName="上海市";
		locatedCity.aMapId=21;
		return locatedCity;
	}
	
	/**
	 * Text for the located-city row: the failure string when locating failed, otherwise the
	 * server-located city's provinceName, or the locating string while no server city is stored.
	 */
	public static String getLocateShowCity(boolean isLocatedFailed)
	{
		String result = "";
		if (isLocatedFailed)
		{
			result = ResourceUtils.getResString(R.string.located_failed);
		}
		else
		{
			City temp = getServerLocatedCity();
			if ((null != temp))
			{
				result = temp.provinceName;
			}
			else
			{
				result = ResourceUtils.getResString(R.string.locating_tag);
			}
		}
		return result;
	}
	
	public static void setLocateShowTag(boolean isCheckDeliveryFailed, boolean isInLocating, TextView tv_city_tag)
	{
		// The tag is blank while locating or after a failed delivery check. It shows a grey GPS
		// tag once a server-located city exists, and a red unsupported-delivery tip when only the
		// device-located city exists; with neither city, the label keeps whatever text it had.
		if (isCheckDeliveryFailed || isInLocating )
		{
			tv_city_tag.setText("");
		}
		else
		{
			if (getServerLocatedCity() != null)
			{
				tv_city_tag.setTextColor(ResourceUtils.getColor(R.color.grey));
				tv_city_tag.setText(R.string.locating_gps_tag);
			}
			else
			{
				if (getLocatedCity() != null && getServerLocatedCity() == null)
				{
					tv_city_tag.setTextColor(ResourceUtils.getColor(R.color.red));
					tv_city_tag.setText(R.string.delivery_not_support_tip);
				}
			}
		}
	}
	
	public static City getSavedUserSelectedCity()
	{
		String cityJson = PreferenceUtils.getPrefString(TAG_USER_SELECTED_CITY, "");
		if (TextUtils.isEmpty(cityJson))
		{
			return null;
		}
		return new Gson().fromJson(cityJson, new TypeToken<City>()
		{
		}.getType());
	}
	
	/**
	 * Resolution order is cache, then saved user choice, then the local config's default city. The
	 * config default is not cached, so it is re-read on each call while no choice is saved.
	 */
	public static City getSelectedCity()
	{
		if (null == selectedCity)
		{
			selectedCity = getSavedUserSelectedCity();
		}
		City city = null;
		if (null != selectedCity)
		{
			city = selectedCity;
		}
		else
		{
			/** 未选择城市时使用本地配置中的默认城市 */
			Config config = Config.getLocalConfig();
			if (null != config)
			{
				city = config.defaultCity;
			}
			else
			{
				// selectedCity is null here, so without a config the result is null.
				city = selectedCity;
			}
		}
		return city;
	}

	public static City getServerLocatedCity() {
		if (serverLocatedCity == null) {
			serverLocatedCity = getSavedServerLocatedCity();
		}
		return serverLocatedCity;
	}


	/**
	 * The cache is cleared before the event and broadcast go out, so listeners that call
	 * getSelectedCity read the new city. cityName is not set; only province name and ids are
	 * stored.
	 */
	public static void saveSelectedCity(String provinceName, int provinceId, int cityId)
	{
		City city = new City();
		city.provinceName = provinceName;
		city.provinceId = provinceId;
		city.cityId = cityId;
		city.savedTime = System.currentTimeMillis();
		PreferenceUtils.setPrefString(TAG_USER_SELECTED_CITY, new Gson().toJson(city));
		selectedCity = null;
		LogUtils.d("send location change event.");
		EventBus.getDefault().post(new NotifyEvent(NotifyEvent.LOCATION_CHANGE_EVENT));
		callLocationChanged();
	}

	/**
	 * Both branches null the cache; a null city is stored as the empty string, which
	 * getSavedServerLocatedCity reads as absent.
	 */
	public static void saveServerLocatedCity(City city) {
		if(city==null){
			PreferenceUtils.setPrefString(TAG_SERVER_LOCATED_CITY, "");
			serverLocatedCity = null;
		}else {
			PreferenceUtils.setPrefString(TAG_SERVER_LOCATED_CITY, new Gson().toJson(city));
			serverLocatedCity = null;
		}
	}

	public static void callLocationChanged()
	{
		// The action name comes from a string resource, and LocalBroadcastManager delivers it only
		// inside this app's process.
		Intent intent = new Intent(ResourceUtils.getResString(R.string.location_change_receiver));
		LocalBroadcastManager.getInstance(DWDApplication.getInstance()).sendBroadcast(intent);
	}
	
	public static String getLocation()
	{
		double prefLat = PreferenceUtils.getPrefDouble(TAG_LAT, 0);
		double prefLng = PreferenceUtils.getPrefDouble(TAG_LNG, 0);
		// Either coordinate at 0 counts as no fix and yields the text "null". Otherwise longitude
		// comes first: lat 30.5 and lng 114.3 give "114.3,30.5".
		if (prefLat == 0 || prefLng == 0)
		{
			return "null";
		}
		return prefLng + "," + prefLat;
	}
	
	/**
	 * Builds a JSON object by hand, with latitude as a bare number and every other value quoted.
	 * Without a located city, cityCode, provinceId and provinceName read "0" and cityName reads
	 * ""; without a selected city, selectCityCode reads "0" and the other select fields read "".
	 */
	public static String getLocationInfo()
	{
		City locatedCity = getLocatedCity();
		City selectCity = getSelectedCity();
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"latitude\":").append(PreferenceUtils.getPrefDouble(TAG_LAT, 0)).append(",");
		sb.append("\"longitude\":").append("\"").append(PreferenceUtils.getPrefDouble(TAG_LNG, 0)).append("\"").append(",");
		sb.append("\"cityCode\":").append("\"").append(locatedCity == null ? 0 : locatedCity.cityId).append("\"").append(",");
		sb.append("\"provinceId\":").append("\"").append(locatedCity == null ? 0 : locatedCity.provinceId).append("\"").append(",");
		sb.append("\"provinceName\":").append("\"").append(locatedCity == null ? 0 : locatedCity.provinceName).append("\"").append(",");
		sb.append("\"cityName\":").append("\"").append(locatedCity == null ? "" : locatedCity.cityName).append("\"").append(",");
		sb.append("\"address\":").append("\"").append(PreferenceUtils.getPrefString(TAG_ADDRESS, "")).append("\"").append(",");
		sb.append("\"selectCityCode\":").append("\"").append(selectCity == null ? 0 : selectCity.cityId).append("\"").append(",");
		sb.append("\"selectCityName\":").append("\"").append(selectCity == null ? "" : selectCity.cityName).append("\"").append(",");
		sb.append("\"selectProvinceId\":").append("\"").append(selectCity == null ? "" : selectCity.provinceId).append("\"").append(",");
		sb.append("\"selectProvinceName\":").append("\"").append(selectCity == null ? "" : selectCity.provinceName).append("\"");
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * Has no body; each startLocate client is released inside its own listener.
	 */
	@Deprecated
	public static void onDestroy()
	{
	}


	/**
	 * Written by startLocate on a successful fix and read by getLocation and getLocationInfo.
	 */
	public static void saveLat(double lat, double lng, String address)
	{
		PreferenceUtils.setPrefDouble(TAG_LAT, lat);
		PreferenceUtils.setPrefDouble(TAG_LNG, lng);
		PreferenceUtils.setPrefString(TAG_ADDRESS, address);
	}

}
