package com.daltedex.smartdialer.attached;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.daltedex.andes.TPApplication;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.NewL;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves the app's colours, drawables and layouts for the current skin. The layouts that NewL
 * builds in code come from NewL; the others are inflated.
 *
 * A skin other than the default is an installed skin pack: a package whose meta-data names it
 * ("skin_name"), gives the skin format it needs ("skin_api") and colours resources by name
 * ("skin_color_" + resource name).
 */
public class SkinManager {
    /**
     * Identifier of the built-in skin, which is always the first entry of loadSkinPacks.
     */
    public static final String DEFAULT_SKIN = "com.daltedex.smartdialer";
    /** The skin format this app reads. */
    private static final int SKIN_API = 1;
    private static SkinManager sInst;
    private SkinInfo mCurrentSkin;
    private List<AttachedPackageInfo> mSkinPacks;
    private final List<ISkinListener> mSkinListeners = new ArrayList<>();
    private final List<ISkinListListener> mSkinListListeners = new ArrayList<>();

    public interface ISkinListener {
        void onSkinChanged(String identifier);
    }

    public interface ISkinListListener {
        void onSkinListChanged();
    }

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized SkinManager getInst() {
        if (sInst == null) {
            sInst = new SkinManager();
        }
        return sInst;
    }

    private Resources res() {
        return TPApplication.getAppContext().getResources();
    }

    /** The current skin's colour for the resource, if it gives one. */
    private Integer skinColor(int id) {
        // On first use this picks the saved skin, or the built-in one, without telling listeners.
        if (mCurrentSkin == null) {
            setSkin(PrefUtil.getKeyString("skin", DEFAULT_SKIN), false);
        }
        return mCurrentSkin.colors.get(res().getResourceEntryName(id));
    }

    public int getColor(int id) {
        Integer color = skinColor(id);
        return color != null ? color : res().getColor(id);
    }

    /** Also takes a colour id, for a drawable of that colour. */
    public Drawable getDrawable(int id) {
        Integer color = skinColor(id);
        // A skin colour turns any drawable resource into a plain colour drawable.
        return color != null ? new ColorDrawable(color) : res().getDrawable(id);
    }

    public ColorStateList getColorStateList(int id) {
        Integer color = skinColor(id);
        // A skin colour gives a single-colour list, so pressed or disabled states are lost.
        return color != null ? ColorStateList.valueOf(color) : res().getColorStateList(id);
    }

    /** Makes the skin current and keeps it; notify tells the listeners. An unknown skin is the default. */
    public void setSkin(String identifier, boolean notify) {
        SkinInfo skin = null;
        // Matched by package name. If two packs share one, the last match wins.
        for (AttachedPackageInfo pack : loadSkinPacks()) {
            if (pack.identifier.equals(identifier)) {
                // loadSkinPacks adds only SkinInfo, so this cast holds.
                skin = (SkinInfo) pack;
            }
        }
        // Index 0 is always the default skin, so an unknown or uninstalled identifier falls back
        // to it.
        mCurrentSkin = skin != null ? skin : (SkinInfo) loadSkinPacks().get(0);
        // The resolved identifier is saved, so an unknown one is replaced by the default's.
        PrefUtil.setKey("skin", mCurrentSkin.identifier);
        if (notify) {
            // Copies let a listener unregister, or an activity recreate, during the callback
            // without a ConcurrentModificationException.
            for (ISkinListener listener : new ArrayList<>(mSkinListeners)) {
                listener.onSkinChanged(mCurrentSkin.identifier);
            }
            for (ISkinListListener listener : new ArrayList<>(mSkinListListeners)) {
                listener.onSkinListChanged();
            }
        }
    }

    public void setSkinToDefault() {
        setSkin(DEFAULT_SKIN, true);
    }

    /** Whether the easter-egg skin is to be applied. */
    public boolean shouldApplyEasterEgg() {
        return PrefUtil.getKeyBoolean("apply_skin_easter_egg", false);
    }

