package com.daltedex.smartdialer.retrofit.model.withdraw;

import java.io.Serializable;

/**
 * The account withdrawals go to: bound (mBindStatus 1) or not, with its name and photo.
 */
public class AccountModel implements Serializable {
    public int mBindStatus;
    public String nickName;
    public String avatar;

    public boolean hasBound() {
        // Only exactly 1 counts as bound; any other value is unbound.
        return mBindStatus == 1;
    }

    /** Bound, but its name is not known. */
    public boolean isAccountInfoEmpty() {
        // Null and the empty string both count as empty.
        return nickName == null || nickName.isEmpty();
    }

    @Override
    public String toString() {
        // The avatar is left out.
        return "AccountModel{" + mBindStatus + ", " + nickName + "}";
    }
}
