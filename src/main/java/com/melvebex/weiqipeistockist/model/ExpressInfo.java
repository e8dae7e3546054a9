/*
 * Holds a list of strings that Gson parses from a JSON array, and carries it between Android
 * components as a Parcelable. Parceling is handed to QuickSetParcelableUtil in both directions.
 */
package com.melvebex.weiqipeistockist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melvebex.weiqipeistockist.utils.QuickSetParcelableUtil;

import java.util.ArrayList;

/**
 * 快递信息
 */
public class ExpressInfo extends BaseModel implements Parcelable{

    private ArrayList<String> data;

    public ExpressInfo() {
    }
    /**
     * The anonymous TypeToken subclass keeps the ArrayList<String> element type that erasure would
     * otherwise lose. Malformed JSON throws Gson's JsonSyntaxException, which this constructor
     * does not catch.
     */
    public ExpressInfo(String expressJsonData){
        Gson gson = new GsonBuilder().serializeNulls().create();
        data=gson.fromJson(expressJsonData, new TypeToken<ArrayList<String>>(){}.getType());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        QuickSetParcelableUtil.write(parcel,this);
    }

    public static final Parcelable.Creator<ExpressInfo> CREATOR=new Parcelable.Creator<ExpressInfo>(){
        @Override
        public ExpressInfo createFromParcel(Parcel parcel) {
            return QuickSetParcelableUtil.read(parcel, ExpressInfo.class);
        }

        @Override
        public ExpressInfo[] newArray(int i) {
            return new ExpressInfo[i];
        }
    };
    public int describeContents(){
        return 0;
    }

    public ArrayList<String> getData() {
        return data;
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
    }

    /**
     * Returns the same CREATOR instance that Android uses when unparceling.
     */
    public static Creator<ExpressInfo> getCreator() {
        return CREATOR;
    }
}
