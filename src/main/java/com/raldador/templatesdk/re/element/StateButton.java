/*
 * A frame holding an icon and a title in a horizontal row, whose icon, title, title color and
 * background are each looked up by State. Each put method stores a value for one state and
 * refreshes that part immediately; a state with no stored value falls back to the NORMAL entry.
 * setEnabled and setSelected keep their own flags, derive the current state from both, and refresh
 * the icon, title and background together.
 */
package com.raldador.templatesdk.re.element;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldador.templatesdk.support.ThemeColor;

import java.util.HashMap;
import java.util.Map;

public class StateButton extends FrameLayout {
    public enum State {
        NORMAL,
        DISABLED,
        SELECTED,
    }

    /**
     * Per-state values; the NORMAL entries serve as the fallback for the other states.
     */
    public final Map<State, String> titles = new HashMap<>();
    public final Map<State, ThemeColor> titleColors = new HashMap<>();
    public final Map<State, ThemeColor> backgroundColors = new HashMap<>();
    public final Map<State, Integer> icons = new HashMap<>();
    public YTNELinearLayout container;
    public ImageView iconView;
    public TextView titleView;
    /**
     * The current state, which every update method uses to pick its values.
     */
    public State state = State.NORMAL;
    public boolean enabled = true;
    public boolean selected = false;

    public StateButton(Context context) {
        super(context);
        setupViews();
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public StateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    public StateButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews();
    }

    /**
     * Runs from every constructor, so container, iconView and titleView exist before any put or
     * update call; the icon is appended first so it sits before the title.
     */
    public final void setupViews() {
        container = new YTNELinearLayout(getContext(), YTNELinearLayout.Orientation.Horizontal, YTNELinearLayout.Distribution.Fill, YTNELinearLayout.Alignment.Center, 0);
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(container);

        iconView = new ImageView(getContext());
        container.appendView(iconView);

        titleView = new TextView(getContext());
        container.appendView(titleView);
    }

    public void putBackgroundColor(ThemeColor color, State state) {
        backgroundColors.put(state, color);
        updateBackground();
    }

    public void putIcon(int icon, State state) {
        icons.put(state, icon);
        updateIcon();
    }

    public void putTitle(String title, State state) {
        titles.put(state, title);
        updateTitle();
    }

    public void putTitleColor(ThemeColor color, State state) {
        titleColors.put(state, color);
        updateTitle();
    }

    public final void updateBackground() {
        ThemeColor color = backgroundColors.get(state);
        // Falls back to the NORMAL color; when neither exists the background is left unchanged.
        // The color is set on the container, not on this frame.
        if (color == null && state != State.NORMAL) {
            color = backgroundColors.get(State.NORMAL);
        }
        if (color != null) {
            container.setBackgroundColor(color.resolve());
        }
    }

    public final void updateIcon() {
        Integer icon = icons.get(state);
        // Same fallback as the background; when no icon is found, the previous image stays in
        // place.
        if (state != State.NORMAL && icon == null) {
            icon = icons.get(State.NORMAL);
        }
        if (icon != null) {
            iconView.setImageResource(icon);
        }
    }

    public State getCurrentState() {
        return state;
    }

    public ImageView getImageView() {
        return iconView;
    }

    public TextView getTextView() {
        return titleView;
    }

    public final void updateTitle() {
        String title = titles.get(state);
        // Unlike the icon, the title is set even when it is null, so a state with no title of its
        // own and no NORMAL title clears the text.
        if (state != State.NORMAL && title == null) {
            title = titles.get(State.NORMAL);
        }
        titleView.setText(title);

        // The title color falls back the same way but is left unchanged when none is found.
        ThemeColor color = titleColors.get(state);
        if (state != State.NORMAL && color == null) {
            color = titleColors.get(State.NORMAL);
        }
        if (color != null) {
            titleView.setTextColor(color.resolve());
        }
    }

    @Override
    public boolean isEnabled() {
        // Reports this button's own enabled flag rather than View's.
        return enabled;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Shortcut that stores the color for NORMAL; it takes a ThemeColor, so it overloads
     * View.setBackgroundColor(int) rather than overriding it.
     */
    public void setBackgroundColor(ThemeColor color) {
        putBackgroundColor(color, State.NORMAL);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Returns early when nothing changes, so repeated calls skip the refresh.
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        // Disabled takes priority here; re-enabling restores SELECTED if the selected flag is
        // still set, otherwise NORMAL.
        if (!enabled) {
            state = State.DISABLED;
        } else if (selected) {
            state = State.SELECTED;
        } else {
            state = State.NORMAL;
        }

        updateIcon();
        updateTitle();
        updateBackground();
    }

    public void setImageResource(int imageResourceId) {
        putIcon(imageResourceId, State.NORMAL);
    }

    @Override
    public void setSelected(boolean selected) {
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        // Selecting moves to SELECTED even while the button is disabled; deselecting goes to
        // NORMAL or DISABLED depending on the enabled flag.
        if (selected) {
            state = State.SELECTED;
        } else if (enabled) {
            state = State.NORMAL;
        } else {
            state = State.DISABLED;
        }

        updateIcon();
        updateTitle();
        updateBackground();
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setTitle(String title) {
        putTitle(title, State.NORMAL);
    }

    public void setTitleColor(ThemeColor color) {
        putTitleColor(color, State.NORMAL);
    }
}
