package com.daltedex.smartdialer.retrofit.model.nearby;

import java.util.List;

/**
 * The nearby screen's modules; whether the user hides from others (1); whether the user is
 * forbidden the screen (forbiddenEnable 1), and why.
 */
public class NearbyMutipleResult {
    public List<NearbyModule> moduleList;
    public int whetherHidden;
    public int forbiddenEnable;
    /**
     * Holds the reason and end date only when forbiddenEnable is 1.
     */
    public ForbiddenInfo forbidden;
}
