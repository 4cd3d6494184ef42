/*
 * Renders a preference row whose main area and widget frame are split by a divider, with the
 * divider and frame shown only when getTargetMode() is nonzero. Construction reads two icon sizes
 * and passes a nonzero mode to X0. onBindViewHolder stores the row's VListContent in field i,
 * resizes the standard icon, sets the widget frame's end padding and gives the list content a
 * background. onBindVivoHolder does nothing until i is set, then fills it with icon, title,
 * subtitle, badge and summary and moves view e into the widget frame.
 */
package androidx.preference;

import a0.u_2;
import a1.f_2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.vclickdrawable.b_2;

public class TwoTargetPreference extends Preference {
    private int smallIconSize;
    private int mediumIconSize;
    /**
     * Value 1 gives the icon mediumIconSize and 2 gives smallIconSize; any other value leaves the
     * icon's inflated layout params alone.
     */
    private int iconSizeType;
    private View widgetFrame;
    public interface ClickTarget {

    }

    public TwoTargetPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSizes(context);
    }

    public TwoTargetPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
        // initSizes already ran inside the four-argument constructor, so it runs twice here and
        // three times through the two-argument form; each run rereads the same dimensions and
        // repeats the X0 call.
        initSizes(context);
    }

    public TwoTargetPreference(Context context, AttributeSet attrs) {
        this(context, attrs, r.d_2.a(context, R.attr.twoTargetPreferenceStyle, R.attr.twoTargetPreferenceStyle));
        initSizes(context);
    }

    /**
     * Both sizes are in pixels; a mode of 0 skips the X0 call.
     */
    private void initSizes(Context context) {
        smallIconSize = context.getResources().getDimensionPixelSize(R.dimen.two_target_pref_small_icon_size);
        mediumIconSize = context.getResources().getDimensionPixelSize(R.dimen.two_target_pref_medium_icon_size);
        int targetMode = getTargetMode();
        if (targetMode != 0) {
            X0(targetMode);
        }
    }

    /**
     * Overridable; its result drives hasNoTargetMode, and 0 hides both the divider and the widget
     * frame on each bind.
     */
    protected int getTargetMode() {
        return a0();
    }

    protected boolean hasNoTargetMode() {
        return getTargetMode() == 0;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Field i is overwritten here, null if the row has no list_content_frame; onBindVivoHolder
        // returns at once while i is null.
        VListContent listContent = holder.itemView.findViewById(R.id.list_content_frame);
        this.i = listContent;
        if (listContent != null) {
            b(this.i, false);
            t(0);
            this.i.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 仅消费点击，不做其他处理
                }
            });
        }

        super.onBindViewHolder(holder);

        ImageView imageView = (ImageView) holder.itemView.findViewById(android.R.id.icon);
        // New LinearLayout params replace the icon's existing ones, so any margins or weight it
        // had are dropped; with iconSizeType 1 or 2 the row must contain android.R.id.icon.
        if (iconSizeType == 1) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mediumIconSize, mediumIconSize);
            imageView.setLayoutParams(layoutParams);
        } else if (iconSizeType == 2) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(smallIconSize, smallIconSize);
            imageView.setLayoutParams(layoutParams);
        }
        View divider = holder.findViewById(R.id.two_target_divider);
        View widgetFrame1 = holder.findViewById(android.R.id.widget_frame);
        // GONE rather than INVISIBLE, so neither view takes layout space when there is no second
        // target.
        boolean noTarget = hasNoTargetMode();
        if (divider != null) {
            divider.setVisibility(noTarget ? View.GONE : View.VISIBLE);
        }
        if (widgetFrame1 != null) {
            widgetFrame1.setVisibility(noTarget ? View.GONE : View.VISIBLE);
            widgetFrame1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 仅消费点击，不做其他处理
                }
            });
            int padding = C ? Z.getResources().getDimensionPixelSize(R.dimen.torviria_listPreferredItemPadding_end_vos6_0) :
                                         Z.getResources().getDimensionPixelSize(R.dimen.torviria_listPreferredItemPadding_end_vos5_0);
            // End padding is reset to the base value on every bind before the extra offset l is
            // added, and clearing l to -1 makes that offset apply once: base 16 px with l 8 gives
            // 24 px, and the next bind returns to 16 px.
            widgetFrame1.setPaddingRelative(widgetFrame1.getPaddingStart(), widgetFrame1.getPaddingTop(), padding, widgetFrame1.getPaddingBottom());
            if (l != -1) {
                widgetFrame1.setPaddingRelative(widgetFrame1.getPaddingStart(), widgetFrame1.getPaddingTop(),
                        widgetFrame1.getPaddingEnd() + l, widgetFrame1.getPaddingBottom());
                l = -1;
            }
        }
        // 添加背景颜色设置
        View listContent = holder.findViewById(R.id.list_content);
        // When !g0() && w holds, listContent goes to u_2.n0 with null; otherwise it gets a b_2
        // background, with s passed only when s is nonzero, since Color.TRANSPARENT is 0.
        if (!g0() &&  w) {
            u_2.n0(listContent, null);
        } else {
            if (listContent != null) {
                if (s != Color.TRANSPARENT) {
                    listContent.setBackground(new b_2(Z, s));
                } else {
                    listContent.setBackground(new b_2(Z));
                }
                listContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 仅消费点击，不做其他处理
                    }
                });
            }
        }
    }

    @Override
    protected void onBindVivoHolder(View view) {
        if (this.i == null) {
            return;
        }
        f_2.b("vandroidxpreference_ex_4.2.0.6_TwoTargetPreference", Z() + " onBindVivoHolder view=" + view);
        // The title line is always logged; the subtitle line only when f_2.b is true.
        if (f_2.b) {
            f_2.b("vandroidxpreference_ex_4.2.0.6_TwoTargetPreference", "onBindVivoHolder mSubtitle=" + a);
        }
        if (u != -1) {
            i.setIconSize(u);
        }
        i.setIcon(o ? J() : null);
        // With o set but no drawable from J(), a sized icon slot stays INVISIBLE, keeping its
        // space, when e0() is true, and is GONE otherwise.
        if (o && J() == null && u != -1) {
            i.getIconView().setVisibility(e0() ? View.INVISIBLE : View.GONE);
        }
        i.setTitle(Z());
        // Null or empty subtitles are passed as "", so setSubtitle never receives null.
        if (TextUtils.isEmpty(a)) {
            i.setSubtitle("");
        } else {
            i.setSubtitle(a);
        }
        i.setBadgeVisible(d);
        i.setSummary(X());
        i.setWidgetType(1);
        if (!g0() && w) {
            u_2.n0(view, null);
        } else {
            if (s != 0) {
                i.I(s);
            } else {
                i.H();
            }
        }
        if (k != -1) {
            t(k);
        }

        View divider = view.findViewById(R.id.two_target_divider);
        widgetFrame = view.findViewById(android.R.id.widget_frame);
        boolean noTarget = hasNoTargetMode();
        if (divider != null) {
            divider.setVisibility(noTarget ? View.GONE : View.VISIBLE);
        }
        if (widgetFrame != null) {
            widgetFrame.setVisibility(noTarget ? View.GONE : View.VISIBLE);
        }
        // removeAllViews first detaches e if this frame already holds it, so rebinding the same
        // frame neither throws for an existing parent nor stacks copies; the instanceof test also
        // fails when the frame is null.
        if (e != null && widgetFrame instanceof LinearLayout) {
            ((LinearLayout) widgetFrame).removeAllViews();
            ((LinearLayout) widgetFrame).addView(e);
        }
    }
}
