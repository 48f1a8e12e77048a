package com.daltedex.smartdialer.retrofit.model.nearby;

import java.util.List;

/**
 * A module of the nearby screen: its kind (name: "praise", "banner", "sincere", "person" or a
 * three-person card), title and icon, its people or banners, and whether it can be refreshed.
 */
public class NearbyModule {
    /**
     * name decides which of userList or banners the module uses, and how it is shown.
     */
    public String name;
    public String title;
    public String iconUrl;
    public int changeDisable;
    public int praiseCount;
    public List<NearbyPerson> userList;
    public List<Banner> banners;
}
