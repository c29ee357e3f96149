/*
 * Holds a market string and a list of PurchasePie orders, bound by Jackson to the JSON keys
 * "market" and "orders" and passed between Android components as a Parcelable. toJson builds an
 * org.json object from the fields and calls each pie's toJson. toMap turns that object into text
 * and reads it back through a Jackson ObjectMapper into a HashMap. The parcel layout is market
 * first, then the typed order list, and the private Parcel constructor must read them in that same
 * order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PurchasePies implements Parcelable {

    /**
     * Null until it is set or unparcelled; the Parcel constructor always assigns a fresh list, so
     * after unparcelling it is never null.
     */
    List<PurchasePie> orders;
	String market;

    public PurchasePies() {
		super();
	}
	
	@JsonIgnore
    public JSONObject toJson() {
    	JSONObject json = new JSONObject();
    	// Keys are added only for non-empty values, so an instance with no market and no orders
    	// yields {}. Any exception from put or from a pie's toJson makes the whole result null.
    	try {
    		if (!TextUtils.isEmpty(market)) {
    			json.put("market", market);
    		}
        	if (orders != null && !orders.isEmpty()) {
	    		JSONArray array = new JSONArray();
	    		for (PurchasePie pie : orders) {
	    			array.put(pie.toJson());
	    		}
	    		json.put("orders", array);
        	}
    	} catch (Exception ex) {
    		json = null;
    	}
    	return json;
    }

	@JsonIgnore
    public HashMap<String, Object> toMap() {
    	// Example: market "X" with no orders gives the text {"market":"X"}, which becomes a map
    	// with one entry.
    	JSONObject json = toJson();
        HashMap<String, Object> map = null;
    	try {
    		ObjectMapper mapper = new ObjectMapper(); 
    		// Jackson read failures are printed and leave map as null, so the caller gets null
    		// instead of an exception.
    		map = mapper.readValue(json.toString(), HashMap.class);
    	} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
        return map;
    }
	
	@JsonProperty("market")
	public String getMarket() {
		return market;
	}
	
	 @JsonProperty("orders")
	public List<PurchasePie> getOrders() {
		return orders;
	}
	
	@JsonProperty("market")
	public void setMarket(String market) {
		this.market = market;
	}

    @JsonProperty("orders")
	public void setOrders(List<PurchasePie> orders) {
		this.orders = orders;
	}

    public static final Creator<PurchasePies> CREATOR = new Creator<PurchasePies>() {
        public PurchasePies createFromParcel(Parcel in) {
            return new PurchasePies(in);
        }

        public PurchasePies[] newArray(int size) {
            return new PurchasePies[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here, market and then orders, must match the read order in the private
		// constructor.
		dest.writeString(this.market);
		dest.writeTypedList(this.orders);
	}
	
	private PurchasePies(Parcel in) {
		this.market=in.readString();
		// A list is created first because readTypedList fills a list it is given instead of
		// returning one.
		this.orders = new ArrayList<PurchasePie> ();
		in.readTypedList(this.orders, PurchasePie.CREATOR);
    }

}
