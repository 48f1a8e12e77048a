package com.daltedex.smartdialer.v6.signInPackage.interfaces;

import com.daltedex.smartdialer.v6.signInPackage.model.AutoSignInResponse;
import com.daltedex.smartdialer.v6.signInPackage.model.ProfitHomeResponse;

/**
 * The profit tab, as its presenter tells it what the server answered.
 */
public interface IProfitView {

    /** The balances are stored; read them again. */
    void onQueryPropertyResult();

    /**
     * Called for any ok answer; its result may still be null.
     */
    void onQueryProfitHomeResult(ProfitHomeResponse response);

    /**
     * Called both for a not-ok answer and for a request that failed, so the tab hears back either
     * way.
     */
    void onQueryProfitHomeErrorResult();

    void onQueryProfitAutoSignInResult(AutoSignInResponse response);

    /** Sharing by shareType earned its reward. */
    void onInviteRewardGot(String shareType);
}
