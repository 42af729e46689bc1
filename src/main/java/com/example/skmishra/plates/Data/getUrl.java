package com.example.skmishra.plates.Data;

import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.PlatesApplication;

public class getUrl {
    /**
     * This initializer runs before mShared is assigned. For that reason getCode creates its own
     * SharedPrefs. The token is read once, when the instance is built.
     */
    public final String BUILD_ACCESS_CODE=getCode();
    private SharedPrefs mShared=new SharedPrefs();
    public String getUrlPut(){
        return returnBase()+"put/";
    }
    public String getUrlInvite(){
        return returnBase()+"invite/";
    }
    public String getUrlGet(){
        return returnBase()+"get/";
    }
    public String getCode(){
        mShared=new SharedPrefs();
        return mShared.getData(PlatesApplication.getAppContext(),"security_token");
    }
    /**
     * Every endpoint URL appends its path segment to this base, which ends with a slash.
     * The system property plates.base.url points it at another server (tests, the start).
     */
    public String returnBase() {
        return System.getProperty("plates.base.url","https://graph.backend.example/Plates/");
    }

}
