/*
 * Gathers shared constants in nested interfaces: intent and storage keys, server response codes,
 * order status numbers, update file paths, and face-detection request codes and settings.
 * Interface fields are implicitly public static final. All of them are compile-time constants
 * except HOST, which reads a system property once, when Constant is first initialised, and falls
 * back to the given default.
 */
package com.dalraro.pojo.general;

import java.io.File;

public interface Constant {
    String CHOOSE_MODE = "ChooseMode";
    // 服务器地址（接口与网页），取系统属性 dalraro.api
    String HOST = System.getProperty("dalraro.api", "https://api.rideshare.example/");

    /**
     * Because these are compile-time constants they can be used as switch labels, as in
     * WalletPresenter, where 2000 alone counts as success.
     */
    interface ResponseCode{
        int SUCCESS = 2000;
        int TOKEN_INVALID = 3001;
        int NO_DATA = 4000;
        int SERVER_EXCEPTION = 5000;
    }

    interface Activity {
        String ACTION_NEXT_ACTIVITY = "com.dalraro.options.main.NextActivity";
    }

    interface Login {
        String PASSWORD = "Password";
        String PHONE = "Phone";
        String TOKEN = "Token";
        String FORGET = "Forget";
        String REGISTER_TOKEN = "RegisterToken";
        String WITHDRAWL = "WithDrawl";
        String CARSELF = "";

    }

    interface Register {
        String HAVE_CAR = "HaveCar";
        String NO_CAR = "NoCar";
    }

    interface GeneralWebView {
        String URL = "Url";
        String RULE = "Rule";
        String AGREEMENT = "Agreement";
        String CASHOUT_RULES = "CashOutRules";
        String REGISTER_HAVE_CAR = "RegisterHaveCar";
        String REGISTER_NO_CAR = "RegisterNoCar";
    }
    interface Location{
        String AMAP_LOCATION = "AmapLocation";
        String ACTION_LOCATION = "Action_Location";
    }

    interface RobbingOrders {
        String TRIP = "Trip";
        String START = "Start";
        String DISTANCE = "Distance";
        String END = "End";
    }

    interface Order{
        String ACTION_RECEIPT = "ActionReceipt";
        String ACTION_ARRIVE = "ActionArrive";
        String ORDER = "Order";

        /**
         * Statuses number the order's stages from 1, dispatch, through 7, finished, with cancel as
         * 8.
         */
        int STATUS_CANCEL = 8;
        int STATUS_FINISHED = 7;
        int STATUS_PAYMENT = 6;
        int STATUS_ARRIVE = 5;
        int STATUS_START_TRIP = 4;
        int STATUS_DEPART = 3;
        int STATUS_RECEIPT = 2;
        int STATUS_DISPATCH = 1;
    }

    interface FilePath{

        String ROOT = "DalraRo";
        /**
         * Joined with File.separator, so on Android this is the relative path DalraRo/Update.
         */
        String UPDATE_FILEPATH = ROOT + File.separator + "Update";
        String UPDATE_INFO = "UpdateInfo";


    }

    interface Face{
        /**
         * The two request codes differ so an activity result can tell a login detection from a
         * register one. DETECT_FACE_FROM values 1 and 2 make the same split for data passed under
         * the DetectFaceFrom key.
         */
        int REQUEST_CODE_DETECT_FACE_LOGIN = 1000;
        int REQUEST_CODE_DETECT_FACE_REGISTER = 1001;


        int DETECT_FACE_FROM_REGISTER = 1;
        int DETECT_FACE_FROM_LOGIN = 2;
        String DETECT_FACE_FROM = "DetectFaceFrom";

        String ACCESS_TOKEN = "AccessToken";
        String licenseID = "YOUR_FACE_LICENSE_ID";
        String licenseFileName = "idl-license.face-android"; //植入的授权文件名

        String DETECT_FACE_IMAGE = "DetectFaceImage";
        String groupID = "dalraro_driver";

    }
}
