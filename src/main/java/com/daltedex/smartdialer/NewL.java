/*
 * Builds several Android screens and list rows directly in Java code, without XML inflation, and
 * returns the root view of each. Every public static method follows the same pattern. It creates a
 * root, nests child views under it, and gives each child layout params, an id and colors,
 * drawables and sizes taken from SkinManager and DimentionUtil. Lengths written in dp are
 * multiplied by the display density and truncated to int, and text sizes are applied as raw
 * pixels. Once a view is configured and added, the private onFinishInflate helper calls
 * View#onFinishInflate on it through reflection, and a container gets this call after its
 * children, in the bottom-up order XML inflation uses.
 */
package com.daltedex.smartdialer;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.daltedex.andes.tools.uitools.ProfilePhotoView;
import com.daltedex.module_ots.R;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.hometown.views.VideoTaskView;
import com.daltedex.smartdialer.touchlife.view.DiscoverTabsView;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.utils.photo.CircularPhotoView;
import com.daltedex.smartdialer.v6.MessageBadgeView;
import com.daltedex.smartdialer.v6.TPDTabButton;
import com.daltedex.smartdialer.websearch.WebSearchViewPager;
import com.daltedex.smartdialer.widget.CustomCheckedTextView;
import com.daltedex.smartdialer.widget.ListCheckItem;
import com.daltedex.smartdialer.widget.RefreshButton;

import java.lang.reflect.Method;

/**
 * Stateless apart from one cached reflective handle. Each builder is independent and can be called
 * in any order, and every call returns a fresh, unattached view tree that the caller adds to a
 * parent.
 */
public class NewL {
  /**
   * Filled lazily on the first onFinishInflate call and reused for every view afterwards. If
   * getDeclaredMethod throws, the field stays null and the next call repeats the lookup.
   */
  private static Method sOnFinishInflate;

  // Invokes the protected View#onFinishInflate reflectively, as XML inflation would.
  private static void onFinishInflate(View view) {
    try {
      // The lookup runs only while the cache is empty, so the reflection cost is paid once per
      // process.
      if (sOnFinishInflate == null) {
        sOnFinishInflate = View.class.getDeclaredMethod("onFinishInflate");
        // Needed because View#onFinishInflate is protected; without it, invoke throws
        // IllegalAccessException from this class.
        sOnFinishInflate.setAccessible(true);
      }
      // Method.invoke dispatches virtually, so an override in the view's own class runs, not just
      // View's base implementation.
      sOnFinishInflate.invoke(view);
    } catch (Exception e) {
      // Any failure, including an exception thrown inside an override and wrapped in
      // InvocationTargetException, is printed and swallowed. The builder keeps going and returns
      // the view as configured so far.
      e.printStackTrace();
    }
  }

  /**
   * Builds a full-screen RelativeLayout with four overlays: a hidden top bar, a hidden hint
   * bubble, a red packet container near the lower right, and a hidden image. Children added later
   * draw above earlier ones.
   */
  public static View getActivityFindNewsList2(Context context) {
    final SkinManager skins = SkinManager.getInst();
    // The density is the dp-to-px factor, and the (int) casts truncate. At density 1.5, 44dp
    // becomes 66px and 3dp becomes 4px, not 4.5.
    final float density = context.getResources().getDisplayMetrics().density;

    RelativeLayout root = new RelativeLayout(context);
    // AbsListView.MarginLayoutParams is the inherited ViewGroup.MarginLayoutParams. How it is
    // honored depends on the parent the caller adds this root to.
    root.setLayoutParams(new android.widget.AbsListView.MarginLayoutParams(MATCH_PARENT, MATCH_PARENT));
    // R.id.container here comes from the module_ots R class, while most other ids in this file
    // come from other modules' R classes. Lookups must use the same constant.
    root.setId(R.id.container);
    {
      RelativeLayout layout = new RelativeLayout(context);
      // The bar is fixed at 44dp tall and spans the full width, for example 88px at density 2.0.
      RelativeLayout.LayoutParams layoutLayoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, (int)(44f * density));
      layoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      layout.setLayoutParams(layoutLayoutParams);
      layout.setId(com.network.matrix_dataplan.R.id.reward_bar);
      // The bar starts GONE, so it takes no space and shows nothing until code that finds it by
      // its id makes it visible.
      layout.setVisibility(View.GONE);
      layout.setGravity(Gravity.CENTER_VERTICAL);
      root.addView(layout);
      {
        ImageView ivLogo = new ImageView(context);
        RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams((int)(24f * density), (int)(24f * density));
        // The only margin is 16dp on the left, which insets the 24dp icon from the bar's left
        // edge.
        logoLayoutParams.setMargins((int)(16f * density), 0, 0, 0);
        logoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ivLogo.setLayoutParams(logoLayoutParams);
        ivLogo.setId(com.network.matrix_dataplan.R.id.news_reward_icon);
        ivLogo.setImageDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.icon_lockscreen_guide_redpacket));
        layout.addView(ivLogo);
        onFinishInflate(ivLogo);

