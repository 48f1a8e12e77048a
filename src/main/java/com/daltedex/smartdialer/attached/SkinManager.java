package com.daltedex.smartdialer.attached;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.daltedex.andes.TPApplication;
import com.daltedex.smartdialer.NewL;
import com.network.matrix_dataplan.R;

/**
 * Resolves the app's colours, drawables and layouts for the current skin. The layouts that NewL
 * builds in code come from NewL; the others are inflated.
 */
public class SkinManager {
    private static SkinManager sInst;

    public static synchronized SkinManager getInst() {
        if (sInst == null) {
            sInst = new SkinManager();
        }
        return sInst;
    }

    private Resources res() {
        return TPApplication.getAppContext().getResources();
    }

    public int getColor(int id) {
        return res().getColor(id);
    }

    /** Also takes a colour id, for a drawable of that colour. */
    public Drawable getDrawable(int id) {
        return res().getDrawable(id);
    }

    public ColorStateList getColorStateList(int id) {
        return res().getColorStateList(id);
    }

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
