package com.zenbefen.android.factory.util.json;

import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.UserBean;

import java.util.List;

public class JsonUtil extends BaseJsonUtil {

    /** Users: a JSON array of user objects (login and user details reply this way). */
    public static List<UserBean> getSettingList(String json) {
        return parseList(json, UserBean.class);
    }

    /** Menu rows: a JSON array of {module_id, name, icon, outlink}. */
    public static List<ModuleBean> parseModule(String json) {
        return parseList(json, ModuleBean.class);
    }
}
