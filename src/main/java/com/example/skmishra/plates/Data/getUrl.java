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
        String url=returnBase()+"put/";
        return  url;
    }
    public String getUrlInvite(){
        String url=returnBase()+"invite/";
        return  url;
    }
    public String getUrlGet(){
        String  url=returnBase()+"get/";
       return  url;
    }
    public String getCode(){
        mShared=new SharedPrefs();
        String code=mShared.getData(PlatesApplication.getAppContext(),"security_token");
        return code;
    }
    /**
     * Every endpoint URL appends its path segment to this base, which ends with a slash.
     * The system property plates.base.url points it at another server (tests, the start).
     */
    public String returnBase() {
        String base=System.getProperty("plates.base.url","https://graph.backend.example/Plates/");
        return base;
    }

}
