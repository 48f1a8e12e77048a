package com.daltedex.smartdialer.share;

/**
 * Shows a page's share request: first the bonus preview, then the share sheet.
 */
public interface IShareView {

    /**
     * reference names the request; it goes back to SharePresenter's onActualShare or
     * onCancelPreview. Values missing from the request arrive as empty strings.
     */
    void showPreShareView(int reference, String instantBonusContent, String instantBonusContent2,
                          String shareBonusContent, String shareBonusQuantity, String shareBonusHint,
                          String shareBtnText, String version, String packageId);

    /** approaches: the ways offered (wechat, timeline, qq, ...); dlgTitle: the sheet's title. */
    void showActualShareView(int reference, String title, String shareContent, String shareLink,
                             String imgUrl, String[] approaches, String dlgTitle, String from,
                             IShareCallback shareCallback);
}
