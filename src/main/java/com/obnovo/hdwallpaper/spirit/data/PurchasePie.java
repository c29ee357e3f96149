/*
 * Holds a purchase result of a purchase token and a product id, bound to "purchase_token" and
 * "product_id" for Jackson. toJson builds an org.json object holding only the fields that have
 * content, for code that needs that form. The Parcel form writes the token and then the product
 * id, and the constructor reads them in that order.
 */
package com.obnovo.hdwallpaper.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONObject;

public final class PurchasePie implements Parcelable
{
    public static final Creator<PurchasePie> CREATOR = new Creator<PurchasePie>()
    {
        @Override
        public PurchasePie createFromParcel(Parcel source)
        {
            return new PurchasePie(source);
        }

        @Override
        public PurchasePie[] newArray(int size)
        {
            return new PurchasePie[size];
        }
    };

    @JsonIgnore
    public JSONObject toJson()
    {
        JSONObject object;
        try
        {
            object = new JSONObject();
            // TextUtils.isEmpty is true for both null and "", so such fields are left out of the
            // object. A token "abc" with a null productId yields {"purchase_token":"abc"}, and if
            // both are empty the result is an empty object.
            if (!TextUtils.isEmpty(purchaseToken))
            {
                object.put("purchase_token", purchaseToken);
            }
            if (!TextUtils.isEmpty(productId))
            {
                object.put("product_id", productId);
            }
            return object;
        }
        catch (Exception e)
        {
            // Any exception while building collapses into a null return, so callers must check for
            // null rather than expect an exception.
            return null;
        }
    }

    @JsonProperty("product_id")
    public String getProductId()
    {
        return productId;
    }

    @JsonProperty("purchase_token")
    public String getPurchaseToken()
    {
        return purchaseToken;
    }

    @JsonProperty("product_id")
    public void setProductId(String productId)
    {
        this.productId = productId;
    }

    @JsonProperty("purchase_token")
    public void setPurchaseToken(String purchaseToken)
    {
        this.purchaseToken = purchaseToken;
    }

    String purchaseToken;
    String productId;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Both values are strings, so if only one side changes this token-then-product order, the
        // two values swap silently.
        dest.writeString(purchaseToken);
        dest.writeString(productId);
    }

    public PurchasePie()
    {
    }

    private PurchasePie(Parcel in)
    {
        purchaseToken = in.readString();
        productId = in.readString();
    }
}
