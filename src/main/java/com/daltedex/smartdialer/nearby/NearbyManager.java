package com.daltedex.smartdialer.nearby;

import com.daltedex.andes.actionmanager.ContactManager;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.hometown.handler.HometownTweetManager;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyModule;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyModuleRefreshResponse;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyMutipleResponse;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyPerson;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager;

import java.util.Iterator;

import rx.functions.Actions;

/**
 * The nearby feature's state on the device: the user's praise count, whom the user greeted and
 * when, the user's visibility to others; and its requests to the server.
 */
public class NearbyManager {
    /**
     * The single instance, made when the class loads.
     */
    private static final NearbyManager sInst = new NearbyManager();

    public static NearbyManager getInst() {
        return sInst;
    }

    /** The "new" mark of the nearby entry is seen. */
    public void cancelNearbyItemNewGuide() {
        PrefUtil.setKey("nearby_item_new_guide_shown", true);
    }

    /** Asks for the device's location anew. */
    public void refreshLocate() {
        WebSearchLocateManager.getInst().locate();
    }

    /** Whether the user's profile is complete enough to use the nearby screen. */
    public boolean isNearbyComplete() {
        return !HometownTweetManager.getInst().needCompleteProfile();
    }

    /** Shows (visible) or hides the user from others, on the server. */
    public void switchVisibleStatus(boolean visible) {
        // The server takes 0 for visible and 1 for hidden. Both result and failure are ignored,
        // and nothing is stored on the device.
        NetHandler.getInst().switchNearbyVisible(visible ? 0 : 1).subscribeOn(BackgroundExecutor.network())
                .subscribe(Actions.empty(), Actions.<Throwable>toAction1(Actions.empty()));
    }

    public void updateLikeCount(int count) {
        PrefUtil.setKey("nearby_persons_like_count", count);
    }

    /** Praises the person, on the server. */
    public void praise(String userId) {
        NetHandler.getInst().praiseNearbyPerson(userId).subscribeOn(BackgroundExecutor.network())
                .subscribe(Actions.empty(), Actions.<Throwable>toAction1(Actions.empty()));
    }

    /** The day the user last greeted userId, "" if never. */
    public String getOccurrence(String userId) {
        // Keyed by user id, so each person has their own date.
        return PrefUtil.getKeyString("nearby_occurrence_" + userId, "");
    }

    /** The user greeted userId today, by what. */
    public void recordOccurrence(String userId, String what) {
        // The date is formatted in the default locale. A saved value only matches a new one
        // formatted under the same locale.
        PrefUtil.setKey("nearby_occurrence_" + userId, java.text.DateFormat.getDateInstance().format(new java.util.Date()));
        // The kind goes in a second key and is overwritten on each greeting.
        PrefUtil.setKey("nearby_occurrence_kind_" + userId, what);
    }

    /** Keeps the person as one the user met through the sincere game. */
    public void saveUserMultiple(NearbyPerson person) {
        PrefUtil.setKey("nearby_sincere_person_" + person.userId, person.nickName);
    }

    /** The response without the user among its people. */
    public NearbyMutipleResponse excludeContacts(NearbyMutipleResponse response) {
        // The response's own lists are edited in place, and the same object is returned.
        // moduleList must not be null.
        for (NearbyModule module : response.result.moduleList) {
            exclude(module);
        }
        return response;
    }

    public NearbyModuleRefreshResponse excludeContacts(NearbyModuleRefreshResponse response) {
        exclude(response.result);
        return response;
    }

    private static void exclude(NearbyModule module) {
        String host = ContactManager.getInst().getHostUserId();
        // A module whose userList is null is left as it is.
        for (Iterator<NearbyPerson> it = module.userList == null ? null : module.userList.iterator(); it != null && it.hasNext(); ) {
            // Removes every entry with the host's id, not just the first.
            if (it.next().userId.equals(host)) {
                it.remove();
            }
        }
    }
}
