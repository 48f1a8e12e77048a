/*
 * Callbacks that move a nearby screen to one page state: loading, no data, error, location hint,
 * forbidden, or one of two normal pages.
 */
package com.daltedex.smartdialer.nearby.listeners;

import com.daltedex.smartdialer.retrofit.model.nearby.ForbiddenInfo;
import com.daltedex.smartdialer.retrofit.model.nearby.LikePerson;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyModule;

import java.util.List;

/**
 * The page a nearby screen is to show.
 */
public interface PageChangeListener {
    void changeToPageLoading();

    void changeToPageNodata();

    void changeToPageError();

    void changeToPageLocateHint();

    void changeToForbidden(ForbiddenInfo forbidden);

    void changeToPageNormal(boolean isFirstLoad, List<NearbyModule> moduleList);

    /**
     * The second normal page is built from recent likes, a like count, a hidden flag and a version
     * number.
     */
    void changeToPageNormal(List<LikePerson> recentLikeList, int likeNum, boolean isHide, int liveVersion);
}