        TextView tvReward = new TextView(context);
        RelativeLayout.LayoutParams rewardLayoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        rewardLayoutParams.setMargins((int)(8f * density), 0, 0, 0);
        // RIGHT_OF resolves against the sibling that carries news_reward_icon. Changing the logo's
        // id without updating this rule would drop the text back to the bar's left edge.
        rewardLayoutParams.addRule(RelativeLayout.RIGHT_OF, com.network.matrix_dataplan.R.id.news_reward_icon);
        tvReward.setLayoutParams(rewardLayoutParams);
        tvReward.setId(com.network.matrix_dataplan.R.id.news_reward_text);
        tvReward.setTextColor(skins.getColor(com.daltedex.feedsnews.R.color.orange_red_300));
        // Pixels are computed from dp, so the size follows density but not the user's font-scale
        // setting. At density 2.0, 14f gives 28px.
        tvReward.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(14f * density));
        tvReward.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(tvReward);
        onFinishInflate(tvReward);

        TextView tvClose = new TextView(context);
        // A 44dp square pinned to the right edge and centered vertically. It fills the full height
        // of the 44dp bar.
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams((int)(44f * density), (int)(44f * density));
        closeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        tvClose.setLayoutParams(closeLayoutParams);
        tvClose.setId(com.network.matrix_dataplan.R.id.news_redpacket_close);
        tvClose.setTextColor(skins.getColor(com.daltedex.feedsnews.R.color.orange_red_300));
        // DimentionUtil.getTextSize is read as pixels because the unit passed is COMPLEX_UNIT_PX.
        tvClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.basic_text_size_24));
        tvClose.setGravity(Gravity.CENTER);
        layout.addView(tvClose);
        onFinishInflate(tvClose);
        // The bar is finished only after its three children, matching the child-first order used
        // throughout this file.
        onFinishInflate(layout);
      }
    }
    {
      RelativeLayout layout = new RelativeLayout(context);
      // A 100dp square that starts GONE. It sits above the red packet container and is pinned to
      // the right edge.
      RelativeLayout.LayoutParams layoutLayoutParams = new RelativeLayout.LayoutParams((int)(100f * density), (int)(100f * density));
      // The anchor sibling is added later in this method. RelativeLayout resolves rules by id at
      // layout time, not in add order, so this works only while that sibling keeps
      // red_packet_container as its id.
      layoutLayoutParams.addRule(RelativeLayout.ABOVE, com.network.matrix_dataplan.R.id.red_packet_container);
      layoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      layout.setLayoutParams(layoutLayoutParams);
      layout.setId(com.network.matrix_dataplan.R.id.rLay_lock_screen_hint);
      layout.setVisibility(View.GONE);
      root.addView(layout);
      {
        ImageView icon = new ImageView(context);
        // The 90dp icon sits inside its 100dp parent and is pinned to the bottom and right edges,
        // which leaves 10dp of room above and to its left.
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams((int)(90f * density), (int)(90f * density));
        iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        icon.setLayoutParams(iconLayoutParams);
        icon.setId(com.network.matrix_dataplan.R.id.btn_lock_screen_hint);
        icon.setImageDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.lock_screen_hint_button));
        layout.addView(icon);
        onFinishInflate(icon);

        LinearLayout percentLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams percentLayoutLayoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // Top and right margins of 38dp and 26dp place the percent text inside the hint area. The
        // container has no alignment rules, so it measures from the top-left corner.
        percentLayoutLayoutParams.setMargins(0, (int)(38f * density), (int)(26f * density), 0);
        percentLayout.setLayoutParams(percentLayoutLayoutParams);
        // The number and the percent sign sit side by side on one line. Each keeps its own color
        // and size: 24dp for the digits and 10dp for the symbol.
        percentLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(percentLayout);
        {
          TextView percentText = new TextView(context);
          percentText.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
          percentText.setId(com.network.matrix_dataplan.R.id.txt_dlg_lockscreen_hint_percent);
          percentText.setTextColor(0xfff92400);
          percentText.setText("90");
          percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(24f * density));
          percentLayout.addView(percentText);
          onFinishInflate(percentText);

          TextView percentSymbolText = new TextView(context);
          percentSymbolText.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
          percentSymbolText.setId(com.network.matrix_dataplan.R.id.txt_dlg_lockscreen_hint_symbol);
          percentSymbolText.setTextColor(0xfffc541d);
          percentSymbolText.setText("%");
          percentSymbolText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(10f * density));
          percentLayout.addView(percentSymbolText);
          onFinishInflate(percentSymbolText);
        }
        onFinishInflate(percentLayout);
        onFinishInflate(layout);
      }
    }
    {
      RelativeLayout layout = new RelativeLayout(context);
      // The width comes from the feeds_red_packet_animation_width dimension and the height wraps
      // its children. Those children are the countdown on top and the two same-sized packet
      // images.
      RelativeLayout.LayoutParams layoutLayoutParams = new RelativeLayout.LayoutParams(DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.feeds_red_packet_animation_width), WRAP_CONTENT);
      // The 104dp bottom margin lifts the container off the bottom edge. The hidden image added
      // later uses 94dp, so the two are placed close to each other.
      layoutLayoutParams.setMargins(0, 0, 0, (int)(104f * density));
      layoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      layoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      layout.setLayoutParams(layoutLayoutParams);
      layout.setId(com.network.matrix_dataplan.R.id.red_packet_container);
      // The 8dp right padding pulls every child in from the container's right edge.
      layout.setPadding(0, 0, (int)(8f * density), 0);
      root.addView(layout);
      {
        RelativeLayout countdown = new RelativeLayout(context);
        RelativeLayout.LayoutParams countdownLayoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        countdownLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        countdown.setLayoutParams(countdownLayoutParams);
        countdown.setId(com.network.matrix_dataplan.R.id.red_packet_countdown_container);
        // The countdown starts hidden, so the packet image below it loses its anchor's space until
        // the countdown is shown.
        countdown.setVisibility(View.GONE);
        layout.addView(countdown);
        {
          ImageView rect = new ImageView(context);
          RelativeLayout.LayoutParams rectLayoutParams = new RelativeLayout.LayoutParams((int)(64f * density), (int)(22f * density));
          rectLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
          rect.setLayoutParams(rectLayoutParams);
          rect.setId(com.network.matrix_dataplan.R.id.red_packet_rectangle_2);
          rect.setImageDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.redpacket_countdown_background));
          // CENTER_INSIDE scales the background down only if it is larger than the 64x22dp box,
          // keeping its aspect ratio.
          rect.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
          countdown.addView(rect);
          onFinishInflate(rect);

          TextView time = new TextView(context);
          RelativeLayout.LayoutParams timeLayoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
          timeLayoutParams.setMargins(0, (int)(3f * density), (int)(8f * density), 0);
          // ALIGN_RIGHT and ALIGN_TOP against the rectangle place the time in the rectangle's
          // top-right corner. The margins then push it 3dp down and 8dp in, for example 6px and
          // 16px at density 2.0.
          timeLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, com.network.matrix_dataplan.R.id.red_packet_rectangle_2);
          timeLayoutParams.addRule(RelativeLayout.ALIGN_TOP, com.network.matrix_dataplan.R.id.red_packet_rectangle_2);
          time.setLayoutParams(timeLayoutParams);
          time.setId(com.network.matrix_dataplan.R.id.red_packet_countdown);
          time.setTextColor(skins.getColor(R.color.red_500));
          time.setText("59:59");
          time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(12f * density));
          time.setGravity(Gravity.CENTER_HORIZONTAL);
          // Typeface.create derives a bold variant from whatever typeface the view currently has,
          // so the family is kept and only the style changes.
          Typeface typeface = Typeface.create(time.getTypeface(), Typeface.BOLD);
          time.setTypeface(typeface);
          countdown.addView(time);
          onFinishInflate(time);
          // The countdown group is finished after both of its children and before the packet
          // images are built.
          onFinishInflate(countdown);
        }

        ImageView ivNormal = new ImageView(context);
        // The normal packet and the guide packet use the same width and height dimensions.
        RelativeLayout.LayoutParams normalLayoutParams = new RelativeLayout.LayoutParams(DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.feeds_red_packet_width), DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.feeds_red_packet_height));
        normalLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // This image stacks below the countdown group inside the same container.
        normalLayoutParams.addRule(RelativeLayout.BELOW, com.network.matrix_dataplan.R.id.red_packet_countdown_container);
        ivNormal.setLayoutParams(normalLayoutParams);
        ivNormal.setId(com.network.matrix_dataplan.R.id.red_packet);
        ivNormal.setVisibility(View.GONE);
        ivNormal.setImageDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.feeds_red_packet));
        ivNormal.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        layout.addView(ivNormal);
        onFinishInflate(ivNormal);

        ImageView ivGuide = new ImageView(context);
        RelativeLayout.LayoutParams guideLayoutParams = new RelativeLayout.LayoutParams(DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.feeds_red_packet_width), DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.feeds_red_packet_height));
        // CENTER_IN_PARENT puts the guide image in the middle of the container without regard to
        // the countdown. If both packet images were visible they would overlap.
        guideLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        ivGuide.setLayoutParams(guideLayoutParams);
        ivGuide.setId(com.network.matrix_dataplan.R.id.lockscreen_guide_red_packet);
        // Clickable, so it consumes taps over its bounds once made visible.
        ivGuide.setClickable(true);
        ivGuide.setVisibility(View.GONE);
        ivGuide.setImageDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.feeds_red_packet));
        ivGuide.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        layout.addView(ivGuide);
        onFinishInflate(ivGuide);
        onFinishInflate(layout);
      }
    }
    {
      ImageView igGoldEgg = new ImageView(context);
      // The image uses the same packet dimensions, but it is a direct child of the root, not of
      // the packet container.
      RelativeLayout.LayoutParams goldEggLayoutParams = new RelativeLayout.LayoutParams(DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.feeds_red_packet_width), DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.feeds_red_packet_height));
      // Right 10dp and bottom 94dp. The container uses right 8dp padding and a 104dp bottom
      // margin, so both elements occupy nearly the same corner region.
      goldEggLayoutParams.setMargins(0, 0, (int)(10f * density), (int)(94f * density));
      goldEggLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      goldEggLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      igGoldEgg.setLayoutParams(goldEggLayoutParams);
      igGoldEgg.setId(com.network.matrix_dataplan.R.id.gold_egg);
      igGoldEgg.setClickable(true);
      igGoldEgg.setVisibility(View.GONE);
      igGoldEgg.setImageDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.gold_egg));
      // CENTER_CROP fills the whole box and crops any overflow, unlike the CENTER_INSIDE packet
      // images, which may leave empty space.
      igGoldEgg.setScaleType(ImageView.ScaleType.CENTER_CROP);
      root.addView(igGoldEgg);
      onFinishInflate(igGoldEgg);
    }
    // The root is finished last, after all four subtrees are complete.
    onFinishInflate(root);
    return root;
  }

  /**
   * Builds one tab button: two images stacked at the same position and a badge text pinned to the
   * first image's lower-left corner.
   */
  public static View getBtnTabBar(Context context) {
    final SkinManager skins = SkinManager.getInst();
    final float density = context.getResources().getDisplayMetrics().density;

    TPDTabButton tab = new TPDTabButton(context);
    // The root fills whatever space its parent slot gives it. Its children are positioned with
    // RelativeLayout rules.
    tab.setLayoutParams(new ViewGroup.MarginLayoutParams(MATCH_PARENT, MATCH_PARENT));
    {
      ImageView ig = new ImageView(context);
      RelativeLayout.LayoutParams igLayoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
      igLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
      ig.setLayoutParams(igLayoutParams);
      // The plain tab image. The second image below shares the same params shape, so they overlap
      // exactly.
      ig.setId(com.network.matrix_dataplan.R.id.tpd_tab_btn_image);
      tab.addView(ig);
      onFinishInflate(ig);

      ImageView igUnreadTip = new ImageView(context);
      RelativeLayout.LayoutParams tipLayoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
      tipLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
      igUnreadTip.setLayoutParams(tipLayoutParams);
      // The alternate image is added after the plain one, so it draws on top when both have
      // content.
      igUnreadTip.setId(com.network.matrix_dataplan.R.id.tpd_tab_btn_image_when_has_push);
      tab.addView(igUnreadTip);
      onFinishInflate(igUnreadTip);

      TextView tv = new TextView(context);
      // The badge height comes from tabbar_redhot_count_height, and its width wraps the text it
      // shows.
      RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.tabbar_redhot_count_height));
      tvLayoutParams.setMargins(DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.tabbar_red_hint_margin_left), 0, 0, DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.tabbar_redhot_margin_bottom));
      // ALIGN_LEFT and ALIGN_BOTTOM tie the badge to the tab image's edges. The left margin then
      // shifts it right and the bottom margin lifts it, so it straddles the image corner instead
      // of sitting beside it.
      tvLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, com.network.matrix_dataplan.R.id.tpd_tab_btn_image);
      tvLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, com.network.matrix_dataplan.R.id.tpd_tab_btn_image);
      tv.setLayoutParams(tvLayoutParams);
      tv.setId(com.network.matrix_dataplan.R.id.tpd_tab_btn_red_dot);
      // INVISIBLE rather than GONE: the badge is still measured and laid out, and only a
      // visibility change is needed to show it.
      tv.setVisibility(View.INVISIBLE);
      tv.setTextColor(skins.getColor(R.color.white));
      tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.daltedex.feedsnews.R.dimen.basic_text_size_8));
      tv.setGravity(Gravity.CENTER);
      tab.addView(tv);
      onFinishInflate(tv);
      onFinishInflate(tab);
    }
    return tab;
  }

  /**
   * Builds a top function bar: a centered title, with a row of mostly hidden buttons laid on top
   * of it, left to right.
   */
  public static View getCompFuncbarWebsearch(Context context) {
    final SkinManager skins = SkinManager.getInst();
    final float density = context.getResources().getDisplayMetrics().density;

    RelativeLayout root = new RelativeLayout(context);
    // The bar's height is funcbar_height.
    root.setLayoutParams(new android.widget.AbsListView.MarginLayoutParams(MATCH_PARENT, DimentionUtil.getDimen(com.daltedex.feedsnews.R.dimen.funcbar_height)));
    root.setBackgroundDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.funcbar_bg));
    // The top padding shrinks the area the children are laid out in, so it is subtracted from
    // funcbar_height for the title's MATCH_PARENT height.
    root.setPadding(0, DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.funcbar_top_padding), 0, 0);
    {
      TextView tvTitle = new TextView(context);
      tvTitle.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
      tvTitle.setId(com.compat.R.id.text);
      // The 105dp padding on both sides keeps the centered, single-line title clear of the buttons
      // at either end. Longer text is ellipsized at the end instead of running under them.
      tvTitle.setPadding((int)(105f * density), 0, (int)(105f * density), 0);
      tvTitle.setTextColor(skins.getColor(com.daltedex.feedsnews.R.color.funcbar_textcolor));
      tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.funcbar_title_textsize));
      tvTitle.setSingleLine(true);
      tvTitle.setEllipsize(TextUtils.TruncateAt.END);
      tvTitle.setGravity(Gravity.CENTER);
      root.addView(tvTitle);
      onFinishInflate(tvTitle);

      LinearLayout groupIconBtn = new LinearLayout(context);
      // The button row is added after the title, so it draws over the title and receives touches
      // first wherever the two overlap.
      groupIconBtn.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, DimentionUtil.getDimen(com.daltedex.feedsnews.R.dimen.funcbar_height)));
      groupIconBtn.setOrientation(LinearLayout.HORIZONTAL);
      groupIconBtn.setGravity(Gravity.CENTER_VERTICAL);
      root.addView(groupIconBtn);
      {
        // No AttributeSet or default style attribute is passed, so the style reaches this view
        // only through the wrapped context's theme.
        ImageView back = new ImageView(new ContextThemeWrapper(context, com.network.matrix_dataplan.R.style.funcbar_normal_icon_style), null, 0);
        back.setLayoutParams(new LinearLayout.LayoutParams(DimentionUtil.getDimen(com.daltedex.walkietalkie.R.dimen.funcbar_backbtn_width), MATCH_PARENT));
        back.setId(R.id.funcbar_back);
        back.setImageResource(com.daltedex.feedsnews.R.drawable.navigation_goto_icon);
        // The explicit 7dp padding on all sides is applied after construction, so it replaces any
        // padding the themed context supplied.
        back.setPadding(DimentionUtil.dp2px(7), DimentionUtil.dp2px(7), DimentionUtil.dp2px(7), DimentionUtil.dp2px(7));
        groupIconBtn.addView(back);
        onFinishInflate(back);

        TextView tvBackClose = new TextView(context);
        LinearLayout.LayoutParams backcloseLayoutParams = new LinearLayout.LayoutParams(DimentionUtil.getDimen(com.daltedex.walkietalkie.R.dimen.funcbar_backbtn_width), MATCH_PARENT);
        // gravity is the child's position inside the row, not the alignment of its text. The text
        // is still centered by setGravity below.
        backcloseLayoutParams.gravity = Gravity.CENTER;
        tvBackClose.setLayoutParams(backcloseLayoutParams);
        tvBackClose.setId(R.id.funcbar_back_close);
        tvBackClose.setVisibility(View.GONE);
        tvBackClose.setTextColor(skins.getColorStateList(com.network.matrix_dataplan.R.color.funcbar_button_color));
        tvBackClose.setText(com.network.matrix_dataplan.R.string.tl_back_close_text);
        tvBackClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.tl_text_size_16));
        tvBackClose.setGravity(Gravity.CENTER);
        groupIconBtn.addView(tvBackClose);
        onFinishInflate(tvBackClose);

        Space space = new Space(context);
        LinearLayout.LayoutParams spaceLayoutParams = new LinearLayout.LayoutParams(0, MATCH_PARENT);
        // A zero-width spacer with weight 1 takes the leftover width, which pushes every later
        // button toward the right end.
        spaceLayoutParams.weight = 1.0f;
        space.setLayoutParams(spaceLayoutParams);
        groupIconBtn.addView(space);
        onFinishInflate(space);

        TextView tvCity = new TextView(context);
        // Width 0 with weight 1 matches the spacer. When the city label is visible, the two split
        // the leftover space evenly after the label's right margin is taken out. For example,
        // 300px leftover with a 20px margin gives 140px each.
        LinearLayout.LayoutParams cityLayoutParams = new LinearLayout.LayoutParams(0, MATCH_PARENT);
        cityLayoutParams.setMargins(0, 0, DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.tl_index_city_margin_right), 0);
        cityLayoutParams.weight = 1.0f;
        tvCity.setLayoutParams(cityLayoutParams);
        tvCity.setId(com.network.matrix_dataplan.R.id.tl_index_city_choose);
        tvCity.setVisibility(View.GONE);
        // The drawable is drawn at the label's left at its intrinsic size, ahead of the text.
        tvCity.setCompoundDrawablesWithIntrinsicBounds(skins.getDrawable(com.network.matrix_dataplan.R.drawable.funcbar_index_city), null, null, null);
        tvCity.setTextColor(skins.getColor(com.daltedex.feedsnews.R.color.funcbar_textcolor));
        tvCity.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.funcbar_title_textsize));
        tvCity.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        groupIconBtn.addView(tvCity);
        onFinishInflate(tvCity);

        TextView fontsizeBtn = new TextView(context);
        LinearLayout.LayoutParams fontIconBtnLayoutParams = new LinearLayout.LayoutParams(DimentionUtil.getDimen(com.daltedex.walkietalkie.R.dimen.funcbar_backbtn_width), MATCH_PARENT);
        fontIconBtnLayoutParams.gravity = Gravity.CENTER;
        fontsizeBtn.setLayoutParams(fontIconBtnLayoutParams);
        fontsizeBtn.setId(com.network.matrix_dataplan.R.id.websearch_fontsize_btn);
        // Starts GONE like the share and shortcut buttons after it. Hidden buttons take no width,
        // so the spacer absorbs the difference.
        fontsizeBtn.setVisibility(View.GONE);
        fontsizeBtn.setTextColor(skins.getColorStateList(com.network.matrix_dataplan.R.color.funcbar_button_color));
        fontsizeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.funcbar_icon_text_size));
        fontsizeBtn.setGravity(Gravity.CENTER);
        groupIconBtn.addView(fontsizeBtn);
        onFinishInflate(fontsizeBtn);

        TextView shareBtn = new TextView(context);
        LinearLayout.LayoutParams shareIconBtnLayoutParams = new LinearLayout.LayoutParams(DimentionUtil.getDimen(com.daltedex.walkietalkie.R.dimen.funcbar_backbtn_width), MATCH_PARENT);
        shareIconBtnLayoutParams.gravity = Gravity.CENTER;
        shareBtn.setLayoutParams(shareIconBtnLayoutParams);
        shareBtn.setId(com.network.matrix_dataplan.R.id.websearch_share_btn);
        shareBtn.setVisibility(View.GONE);
        shareBtn.setTextColor(skins.getColorStateList(com.network.matrix_dataplan.R.color.funcbar_button_color));
        shareBtn.setText(com.network.matrix_dataplan.R.string.share_icon);
        shareBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.funcbar_icon_text_size));
        shareBtn.setGravity(Gravity.CENTER);
        groupIconBtn.addView(shareBtn);
        onFinishInflate(shareBtn);

        TextView shortcutBtn = new TextView(context);
        LinearLayout.LayoutParams shortcutIconBtnLayoutParams = new LinearLayout.LayoutParams(DimentionUtil.getDimen(com.daltedex.walkietalkie.R.dimen.funcbar_backbtn_width), MATCH_PARENT);
        shortcutIconBtnLayoutParams.gravity = Gravity.CENTER;
        shortcutBtn.setLayoutParams(shortcutIconBtnLayoutParams);
        shortcutBtn.setId(com.network.matrix_dataplan.R.id.websearch_shortcut_btn);
        shortcutBtn.setVisibility(View.GONE);
        shortcutBtn.setTextColor(skins.getColorStateList(com.network.matrix_dataplan.R.color.funcbar_button_color));
        shortcutBtn.setText(com.network.matrix_dataplan.R.string.shortcut_icon4);
        shortcutBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.funcbar_icon_text_size));
        shortcutBtn.setGravity(Gravity.CENTER);
        groupIconBtn.addView(shortcutBtn);
        onFinishInflate(shortcutBtn);

        // The setting button has no visibility call, so it is visible by default, unlike its
        // neighbors.
        TextView setting = new TextView(context);
        setting.setLayoutParams(new LinearLayout.LayoutParams(DimentionUtil.getDimen(com.daltedex.walkietalkie.R.dimen.funcbar_backbtn_width), MATCH_PARENT));
        setting.setId(R.id.setting);
        setting.setTextColor(skins.getColorStateList(com.network.matrix_dataplan.R.color.funcbar_button_color));
        setting.setText(com.network.matrix_dataplan.R.string.setting_icon);
        setting.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.funcbar_icon_text_size));
        setting.setGravity(Gravity.CENTER);
        groupIconBtn.addView(setting);
        onFinishInflate(setting);

        RelativeLayout rLayFuwuhaoIcon = new RelativeLayout(context);
        // A fixed-width cell from personal_center_funcbar_width, holding a centered glyph and a
        // small corner marker.
        rLayFuwuhaoIcon.setLayoutParams(new LinearLayout.LayoutParams(DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.personal_center_funcbar_width), MATCH_PARENT));
        rLayFuwuhaoIcon.setId(com.network.matrix_dataplan.R.id.fuwuhao_icon_layout);
        rLayFuwuhaoIcon.setBackgroundDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.funbar_sidebtn_right_none_bg));
        rLayFuwuhaoIcon.setPadding(DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.personal_center_funcbar_padding), 0, DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.personal_center_funcbar_padding), 0);
        // Clickable, so taps anywhere in the cell go to this layout. Its two children are set
        // non-focusable below.
        rLayFuwuhaoIcon.setClickable(true);
        groupIconBtn.addView(rLayFuwuhaoIcon);
        {
          TextView fuwuhaoIcon = new TextView(context);
          RelativeLayout.LayoutParams fuwuhaoIconLayoutParams = new RelativeLayout.LayoutParams(DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.personal_center_funcbar_avatar_size), DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.personal_center_funcbar_avatar_size));
          // CENTER_IN_PARENT centers the square glyph, whose side is
          // personal_center_funcbar_avatar_size, inside the cell's padded area.
          fuwuhaoIconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
          fuwuhaoIcon.setLayoutParams(fuwuhaoIconLayoutParams);
          fuwuhaoIcon.setId(com.network.matrix_dataplan.R.id.fuwuhao);
          fuwuhaoIcon.setFocusable(false);
          fuwuhaoIcon.setTextColor(skins.getColorStateList(com.network.matrix_dataplan.R.color.funcbar_sidetextbtn_textcolor));
          fuwuhaoIcon.setText(com.network.matrix_dataplan.R.string.fuwuhao_icon4);
          fuwuhaoIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.daltedex.feedsnews.R.dimen.basic_text_size_2));
          fuwuhaoIcon.setGravity(Gravity.CENTER);
          rLayFuwuhaoIcon.addView(fuwuhaoIcon);
          onFinishInflate(fuwuhaoIcon);

          TextView fuwuhaoPoint = new TextView(context);
          RelativeLayout.LayoutParams fuwuhaoPointLayoutParams = new RelativeLayout.LayoutParams((int)(15f * density), (int)(15f * density));
          fuwuhaoPointLayoutParams.setMargins(0, 0, (int)(5f * density), 0);
          // The marker's top aligns with the glyph's top, and it is pinned 5dp from the cell's
          // right edge. It is a 15dp square, for example 30px at density 2.0.
          fuwuhaoPointLayoutParams.addRule(RelativeLayout.ALIGN_TOP, com.network.matrix_dataplan.R.id.fuwuhao);
          fuwuhaoPointLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
          fuwuhaoPoint.setLayoutParams(fuwuhaoPointLayoutParams);
          fuwuhaoPoint.setId(com.network.matrix_dataplan.R.id.fuwuhao_point);
          fuwuhaoPoint.setBackgroundDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.plugin_shape_buttom_stroke));
          fuwuhaoPoint.setFocusable(false);
          // The marker starts GONE, and only its visibility needs to change to show it.
          fuwuhaoPoint.setVisibility(View.GONE);
          fuwuhaoPoint.setTextColor(skins.getColor(R.color.white));
          fuwuhaoPoint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(8f * density));
          fuwuhaoPoint.setGravity(Gravity.CENTER);
          rLayFuwuhaoIcon.addView(fuwuhaoPoint);
          onFinishInflate(fuwuhaoPoint);
        }
        onFinishInflate(rLayFuwuhaoIcon);

        RefreshButton rButton = new RefreshButton(context);
        LinearLayout.LayoutParams rButtonLayoutParams = new LinearLayout.LayoutParams(DimentionUtil.getDimen(com.daltedex.walkietalkie.R.dimen.funcbar_backbtn_width), MATCH_PARENT);
        // Gravity in a horizontal row affects only vertical placement, so RIGHT here has no
        // horizontal effect. The refresh button is last in the row and sits at the right end
        // because of the spacer.
        rButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        rButton.setLayoutParams(rButtonLayoutParams);
        rButton.setId(com.network.matrix_dataplan.R.id.refresh);
        rButton.setVisibility(View.GONE);
        groupIconBtn.addView(rButton);
        onFinishInflate(rButton);
        onFinishInflate(groupIconBtn);
      }
      // The root is finished only after the whole button row.
      onFinishInflate(root);
    }
    return root;
  }

  /**
   * Builds an empty vertical container with an id, wrapped in a full-width root, for callers to
   * fill with rows at run time.
   */
  public static View getEditPersonItemContainer(Context context) {
    SkinManager skins = SkinManager.getInst();
    float density = context.getResources().getDisplayMetrics().density;

    LinearLayout root = new LinearLayout(context);
    // WRAP_CONTENT height lets the root grow with whatever rows are later added to item_container.
    root.setLayoutParams(new android.widget.AbsListView.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT));
    root.setOrientation(LinearLayout.VERTICAL);
    {
      LinearLayout itemContainer = new LinearLayout(context);
      itemContainer.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
      itemContainer.setId(com.network.matrix_dataplan.R.id.item_container);
      itemContainer.setOrientation(LinearLayout.VERTICAL);
      root.addView(itemContainer);
      onFinishInflate(itemContainer);
    }
    onFinishInflate(root);
    return root;
  }

  /**
   * Builds a navigation bar: an avatar on the left, a tab indicator filling the bar, a tag image
   * near the top, and a badge on the right.
   */
  public static View getFragmentLiveHometownNavigation(Context context) {
    SkinManager skins = SkinManager.getInst();
    float density = context.getResources().getDisplayMetrics().density;

    RelativeLayout root = new RelativeLayout(context);
    // The bar is funcbar_height tall and carries its own id, so callers can find it inside a
    // larger screen.
    root.setLayoutParams(new android.widget.AbsListView.MarginLayoutParams(MATCH_PARENT, DimentionUtil.getDimen(com.daltedex.feedsnews.R.dimen.funcbar_height)));
    root.setId(com.network.matrix_dataplan.R.id.navigation_bar);
    root.setBackgroundDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.funcbar_bg));

    ProfilePhotoView photoView = new ProfilePhotoView(context);
    RelativeLayout.LayoutParams photoViewLayoutParams = new RelativeLayout.LayoutParams(DimentionUtil.getDimen(com.daltedex.feedsnews.R.dimen.dimen_36), DimentionUtil.getDimen(com.daltedex.feedsnews.R.dimen.dimen_36));
    // The avatar is 36 units square, centered vertically, with a 16-unit left margin, all taken
    // from DimentionUtil dimensions.
    photoViewLayoutParams.setMargins(DimentionUtil.getDimen(com.daltedex.feedsnews.R.dimen.dimen_16), 0, 0, 0);
    photoViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    photoView.setLayoutParams(photoViewLayoutParams);
    photoView.setId(com.network.matrix_dataplan.R.id.frag_tpd_hometown_avatar);
    root.addView(photoView);
    onFinishInflate(photoView);

    DiscoverTabsView indicator = new DiscoverTabsView(context);
    // The indicator fills the whole bar and is added after the avatar, so it draws over the
    // avatar's area. Later siblings draw over it in turn.
    RelativeLayout.LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
    indicatorLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    indicator.setLayoutParams(indicatorLayoutParams);
    indicator.setId(com.network.matrix_dataplan.R.id.host_custom_indicator);
    root.addView(indicator);
    onFinishInflate(indicator);

    {
      FrameLayout group = new FrameLayout(context);
      // A full-width strip pinned to the top with a bibi_dimen_24 height. It holds only the tag
      // image.
      RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, DimentionUtil.getDimen(com.daltedex.walkietalkie.R.dimen.bibi_dimen_24));
      relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      group.setLayoutParams(relativeLayoutParams);
      root.addView(group);

      ImageView ivNew = new ImageView(context);
      // With no gravity set, the image sits at the strip's top-left corner.
      ivNew.setLayoutParams(new FrameLayout.LayoutParams(DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.bibi_dimen_18), DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.bibi_dimen_16)));
      ivNew.setId(com.network.matrix_dataplan.R.id.img_video_hot);
      ivNew.setBackgroundDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.function_bar_new_tag));
      ivNew.setVisibility(View.VISIBLE);
      group.addView(ivNew);
      onFinishInflate(ivNew);
      onFinishInflate(group);
    }
    MessageBadgeView messageBadgeView = new MessageBadgeView(context);
    // The badge is 44dp wide, spans the bar's height, and is pinned right with an 8dp margin. It
    // is added last, so it draws above the indicator.
    RelativeLayout.LayoutParams messageBadgeViewLayoutParams = new RelativeLayout.LayoutParams((int)(44f * density), MATCH_PARENT);
    messageBadgeViewLayoutParams.setMargins(0, 0, (int)(8f * density), 0);
    messageBadgeViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    messageBadgeView.setLayoutParams(messageBadgeViewLayoutParams);
    messageBadgeView.setId(com.network.matrix_dataplan.R.id.fragment_live_hometown_navigation_badge);
    root.addView(messageBadgeView);
    onFinishInflate(messageBadgeView);
    onFinishInflate(root);
    return root;
  }

  /**
   * Builds a task widget: four 60dp squares stacked at the right edge, only one of which starts
   * visible, plus a hint bubble to their left.
   */
  public static View getLayoutTaskCenterVideoView(Context context) {
    SkinManager skins = SkinManager.getInst();
    float density = context.getResources().getDisplayMetrics().density;

    VideoTaskView videoTaskView = new VideoTaskView(context);
    // Children below get FrameLayout params with gravity, which is how they are positioned within
    // this view.
    videoTaskView.setLayoutParams(new android.widget.AbsListView.MarginLayoutParams(MATCH_PARENT, MATCH_PARENT));
    {
      ImageView ivRedPacket = new ImageView(context);
      FrameLayout.LayoutParams redPacketLayoutParams = new FrameLayout.LayoutParams((int)(60f * density), (int)(60f * density));
      // All four 60dp squares use gravity RIGHT with no margins, so they occupy the same spot and
      // overlap exactly.
      redPacketLayoutParams.gravity = Gravity.RIGHT;
      ivRedPacket.setLayoutParams(redPacketLayoutParams);
      ivRedPacket.setId(com.network.matrix_dataplan.R.id.iv_redPackage);
      // Starts GONE. Of the four stacked squares, only the countdown layout is left visible at
      // first.
      ivRedPacket.setVisibility(View.GONE);
      ivRedPacket.setImageDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.video_task_redpacket));
      videoTaskView.addView(ivRedPacket);
      onFinishInflate(ivRedPacket);

      ImageView ivBoxRedPacket = new ImageView(context);
      FrameLayout.LayoutParams boxRedPacketLayoutParams = new FrameLayout.LayoutParams((int)(60f * density), (int)(60f * density));
      boxRedPacketLayoutParams.gravity = Gravity.RIGHT;
      ivBoxRedPacket.setLayoutParams(boxRedPacketLayoutParams);
      ivBoxRedPacket.setId(com.network.matrix_dataplan.R.id.iv_box_redPackage);
      ivBoxRedPacket.setVisibility(View.GONE);
      ivBoxRedPacket.setImageDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.treasure_box_open_pop_icon));
      videoTaskView.addView(ivBoxRedPacket);
      onFinishInflate(ivBoxRedPacket);

      LinearLayout hintLayout = new LinearLayout(context);
      FrameLayout.LayoutParams hintLayoutLayoutParams = new FrameLayout.LayoutParams(WRAP_CONTENT, (int)(38f * density));
      // The 55dp right margin places the hint beside the 60dp squares, overlapping them by 5dp.
      // The 10dp top margin sets it down from the top edge.
      hintLayoutLayoutParams.setMargins(0, (int)(10f * density), (int)(55f * density), 0);
      hintLayoutLayoutParams.gravity = Gravity.RIGHT;
      hintLayout.setLayoutParams(hintLayoutLayoutParams);
      hintLayout.setId(com.network.matrix_dataplan.R.id.task_center_video_view_hint);
      hintLayout.setVisibility(View.GONE);
      hintLayout.setOrientation(LinearLayout.HORIZONTAL);
      videoTaskView.addView(hintLayout);
      {
        TextView tvTaskHint = new TextView(context);
        // The text is 30dp tall inside the 38dp row, and its own 8dp side padding surrounds the
        // hint text.
        tvTaskHint.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, (int)(30f * density)));
        tvTaskHint.setId(com.network.matrix_dataplan.R.id.task_center_video_view_hint_txt);
        tvTaskHint.setBackgroundDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.shape_bg_task_center_video_view_hint));
        tvTaskHint.setPadding((int)(8f * density), 0, (int)(8f * density), 0);
        tvTaskHint.setTextColor(skins.getColor(R.color.white));
        tvTaskHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(14f * density));
        tvTaskHint.setGravity(Gravity.CENTER_VERTICAL);
        hintLayout.addView(tvTaskHint);
        onFinishInflate(tvTaskHint);

        ImageView ivArrowRight = new ImageView(context);
        LinearLayout.LayoutParams arrowRightLayoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        arrowRightLayoutParams.setMargins(0, 0, (int)(8f * density), 0);
        // Gravity in a horizontal row affects only vertical placement, so RIGHT here does not move
        // the arrow. It follows the text because it is added second.
        arrowRightLayoutParams.gravity = Gravity.RIGHT;
        ivArrowRight.setLayoutParams(arrowRightLayoutParams);
        ivArrowRight.setImageDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.popup_triangle));
        hintLayout.addView(ivArrowRight);
        onFinishInflate(ivArrowRight);
        onFinishInflate(hintLayout);
      }
      // The countdown layout has no visibility call, so it is the one square showing when the view
      // is first built.
      RelativeLayout countdownLayout = new RelativeLayout(context);
      FrameLayout.LayoutParams countdownLayoutLayoutParams2 = new FrameLayout.LayoutParams((int)(60f * density), (int)(60f * density));
      countdownLayoutLayoutParams2.gravity = Gravity.RIGHT;
      countdownLayout.setLayoutParams(countdownLayoutLayoutParams2);
      countdownLayout.setId(com.network.matrix_dataplan.R.id.lv_redPackage_countdown);
      videoTaskView.addView(countdownLayout);
      {
        ImageView ivBackground = new ImageView(context);
        ivBackground.setLayoutParams(new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        ivBackground.setImageDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.video_task_view_bg));
        countdownLayout.addView(ivBackground);
        onFinishInflate(ivBackground);

        TextView tvCountdown = new TextView(context);
        // MATCH_PARENT width with centered horizontal gravity places the countdown text in the
        // middle of the 60dp square. CENTER_VERTICAL centers it vertically.
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        tvCountdown.setLayoutParams(textLayoutParams);
        tvCountdown.setId(com.network.matrix_dataplan.R.id.tv_count_down);
        tvCountdown.setTextColor(skins.getColor(com.daltedex.feedsnews.R.color.deep_orange_500));
        tvCountdown.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(13f * density));
        tvCountdown.setGravity(Gravity.CENTER_HORIZONTAL);
        countdownLayout.addView(tvCountdown);
        onFinishInflate(tvCountdown);
        onFinishInflate(countdownLayout);
      }
      RelativeLayout countdownLayout2 = new RelativeLayout(context);
      FrameLayout.LayoutParams countdownLayout2LayoutParams = new FrameLayout.LayoutParams((int)(60f * density), (int)(60f * density));
      countdownLayout2LayoutParams.gravity = Gravity.RIGHT;
      countdownLayout2.setLayoutParams(countdownLayout2LayoutParams);
      countdownLayout2.setId(com.network.matrix_dataplan.R.id.lv_redPackage_box_countdown);
      // This second countdown starts GONE.
      countdownLayout2.setVisibility(View.GONE);
      videoTaskView.addView(countdownLayout2);
      {
        ImageView ivBoxBackground = new ImageView(context);
        ivBoxBackground.setLayoutParams(new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        ivBoxBackground.setImageDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.treasure_box_pop_icon));
        countdownLayout2.addView(ivBoxBackground);
        onFinishInflate(ivBoxBackground);

        TextView tvCountdown2 = new TextView(context);
        RelativeLayout.LayoutParams textLayout2LayoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        textLayout2LayoutParams.setMargins(0, 0, 0, DimentionUtil.getDimen(com.daltedex.feedsnews.R.dimen.dimen_3));
        // Unlike the first countdown, this text sits at the bottom of its square, lifted by
        // dimen_3. It is white and bold.
        textLayout2LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        tvCountdown2.setLayoutParams(textLayout2LayoutParams);
        tvCountdown2.setId(com.network.matrix_dataplan.R.id.tv_box_count_down);
        tvCountdown2.setTextColor(skins.getColor(R.color.white));
        tvCountdown2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(13f * density));
        tvCountdown2.setGravity(Gravity.CENTER_HORIZONTAL);
        Typeface typeface = Typeface.create(tvCountdown2.getTypeface(), Typeface.BOLD);
        tvCountdown2.setTypeface(typeface);
        countdownLayout2.addView(tvCountdown2);
        onFinishInflate(tvCountdown2);
        onFinishInflate(countdownLayout2);
      }
      // The root is finished last, after all five child subtrees.
      onFinishInflate(videoTaskView);
    }
    return videoTaskView;
  }

  /**
   * Builds one contact list row: a header above, then a main line with photo, names, mark and time
   * or checkbox, plus an indicator and a divider.
   */
  public static View getListitemContact(Context context) {
    SkinManager skins = SkinManager.getInst();
    float density = context.getResources().getDisplayMetrics().density;

    ListCheckItem listcheckitem = new ListCheckItem(context);
    // AbsListView.LayoutParams is the params type a ListView or GridView expects on the rows it
    // holds.
    listcheckitem.setLayoutParams(new AbsListView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
    listcheckitem.setBackgroundDrawable(skins.getDrawable(R.color.listview_bg));
    {
      LinearLayout linearLayout = new LinearLayout(context);
      RelativeLayout.LayoutParams linearLayoutLayoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
      // The vertical body is pinned to the top. The indicator and divider below are positioned
      // relative to its id.
      linearLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      linearLayout.setLayoutParams(linearLayoutLayoutParams);
      linearLayout.setId(com.network.matrix_dataplan.R.id.listitem_root);
      linearLayout.setBackgroundDrawable(skins.getDrawable(R.color.listview_bg));
      linearLayout.setOrientation(LinearLayout.VERTICAL);
      listcheckitem.addView(linearLayout);
      {
        TextView listItemHeader = new TextView(context);
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.listitem_header_height));
        // The header's left and right margins use the same contact_list_padding and
        // contact_list_more_padding values as the main row's padding and the divider's margins, so
        // all three line up.
        headerLayoutParams.setMargins(DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.contact_list_padding), 0, DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.contact_list_more_padding), 0);
        listItemHeader.setLayoutParams(headerLayoutParams);
        // The header has no visibility call, so it shows by default.
        listItemHeader.setId(com.network.matrix_dataplan.R.id.listitem_header);
        listItemHeader.setBackgroundDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.contact_pinhead_bg));
        listItemHeader.setPadding(DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.listitem_header_textpaddingleft), 0, 0, 0);
        listItemHeader.setTextColor(skins.getColor(R.color.listitem_header_textColor));
        listItemHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.listitem_header_textsize));
        listItemHeader.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        Typeface typeface = Typeface.create(listItemHeader.getTypeface(), Typeface.BOLD);
        listItemHeader.setTypeface(typeface);
        linearLayout.addView(listItemHeader);
        onFinishInflate(listItemHeader);
      }
      {
        LinearLayout listItemMain = new LinearLayout(context);
        // The main line's height is fixed at listitem_height, which the checkbox below also uses
        // for its own height.
        listItemMain.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.listitem_height)));
        listItemMain.setId(com.network.matrix_dataplan.R.id.listitem_main);
        listItemMain.setBackgroundDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.listitem_bg));
        listItemMain.setPadding(DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.contact_list_padding), 0, DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.contact_list_more_padding), 0);
        listItemMain.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(listItemMain);
        {
          FrameLayout photoBadge = new FrameLayout(context);
          LinearLayout.LayoutParams photoBadgeLayoutParams = new LinearLayout.LayoutParams(DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.listitem_badge_contact_width), DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.listitem_badge_contact_height));
          photoBadgeLayoutParams.gravity = Gravity.CENTER_VERTICAL;
          photoBadge.setLayoutParams(photoBadgeLayoutParams);
          photoBadge.setId(com.network.matrix_dataplan.R.id.photobadge_framelayout);
          listItemMain.addView(photoBadge);
          {
            CircularPhotoView listItemPhoto = new CircularPhotoView(context);
            // Both the photo and the badge text fill the frame, so the text is drawn centered on
            // top of the photo.
            listItemPhoto.setLayoutParams(
                new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            listItemPhoto.setId(com.compat.R.id.image);
            listItemPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoBadge.addView(listItemPhoto);
            onFinishInflate(listItemPhoto);

            TextView listItemBadge = new TextView(context);
            listItemBadge.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            listItemBadge.setId(com.compat.R.id.text);
            listItemBadge.setTextColor(skins.getColor(R.color.white));
            listItemBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.daltedex.feedsnews.R.dimen.basic_text_size_4));
            listItemBadge.setGravity(Gravity.CENTER);
            photoBadge.addView(listItemBadge);
            onFinishInflate(listItemBadge);
            onFinishInflate(photoBadge);
          }
        }
        {
          LinearLayout labels = new LinearLayout(context);
          // Width 0 with weight 1 gives the text column all width left over after the photo frame,
          // the mark and the time or checkbox frame.
          LinearLayout.LayoutParams labelsLayoutParams = new LinearLayout.LayoutParams(0, MATCH_PARENT);
          labelsLayoutParams.weight = 1.0f;
          labels.setLayoutParams(labelsLayoutParams);
          // The right padding equals fastscroller_width, which reserves that much space after the
          // text inside the column.
          labels.setPadding(DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.listitem_main_marginleft), 0, DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.fastscroller_width), 0);
          labels.setOrientation(LinearLayout.VERTICAL);
          labels.setGravity(Gravity.CENTER_VERTICAL);
          listItemMain.addView(labels);
          {
            CheckedTextView listItemMainText = new CheckedTextView(context);
            listItemMainText.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            listItemMainText.setId(R.id.main);
            listItemMainText.setTextColor(skins.getColorStateList(com.network.matrix_dataplan.R.color.listitem_contact_main_textcolor));
            listItemMainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.listitem_main_textsize));
            listItemMainText.setSingleLine(true);
            // The single-line main name is cut with an ellipsis at the end when it is too long.
            listItemMainText.setEllipsize(TextUtils.TruncateAt.END);
            labels.addView(listItemMainText);
            onFinishInflate(listItemMainText);

            CheckedTextView listItemAltText = new CheckedTextView(context);
            listItemAltText.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            listItemAltText.setId(com.daltedex.walkietalkie.R.id.alt);
            listItemAltText.setTextColor(skins.getColorStateList(com.network.matrix_dataplan.R.color.listitem_contact_alt_textcolor));
            listItemAltText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.listitem_alt_textsize));
            listItemAltText.setSingleLine(true);
            // MARQUEE scrolls the text only while the view is selected. Otherwise the single line
            // is cut at the edge.
            listItemAltText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            labels.addView(listItemAltText);
            onFinishInflate(listItemAltText);
            onFinishInflate(labels);
          }
        }
        {
          TextView voipMark = new TextView(context);
          LinearLayout.LayoutParams voipMarkLayoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
          voipMarkLayoutParams.gravity = Gravity.CENTER_VERTICAL;
          voipMark.setLayoutParams(voipMarkLayoutParams);
          voipMark.setId(com.network.matrix_dataplan.R.id.corner_icon);
          voipMark.setBackgroundDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.list_item_voip_mark));
          voipMark.setPadding((int)(5f * density), (int)(1f * density), (int)(5f * density), (int)(1f * density));
          // Starts GONE, so it takes no width in the row until shown.
          voipMark.setVisibility(View.GONE);
          voipMark.setTextColor(skins.getColor(com.daltedex.feedsnews.R.color.highlight_color));
          voipMark.setText(com.network.matrix_dataplan.R.string.contact_filter_voip_title);
          voipMark.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.daltedex.feedsnews.R.dimen.basic_text_size_7));
          voipMark.setGravity(Gravity.CENTER_VERTICAL);
          listItemMain.addView(voipMark);
          onFinishInflate(voipMark);
        }
        {
          FrameLayout timeAndCheckBox = new FrameLayout(context);
          LinearLayout.LayoutParams timeAndCheckBoxLayoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
          timeAndCheckBoxLayoutParams.gravity = Gravity.CENTER_VERTICAL;
          timeAndCheckBox.setLayoutParams(timeAndCheckBoxLayoutParams);
          listItemMain.addView(timeAndCheckBox);
          {
            TextView listItemTimeText = new TextView(context);
            // The frame wraps its content, so its width is set by whichever of the time and
            // checkbox is widest.
            FrameLayout.LayoutParams timeTextLayoutParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            timeTextLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            listItemTimeText.setLayoutParams(timeTextLayoutParams);
            listItemTimeText.setId(com.compat.R.id.time);
            // Starts GONE, so only the checkbox contributes to the frame's size at first.
            listItemTimeText.setVisibility(View.GONE);
            listItemTimeText.setTextColor(skins.getColor(R.color.listitem_alt_textcolor));
            listItemTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.listitem_time_textsize));
            listItemTimeText.setSingleLine(true);
            timeAndCheckBox.addView(listItemTimeText);
            onFinishInflate(listItemTimeText);

            CustomCheckedTextView listItemCheckbox = new CustomCheckedTextView(context);
            // MATCH_PARENT inside a WRAP_CONTENT frame sizes the checkbox to the frame, and its
            // height is the full listitem_height.
            FrameLayout.LayoutParams checkBoxLayoutParams = new FrameLayout.LayoutParams(MATCH_PARENT, DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.listitem_height));
            checkBoxLayoutParams.setMargins((int)(10f * density), 0, 0, 0);
            listItemCheckbox.setLayoutParams(checkBoxLayoutParams);
            listItemCheckbox.setId(com.network.matrix_dataplan.R.id.check);
            listItemCheckbox.setTextColor(skins.getColor(R.color.listitem_main_textcolor));
            listItemCheckbox.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.funcbar_icon_text_size));
            listItemCheckbox.setEllipsize(TextUtils.TruncateAt.END);
            listItemCheckbox.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            timeAndCheckBox.addView(listItemCheckbox);
            onFinishInflate(listItemCheckbox);
            onFinishInflate(timeAndCheckBox);
          }
        }
        onFinishInflate(listItemMain);
        onFinishInflate(linearLayout);
      }
      ImageView longPressIndicator = new ImageView(context);
      RelativeLayout.LayoutParams longPressIndicatorLayoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
      longPressIndicatorLayoutParams.setMargins((int)(27f * density), 0, 0, 0);
      // ALIGN_BOTTOM on listitem_root places the indicator's bottom at the body's bottom, 27dp
      // from the left.
      longPressIndicatorLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, com.network.matrix_dataplan.R.id.listitem_root);
      longPressIndicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      longPressIndicator.setLayoutParams(longPressIndicatorLayoutParams);
      longPressIndicator.setId(com.network.matrix_dataplan.R.id.long_press_indicator);
      listcheckitem.addView(longPressIndicator);
      onFinishInflate(longPressIndicator);

      View listitemDivider = new View(context);
      RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.listitem_divider_height));
      dividerLayoutParams.setMargins(DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.contact_list_padding), 0, DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.contact_list_more_padding), 0);
      // BELOW on listitem_root puts the divider after the whole body, header included.
      dividerLayoutParams.addRule(RelativeLayout.BELOW, com.network.matrix_dataplan.R.id.listitem_root);
      listitemDivider.setLayoutParams(dividerLayoutParams);
      listitemDivider.setId(com.network.matrix_dataplan.R.id.listitem_divider);
      listitemDivider.setBackgroundDrawable(skins.getDrawable(R.color.list_divider_color));
      listcheckitem.addView(listitemDivider);
      onFinishInflate(listitemDivider);
      // The row root is finished after the body, the indicator and the divider.
      onFinishInflate(listcheckitem);
    }
    return listcheckitem;
  }

  /**
   * Builds a detail row: a thin top line, a padded cell with a label and a value, and a separate
   * spacer below.
   */
  public static View getListitemContactDetailOtherInfo(Context context) {
    SkinManager skins = SkinManager.getInst();
    float density = context.getResources().getDisplayMetrics().density;
    LinearLayout root = new LinearLayout(context);
    // AbsListView.LayoutParams is the params type a list or grid expects on its rows.
    root.setLayoutParams(new AbsListView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
    root.setOrientation(LinearLayout.VERTICAL);
    {
      LinearLayout container = new LinearLayout(context);
      container.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
      container.setId(R.id.container);
      container.setOrientation(LinearLayout.VERTICAL);
      root.addView(container);
      {
        // 1px divider line
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, 1));
        // Semi-transparent grey.
        view.setBackgroundColor(0x80828282);
        container.addView(view);
        onFinishInflate(view);
      }
      {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        layout.setBackgroundDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.listitem_detail_bg));
        // Padding is asymmetric: the left comes from person_detail_left_icon_left_margin, the top
        // and bottom are 10dp each, and the right is 8dp.
        layout.setPadding(DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.person_detail_left_icon_left_margin), (int)(10f * density), (int)(8f * density), (int)(10f * density));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // The minimum height keeps short content at least detail_person_basic_cell_height tall.
        // CENTER_VERTICAL then centers the two lines within that height.
        layout.setMinimumHeight(DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.detail_person_basic_cell_height));
        container.addView(layout);
        {
          TextView labelnameText = new TextView(context);
          labelnameText.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
          labelnameText.setId(com.network.matrix_dataplan.R.id.main_text);
          labelnameText.setTextColor(skins.getColor(R.color.listitem_main_textcolor));
          labelnameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.daltedex.feedsnews.R.dimen.basic_text_size_5));
          layout.addView(labelnameText);
          onFinishInflate(labelnameText);

          TextView altText = new TextView(context);
          LinearLayout.LayoutParams altTextLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
          // A 3dp gap separates the value from the label, for example 6px at density 2.0.
          altTextLayoutParams.setMargins(0, (int)(3f * density), 0, 0);
          altText.setLayoutParams(altTextLayoutParams);
          altText.setId(com.network.matrix_dataplan.R.id.alt_text);
          altText.setTextColor(skins.getColor(R.color.listitem_alt_textcolor));
          altText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.daltedex.feedsnews.R.dimen.basic_text_size_6));
          // The value is kept to a single line.
          altText.setSingleLine(true);
          layout.addView(altText);
          onFinishInflate(altText);
          onFinishInflate(layout);
        }
      }
      onFinishInflate(container);
      // The spacer sits outside container, directly under the root, and has its own id, so it can
      // be found and changed apart from the cell.
      View bottomMargin = new View(context);
      bottomMargin.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.detail_top_bottom_margin)));
      bottomMargin.setId(com.network.matrix_dataplan.R.id.bottom_margin);
      root.addView(bottomMargin);
      onFinishInflate(bottomMargin);
    }
    onFinishInflate(root);
    return root;
  }

  /**
   * Builds a contact-pick row: a hidden header, a name with a checkbox on the right, and a
   * divider.
   */
  public static View getListitemContactPick(Context context) {
    SkinManager skins = SkinManager.getInst();
    float density = context.getResources().getDisplayMetrics().density;

    LinearLayout llRoot = new LinearLayout(context);
    llRoot.setLayoutParams(new AbsListView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
    // The root carries the row background, while the header container uses the list background
    // color.
    llRoot.setBackgroundDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.listitem_bg));
    llRoot.setOrientation(LinearLayout.VERTICAL);
    {
      LinearLayout headerContainer = new LinearLayout(context);
      headerContainer.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.listitem_header_height)));
      headerContainer.setBackgroundDrawable(skins.getDrawable(R.color.listview_bg));
      // The 10dp left and 26dp right padding match the main container's and the divider's margins,
      // keeping all three horizontally aligned.
      headerContainer.setPadding((int)(10f * density), 0, (int)(26f * density), 0);
      // The header block starts GONE, so by default the row shows only the name line and the
      // divider.
      headerContainer.setVisibility(View.GONE);
      headerContainer.setOrientation(LinearLayout.VERTICAL);
      llRoot.addView(headerContainer);
      {
        TextView listItemHeader = new TextView(context);
        listItemHeader.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.listitem_header_height)));
        listItemHeader.setId(com.network.matrix_dataplan.R.id.listitem_header);
        listItemHeader.setBackgroundDrawable(skins.getDrawable(com.network.matrix_dataplan.R.drawable.contact_pinhead_bg));
        listItemHeader.setPadding(DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.listitem_header_textpaddingleft), 0, 0, 0);
        listItemHeader.setTextColor(skins.getColor(R.color.listitem_header_textColor));
        listItemHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.listitem_header_textsize));
        listItemHeader.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        Typeface typeface = Typeface.create(listItemHeader.getTypeface(), Typeface.BOLD);
        listItemHeader.setTypeface(typeface);
        headerContainer.addView(listItemHeader);
        onFinishInflate(listItemHeader);
        onFinishInflate(headerContainer);
      }
      LinearLayout mainContainer = new LinearLayout(context);
      LinearLayout.LayoutParams mainContainerLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.listitem_height));
      mainContainerLayoutParams.setMargins((int)(10f * density), 0, (int)(26f * density), 0);
      mainContainer.setLayoutParams(mainContainerLayoutParams);
      mainContainer.setOrientation(LinearLayout.HORIZONTAL);
      llRoot.addView(mainContainer);
      {
        TextView listItemMain = new TextView(context);
        // Width 0 with weight 1 lets the name take all width the checkbox leaves, which pushes the
        // checkbox to the right end.
        LinearLayout.LayoutParams listItemMainLayoutParams = new LinearLayout.LayoutParams(0, WRAP_CONTENT);
        listItemMainLayoutParams.weight = 1.0f;
        listItemMainLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        listItemMain.setLayoutParams(listItemMainLayoutParams);
        listItemMain.setId(R.id.main);
        listItemMain.setTextColor(skins.getColor(R.color.listitem_main_textcolor));
        listItemMain.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.listitem_main_textsize));
        listItemMain.setEllipsize(TextUtils.TruncateAt.END);
        mainContainer.addView(listItemMain);
        onFinishInflate(listItemMain);

        CheckedTextView checkBox = new CheckedTextView(context);
        LinearLayout.LayoutParams checkBoxLayoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        checkBoxLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        checkBox.setLayoutParams(checkBoxLayoutParams);
        checkBox.setId(R.id.checkbox_enable);
        checkBox.setTextColor(skins.getColor(R.color.grey_400));
        checkBox.setText("");
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.network.matrix_dataplan.R.dimen.funcbar_icon_text_size));
        // The row starts unchecked.
        checkBox.setChecked(false);
        mainContainer.addView(checkBox);
        onFinishInflate(checkBox);
        onFinishInflate(mainContainer);
      }
      View listitemDivider = new View(context);
      // The divider's height is listitem_divider_height, and its side margins match the rows above
      // it.
      LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.listitem_divider_height));
      dividerLayoutParams.setMargins((int)(10f * density), 0, (int)(26f * density), 0);
      listitemDivider.setLayoutParams(dividerLayoutParams);
      listitemDivider.setId(com.network.matrix_dataplan.R.id.listitem_divider);
      listitemDivider.setBackgroundDrawable(skins.getDrawable(R.color.list_divider_color));
      llRoot.addView(listitemDivider);
      onFinishInflate(listitemDivider);
      // The root is finished last, after the header block, the main line and the divider.
      onFinishInflate(llRoot);
    }
    return llRoot;
  }

  /**
   * Builds a full-screen vertical root holding one WebSearchViewPager that fills it.
   */
  public static View getScrWebsearchPage(Context context) {
    SkinManager skins = SkinManager.getInst();
    float density = context.getResources().getDisplayMetrics().density;

    LinearLayout root = new LinearLayout(context);
    root.setLayoutParams(new android.widget.AbsListView.MarginLayoutParams(MATCH_PARENT, MATCH_PARENT));
    root.setId(com.daltedex.feedsnews.R.id.root);
    root.setOrientation(LinearLayout.VERTICAL);
    {
      WebSearchViewPager viewPager = new WebSearchViewPager(context);
      LinearLayout.LayoutParams viewPagerLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
      viewPager.setLayoutParams(viewPagerLayoutParams);
      // Callers find the pager by R.id.ViewPager from the matrix_dataplan module's R class.
      viewPager.setId(com.network.matrix_dataplan.R.id.ViewPager);
      root.addView(viewPager);
      onFinishInflate(viewPager);
    }
    onFinishInflate(root);
    return root;
  }
}
