/*
 * Keeps the app's user, order and ride-option settings in fields mirrored to the private
 * SharedPreferences file "CommonPrefs". The constructor fills every field through loadPreferences,
 * and each setter updates its field and then queues an asynchronous write of that one key, so
 * getters read memory only and never touch storage. Auth tokens are held as one JSON string keyed
 * by city id, so setCity must run before setAuthToken or getCurrentAuthToken for them to address
 * the intended city. applyLanguage both saves the language index and switches the process default
 * locale and the resource configuration.
 */
package com.renrerex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceStore {
	
	/**
	 * Used only to reach resources in applyLanguage.
	 */
	private Context context;
	private SharedPreferences prefs;
		
	private Boolean firstLaunch;
    private String userName;
    private String userFullName;
    private String phoneNumber;
    /**
     * When non-null, the next setAuthToken call ignores its argument, replaces the whole map with
     * this token under key "0", saves it and clears this field.
     */
    private String pendingAuthToken;
    // JSON object that maps a city id to that city's auth token
    private String authTokens;
    private float regBonus;
    private String gcmToken;
    /**
     * Also serves, as a decimal string, as the key into the auth token map.
     */
    private int city;
	/**
	 * Minus one means follow the device language; any other value is an index into
	 * R.array.language_codes.
	 */
	private int language;
	private int tariff;
	private Boolean resetAdditionalSettings;
	private Boolean baggage;
	private Boolean animal;
	private Boolean conditioner;
	private Boolean courier;
	private Boolean terminal;
	private Boolean receipt;
	private int tipsSum;
	private int payMethod;
	private float bonuses;
	private Boolean repeatSearchCar;
	private Boolean repeatSearchCarCb;
	private String subCards;
	private String dispatchingOrderUid;
	private long orderTime;
	private int carTimeout;
	private int carDelay;
	
	public int getCarDelay() { return carDelay; }
	public long getOrderTime() { return orderTime; }

    /**
     * prefs must be assigned before loadPreferences, since every setter writes through it.
     */
    public PreferenceStore(Context ctx) {
        context = ctx;
        prefs = ctx.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        loadPreferences();
    }
	
    /**
     * Every setter writes back, so loading also persists the default for any missing key; on a
     * fresh install, for example, FirstLaunch true and Language -1 get stored. setAuthToken runs
     * before setCity, which is harmless because its JSON branch does not read city.
     */
    public void loadPreferences() {
    	setFirstLaunch(prefs.getBoolean("FirstLaunch", true));
    	setUserName(prefs.getString("UserName", null));
    	setUserFullName(prefs.getString("UserFullName", null));
    	setPhoneNumber(prefs.getString("PhoneNumber", null));
    	setRegBonus(prefs.getFloat("RegBonus", 0));
    	// The default map holds ids 0 and 1 with null tokens; because it contains "{", it is kept
    	// in memory without being written.
    	setAuthToken(prefs.getString("AuthToken", "{\"0\":null,\"1\":null}"));
    	setGcmToken(prefs.getString("GcmToken", null));
		setCity(prefs.getInt("City", 0));
		setLanguage(prefs.getInt("Language", -1));
		setTariff(prefs.getInt("Tariff", 0));
		setResetAdditionalSettings(prefs.getBoolean("ResetAdditionalSettings", true));
		setBaggage(prefs.getBoolean("Baggage", false));
		setAnimal(prefs.getBoolean("Animal", false));
		setConditioner(prefs.getBoolean("Conditioner", false));
		setCourier(prefs.getBoolean("Courier", false));
		setTerminal(prefs.getBoolean("Terminal", false));
		setReceipt(prefs.getBoolean("Receipt", false));
		setTipsSum(prefs.getInt("TipsSum", 0));
		setPayMethod(prefs.getInt("PayMethod", 0));
		setBonuses(prefs.getFloat("Bonuses", 0));
		setRepeatSearchCar(prefs.getBoolean("RepeatSearchCar", false));
		setRepeatSearchCarCb(prefs.getBoolean("RepeatSearchCarCb", false));
		setSubCards(prefs.getString("SubCards", null));
		setDispatchingOrderUid(prefs.getString("DispatchingOrderUid", null));
		setOrderTime(prefs.getLong("OrderTime", 0L));
		setCarTimeout(prefs.getInt("CarTimeout", 0));
		// Stored under the key "CarDelay2", not "CarDelay"; renaming the key would lose saved
		// values.
		setCarDelay(prefs.getInt("CarDelay2", 0));
    }

	public void setRegBonus(float regBonus) {
		this.regBonus = regBonus;
		prefs.edit().putFloat("RegBonus", regBonus).apply();
	}

	public void setLanguage(int language) {
		this.language = language;
		prefs.edit().putInt("Language", language).apply();
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
		prefs.edit().putLong("OrderTime", orderTime).apply();
	}

	/**
	 * Boolean setters need a non-null value: the field is set first, then unboxing for putBoolean
	 * throws NullPointerException on null.
	 */
	public void setFirstLaunch(Boolean firstLaunch) {
		this.firstLaunch = firstLaunch;
		prefs.edit().putBoolean("FirstLaunch", firstLaunch).apply();
	}

	/**
	 * SharedPreferences treats a null string as removing the key, so the next load yields the null
	 * default.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
		prefs.edit().putString("UserName", this.userName).apply();
	}

	public Boolean getFirstLaunch() {
		return firstLaunch;
	}

	public void setBonuses(float bonuses) {
		this.bonuses = bonuses;
		prefs.edit().putFloat("Bonuses", bonuses).apply();
	}

	public void setCity(int city) {
		this.city = city;
		prefs.edit().putInt("City", city).apply();
	}

	public void setResetAdditionalSettings(Boolean resetAdditionalSettings) {
		this.resetAdditionalSettings = resetAdditionalSettings;
		prefs.edit().putBoolean("ResetAdditionalSettings", resetAdditionalSettings).apply();
	}

	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
		prefs.edit().putString("UserFullName", userFullName).apply();
	}

	public int getLanguage() {
		return language;
	}

	public void setTariff(int tariff) {
		this.tariff = tariff;
		prefs.edit().putInt("Tariff", tariff).apply();
	}

	public void setBaggage(Boolean baggage) {
		this.baggage = baggage;
		prefs.edit().putBoolean("Baggage", baggage).apply();
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		prefs.edit().putString("PhoneNumber", phoneNumber).apply();
	}

	public float getRegBonus() {
		return regBonus;
	}

	public void setTipsSum(int tipsSum) {
		this.tipsSum = tipsSum;
		prefs.edit().putInt("TipsSum", tipsSum).apply();
	}

	public void setAnimal(Boolean animal) {
		this.animal = animal;
		prefs.edit().putBoolean("Animal", animal).apply();
	}

	// A value containing "{" is the whole JSON map; any other value is the token for the current city.
	public void setAuthToken(String authToken) {
		try {
			// The pending token takes priority over the argument, and any tokens stored for other
			// cities are dropped.
			if (pendingAuthToken != null) {
				JSONObject authTokensO = new JSONObject();
				authTokensO.put("0", pendingAuthToken);
				authTokens = authTokensO.toString();
				prefs.edit().putString("AuthToken", authTokensO.toString()).apply();
				pendingAuthToken = null;
			}
			else if (authToken.contains("{")) {
				authTokens = authToken;
			}
			else {
				// Example: with city 2 and map {"0":"x"}, passing "abc" gives {"0":"x","2":"abc"},
				// which is kept and saved; an existing token for the same city is overwritten.
				JSONObject tempAuthTokens = new JSONObject(authTokens);
				tempAuthTokens.put(String.valueOf(city), authToken);
				authTokens = tempAuthTokens.toString();
				prefs.edit().putString("AuthToken", tempAuthTokens.toString()).apply();
			}
		}
		catch (Exception e) {
			// Any failure, such as authTokens not parsing as JSON, is only printed, and the field
			// and storage keep their previous values.
			e.printStackTrace();
		}
	}

	public String getUserName() {
		return userName;
	}

	public void setPayMethod(int payMethod) {
		this.payMethod = payMethod;
		prefs.edit().putInt("PayMethod", payMethod).apply();
	}

	public void setConditioner(Boolean conditioner) {
		this.conditioner = conditioner;
		prefs.edit().putBoolean("Conditioner", conditioner).apply();
	}

	public void setGcmToken(String gcmToken) {
		this.gcmToken = gcmToken;
		prefs.edit().putString("GcmToken", gcmToken).apply();
	}

	public String getUserFullName() {
		return userFullName;
	}

	public void setCarTimeout(int carTimeout) {
		this.carTimeout = carTimeout;
		prefs.edit().putInt("CarTimeout", carTimeout).apply();
	}

	public void setCourier(Boolean courier) {
		this.courier = courier;
		prefs.edit().putBoolean("Courier", courier).apply();
	}

	public void setSubCards(String subCards) {
		this.subCards = subCards;
		prefs.edit().putString("SubCards", subCards).apply();
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setCarDelay(int carDelay) {
		this.carDelay = carDelay;
		prefs.edit().putInt("CarDelay2", carDelay).apply();
	}

	public void setTerminal(Boolean terminal) {
		this.terminal = terminal;
		prefs.edit().putBoolean("Terminal", terminal).apply();
	}

	public void setDispatchingOrderUid(String dispatchingOrderUid) {
		this.dispatchingOrderUid = dispatchingOrderUid;
		prefs.edit().putString("DispatchingOrderUid", dispatchingOrderUid).apply();
	}

	/**
	 * Returns null when the current city has no key in the map, because getString then throws
	 * JSONException, which is swallowed.
	 */
	public String getCurrentAuthToken() {
		String authToken = null;
		try {
			authToken = new JSONObject(authTokens).getString(String.valueOf(city));
		} catch (JSONException e1) {}
		return authToken;
	}

	/**
	 * The index is saved and applied at once; a value other than -1 must lie within the bounds of
	 * R.array.language_codes, or the array lookup throws.
	 */
	public void applyLanguage(int language) {
		Locale locale;
		if (language == -1) {
			// Only the language part of the device locale is kept, so its region is dropped.
			locale = new Locale(Locale.getDefault().getLanguage());
		} else {
			locale = new Locale(context.getResources().getStringArray(R.array.language_codes)[language]);
		}
		setLanguage(language);
		Locale.setDefault(locale);
		// A fresh Configuration carries only the new locale into updateConfiguration.
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

	public void setReceipt(Boolean receipt) {
		this.receipt = receipt;
		prefs.edit().putBoolean("Receipt", receipt).apply();
	}

	public String getGcmToken() {
		return gcmToken;
	}

	public void setRepeatSearchCar(Boolean repeatSearchCar) {
		this.repeatSearchCar = repeatSearchCar;
		prefs.edit().putBoolean("RepeatSearchCar", repeatSearchCar).apply();
	}

	public int getCity() {
		return city;
	}

	public void setRepeatSearchCarCb(Boolean repeatSearchCarCb) {
		this.repeatSearchCarCb = repeatSearchCarCb;
		prefs.edit().putBoolean("RepeatSearchCarCb", repeatSearchCarCb).apply();
	}

	public int getTariff() {
		return tariff;
	}

	public Boolean getResetAdditionalSettings() {
		return resetAdditionalSettings;
	}

	public Boolean getBaggage() {
		return baggage;
	}

	public Boolean getAnimal() {
		return animal;
	}

	public Boolean getConditioner() {
		return conditioner;
	}

	public Boolean getCourier() {
		return courier;
	}

	public Boolean getTerminal() {
		return terminal;
	}

	public Boolean getReceipt() {
		return receipt;
	}

	public int getTipsSum() {
		return tipsSum;
	}

	public int getPayMethod() {
		return payMethod;
	}

	public float getBonuses() {
		return bonuses;
	}

	public Boolean getRepeatSearchCar() {
		return repeatSearchCar;
	}

	public Boolean getRepeatSearchCarCb() {
		return repeatSearchCarCb;
	}

	public String getSubCards() {
		return subCards;
	}

	public String getDispatchingOrderUid() {
		return dispatchingOrderUid;
	}

	/**
	 * Returns 0 when CarTimeout was never stored, the default given in loadPreferences.
	 */
	public int getCarTimeout() {
		return carTimeout;
	}
}
