/*
 * Data holder for one user-centre menu row: module id, name, icon and outlink, all read-only
 * through getters.
 */
package com.zenbefen.android.factory.bean;

/** A menu row of the user centre. */
public class ModuleBean {
    private String module_id;
    private String name;
    private String icon;
    private String outlink;

    public String getName() {
        return name;
    }

    public String getModule_id() {
        return module_id;
    }

    public String getOutlink() {
        return outlink;
    }

    public String getIcon() {
        return icon;
    }
}