    /** The skins the app can use: the default one first, then the installed skin packs. */
    public synchronized List<AttachedPackageInfo> loadSkinPacks() {
        // Built once and cached until unloadSkinPacks; installs or removals are not seen before
        // that.
        if (mSkinPacks == null) {
            mSkinPacks = new ArrayList<>();
            mSkinPacks.add(new SkinInfo(DEFAULT_SKIN, res().getString(R.string.skin_default_name)));
            for (PackageInfo pack : installedSkinPacks()) {
                // installedSkinPacks returns only packages whose meta-data is non-null and holds
                // skin_name.
                Bundle meta = pack.applicationInfo.metaData;
                // A pack without skin_api counts as format 1. Packs that need a higher format are
                // left out here and listed by getIncompatibleSkinList.
                if (meta.getInt("skin_api", SKIN_API) <= SKIN_API) {
                    SkinInfo skin = new SkinInfo(pack.packageName, meta.getString("skin_name"));
                    for (String key : meta.keySet()) {
                        if (key.startsWith("skin_color_")) {
                            // For example, key skin_color_funcbar_bg colours resource funcbar_bg.
                            // getInt gives 0 when the value is not an integer.
                            skin.colors.put(key.substring("skin_color_".length()), meta.getInt(key));
                        }
                    }
                    mSkinPacks.add(skin);
                }
            }
        }
        return mSkinPacks;
    }

    /** Forgets the skin packs, so that loadSkinPacks looks again. */
    public synchronized void unloadSkinPacks() {
        // The current skin is kept as it is; it still holds the old pack's colours until setSkin
        // runs.
        mSkinPacks = null;
    }

    /** The installed skin packs made for a newer app. */
    public List<AttachedPackageInfo> getIncompatibleSkinList() {
        List<AttachedPackageInfo> incompatible = new ArrayList<>();
        for (PackageInfo pack : installedSkinPacks()) {
            Bundle meta = pack.applicationInfo.metaData;
            if (meta.getInt("skin_api", SKIN_API) > SKIN_API) {
                incompatible.add(new SkinInfo(pack.packageName, meta.getString("skin_name")));
            }
        }
        return incompatible;
    }

    private static List<PackageInfo> installedSkinPacks() {
        List<PackageInfo> packs = new ArrayList<>();
        // GET_META_DATA is needed for metaData to be filled in.
        for (PackageInfo pack : TPApplication.getAppContext().getPackageManager()
                .getInstalledPackages(PackageManager.GET_META_DATA)) {
            if (pack.applicationInfo != null && pack.applicationInfo.metaData != null
                    && pack.applicationInfo.metaData.containsKey("skin_name")) {
                packs.add(pack);
            }
        }
        return packs;
    }

    public void registerSkinListener(ISkinListener listener) {
        // Duplicates are kept: a listener added twice is called twice, and one unregister removes
        // only one entry.
        mSkinListeners.add(listener);
    }

    public void unregisterSkinListener(ISkinListener listener) {
        mSkinListeners.remove(listener);
    }

    public void registerSkinListListener(ISkinListListener listener) {
        mSkinListListeners.add(listener);
    }

    public void unregisterSkinListListener(ISkinListListener listener) {
        mSkinListListeners.remove(listener);
    }

    /**
     * These ids are built by NewL in code, not inflated. Any other id is inflated without a
     * parent, so its root layout params are dropped.
     */
    public View inflate(Context context, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_find_news_list2:
                return NewL.getActivityFindNewsList2(context);
            case R.layout.btn_tab_bar:
                return NewL.getBtnTabBar(context);
            case R.layout.comp_funcbar_websearch:
                return NewL.getCompFuncbarWebsearch(context);
            case R.layout.edit_person_item_container:
                return NewL.getEditPersonItemContainer(context);
            case R.layout.fragment_live_hometown_navigation:
                return NewL.getFragmentLiveHometownNavigation(context);
            case R.layout.layout_task_center_video_view:
                return NewL.getLayoutTaskCenterVideoView(context);
            case R.layout.listitem_contact:
                return NewL.getListitemContact(context);
            case R.layout.listitem_contact_detail_other_info:
                return NewL.getListitemContactDetailOtherInfo(context);
            case R.layout.listitem_contact_pick:
                return NewL.getListitemContactPick(context);
            case R.layout.scr_websearch_page:
                return NewL.getScrWebsearchPage(context);
            default:
                return LayoutInflater.from(context).inflate(layoutId, null);
        }
    }
}
